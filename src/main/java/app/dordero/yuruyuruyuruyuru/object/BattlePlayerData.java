/*
 * Keeps one player's battle state: identity strings, two life counters, mana, two flags, an attack
 * count, four lists of integer card IDs and a block of integer tallies. The add methods clamp as
 * they go. addLife and addLifeForDraw cap at 999 and report whether the stored value moved, and
 * addMana keeps mana within 0 to 99. The deck, hand and grave lists are read and edited by index.
 * Their remove methods return false instead of acting when the index is at or past the end. clone
 * keeps the scalar fields and rebuilds each list field through CommonUtil.clone.
 */
package app.dordero.yuruyuruyuruyuru.object;

import app.dordero.yuruyuruyuruyuru.action.manager.BattleCalcManager;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;

import base.common.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BattlePlayerData implements Serializable, TCGConst, BattleConst, Cloneable {

	private static final long serialVersionUID = 1L;

	private long id					= 0;
	private String name				= "";
	private String imageId			= "";
	private String deckName			= "";
	private String deckImageId		= "";
	private int life				= 0;
	private int lifeForDraw			= 0;
	private int mana;

	private boolean freezeDraw;

	private boolean kyouro;
	private int attackCnt;

	/**
	 * Card lists hold IDs as boxed Integers, and their order matters because takeDeck, removeDeck
	 * and addDeck(id, pos) address cards by index.
	 */
	private List<Integer> deck	= new ArrayList<Integer>();
	private List<Integer> hand	= new ArrayList<Integer>();
	private List<Integer> grave	= new ArrayList<Integer>();
	private List<Integer> graveLatest	= new ArrayList<Integer>();

	/**
	 * Plain int tallies that start at 0; nothing in this class increments them, so callers must
	 * read, add and write them back through the setters.
	 */
	private int rMaxAtk			= 0;
	private int rMaxDef			= 0;
	private int rMaxLife		= 0;
	private int rMaxMana		= 0;
	private int rMaxUseMana		= 0;
	private int rMaxDamage		= 0;
	private int rGetDamage		= 0;
	private int rAttackDamage	= 0;
	private int rAbilityDamage	= 0;
	private int rCastMon		= 0;
	private int rCastMagi		= 0;
	private int rActTrap		= 0;
	private int rChangeIll		= 0;
	private int rChangeBless	= 0;
	private int rBreakCount		= 0;
	private int rRecycleCount	= 0;
	private int rDrawCount		= 0;

	/**
	 * このクラスのインスタンスのディープコピーを返します。
	 */
	public BattlePlayerData clone() {

		BattlePlayerData cln;

		try {
			// super.clone copies every field, but the four list fields still point at this
			// object's lists until they are reassigned below; without that, adding to the clone's
			// hand would also change this hand. Because the class implements Cloneable, the catch
			// branch is not reached here.
			cln = (BattlePlayerData)super.clone();
			cln.deck		= CommonUtil.clone(deck);
			cln.hand		= CommonUtil.clone(hand);
			cln.grave		= CommonUtil.clone(grave);
			cln.graveLatest	= CommonUtil.clone(graveLatest);
		} catch (CloneNotSupportedException ce){
			cln = null;
		}

		return cln;

	}

	/**
	 * ライフ加算
	 * @param add
	 * @return
	 */
	public boolean addLife(int add) {

		boolean isChange = false;
		// A local copy is adjusted and compared with the stored value, so the return reports
		// whether life changed after capping. Example: life 995, add 10 gives 1005, capped to 999,
		// returns true. Life 999, add 5 stays 999 and returns false. There is no lower bound: life
		// 3, add -10 stores -7.
		int life = this.getLife();

		life += add;

		if(life > 999){
			life = 999;
		}
		if(life != this.getLife()) {
			this.setLife(life);
			isChange = true;
		}

		return isChange;

	}

	/**
	 * ライフ加算
	 * @param add
	 * @return
	 */
	public boolean addLifeForDraw(int add) {

		boolean isChange = false;
		// Same cap and change test as addLife, but applied to lifeForDraw, which is stored
		// separately from life.
		int life = this.getLifeForDraw();

		life += add;

		if(life > 999){
			life = 999;
		}
		if(life != this.getLifeForDraw()) {
			this.setLifeForDraw(life);
			isChange = true;
		}

		return isChange;

	}

	/* マナ加算 */
	public void addMana(int mana, boolean forCost){

		// With forCost the amount is treated as a payment. Example: mana 5 and cost 3 give
		// addMana(-3), so mana becomes 2. A cost of 7 would drop to 0 through the clamp instead of
		// going negative.
		if(forCost) {
			mana *= -1;
		}

		this.addMana(mana);

	}

	/* マナ加算 */
	public void addMana(int mana){

		// The sum is clamped to 0..99 before storing. Example: mana 95 plus 10 gives 105, stored
		// as 99. setMana writes directly and skips this clamp.
		mana = this.mana + mana;

		if(mana < 0) {
			mana = 0;
		}

		if(mana > 99) {
			mana = 99;
		}

		this.mana = mana;

	}

	/**
	 * 山札シャッフル
	 */
	public void shuffleDeck(BattleCalcManager calc){
		// The deck field is replaced with whatever list shuffleCards returns, so a list obtained
		// earlier from getDeck may no longer be the live deck.
		this.setDeck(calc.shuffleCards(this.getDeck()));
	}

	/**
	 * デッキ追加
	 *  @param id  Card ID
	 */
	public void putDeck(int[] id){

		// Cards are appended in array order after any existing deck cards; a null array throws
		// NullPointerException.
		for(int i = 0; i < id.length; i++){
			this.addDeck(id[i]);
		}

	}

	/**
	 * デッキ追加
	 *  @param id  Card ID
	 */
	public void addDeck(int id){
		this.deck.add(id);
	}

	/**
	 * デッキ追加
	 *  @param id  Card ID
	 */
	public void addDeck(int id, int pos){

		// Any position outside 0..size is turned into an append. Example: with 4 cards, pos 9 or
		// pos -1 both insert at index 4, while pos 0 inserts at index 0 and shifts the rest.
		if(pos < 0 || pos > this.deck.size()) {
			pos = this.deck.size();
		}

		this.deck.add(pos, id);

	}

	/**
	 * デッキ削除
	 * @param pos
	 */
	public boolean removeDeck(int pos){

		boolean ret = false;

		// Only the upper bound is checked, so a negative pos reaches List.remove and throws
		// IndexOutOfBoundsException. Because pos is a primitive int, remove deletes by index, not
		// by card ID.
		if(pos < this.takeDeckSize()){
			this.deck.remove(pos);
			ret = true;
		}

		return ret;

	}

	/**
	 * デッキ数取得
	 * @return
	 */
	public int takeDeckSize(){
		return this.deck.size();
	}

	/**
	 * デッキ取得
	 * @param  pos   指定位置
	 * @return
	 */
	public int takeDeck(int pos){
		// Throws IndexOutOfBoundsException for a position outside the deck, unlike removeDeck,
		// which returns false for high positions.
		return this.getDeck().get(pos);
	}

	/**
	 * 手札追加
	 * @param id
	 */
	public void addHand(int id){
		this.hand.add(id);
	}

	/**
	 * 手札削除
	 * @param pos
	 */
	public boolean removeHand(int pos){

		boolean ret = false;

		// Same index rule as removeDeck: high positions return false, negative ones throw.
		if(pos < this.takeHandSize()){
			this.hand.remove(pos);
			ret = true;
		}

		return ret;

	}

	/**
	 * 手札数取得
	 * @return
	 */
	public int takeHandSize(){
		return this.hand.size();
	}

	/**
	 * 手札取得
	 */
	public int takeHand(int pos){
		return this.getHand().get(pos);
	}

	/**
	 * 墓場追加
	 * @param id
	 */
	public void addGrave(int id){
		this.grave.add(id);
	}

	/**
	 * 墓場削除
	 */
	public boolean removeGrave(int pos){

		boolean ret = false;

		// Same index rule as removeDeck, applied to the grave list.
		if(pos < this.takeGraveSize()){
			this.grave.remove(pos);
			ret = true;
		}

		return ret;

	}

	/**
	 * 最新墓場追加
	 */
	public void addGraveLatest(int id) {
		// graveLatest is only ever appended to here; this class has no method that removes from
		// it.
		this.graveLatest.add(id);
	}

	/**
	 * 墓場数取得
	 */
	public int takeGraveSize(){
		return this.grave.size();
	}

	/**
	 * 墓場取得
	 */
	public int takeGrave(int pos){
		return this.getGrave().get(pos);
	}

	/**
	 * 攻撃回数加算
	 */
	public void addAttackCnt(int cnt){
		// No bounds are applied, so a negative cnt lowers the count and can take it below zero.
		this.setAttackCnt(this.getAttackCnt() + cnt);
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

	public int getLife() {
		return life;
	}

	public void setLife(int life) {
		this.life = life;
	}

	public int getLifeForDraw() {
		return lifeForDraw;
	}

	public void setLifeForDraw(int lifeForDraw) {
		this.lifeForDraw = lifeForDraw;
	}

	public int getMana() {
		return mana;
	}

	public void setMana(int mana) {
		this.mana = mana;
	}

	/**
	 * The live list is returned, so a caller that edits it edits this player's deck directly; the
	 * same holds for the hand, grave and graveLatest getters.
	 */
	public List<Integer> getDeck() {
		return deck;
	}

	/**
	 * The given reference is stored as is, so the caller and this object share the list
	 * afterwards.
	 */
	public void setDeck(List<Integer> deck) {
		this.deck = deck;
	}

	public List<Integer> getHand() {
		return hand;
	}

	public void setHand(List<Integer> hand) {
		this.hand = hand;
	}

	public List<Integer> getGrave() {
		return grave;
	}

	public void setGrave(List<Integer> grave) {
		this.grave = grave;
	}

	public List<Integer> getGraveLatest() {
		return graveLatest;
	}

	public void setGraveLatest(List<Integer> graveLatest) {
		this.graveLatest = graveLatest;
	}

	public boolean isFreezeDraw() {
		return freezeDraw;
	}

	public void setFreezeDraw(boolean freezeDraw) {
		this.freezeDraw = freezeDraw;
	}

	public boolean isKyouro() {
		return kyouro;
	}

	public void setKyouro(boolean kyouro) {
		this.kyouro = kyouro;
	}

	public int getAttackCnt() {
		return attackCnt;
	}

	public void setAttackCnt(int attackCnt) {
		this.attackCnt = attackCnt;
	}

	public int getrMaxAtk() {
		return rMaxAtk;
	}

	public void setrMaxAtk(int rMaxAtk) {
		this.rMaxAtk = rMaxAtk;
	}

	public int getrMaxDef() {
		return rMaxDef;
	}

	public void setrMaxDef(int rMaxDef) {
		this.rMaxDef = rMaxDef;
	}

	public int getrMaxLife() {
		return rMaxLife;
	}

	public void setrMaxLife(int rMaxLife) {
		this.rMaxLife = rMaxLife;
	}

	public int getrMaxMana() {
		return rMaxMana;
	}

	public void setrMaxMana(int rMaxMana) {
		this.rMaxMana = rMaxMana;
	}

	public int getrMaxUseMana() {
		return rMaxUseMana;
	}

	public void setrMaxUseMana(int rMaxUseMana) {
		this.rMaxUseMana = rMaxUseMana;
	}

	public int getrMaxDamage() {
		return rMaxDamage;
	}

	public void setrMaxDamage(int rMaxDamage) {
		this.rMaxDamage = rMaxDamage;
	}

	public int getrGetDamage() {
		return rGetDamage;
	}

	public void setrGetDamage(int rGetDamage) {
		this.rGetDamage = rGetDamage;
	}

	public int getrAttackDamage() {
		return rAttackDamage;
	}

	public void setrAttackDamage(int rAttackDamage) {
		this.rAttackDamage = rAttackDamage;
	}

	public int getrAbilityDamage() {
		return rAbilityDamage;
	}

	public void setrAbilityDamage(int rAbilityDamage) {
		this.rAbilityDamage = rAbilityDamage;
	}

	public int getrCastMon() {
		return rCastMon;
	}

	public void setrCastMon(int rCastMon) {
		this.rCastMon = rCastMon;
	}

	public int getrCastMagi() {
		return rCastMagi;
	}

	public void setrCastMagi(int rCastMagi) {
		this.rCastMagi = rCastMagi;
	}

	public int getrActTrap() {
		return rActTrap;
	}

	public void setrActTrap(int rActTrap) {
		this.rActTrap = rActTrap;
	}

	public int getrChangeIll() {
		return rChangeIll;
	}

	public void setrChangeIll(int rChangeIll) {
		this.rChangeIll = rChangeIll;
	}

	public int getrChangeBless() {
		return rChangeBless;
	}

	public void setrChangeBless(int rChangeBless) {
		this.rChangeBless = rChangeBless;
	}

	public int getrBreakCount() {
		return rBreakCount;
	}

	public void setrBreakCount(int rBreakCount) {
		this.rBreakCount = rBreakCount;
	}

	public int getrRecycleCount() {
		return rRecycleCount;
	}

	public void setrRecycleCount(int rRecycleCount) {
		this.rRecycleCount = rRecycleCount;
	}

	public int getrDrawCount() {
		return rDrawCount;
	}

	public void setrDrawCount(int rDrawCount) {
		this.rDrawCount = rDrawCount;
	}

}
