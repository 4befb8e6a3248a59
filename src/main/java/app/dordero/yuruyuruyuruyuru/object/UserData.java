/*
 * An immutable snapshot of one user in an ObjUsers list, copied field by field from the same index
 * of each parallel array in the constructor; later writes into those arrays do not change the
 * snapshot, though the strings themselves are shared.
 */
package app.dordero.yuruyuruyuruyuru.object;

/**
 * クラス：ユーザー情報(ObjUsersの１行)
 */
public class UserData {

    /** ユーザーID。 */
    private final long userId;

    /** ユーザー名前。 */
    private final String userName;

    /** ユーザー画像。 */
    private final String userImage;

    /** デッキ名前。 */
    private final String deckName;

    /** デッキ画像。 */
    private final String deckImage;

    /** パッケージバージョン。 */
    private final int pkgVer;

    /** 経験値。 */
    private final long exp;

    /** 勝利数。 */
    private final int win;

    /** 敗北数。 */
    private final int lose;

    /** 評価数。 */
    private final int good;

    /** 最終ログイン日時。 */
    private final String loginDate;

    /**
     * コンストラクタ。
     * @param users ユーザー一覧
     * @param index 取り出す行
     */
    public UserData(ObjUsers users, int index) {
        // Every array of users must have at least index + 1 entries.
        this.userId = users.getUserId()[index];
        // The string is shared with the array, not copied; a null entry stays null.
        this.userName = users.getUserName()[index];
        this.userImage = users.getUserImage()[index];
        this.deckName = users.getDeckName()[index];
        this.deckImage = users.getDeckImage()[index];
        // If index is 2 and the arrays have length 2, the first read throws
        // ArrayIndexOutOfBoundsException and no object is made.
        this.pkgVer = users.getPkgVer()[index];
        this.exp = users.getExp()[index];
        this.win = users.getWin()[index];
        this.lose = users.getLose()[index];
        this.good = users.getGood()[index];
        this.loginDate = users.getLoginDate()[index];
    }

    // ***********************
    // ゲッター
    // ***********************
    public long getUserId() {
        // Final fields mean a UserData never changes after construction.
        return userId;
    }
    public String getUserName() {
        return userName;
    }
    public String getUserImage() {
        return userImage;
    }
    public String getDeckName() {
        return deckName;
    }
    public String getDeckImage() {
        return deckImage;
    }
    public int getPkgVer() {
        return pkgVer;
    }
    public long getExp() {
        // Kept as a long, matching the exp array.
        return exp;
    }
    public int getWin() {
        return win;
    }
    public int getLose() {
        return lose;
    }
    public int getGood() {
        return good;
    }
    public String getLoginDate() {
        // The date text exactly as it was in the list.
        return loginDate;
    }

}
