/*
 * One pack row for the shop list: image id, title, description, price, collected percentage and
 * the card ids in the pack, with the card array sized when the object is created.
 */
package app.dordero.yuruyuruyuruyuru.object;

/**
 * クラス：パック情報(ショップの一覧行)
 */
public class PackData {

    /** 画像。 */
    private int img;

    /** タイトル。 */
    private String title = "";

    /** 説明。 */
    private String description = "";

    /** 価格。 */
    private int price;

    /** 収集率(%)。 */
    private int percent;

    /** 収録カードID。 */
    private int[] card;

    /**
     * コンストラクタ。
     * @param cardCount 収録カード数
     */
    public PackData(int cardCount) {
        // Makes a zero-filled array of cardCount entries; a negative count throws
        // NegativeArraySizeException.
        this.card = new int[cardCount];
    }

    // ***********************
    // セッターゲッター
    // ***********************
    public int getImg() {
        return img;
    }
    public void setImg(int img) {
        // An int drawable id, unlike the string images in other records.
        this.img = img;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public int getPrice() {
        return price;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public int getPercent() {
        return percent;
    }
    public void setPercent(int percent) {
        // Stored unchecked; the percentage is not clamped.
        this.percent = percent;
    }
    public void setCard(int[] card) {
        // Replaces the array wholesale, so its length can differ from the constructor's cardCount.
        this.card = card;
    }

}
