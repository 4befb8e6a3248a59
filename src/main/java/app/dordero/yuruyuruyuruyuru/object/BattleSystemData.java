/*
 * Holds the shared state of one battle: two player records, ten field card slots, two trap slots,
 * a newest-first message log, turn and phase counters, button and timing values, connection flags
 * and a random seed and draw counter. The constructor fills every array slot, so the arrays start
 * with no null elements. clone rebuilds each array and clones each element, so nested records are
 * not shared by reference. addPhase advances the phase and wraps it back to 1 after 6. nextInt
 * draws through the BattleManager's generator and counts each call in rndCount.
 */
package app.dordero.yuruyuruyuruyuru.object;

import app.dordero.yuruyuruyuruyuru.action.manager.BattleHandleManager;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleManager;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;

import base.common.CommonUtil;
import base.common.ConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BattleSystemData implements Serializable, BattleConst, Cloneable {

	private static final long serialVersionUID = 1L;

	private boolean init			= false;
	private List<String> messageLog	= new ArrayList<String>();
	private int firstPlayer			= 0;
	private int phase				= 0;
	private int turnCount			= 0;
	/**
	 * bonusValue starts at 2 and changes only through addBonus or setBonusValue.
	 */
	private int bonusValue			= 2;
	private BattlePlayerData[] playerData;
	private BattleCardData[] fieldData;
	private BattleCardData[] trapData;

	private int interrupt		= 0;
	private int lockButton		= 999;
	private int pushButtonId	= 0;

	private long lastButtonTime	= 0;
	private long lastActTime	= 0;
	/**
	 * winner, battleMode and battleId all start at -1 rather than 0.
	 */
	private int winner			= -1;

	private boolean internet		= false;
	private int battleMode			= -1;
	private boolean friendLobby;
	private boolean competition;

	private boolean forwarder;
	private boolean keepAlive		= false;
	private int battleId			= -1;
	private long lastSendAction		= 0;
	private long lastReceiveAction	= 0;

	/**
	 * rndSeed is only stored here, while rndCount is raised once by each nextInt call; this class
	 * does not use either to build a generator.
	 */
	private long rndSeed;
	private int rndCount;

	/**
	 * コンストラクタ
	 */
	public BattleSystemData(){

		// Array sizes are fixed at 2 players, 10 field slots and 2 trap slots. putPlayerData with
		// an index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
		this.playerData = new BattlePlayerData[2];
		for(int i = 0; i < this.playerData.length; i++){
			this.playerData[i] = new BattlePlayerData();
		}

		this.fieldData = new BattleCardData[10];
		for(int i = 0; i < this.fieldData.length; i++){
			this.fieldData[i] = new BattleCardData();
		}

		this.trapData = new BattleCardData[2];
		for(int i = 0; i < this.trapData.length; i++){
			this.trapData[i] = new BattleCardData();
		}

	}

	/**
	 * このクラスのインスタンスのディープコピーを返します。
	 */
	public BattleSystemData clone() {

		BattleSystemData cln;

		try {
			// super.clone leaves the arrays shared, so each array is copied and then every slot is
			// replaced by its element's clone. A null slot, left for example by putPlayerData(pl,
			// null), would throw NullPointerException here.
			cln = (BattleSystemData)super.clone();
			cln.messageLog	= CommonUtil.clone(messageLog);
			cln.playerData	= this.playerData.clone();
			for(int i = 0; i < this.playerData.length; i++){
				cln.playerData[i] = this.playerData[i].clone();
			}
			cln.fieldData	= this.fieldData.clone();
			for(int i = 0; i < this.fieldData.length; i++){
				cln.fieldData[i] = this.fieldData[i].clone();
			}
			cln.trapData	= this.trapData.clone();
			for(int i = 0; i < this.trapData.length; i++){
				cln.trapData[i] = this.trapData[i].clone();
			}
		} catch (CloneNotSupportedException ce){
			cln = null;
		}

		return cln;

	}

	/**
	 * 乱数取得
	 */
	public int nextInt(BattleManager bm, int rng) {

		// The counter is raised before the draw, so rndCount counts calls even if the draw itself
		// throws.
		rndCount++;

		return bm.getRnd().nextInt(rng);

	}

	/**
	 * ターン加算
	 */
	public void addTurnCount(){
		this.turnCount++;
	}

	/**
	 * フェイズ加算
	 */
	public void addPhase(){

		// 開始時のみ例外処理
		if(this.turnCount != 0) {
			this.phase++;
		}

		// フェイズ数にループ
		if(this.phase > 6) {
			// Example: at turn 0 the phase stays as set, so 0 stays 0. From turn 1 onward, phase 6
			// goes to 7 and is then wrapped to 1. A phase set above 6 is reset to 1 even at turn
			// 0.
			this.phase = 1;
		}

	}

	/**
	 * ボーナス値加算
	 * @param val
	 */
	public void addBonus(int val) {
		// No bounds are applied; negative values lower the bonus.
		this.bonusValue += val;
	}

	/**
	 * ログ出力
	 *  @param log  ログ内容
	 */
	public void addLog(String log){
		// Passing a null manager means the log entry is added without the invokeDraw call.
		this.addLog(null, log);
	}

	public void addLog(BattleHandleManager bhm, String log) {
		// Each entry is inserted at index 0, so the newest message comes first. Nothing here trims
		// the log, so it grows with every call.
		this.messageLog.add(0, log);
		if(bhm != null) {
			bhm.invokeDraw(8);
		}
	}

	/**
	 * ログ参照
	 */
	public List<String> takeLog(int cnt) {
		// subList returns a view backed by messageLog, not a copy. A cnt above the log size or
		// below 0 throws IndexOutOfBoundsException, and using the view after a later addLog throws
		// ConcurrentModificationException.
		return this.messageLog.subList(0, cnt);
	}

	/**
	 * 先攻プレイヤー取得
	 */
	public int firstPlayer() {
		return this.firstPlayer;
	}

	/**
	 * 後攻プレイヤー取得
	 */
	public int secondPlayer() {
		// The second player is not stored; it is derived from firstPlayer on each call, so
		// setFirstPlayer changes both answers.
		return ConvertUtil.reverseNumber(this.firstPlayer);
	}

	/**
	 * プレイヤーデータ設定
	 */
	public void putPlayerData(int pl, BattlePlayerData data){
		// The record is stored by reference without cloning, so later changes by the caller show
		// up in this battle state.
		this.playerData[pl] = data;
	}

	public boolean isInit() {
		return init;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	public List<String> getMessageLog() {
		return messageLog;
	}

	public void setMessageLog(List<String> messageLog) {
		this.messageLog = messageLog;
	}

	public int getFirstPlayer() {
		return firstPlayer;
	}

	public void setFirstPlayer(int firstPlayer) {
		this.firstPlayer = firstPlayer;
	}

	public int getPhase() {
		return phase;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public int getTurnCount() {
		return turnCount;
	}

	public void setTurnCount(int turnCount) {
		this.turnCount = turnCount;
	}

	public int getBonusValue() {
		return bonusValue;
	}

	public void setBonusValue(int bonusValue) {
		this.bonusValue = bonusValue;
	}

	public int getInterrupt() {
		return interrupt;
	}

	public void setInterrupt(int interrupt) {
		this.interrupt = interrupt;
	}

	public int getLockButton() {
		return lockButton;
	}

	public void setLockButton(int lockButton) {
		this.lockButton = lockButton;
	}

	public int getPushButtonId() {
		return pushButtonId;
	}

	public void setPushButtonId(int pushButtonId) {
		this.pushButtonId = pushButtonId;
	}

	public long getLastButtonTime() {
		return lastButtonTime;
	}

	public void setLastButtonTime(long lastButtonTime) {
		this.lastButtonTime = lastButtonTime;
	}

	public long getLastActTime() {
		return lastActTime;
	}

	public void setLastActTime(long lastActTime) {
		this.lastActTime = lastActTime;
	}

	public int getWinner() {
		return winner;
	}

	public void setWinner(int winner) {
		this.winner = winner;
	}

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

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public int getBattleId() {
		return battleId;
	}

	public void setBattleId(int battleId) {
		this.battleId = battleId;
	}

	public long getLastSendAction() {
		return lastSendAction;
	}

	public void setLastSendAction(long lastSendAction) {
		this.lastSendAction = lastSendAction;
	}

	public long getLastReceiveAction() {
		return lastReceiveAction;
	}

	public void setLastReceiveAction(long lastRecieveAction) {
		this.lastReceiveAction = lastRecieveAction;
	}

	public long getRndSeed() {
		return rndSeed;
	}

	public void setRndSeed(long rndSeed) {
		this.rndSeed = rndSeed;
	}

	public int getRndCount() {
		return rndCount;
	}

	public void setRndCount(int rndCount) {
		this.rndCount = rndCount;
	}

	/**
	 * Returns the live array, so writes to its slots change this object's state and bypass
	 * putPlayerData.
	 */
	public BattlePlayerData[] getPlayerData() {
		return playerData;
	}

	public void setPlayerData(BattlePlayerData[] playerData) {
		this.playerData = playerData;
	}

	public BattleCardData[] getFieldData() {
		return fieldData;
	}

	public void setFieldData(BattleCardData[] fieldData) {
		this.fieldData = fieldData;
	}

	public BattleCardData[] getTrapData() {
		return trapData;
	}

	public void setTrapData(BattleCardData[] trapData) {
		this.trapData = trapData;
	}

}
