/*
 * Holds one player's persistent game state as a Serializable object. It covers timestamps, profile
 * and opponent strings, setting bytes, point and experience totals, per-card counts, the current
 * deck, five recipe lists and counters keyed by code. The take, put and add helpers all work on
 * the collection fields without null checks, so those fields must be non-null; the constructor
 * ensures this by calling CreateIfNull. Java deserialization does not run this constructor, and
 * setters can store null, so CreateIfNull should be called again after either before using the
 * helpers.
 */
package base.object;

import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.DeckData;

import base.common.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * セーブデータ
 */
public class SaveData implements Serializable, TCGConst{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** ベータ版フラグ */
	private boolean beta = false;

	/** 管理者フラグ */
	private boolean admin = false;

	/** ID */
	private long id = 0;

	/** データ生成日時 */
	private long fileCreatedTime = 0;

	/** 最終プレイ日時 */
	private long lastPlayTime = 0;

	/** 最終通知取得日時 */
	private long lastNotifyTime = 0;

	/** ログインボーナス受取日時 */
	private long lastBonusTime = 0;

	/** バックアップ日時 */
	private long lastBackupTime = 0;

	/** リストア日時 */
	private long lastRestoreTime = 0;

	/** 最終受信メッセージ */
	private String lastReceiveMsg = "";

	/** リビジョンカウント */
	private Map<Integer, Integer> revisionCount;

	/** オンライン初期状態 */
	private byte onlineInitStatus = 0;

	/** ヒント表示カウント */
	private byte hintShowCount = 0;

	/** 対戦結果 */
	private byte battleResult = 0;

	/** 現在のストーリーコード */
	private String currentStory = "";

	/** フリーデュエル現在ページ */
	private byte currentPageFreeDuel = 0;

	/** プレイヤー名 */
	private String name = "";

	/** プレイヤー画像 */
	private String img = "";

	/** 対戦相手名 */
	private String bossName = "";

	/** 対戦相手画像 */
	private String bossImg = "";

	/** ポイント */
	private long point = 0;

	/** 経験値 */
	private long exp = 0;

	/** 全カード解放フラグ */
	private byte addAllCard = 0;

	/** 全報酬解放フラグ */
	private byte addReward = 0;

	/** プレイヤー画像解放フラグ */
	private byte addPlayerImage = 0;

	/** プレイヤータイプ */
	private byte playerType = 0;

	/** デザインタイプ */
	private byte designType = 0;

	/** サウンドタイプ */
	private byte soundType = 0;

	/** 振動タイプ */
	private byte vibrateType = 0;

	/** 広告表示タイプ */
	private byte adShowType = 0;

	/** 通知有効フラグ */
	private byte notifyActiveFlg = 0;

	/** 通知振動タイプ */
	private byte notifyVibrateType = 1;

	/** 通知間隔タイプ */
	private byte notifyIntervalType = 0;

	/** コレクション カード数 */
	private Map<Integer, Integer> albumCard;

	/** 所持カード数 */
	private Map<Integer, Integer> haveCard;

	/** デッキコンポジション */
	private DeckData deck;

	/** レシピ */
	private List<DeckData> recipe;

	/** フリーレシピ */
	private List<DeckData> recipe2;

	/** フリーレシピ */
	private List<DeckData> recipe3;

	/** フリーレシピ */
	private List<DeckData> recipe4;

	/** フリーレシピ */
	private List<DeckData> recipe5;

	/** クリアカウント*/
	private Map<String, Integer> clearCount;

	/** 対戦結果 */
	private Map<Integer, Integer> winCount;

	/** 対戦結果 */
	private Map<Integer, Integer> loseCount;

	/** 獲得称号数 */
	private Map<Integer, Integer> titleCount;

	/**
	 * Creates a new {@link SaveData} instance.
	 */
	public SaveData() {
		// Runs CreateIfNull so a freshly built instance starts with empty maps and lists, a new
		// DeckData, and no null collections.
		CreateIfNull();
	}

