/*
 * A serialisable deck record with an id, name, image, memo and ordered card id list; clone gives a
 * copy whose card list is separate while the strings are shared.
 */
package app.dordero.yuruyuruyuruyuru.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * クラス：デッキ情報
 */
public class DeckData implements Serializable, Cloneable {

    /** ID。 */
    private int id;

    /** 名前。 */
    private String name = "";

    /** 画像。 */
    private String img = "";

    /** メモ。 */
    private String memo = "";

    /** カードIDリスト。 */
    private List<Integer> cards = new ArrayList<Integer>();

    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /**
     * オブジェクトクローン。
     * @return オブジェクトクローン
     */
    @Override
    public DeckData clone() {
        // Stays null only if the catch below runs; since the class implements Cloneable,
        // super.clone() succeeds.
        DeckData ret = null;
        try {
            // The card list is copied, so clearing or refilling the clone's list leaves this
            // deck unchanged.
            ret = (DeckData)super.clone();
            ret.setCards(new ArrayList<Integer>(this.getCards()));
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
    public String getMemo() {
        return memo;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public List<Integer> getCards() {
        // Returns the live list, so adding through it changes this deck's cards directly.
        return cards;
    }
    public void setCards(List<Integer> cards) {
        // Keeps the caller's list itself, so later changes by that caller show up in this deck.
        this.cards = cards;
    }

}
