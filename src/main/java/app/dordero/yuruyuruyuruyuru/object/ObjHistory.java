/*
 * Holds match-history rows as parallel arrays, where the same index in every array belongs to one
 * match. Each row gives the log id, each player's user id, name, image, deck name, deck image and
 * deck contents, the action log text and the match time. The sized constructor allocates every
 * array at one length so the indexes line up. The no-argument constructor leaves every array null
 * until the setters fill them. Getters return the stored arrays themselves, so callers can fill
 * rows by writing into them.
 */
package app.dordero.yuruyuruyuruyuru.object;

import java.io.Serializable;

/**
 * クエスト対戦情報取得オブジェクト
 */
public class ObjHistory implements Serializable {

    /** 対戦ログID。 */
    private int[] contextId;

    /** １番目プレイヤーのユーザID。 */
    private long[] userId1st;

    /** １番目プレイヤーのユーザ名前。 */
    private String[] userName1st;

    /** １番目プレイヤーのユーザ画像。 */
    private String[] userImage1st;

    /** １番目プレイヤーのデッキ名前。 */
    private String[] deckName1st;

    /** １番目プレイヤーのデッキ画像。 */
    private String[] deckImage1st;

    /** １番目プレイヤーのデッキ内容。 */
    private String[] deckCards1st;

    /** ２番目プレイヤーのユーザID。 */
    private long[] userId2nd;

    /** ２番目プレイヤーのユーザ名前。 */
    private String[] userName2nd;

    /** ２番目プレイヤーのユーザ画像。 */
    private String[] userImage2nd;

    /** ２番目プレイヤーのデッキ名前。 */
    private String[] deckName2nd;

    /** ２番目プレイヤーのデッキ画像。 */
    private String[] deckImage2nd;

    /** ２番目プレイヤーのデッキ内容。 */
    private String[] deckCards2nd;

    /** 対戦ログ文字列。 */
    private String[] actions;

    /** 対戦時間。 */
    private String[] createTime;

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     */
    public ObjHistory() {
    }

    /**
     * コンストラクタ。
     * @param size サイズ
     */
    public ObjHistory(int size) {
        // All fifteen arrays get the same length, which is what lets one index address a full row.
        // Zero gives empty arrays, and a negative size throws NegativeArraySizeException. The int
        // and long elements start at 0 and the String elements at null; e.g. size 3 gives rows 0
        // to 2 with every name null.
        this.contextId = new int[size];
        this.userId1st = new long[size];
        this.userName1st = new String[size];
        this.userImage1st = new String[size];
        this.deckName1st = new String[size];
        this.deckImage1st = new String[size];
        this.deckCards1st = new String[size];
        this.userId2nd = new long[size];
        this.userName2nd = new String[size];
        this.userImage2nd = new String[size];
        this.deckName2nd = new String[size];
        this.deckImage2nd = new String[size];
        this.deckCards2nd = new String[size];
        this.actions = new String[size];
        this.createTime = new String[size];
    }

    // ***********************
    // セッターゲッター
    // ***********************
    public int[] getContextId() {
        // Returns the stored array, not a copy, so writing contextId[i] through it updates this
        // object.
        return contextId;
    }
    public void setContextId(int[] contextId) {
        // Every setter stores the reference without checking its length; keep each array the same
        // length as the others so row indexes stay aligned.
        this.contextId = contextId;
    }
    public long[] getUserId1st() {
        return userId1st;
    }
    public void setUserId1st(long[] userId1st) {
        this.userId1st = userId1st;
    }
    public String[] getUserName1st() {
        return userName1st;
    }
    public void setUserName1st(String[] userName1st) {
        this.userName1st = userName1st;
    }
    public String[] getUserImage1st() {
        return userImage1st;
    }
    public void setUserImage1st(String[] userImage1st) {
        this.userImage1st = userImage1st;
    }
    public String[] getDeckName1st() {
        return deckName1st;
    }
    public void setDeckName1st(String[] deckName1st) {
        this.deckName1st = deckName1st;
    }
    public String[] getDeckImage1st() {
        return deckImage1st;
    }
    public void setDeckImage1st(String[] deckImage1st) {
        this.deckImage1st = deckImage1st;
    }
    public String[] getDeckCards1st() {
        return deckCards1st;
    }
    public void setDeckCards1st(String[] deckCards1st) {
        this.deckCards1st = deckCards1st;
    }
    public long[] getUserId2nd() {
        return userId2nd;
    }
    public void setUserId2nd(long[] userId2nd) {
        // Second-player arrays line up with the first-player ones index for index, so row i pairs
        // userId1st[i] with userId2nd[i].
        this.userId2nd = userId2nd;
    }
    public String[] getUserName2nd() {
        return userName2nd;
    }
    public void setUserName2nd(String[] userName2nd) {
        this.userName2nd = userName2nd;
    }
    public String[] getUserImage2nd() {
        return userImage2nd;
    }
    public void setUserImage2nd(String[] userImage2nd) {
        this.userImage2nd = userImage2nd;
    }
    public String[] getDeckName2nd() {
        return deckName2nd;
    }
    public void setDeckName2nd(String[] deckName2nd) {
        this.deckName2nd = deckName2nd;
    }
    public String[] getDeckImage2nd() {
        return deckImage2nd;
    }
    public void setDeckImage2nd(String[] deckImage2nd) {
        this.deckImage2nd = deckImage2nd;
    }
    public String[] getDeckCards2nd() {
        return deckCards2nd;
    }
    public void setDeckCards2nd(String[] deckCards2nd) {
        this.deckCards2nd = deckCards2nd;
    }
    public String[] getActions() {
        return actions;
    }
    public void setActions(String[] actions) {
        this.actions = actions;
    }
    public String[] getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String[] createTime) {
        this.createTime = createTime;
    }

}