	/**
	 * セーブデータ生成(nullの場合のみ)
	 */
	public void CreateIfNull() {
		// Each check assigns only when the field is null, so contents already loaded or set are
		// kept and repeated calls change nothing.
		if(revisionCount == null)
			revisionCount = new HashMap<Integer, Integer>();
		if(albumCard == null)
			albumCard = new HashMap<Integer, Integer>();
		if(haveCard == null)
			haveCard = new HashMap<Integer, Integer>();
		if(deck == null)
			deck = new DeckData();
		if(recipe == null)
			recipe = new ArrayList<DeckData>();
		if(recipe2 == null)
			recipe2 = new ArrayList<DeckData>();
		if(recipe3 == null)
			recipe3 = new ArrayList<DeckData>();
		if(recipe4 == null)
			recipe4 = new ArrayList<DeckData>();
		if(recipe5 == null)
			recipe5 = new ArrayList<DeckData>();
		if(clearCount == null)
			clearCount = new HashMap<String, Integer>();
		if(winCount == null)
			winCount = new HashMap<Integer, Integer>();
		if(loseCount == null)
			loseCount = new HashMap<Integer, Integer>();
		if(titleCount == null)
			titleCount = new HashMap<Integer, Integer>();
	}

	/**
	 * ヒント表示カウント加算
	 * @param value
	 */
	public void addHintShowCount(int value){
		// The sum is an int but the field is a byte, so the cast wraps past 127; for example 127 +
		// 1 = 128 is stored as -128.
		int hintShowCount = getHintShowCount() + value;

		setHintShowCount((byte)hintShowCount);
	}

	/**
	 * リビジョンカウント取得
	 * @param jobCode
	 * @return
	 */
	public int takeRevisionCount(int jobCode) {
		// A missing jobCode gives 0 instead of a null that would fail when unboxed to int.
		if(revisionCount.containsKey(jobCode)) {
			return revisionCount.get(jobCode);
		}
		return 0;
	}

	/**
	 * リビジョンカウント設定
	 * @param jobCode
	 * @param revision
	 */
	public void putRevisionCount(int jobCode, int revision) {
		// Replaces whatever revision was stored for jobCode with the given one.
		revisionCount.remove(jobCode);
		revisionCount.put(jobCode, revision);
	}

	/**
	 * 対戦相手名前表示取得
	 * @return
	 */
	public String takeBossName() {
		// The stored bossName is not changed; a fixed placeholder is only returned for display
		// when CommonUtil.isEmpty reports the name empty.
		return CommonUtil.isEmpty(getBossName()) ? "？？？" : getBossName();
	}

	/**
	 * 対戦相手画像表示ID取得
	 * @return
	 */
	public String takeBossImg() {
		// Works like takeBossName: a fixed default image id is returned when CommonUtil.isEmpty
		// reports bossImg empty, and the field stays as it is.
		return CommonUtil.isEmpty(getBossImg()) ? "ef_v06" : getBossImg();
	}

	/**
	 * ポイント加算
	 * @param value
	 */
	public void addPoint(long value){
		// The total is capped at 99999999; for example 99999990 + 20 = 100000010 is stored as
		// 99999999. No lower limit is applied, so a negative value lowers the points, possibly
		// below zero.
		long point = this.point + value;

		if(point > 99999999L){
			point = 99999999L;
		}

		setPoint(point);
	}

	/**
	 * 経験値加算
	 * @param value
	 */
	public void addExp(long value){
		// Capped at 9999999999999999; for example a current 9999999999999990 plus 20 is stored as
		// the cap. A negative value lowers exp with no floor.
		long exp = this.exp + value;

		if(exp > 9999999999999999L){
			exp = 9999999999999999L;
		}

		setExp(exp);
	}

