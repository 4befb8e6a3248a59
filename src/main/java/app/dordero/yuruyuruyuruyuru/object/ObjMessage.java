/*
 * A general message passed between devices: a code in what, a kind, two long arguments and two
 * text options, with Jackson ignoring unknown JSON keys and public fields usable with or without
 * accessors.
 */
package app.dordero.yuruyuruyuruyuru.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 汎用送受信オブジェクト。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjMessage implements Serializable {

    /** 処理コード。 */
    public int what;

    /** 種別。 */
    public int type;

    /** 引数1。 */
    public long arg1;

    /** 引数2。 */
    public long arg2;

    /** オプション1。 */
    public String option1;

    /** オプション2。 */
    public String option2;

    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     */
    public ObjMessage() {
    }

    // ***********************
    // セッターゲッター
    // ***********************
    public int getWhat() {
        // Reads 0 when never set, so 0 also stands for an unset code.
        return what;
    }
    public void setWhat(int what) {
        this.what = what;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public long getArg1() {
        return arg1;
    }
    public void setArg1(long arg1) {
        // A long, so values beyond int range can be carried.
        this.arg1 = arg1;
    }
    public long getArg2() {
        return arg2;
    }
    public void setArg2(long arg2) {
        this.arg2 = arg2;
    }
    public void setOption1(String option1) {
        // Only a setter exists for option1; the public field is read directly.
        this.option1 = option1;
    }
    public String getOption2() {
        // Null until set, since the field has no initial value.
        return option2;
    }
    public void setOption2(String option2) {
        this.option2 = option2;
    }

}
