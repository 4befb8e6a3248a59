/*
 * Carries the setup for one battle as a serializable value object. It holds connection and mode
 * flags, the battle id, a random seed and the first player. It also holds name, image and deck
 * data for this player and the partner, plus an actions string. It has no logic beyond getters and
 * setters.
 */
package app.dordero.yuruyuruyuruyuru.object;

import java.io.Serializable;

public class BattleInitData implements Serializable{

	/**
	 * Keeping this value fixed lets Java serialization read instances written with a different
	 * field layout instead of rejecting them.
	 */
	private static final long serialVersionUID = 1L;

	private boolean internet = false;
	/**
	 * Both battleMode and battleId start at -1 rather than 0 until they are set.
	 */
	private int battleMode = -1;
	private boolean friendLobby;
	private boolean competition;
	private boolean forwarder;//true:使う
	private int		battleId = -1;
	private long rndSeed = 0L;
	private long firstUser = 0L;//先攻プレイヤ
	//自分のデータ
	private long id      = 0L;
	/**
	 * Ids default to 0 and strings to empty, so these getters return non-null text until a setter
	 * stores null.
	 */
	private String name  = "";
	private String imageId  = "";
	private String deckName = "";
	private String deckImageId = "";
	//相方のデータ
	private long id2      = 0L;
	private String name2  = "";
	private String imageId2  = "";
	private String deckName2 = "";
	private String deckImageId2 = "";
	//デッキデータ
	private int[] deck = new int[0];
	/**
	 * Decks default to empty arrays, not null.
	 */
	private int[] deck2 = new int[0];
	/**
	 * Unlike the other strings, actions has no default and stays null until setActions is called.
	 */
	private String actions;

	public boolean isInternet() {
		return internet;
	}
	public void setInternet(boolean internet) {
		this.internet = internet;
	}
	public int getBattleMode() {
		return battleMode;
	}
	public void setBattleMode(int battleMode) {
		this.battleMode = battleMode;
	}

	public boolean isFriendLobby() {
		return friendLobby;
	}
	public void setFriendLobby(boolean friendLobby) {
		this.friendLobby = friendLobby;
	}
	public boolean isCompetition() {
		return competition;
	}
	public void setCompetition(boolean competition) {
		this.competition = competition;
	}
	public boolean isForwarder() {
		return forwarder;
	}
	public void setForwarder(boolean forwarder) {
		this.forwarder = forwarder;
	}
	public int getBattleId() {
		return battleId;
	}
	public void setBattleId(int battleId) {
		this.battleId = battleId;
	}
	public long getRndSeed() {
		return rndSeed;
	}
	public void setRndSeed(long rndSeed) {
		this.rndSeed = rndSeed;
	}
	public long getFirstUser() {
		return firstUser;
	}
	public void setFirstUser(long firstUser) {
		this.firstUser = firstUser;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getDeckName() {
		return deckName;
	}
	public void setDeckName(String deckName) {
		this.deckName = deckName;
	}
	public String getDeckImageId() {
		return deckImageId;
	}
	public void setDeckImageId(String deckImageId) {
		this.deckImageId = deckImageId;
	}
	/**
	 * Returns the stored array itself, so changes made through the result change this object's
	 * deck.
	 */
	public int[] getDeck() {
		return deck;
	}
	/**
	 * Stores the caller's array reference without copying it.
	 */
	public void setDeck(int[] deck) {
		this.deck = deck;
	}
	public long getId2() {
		return id2;
	}
	public void setId2(long id2) {
		this.id2 = id2;
	}
	public String getName2() {
		return name2;
	}
	public void setName2(String name2) {
		this.name2 = name2;
	}
	public String getImageId2() {
		return imageId2;
	}
	public void setImageId2(String imageId2) {
		this.imageId2 = imageId2;
	}
	public String getDeckName2() {
		return deckName2;
	}
	public void setDeckName2(String deckName2) {
		this.deckName2 = deckName2;
	}
	public String getDeckImageId2() {
		return deckImageId2;
	}
	public void setDeckImageId2(String deckImageId2) {
		this.deckImageId2 = deckImageId2;
	}
	public int[] getDeck2() {
		return deck2;
	}
	public void setDeck2(int[] deck2) {
		this.deck2 = deck2;
	}
	public String getActions() {
		return actions;
	}
	public void setActions(String actions) {
		this.actions = actions;
	}
}