	/**
	 * コレクションアルバム カード数取得
	 * @param id
	 * @return
	 */
	public int takeAlbumCard(int id){
		// A stored entry always wins, even when smaller than 2. For an id with no entry the result
		// is 2 when addAllCard is nonzero and 0 otherwise.
		return albumCard.containsKey(id) ?	 albumCard.get(id)
										: getAddAllCard() != 0 ? 2 : 0;
	}

	/**
	 * コレクションアルバム カード数設定
	 * @param id
	 * @param count
	 */
	public void putAlbumCard(int id, int count){
		albumCard.remove(id);
		albumCard.put(id, count);
	}

	/**
	 * コレクションアルバム カード数加算
	 * @param id
	 * @param count
	 */
	public void addAlbumCard(int id, int count){
		// Starts from takeAlbumCard, so the addAllCard default counts. With the flag set and no
		// entry, adding 1 stores 3. The result is capped at 99999999.
		int addCount = takeAlbumCard(id) + count;

		if(addCount > 99999999){
			addCount = 99999999;
		}

		albumCard.put(id, addCount);
	}

	/**
	 * 所持カード数取得
	 * @param id
	 * @return
	 */
	public int takeHaveCard(int id){
		// A missing id reads as 0. When addAllCard is nonzero, any count below 2 is reported as 2,
		// but the map itself is not changed by reading.
		int count = haveCard.containsKey(id) ? haveCard.get(id) : 0;

		if(getAddAllCard() != 0 && count < 2)
			count = 2;
		return count;
	}

	/**
	 * 所持カード数設定
	 * @param id
	 * @param count
	 */
	public void putHaveCard(int id, int count){
		haveCard.remove(id);
		haveCard.put(id, count);
	}

	/**
	 * 所持カード数加算
	 * @param id
	 * @param count
	 */
	public void addHaveCard(int id, int count){
		// The stored count is capped at 2. Stored 1 plus 1 gives 2, and stored 2 plus 1 also gives
		// 2. With addAllCard set, the base is already at least 2, so any positive add stores 2.
		int addCount = takeHaveCard(id) + count;

		if(addCount > 2){
			addCount = 2;
		}

		haveCard.put(id, addCount);
	}

	/**
	 * レシピ取得
	 * @param page
	 * @return
	 */
	public List<DeckData> takeRecipe(int page) {
		// Pages 2 to 5 select recipe2 to recipe5, and every other page number, including 0, 1 and
		// negatives, selects recipe. The live list is returned, so edits made through it change
		// the saved data.
		switch(page) {
		case 2:
			return recipe2;
		case 3:
			return recipe3;
		case 4:
			return recipe4;
		case 5:
			return recipe5;
		default:
			return recipe;
		}
	}

	/**
	 * レシピ取得
	 * @param page
	 * @param pos
	 * @return
	 */
	public DeckData takeRecipe(int page, int pos) {
		// Uses the same page mapping as takeRecipe(int). A pos outside 0 to size-1 makes List.get
		// throw IndexOutOfBoundsException.
		switch(page) {
		case 2:
			return recipe2.get(pos);
		case 3:
			return recipe3.get(pos);
		case 4:
			return recipe4.get(pos);
		case 5:
			return recipe5.get(pos);
		default:
			return recipe.get(pos);
		}
	}

	/**
	 * レシピ設定
	 * @param page
	 * @param pos
	 * @param data
	 */
	public void putRecipe(int page, int pos, DeckData data) {
		// List.add(pos, data) inserts rather than replaces, shifting later entries up by one. pos
		// may range from 0 to the current size; for a list of 3, pos 3 appends. Any other page
		// number goes to recipe, as in takeRecipe.
		switch(page){
		case 2:
			recipe2.add(pos, data);
			break;
		case 3:
			recipe3.add(pos, data);
			break;
		case 4:
			recipe4.add(pos, data);
			break;
		case 5:
			recipe5.add(pos, data);
			break;
		default:
			recipe.add(pos, data);
			break;
		}
	}

