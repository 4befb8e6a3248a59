/*
 * A mutable player record: id, name, image, chosen deck id, kind, rank and comment, all exchanged
 * through plain accessors; the text fields start as "".
 */
package app.dordero.yuruyuruyuruyuru.object;

/**
 * クラス：プレイヤー情報
 */
public class PlayerData {

    /** ID。 */
    private int id;

    /** 名前。 */
    private String name = "";

    /** 画像。 */
    private String img = "";

    /** デッキID。 */
    private int deckId;

    /** 種別。 */
    private int type;

    /** ランク。 */
    private int rank;

    /** コメント。 */
    private String comment = "";

    // ***********************
    // セッターゲッター
    // ***********************
    public int getId() {
        return id;
    }
    public void setId(int id) {
        // Reads 0 until set.
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getImg() {
        return img;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public int getDeckId() {
        // Holds only the deck id, not the deck itself.
        return deckId;
    }
    public void setDeckId(int deckId) {
        this.deckId = deckId;
    }
    public void setType(int type) {
        // Kind has a setter only; the value is held but not read back here.
        this.type = type;
    }
    public int getRank() {
        return rank;
    }
    public void setRank(int rank) {
        // Rank is stored unchecked.
        this.rank = rank;
    }
    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        // Returns "" until a comment is set.
        this.comment = comment;
    }

}
