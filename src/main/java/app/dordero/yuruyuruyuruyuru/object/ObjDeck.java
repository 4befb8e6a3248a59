/*
 * Carries one user's deck for a battle between devices, with Jackson ignoring unknown JSON keys
 * and Java serialisation also supported; fields are public, so a serialiser can read or write any
 * field with or without an accessor.
 */
package app.dordero.yuruyuruyuruyuru.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * デッキ送受信オブジェクト。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjDeck implements Serializable {

    /** バトルID。 */
    public int contextId;

    /** ユーザーID。 */
    public long userId;

    /** ユーザー名前。 */
    public String userName;

    /** ユーザー画像。 */
    public String userImage;

    /** デッキ名前。 */
    public String deckName;

    /** デッキ画像。 */
    public String deckImage;

    /** デッキメモ。 */
    public String deckMemo;

    /** カード枚数。 */
    public int size;

    /** カードID。 */
    public short[] cards;

    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     */
    public ObjDeck() {
    }

    // ***********************
    // セッターゲッター
    // ***********************
    public int getContextId() {
        // Reads 0 until a battle id is set.
        return contextId;
    }
    public void setContextId(int contextId) {
        this.contextId = contextId;
    }
    public long getUserId() {
        // A long, so user ids wider than an int fit.
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public String getUserName() {
        // Null until set, as the string fields have no initial value here.
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserImage() {
        return userImage;
    }
    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
    public String getDeckName() {
        return deckName;
    }
    public void setDeckName(String deckName) {
        this.deckName = deckName;
    }
    public String getDeckImage() {
        return deckImage;
    }
    public void setDeckImage(String deckImage) {
        this.deckImage = deckImage;
    }
    public void setDeckMemo(String deckMemo) {
        // There is no getter for the memo, but the public field still exposes it.
        this.deckMemo = deckMemo;
    }
    public int getSize() {
        // Not tied to cards.length by this class; the sender keeps the two consistent.
        return size;
    }
    public void setSize(int size) {
        this.size = size;
    }
    public short[] getCards() {
        // Returns the array itself, so writing into it changes this object.
        return cards;
    }
    public void setCards(short[] cards) {
        // Each card id stored here must lie within short range, -32768 to 32767.
        this.cards = cards;
    }

}