	/**
	 * クリアカウント取得
	 * @param key
	 * @return
	 */
	public int takeClearCount(String key){
		// Keys are strings here, unlike the int-keyed counters; a missing key reads as 0.
		return clearCount.containsKey(key) ? clearCount.get(key) : 0;
	}

	/**
	 * クリアカウント設定
	 * @param key
	 * @param count
	 */
	public void putClearCount(String key, int count) {
		// Overwrites the stored count for key without capping it, unlike addClearCount.
		clearCount.remove(key);
		clearCount.put(key, count);
	}

	/**
	 * クリアカウント加算
	 * @param key
	 * @param count
	 */
	public void addClearCount(String key, int count){
		// Adds to the current count, treating a missing key as 0, and caps the result at 99999999.
		int addCount = takeClearCount(key) + count;

		if(addCount > 99999999){
			addCount = 99999999;
		}

		clearCount.put(key, addCount);
	}

	/**
	 * 対戦結果取得
	 * @param key
	 * @return
	 */
	public int takeWinCount(int key){
		// A missing key reads as 0 so callers can add without checking presence.
		return winCount.containsKey(key) ? winCount.get(key) : 0;
	}

	/**
	 * 対戦結果設定
	 * @param key
	 * @param value
	 */
	public void putWinCount(int key, int value){
		// Stores value as given; the 99999999 cap applies only through addWinCount.
		winCount.remove(key);
		winCount.put(key, value);
	}

	/**
	 * 対戦結果加算
	 * @param key
	 * @param value
	 */
	public void addWinCount(int key, int value){
		// For example, a stored 5 plus 3 writes 8. Sums above 99999999 are stored as 99999999, and
		// a negative value reduces the count.
		int addCount = takeWinCount(key) + value;

		if(addCount > 99999999){
			addCount = 99999999;
		}

		winCount.put(key, addCount);
	}

	/**
	 * 対戦結果取得
	 * @param key
	 * @return
	 */
	public int takeLoseCount(int key){
		// Mirrors takeWinCount for the loss map: a missing key is 0.
		return loseCount.containsKey(key) ? loseCount.get(key) : 0;
	}

	/**
	 * 対戦結果設定
	 * @param key
	 * @param value
	 */
	public void putLoseCount(int key, int value){
		loseCount.remove(key);
		loseCount.put(key, value);
	}

	/**
	 * 対戦結果加算
	 * @param key
	 * @param value
	 */
	public void addLoseCount(int key, int value){
		// Same cap and rules as addWinCount, applied to loseCount.
		int addCount = takeLoseCount(key) + value;

		if(addCount > 99999999){
			addCount = 99999999;
		}

		loseCount.put(key, addCount);
	}

	/**
	 * 称号数取得
	 * @param key
	 * @return
	 */
	public int takeTitleCount(int key){
		// A missing key reads as 0.
		return titleCount.containsKey(key) ? titleCount.get(key) : 0;
	}

	/**
	 * 称号数設定
	 * @param key
	 * @param value
	 */
	public void putTitleCount(int key, int value){
		titleCount.remove(key);
		titleCount.put(key, value);
	}

	/**
	 * 称号数加算
	 * @param key
	 */
	public void addTitleCount(int key){
		// Shorthand that adds exactly one through the two-argument overload, so the same cap
		// applies.
		addTitleCount(key, 1);
	}

	/**
	 * 称号数加算
	 * @param key
	 * @param value
	 */
	public void addTitleCount(int key, int value){
		// Adds value to the current title count, treating a missing key as 0, and caps the result
		// at 99999999.
		int addCount = takeTitleCount(key) + value;

		if(addCount > 99999999){
			addCount = 99999999;
		}

		titleCount.put(key, addCount);
	}

