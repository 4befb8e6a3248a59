/*
 * A mutable holder for one command entry: two icon ids, a main and an item image id, title,
 * description and number text, and an on/off flag, all set and read through plain accessors.
 */
package app.dordero.yuruyuruyuruyuru.object;

/**
 * クラス：コマンド情報
 */
public class CommandData {

    /** アイコン画像1。 */
    private int id1;

    /** アイコン画像2。 */
    private int id2;

    /** タイトル。 */
    private String title = "";

    /** 説明。 */
    private String description = "";

    /** 数値。 */
    private String num = "";

    /** メイン画像。 */
    private int imgMain;

    /** アイテム画像。 */
    private int imgItem;

    /** 有効フラグ。 */
    private boolean active;

    // ***********************
    // セッターゲッター
    // ***********************
    public int getId1() {
        return id1;
    }
    public void setId1(int id1) {
        this.id1 = id1;
    }
    public int getId2() {
        return id2;
    }
    public void setId2(int id2) {
        this.id2 = id2;
    }
    public String getTitle() {
        // Returns "" until set, as the field starts empty.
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
    public String getNum() {
        // The number is kept as text, so a caller shows it without converting and must parse it
        // for arithmetic.
        return num;
    }
    public void setNum(String num) {
        // Stores the text unchecked; it need not hold digits.
        this.num = num;
    }
    public int getImgMain() {
        return imgMain;
    }
    public void setImgMain(int imgMain) {
        this.imgMain = imgMain;
    }
    public int getImgItem() {
        return imgItem;
    }
    public void setImgItem(int imgItem) {
        this.imgItem = imgItem;
    }
    public boolean isActive() {
        // Reads false until setActive(true) is called.
        return active;
    }
    public void setActive(boolean active) {
        this.active = active;
    }

}
