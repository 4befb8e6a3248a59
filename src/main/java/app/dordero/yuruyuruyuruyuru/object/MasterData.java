/*
 * Holds one master record: an id, a name, an image string and two ability slots, each with an
 * ability id, a power and a cost. Slot values can be changed in place with the add methods. They
 * can also be read and written as two-element arrays in slot order, with index 0 for slot 01 and
 * index 1 for slot 02. The id, power and cost values can be read as decimal strings. clone gives a
 * copy whose int fields can be changed without touching the source record.
 */
package app.dordero.yuruyuruyuruyuru.object;

import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;

import java.io.Serializable;

/**
 * クラス：マスタ情報
 */
public class MasterData implements Serializable, Cloneable, AbilityIds, BattleConst, TCGConst {

    /** ID。 */
    private int id;

    /** 名前。 */
    private String name;

    /** アビリティID01。 */
    private int abilityId01;

    /** アビリティID02。 */
    private int abilityId02;

    /** アビリティパワー01。 */
    private int abilityPow01;

    /** アビリティパワー02。 */
    private int abilityPow02;

    /** アビリティコスト01。 */
    private int abilityCost01;

    /** アビリティコスト02。 */
    private int abilityCost02;

    /** 画像。 */
    private String img;

    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /**
     * アビリティパワーの追加(１つ目)。
     * @param val 追加
     */
    public void addAbilityPow01(int val) {
        // Adds a signed delta, so a negative val lowers the power; e.g. 30 plus -5 leaves 25.
        // Plain int addition wraps on overflow with no check.
        this.abilityPow01 += val;
    }
    /**
     * アビリティコストの追加(１つ目)。
     * @param val 追加
     */
    public void addAbilityCost01(int val) {
        // Same delta rule as the power adders; nothing bounds the cost below, so negative deltas
        // can take it under zero.
        this.abilityCost01 += val;
    }
    /**
     * アビリティパワーの追加(２つ目)。
     * @param val 追加
     */
    public void addAbilityPow02(int val) {
        this.abilityPow02 += val;
    }
    /**
     * アビリティコストの追加(２つ目)。
     * @param val 追加
     */
    public void addAbilityCost02(int val) {
        this.abilityCost02 += val;
    }

    /**
     * ID文字列の取得。
     * @return ID文字列
     */
    public String takeIdStr() {
        return String.valueOf(this.getId());
    }
    /**
     * アビリティIDの取得。
     * @return アビリティID
     */
    public int[] takeAbilityIds() {
        // Builds a fresh array on each call, so changing the returned array does not change this
        // record.
        return new int[] {
            this.getAbilityId01(),
            this.getAbilityId02()
        };
    }
    /**
     * アビリティパワーの取得。
     * @return アビリティパワー
     */
    public int[] takeAbilityPows() {
        return new int[] {
            this.getAbilityPow01(),
            this.getAbilityPow02()
        };
    }
    /**
     * アビリティコストの取得。
     * @return アビリティコスト
     */
    public int[] takeAbilityCosts() {
        return new int[] {
            this.getAbilityCost01(),
            this.getAbilityCost02()
        };
    }
    /**
     * アビリティパワーをセット。
     * @param abilityPows アビリティパワー
     */
    public void putAbilityPows(int[] abilityPows) {
        // Reads only indexes 0 and 1, and extra elements are ignored. An array with one element
        // sets slot 01 and then throws ArrayIndexOutOfBoundsException before slot 02 is written.
        // Pairs with takeAbilityPows for read-modify-write; e.g. {40, 10} sets slot 01 to 40 and
        // slot 02 to 10.
        this.setAbilityPow01(abilityPows[0]);
        this.setAbilityPow02(abilityPows[1]);
    }
    /**
     * アビリティコストをセット。
     * @param abilityCosts アビリティコスト
     */
    public void putAbilityCosts(int[] abilityCosts) {
        // Same index rules as putAbilityPows, including the partial write of slot 01 when the
        // array has a single element.
        this.setAbilityCost01(abilityCosts[0]);
        this.setAbilityCost02(abilityCosts[1]);
    }
    /**
     * アビリティ(１つ目)パワー文字列の取得。
     * @return アビリティ(１つ目)パワー文字列
     */
    public String takeAbilityPow01Str() {
        // Decimal text of the current value, so it reflects earlier add calls; e.g. power 25 gives
        // "25".
        return String.valueOf(this.getAbilityPow01());
    }
    /**
     * アビリティ(１つ目)コスト文字列の取得。
     * @return アビリティ(１つ目)コスト文字列
     */
    public String takeAbilityCost01Str() {
        return String.valueOf(this.getAbilityCost01());
    }
    /**
     * アビリティ(２つ目)パワー文字列の取得。
     * @return アビリティ(２つ目)パワー文字列
     */
    public String takeAbilityPow02Str() {
        return String.valueOf(this.getAbilityPow02());
    }
    /**
     * アビリティ(２つ目)コスト文字列の取得。
     * @return アビリティ(２つ目)コスト文字列
     */
    public String takeAbilityCost02Str() {
        return String.valueOf(this.getAbilityCost02());
    }
    /**
     * オブジェクトクローン。
     * @return オブジェクトクローン
     */
    @Override
    public MasterData clone() {
        // ret stays null only if super.clone throws, which Object.clone does not do for a class
        // implementing Cloneable. The copy is shallow: ints are copied by value, and the two
        // String fields refer to the same immutable strings.
        MasterData ret = null;
        try {
            ret = (MasterData)super.clone();
        } catch (CloneNotSupportedException e) {
            // 不適切
        }
        return ret;
    }

    // ***********************
    // セッターゲッター
    // ***********************
    public int getId() {
        return id;
    }
    public void setId(int id) {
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
    public int getAbilityId01() {
        return abilityId01;
    }
    public void setAbilityId01(int abilityId01) {
        this.abilityId01 = abilityId01;
    }
    public int getAbilityPow01() {
        return abilityPow01;
    }
    public void setAbilityPow01(int abilityPow01) {
        this.abilityPow01 = abilityPow01;
    }
    public int getAbilityCost01() {
        return abilityCost01;
    }
    public void setAbilityCost01(int abilityCost01) {
        this.abilityCost01 = abilityCost01;
    }
    public int getAbilityId02() {
        return abilityId02;
    }
    public void setAbilityId02(int abilityId02) {
        this.abilityId02 = abilityId02;
    }
    public int getAbilityPow02() {
        return abilityPow02;
    }
    public void setAbilityPow02(int abilityPow02) {
        this.abilityPow02 = abilityPow02;
    }
    public int getAbilityCost02() {
        return abilityCost02;
    }
    public void setAbilityCost02(int abilityCost02) {
        this.abilityCost02 = abilityCost02;
    }

}
