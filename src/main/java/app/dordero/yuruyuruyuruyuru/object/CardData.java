package app.dordero.yuruyuruyuruyuru.object;

/**
 * クラス：カード情報
 */
public class CardData extends MasterData {

    /** 種類。 */
    private int type;

    /** 色。 */
    private int color;

    /** 希少度。 */
    private int rare;

    /** コスト。 */
    private int cost;

    /** 攻撃力。 */
    private int atk;

    /** 守備力。 */
    private int def;

    /** レベル(カードデータ列にはなく、コピーごとに0から)。 */
    private int level;

    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     */
    public CardData() {
        // Empty board slots are plain new objects, so the texts start empty rather than null.
        this.setName("");
        this.setImg("");
    }

    /**
     * 攻撃力の追加。
     * @param val 追加
     */
    public void addAtk(int val) {
        this.atk += val;
    }
    /**
     * 守備力の追加。
     * @param val 追加
     */
    public void addDef(int val) {
        this.def += val;
    }

    /**
     * 罠カード判定。
     * @return true=罠カード
     */
    public boolean isTrap() {
        return this.getType() == TYPE_TRAP;
    }

    /**
     * 名前の取得(末尾の【種族】を除く)。
     * @return 名前
     */
    public String takeName() {
        // "名前【種族】" gives "名前". A name without a trailing 【...】 is returned whole.
        String name = this.getName() == null ? "" : this.getName();
        int start = name.lastIndexOf("【");
        if (start >= 0 && name.endsWith("】")) {
            return name.substring(0, start);
        }
        return name;
    }
    /**
     * 種族の取得(名前末尾の【】内)。
     * @return 種族(なければ空文字)
     */
    public String takeRace() {
        String name = this.getName() == null ? "" : this.getName();
        int start = name.lastIndexOf("【");
        if (start >= 0 && name.endsWith("】")) {
            return name.substring(start + 1, name.length() - 1);
        }
        return "";
    }

    /**
     * レベルの取得。
     * @return レベル
     */
    public int takeLevel() {
        return this.level;
    }
    /**
     * レベルをセット。
     * @param level レベル
     */
    public void putLevel(int level) {
        this.level = level;
    }

    /**
     * オブジェクトクローン。
     * @return オブジェクトクローン
     */
    @Override
    public CardData clone() {
        // All added fields are int, so the copy made by MasterData.clone() is independent.
        return (CardData)super.clone();
    }

    // ***********************
    // セッターゲッター
    // ***********************
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getColor() {
        return color;
    }
    public void setColor(int color) {
        this.color = color;
    }
    public int getRare() {
        return rare;
    }
    public void setRare(int rare) {
        this.rare = rare;
    }
    public int getCost() {
        return cost;
    }
    public void setCost(int cost) {
        this.cost = cost;
    }
    public int getAtk() {
        return atk;
    }
    public void setAtk(int atk) {
        this.atk = atk;
    }
    public int getDef() {
        return def;
    }
    public void setDef(int def) {
        this.def = def;
    }

}
