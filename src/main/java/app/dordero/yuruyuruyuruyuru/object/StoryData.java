/*
 * Holds one story step: its key and the keys of the previous and next steps, a scene kind and
 * name, background and character images with effect codes, a character name and message text. Keys
 * are decimal strings: the part above the last two digits is the header, and the last two digits
 * are the body. The put methods turn raw text into fields, and unparsable numbers fall back to -1.
 * takeMessageTexts splits the stored text into the step's separate messages.
 */
package app.dordero.yuruyuruyuruyuru.object;

import app.dordero.yuruyuruyuruyuru.constvalue.StoryConst;

import base.BaseActivity;
import base.common.CommonUtil;
import base.constvalue.SystemSetting;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * ストーリーデータ。
 */
public class StoryData implements Serializable, Cloneable, StoryConst, SystemSetting {

    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /** 番号。 */
    private String key = "";

    /** 戻る番号。 */
    private String prevKey = "";

    /** 進む番号。 */
    private String nextKey = "";

    /** 場面区分。 */
    private int sceneKbn = -1;

    /** 場面名前。 */
    private String nameScene = "";

    /** 背景画像。 */
    private String imgBack = "blank";

    /** 背景効果。 */
    private int effectHole = -1;

    /** キャラ名前。 */
    private String nameChara = "";

    /** キャラ画像。 */
    private String imgChara = "blank";

    /** キャラ効果。 */
    private int effectChara = -1;

    /** メッセージ文章。 */
    private String messageText = "";

    /**
     * 進むメッセージ群の取得。
     * @param activity 親アクティビティ
     * @return　進むメッセージ群
     */
    public String[] takeMessageTexts(BaseActivity activity) {
        String text = this.getMessageText();
        // The %name placeholder is handed to CommonUtil.replaceAll along with the name from the
        // activity's save data, so activity and its save data must be non-null.
        text = CommonUtil.replaceAll(text,
                "%name",
                activity.getmSaveData().getName());
        // Pattern.quote makes $@$ match literally rather than as regex anchors; e.g. "Hi$@$Bye"
        // gives {"Hi", "Bye"}. Text without the separator gives a one-element array, and
        // String.split drops trailing empty pieces.
        return text.split(
                Pattern.quote("$@$"));
    }

    /**
     * ヘッダー番号の取得。
     * @return ヘッダー番号
     */
    public int takeKeyHeader() {
        // Integer division drops the last two digits: key "1203" gives header 12. The key must
        // parse as a decimal int, or NumberFormatException is thrown.
        int keyInt = Integer.parseInt(this.key);
        return keyInt / 100;
    }

    /**
     * ボディー番号の取得。
     * @return ボディー番号
     */
    public int takeKeyBody() {
        int keyInt = Integer.parseInt(this.key);
        // Remainder keeps the last two digits: "1203" gives body 3, so bodies run from 0 to 99 for
        // non-negative keys.
        return keyInt % 100;
    }

    /**
     * ヘッダー番号の取得。
     * @return ヘッダー番号
     */
    public int takePrevKeyHeader() {
        int keyInt = Integer.parseInt(this.prevKey);
        return keyInt / 100;
    }

    /**
     * ボディー番号の取得。
     * @return ボディー番号
     */
    public int takePrevKeyBody() {
        int keyInt = Integer.parseInt(this.prevKey);
        return keyInt % 100;
    }

    /**
     * ヘッダー番号の取得。
     * @return ヘッダー番号
     */
    public int takeNextKeyHeader() {
        int keyInt = Integer.parseInt(this.nextKey);
        // Same split as the key methods, applied to nextKey; e.g. "1301" gives header 13 and body
        // 1.
        return keyInt / 100;
    }

    /**
     * ボディー番号の取得。
     * @return ボディー番号
     */
    public int takeNextKeyBody() {
        int keyInt = Integer.parseInt(this.nextKey);
        return keyInt % 100;
    }

    /**
     * 場面区分のセット。
     * @param sceneKbn　場面区分。
     */
    public void putSceneKbn(String sceneKbn) {
        try {
            // Any parse failure, including null or non-numeric text, leaves -1, the field's
            // starting value, so -1 marks an unset scene kind.
            this.sceneKbn = Integer.parseInt(sceneKbn);
        } catch (Exception e) {
            this.sceneKbn = -1;
        }
    }

    /**
     * 背景効果のセット。
     * @param effectHole 背景効果
     */
    public void putEffectHole(String effectHole) {
        try {
            // Same -1 fallback as putSceneKbn.
            this.effectHole = Integer.parseInt(effectHole);
        } catch (Exception e) {
            this.effectHole = -1;
        }
    }

    /**
     * キャラ効果のセット。
     * @param effectChara キャラ効果
     */
    public void putEffectChara(String effectChara) {
        try {
            this.effectChara = Integer.parseInt(effectChara);
        } catch (Exception e) {
            this.effectChara = -1;
        }
    }

    /**
     * メッセージ文章のセット。
     * @param messageText メッセージ文章
     */
    public void putMessageText(String messageText) {
        // The pattern is a backslash followed by n, quoted so it matches that two-character
        // sequence literally, and each match becomes a real line break. A null argument throws
        // NullPointerException, unlike the -1 fallback of the number setters.
        this.messageText = messageText.replaceAll(
                Pattern.quote("\\n"), "\n");
    }

    // ***********************
    // セッターゲッター
    // ***********************
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getPrevKey() {
        return prevKey;
    }
    public void setPrevKey(String prevKey) {
        this.prevKey = prevKey;
    }
    public String getNextKey() {
        return nextKey;
    }
    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }
    public int getSceneKbn() {
        return sceneKbn;
    }
    public void setSceneKbn(int sceneKbn) {
        this.sceneKbn = sceneKbn;
    }
    public String getNameScene() {
        return nameScene;
    }
    public void setNameScene(String nameScene) {
        this.nameScene = nameScene;
    }
    public String getImgBack() {
        return imgBack;
    }
    public void setImgBack(String imgBack) {
        this.imgBack = imgBack;
    }
    public int getEffectHole() {
        return effectHole;
    }
    public void setEffectHole(int effectHole) {
        this.effectHole = effectHole;
    }
    public String getNameChara() {
        return nameChara;
    }
    public void setNameChara(String nameChara) {
        this.nameChara = nameChara;
    }
    public String getImgChara() {
        return imgChara;
    }
    public void setImgChara(String imgChara) {
        this.imgChara = imgChara;
    }
    public int getEffectChara() {
        return effectChara;
    }
    public void setEffectChara(int effectChara) {
        this.effectChara = effectChara;
    }
    public String getMessageText() {
        return messageText;
    }
    public void setMessageText(String messageText) {
        // Unlike putMessageText, stores the text without turning backslash-n sequences into line
        // breaks.
        this.messageText = messageText;
    }

    /**
     * オブジェクトクローン。
     * @return オブジェクトクローン
     */
    @Override
    public StoryData clone() {
        StoryData ret = null;
        try {
            // Shallow copy: ints are copied by value and Strings are shared. ret stays null only
            // if super.clone throws, which it does not do for a Cloneable class.
            ret = (StoryData) super.clone();
        } catch (CloneNotSupportedException e) {
            // 不適切
        }
        return ret;
    }

}
