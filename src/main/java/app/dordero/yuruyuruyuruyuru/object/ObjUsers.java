/*
 * Carries a list of users as parallel arrays, one index per user, to be split into rows by
 * UserData; both constructors allocate every array with the same length, and the getters hand out
 * the arrays themselves.
 */
package app.dordero.yuruyuruyuruyuru.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * ユーザー一覧送受信オブジェクト(１ユーザー１インデックスの並列配列)。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjUsers implements Serializable {

    /** ユーザーID。 */
    public long[] userId;

    /** ユーザー名前。 */
    public String[] userName;

    /** ユーザー画像。 */
    public String[] userImage;

    /** デッキ名前。 */
    public String[] deckName;

    /** デッキ画像。 */
    public String[] deckImage;

    /** パッケージバージョン。 */
    public int[] pkgVer;

    /** 経験値。 */
    public long[] exp;

    /** 勝利数。 */
    public int[] win;

    /** 敗北数。 */
    public int[] lose;

    /** 評価数。 */
    public int[] good;

    /** 最終ログイン日時。 */
    public String[] loginDate;

    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ(全配列を長さ0で確保)。
     */
    public ObjUsers() {
        // Allocates all arrays with length 0, so an empty list needs no null checks.
        this(0);
    }

    /**
     * コンストラクタ。
     * @param size ユーザー数(全配列をこの長さで確保)
     */
    public ObjUsers(int size) {
        // All eleven arrays get the same length, and UserData relies on that when reading one
        // index from each.
        this.userId = new long[size];
        // String arrays start filled with null until their entries are written.
        this.userName = new String[size];
        this.userImage = new String[size];
        this.deckName = new String[size];
        this.deckImage = new String[size];
        this.pkgVer = new int[size];
        this.exp = new long[size];
        this.win = new int[size];
        this.lose = new int[size];
        this.good = new int[size];
        this.loginDate = new String[size];
    }

    // ***********************
    // セッターゲッター
    // ***********************
    public long[] getUserId() {
        // Returns the live array, so filling entries through the getters builds the list in place.
        return userId;
    }
    public String[] getUserName() {
        return userName;
    }
    public String[] getUserImage() {
        return userImage;
    }
    public String[] getDeckName() {
        return deckName;
    }
    public String[] getDeckImage() {
        return deckImage;
    }
    public int[] getPkgVer() {
        return pkgVer;
    }
    public long[] getExp() {
        // Experience is a long, unlike the int counts for wins, losses and ratings.
        return exp;
    }
    public int[] getWin() {
        return win;
    }
    public int[] getLose() {
        return lose;
    }
    public int[] getGood() {
        return good;
    }
    public String[] getLoginDate() {
        // Holds the date as text; its format is whatever the sender wrote.
        return loginDate;
    }

}
