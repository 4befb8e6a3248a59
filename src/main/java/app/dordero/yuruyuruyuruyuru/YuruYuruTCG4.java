/*
 * Keeps card, ability, player and deck tables in memory for the whole application, each a
 * SortedMap keyed by Integer id. Each getter checks its field and, when it is null, calls a
 * synchronized load method. That method builds an AssetReaderDatabase from the given activity and
 * stores what it reads through the setters. Card and ability data share one load, so a miss on
 * either refills both, while player and deck data load separately. clearDatabase nulls all four so
 * that the next getter call reads them again.
 */
package app.dordero.yuruyuruyuruyuru;

import app.dordero.yuruyuruyuruyuru.common.AssetReaderDatabase;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.DeckData;
import app.dordero.yuruyuruyuruyuru.object.PlayerData;

import base.BaseActivity;
import base.BaseApplication;

import java.util.SortedMap;

/** アプリケーション */
public class YuruYuruTCG4 extends BaseApplication {
    
    /** カードデータ */
    private SortedMap<Integer, CardData> cardData;
    /** 特殊能力データ */
    private SortedMap<Integer, AbilityData> abilityData;
    /** プレイヤーデータ */
    private SortedMap<Integer, PlayerData> playerData;
    
    /** デッキデータ */
    private SortedMap<Integer, DeckData> deckData;
    
    /** カードDBデータのロード */
    public synchronized void loadDatabase(BaseActivity context) {
        // A new reader is built on each load, with the caller's activity as its context, which is
        // why every getter takes one.
        AssetReaderDatabase reader = new AssetReaderDatabase(context);
        this.setCardData( reader.getCardData() );
        this.setAbilityData( reader.getAbilityData() );
    }
    
    /** プレイヤーDBデータのロード */
    public synchronized void loadDatabasePlayer(BaseActivity context) {
        AssetReaderDatabase reader = new AssetReaderDatabase(context);
        this.setPlayerData( reader.getPlayerData() );
    }
    
    /** デッキDBデータのロード */
    public synchronized void loadDatabaseDeck(BaseActivity context) {
        AssetReaderDatabase reader = new AssetReaderDatabase(context);
        this.setDeckData( reader.getDeckData() );
    }
    
    /** 全てのDBデータのクリア */
    public void clearDatabase() {
        // This only drops the references and nothing is reloaded here; the next get call for each
        // table does the reload.
        this.cardData = null;
        this.abilityData = null;
        this.playerData = null;
        this.deckData = null;
    }
    
    // ↓↓↓ getter/setter ↓↓↓
    public SortedMap<Integer, CardData> getCardData(BaseActivity context) {
        // If the reader returns null, the field stays null, so this getter returns null and tries
        // the load again on its next call.
        if( this.cardData == null ){
            loadDatabase( context );
        }
        return cardData;
    }
    public void setCardData(SortedMap<Integer, CardData> cardData) {
        this.cardData = cardData;
    }
    
    public SortedMap<Integer, AbilityData> getAbilityData(BaseActivity context) {
        if( this.abilityData == null ){
            loadDatabase( context );
        }
        return abilityData;
    }
    public void setAbilityData(SortedMap<Integer, AbilityData> abilityData) {
        this.abilityData = abilityData;
    }
    
    public SortedMap<Integer, PlayerData> getPlayerData(BaseActivity context) {
        if( this.playerData == null ){
            loadDatabasePlayer( context );
        }
        return playerData;
    }
    public void setPlayerData(SortedMap<Integer, PlayerData> playerData) {
        this.playerData = playerData;
    }
    
    public SortedMap<Integer, DeckData> getDeckData(BaseActivity context) {
        if( this.deckData == null ){
            loadDatabaseDeck( context );
        }
        return deckData;
    }
    public void setDeckData(SortedMap<Integer, DeckData> deckData) {
        this.deckData = deckData;
    }
    // ↑↑↑ getter/setter ↑↑↑
}
