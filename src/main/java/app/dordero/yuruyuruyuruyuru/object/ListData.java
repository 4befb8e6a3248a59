package app.dordero.yuruyuruyuruyuru.object;

/**
 * クラス：名前と値の組(変更不可)
 */
public class ListData {

    /** 名前。 */
    private final String name;

    /** 値。 */
    private final int value;

    /**
     * コンストラクタ。
     * @param name 名前
     * @param value 値
     */
    public ListData(String name, int value) {
        this.name = name;
        this.value = value;
    }

    // ***********************
    // ゲッター
    // ***********************
    public String getName() {
        return name;
    }
    public int getValue() {
        return value;
    }

}