	public boolean isBeta() {
		return beta;
	}
	public void setBeta(boolean beta) {
		this.beta = beta;
	}
	public boolean isAdmin() {
		return admin;
	}
	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getFileCreatedTime() {
		return fileCreatedTime;
	}
	public void setFileCreatedTime(long fileCreatedTime) {
		this.fileCreatedTime = fileCreatedTime;
	}
	public Map<Integer, Integer> getAlbumCard() {
		return albumCard;
	}
	/**
	 * Stores the given map reference directly; passing null makes the album helpers fail until
	 * CreateIfNull runs again.
	 */
	public void setAlbumCard(Map<Integer, Integer> albumCard) {
		this.albumCard = albumCard;
	}
	public Map<Integer, Integer> getHaveCard() {
		return haveCard;
	}
	/**
	 * The parameter named stockCard becomes the haveCard map used by takeHaveCard, putHaveCard and
	 * addHaveCard.
	 */
	public void setHaveCard(Map<Integer, Integer> stockCard) {
		this.haveCard = stockCard;
	}
	public long getLastPlayTime() {
		return lastPlayTime;
	}
	public void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}
	public long getLastNotifyTime() {
		return lastNotifyTime;
	}
	public void setLastNotifyTime(long lastNotifyTime) {
		this.lastNotifyTime = lastNotifyTime;
	}
	public long getLastBonusTime() {
		return lastBonusTime;
	}
	public void setLastBonusTime(long lastBonusTime) {
		this.lastBonusTime = lastBonusTime;
	}
	public long getLastBackupTime() {
		return lastBackupTime;
	}
	public void setLastBackupTime(long lastBackupTime) {
		this.lastBackupTime = lastBackupTime;
	}
	public long getLastRestoreTime() {
		return lastRestoreTime;
	}
	public void setLastRestoreTime(long lastRestoreTime) {
		this.lastRestoreTime = lastRestoreTime;
	}
	public String getLastReceiveMsg() {
		return lastReceiveMsg;
	}
	public void setLastReceiveMsg(String lastReceiveMsg) {
		this.lastReceiveMsg = lastReceiveMsg;
	}
	public Map<Integer, Integer> getRevisionCount() {
		return revisionCount;
	}
	public void setRevisionCount(Map<Integer, Integer> revisionCount) {
		this.revisionCount = revisionCount;
	}
	public byte getOnlineInitStatus() {
		return onlineInitStatus;
	}
	public void setOnlineInitStatus(byte onlineInitStatus) {
		this.onlineInitStatus = onlineInitStatus;
	}
	public byte getHintShowCount() {
		return hintShowCount;
	}
	/**
	 * Sets the count directly, with no wrap handling beyond the byte type itself.
	 */
	public void setHintShowCount(byte hintShowCount) {
		this.hintShowCount = hintShowCount;
	}
	public byte getBattleResult() {
		return battleResult;
	}
	public void setBattleResult(byte battleResult) {
		this.battleResult = battleResult;
	}
	public String getCurrentStory() {
		return currentStory;
	}
	public void setCurrentStory(String currentStory) {
		this.currentStory = currentStory;
	}
	public byte getCurrentPageFreeDuel() {
		return currentPageFreeDuel;
	}
	public void setCurrentPageFreeDuel(byte currentPageFreeDuel) {
		this.currentPageFreeDuel = currentPageFreeDuel;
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
	public String getBossName() {
		return bossName;
	}
	public void setBossName(String bossName) {
		this.bossName = bossName;
	}
	public String getBossImg() {
		return bossImg;
	}
	public void setBossImg(String bossImg) {
		this.bossImg = bossImg;
	}
	public long getPoint() {
		return point;
	}
	/**
	 * Bypasses the 99999999 cap that addPoint applies.
	 */
	public void setPoint(long point) {
		this.point = point;
	}
	public long getExp() {
		return exp;
	}
	/**
	 * Bypasses the cap that addExp applies.
	 */
	public void setExp(long exp) {
		this.exp = exp;
	}
	public DeckData getDeck() {
		return deck;
	}
	public void setDeck(DeckData deck) {
		this.deck = deck;
	}
	/**
	 * Returns the same list that takeRecipe gives for page 1 or any page other than 2 to 5.
	 */
	public List<DeckData> getRecipe() {
		return recipe;
	}
	public void setRecipe(List<DeckData> recipe) {
		this.recipe = recipe;
	}
	public List<DeckData> getRecipe2() {
		return recipe2;
	}
	public void setRecipe2(List<DeckData> recipe2) {
		this.recipe2 = recipe2;
	}
	public List<DeckData> getRecipe3() {
		return recipe3;
	}
	public void setRecipe3(List<DeckData> recipe3) {
		this.recipe3 = recipe3;
	}
	public List<DeckData> getRecipe4() {
		return recipe4;
	}
	public void setRecipe4(List<DeckData> recipe4) {
		this.recipe4 = recipe4;
	}
	public List<DeckData> getRecipe5() {
		return recipe5;
	}
	public void setRecipe5(List<DeckData> recipe5) {
		this.recipe5 = recipe5;
	}
	public Map<String, Integer> getClearCount() {
		return clearCount;
	}
	public void setClearCount(Map<String, Integer> clearCount) {
		this.clearCount = clearCount;
	}
	public Map<Integer, Integer> getWinCount() {
		return winCount;
	}
	public void setWinCount(Map<Integer, Integer> winCount) {
		this.winCount = winCount;
	}
	public Map<Integer, Integer> getLoseCount() {
		return loseCount;
	}
	public void setLoseCount(Map<Integer, Integer> loseCount) {
		this.loseCount = loseCount;
	}
	public Map<Integer, Integer> getTitleCount() {
		return titleCount;
	}
	public void setTitleCount(Map<Integer, Integer> titleCount) {
		this.titleCount = titleCount;
	}
	/**
	 * A nonzero value makes takeHaveCard report at least 2 for every id, and makes takeAlbumCard
	 * report 2 for ids with no stored entry.
	 */
	public byte getAddAllCard() {
		return addAllCard;
	}
	public void setAddAllCard(byte addAllCard) {
		this.addAllCard = addAllCard;
	}
	public byte getAddReward() {
		return addReward;
	}
	public void setAddReward(byte addReward) {
		this.addReward = addReward;
	}
	public byte getAddPlayerImage() {
		return addPlayerImage;
	}
	public void setAddPlayerImage(byte addPlayerImage) {
		this.addPlayerImage = addPlayerImage;
	}
	public byte getPlayerType() {
		return playerType;
	}
	public void setPlayerType(byte playerType) {
		this.playerType = playerType;
	}
	public byte getDesignType() {
		return designType;
	}
	public void setDesignType(byte designType) {
		this.designType = designType;
	}
	public byte getSoundType() {
		return soundType;
	}
	public void setSoundType(byte soundType) {
		this.soundType = soundType;
	}
	public byte getVibrateType() {
		return vibrateType;
	}
	public void setVibrateType(byte vibrateType) {
		this.vibrateType = vibrateType;
	}
	public byte getAdShowType() {
		return adShowType;
	}
	public void setAdShowType(byte adShowType) {
		this.adShowType = adShowType;
	}

	public byte getNotifyActiveFlg() {
		return notifyActiveFlg;
	}
	public void setNotifyActiveFlg(byte notifyActiveFlg) {
		this.notifyActiveFlg = notifyActiveFlg;
	}
	/**
	 * Starts at 1 from its field initializer, while the other setting bytes start at 0.
	 */
	public byte getNotifyVibrateType() {
		return notifyVibrateType;
	}
	public void setNotifyVibrateType(byte notifyVibrateType) {
		this.notifyVibrateType = notifyVibrateType;
	}
	public byte getNotifyIntervalType() {
		return notifyIntervalType;
	}
	public void setNotifyIntervalType(byte notifyIntervalType) {
		this.notifyIntervalType = notifyIntervalType;
	}
}
