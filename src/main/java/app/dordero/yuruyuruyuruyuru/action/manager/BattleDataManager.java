/*
 * Builds and finishes the per-battle data held by BattleManager. createSystemData turns a
 * BattleInitData and the player's save data into a BattleSystemData, with the opponent in player
 * slot 0 and the local side in slot 1. Before play, one initBattleInfo method prepares the battle:
 * for network play it starts a daemon receive thread, and in other cases it only logs who moves
 * first or it shuffles decks (making random ones when the opponent has none) and then logs. After
 * the battle, evalBattleResult scores the outcome and titles with help from decideWinReward,
 * updates the save data and fills the result screen, while decideGetCard chooses a card prize.
 */
package app.dordero.yuruyuruyuruyuru.action.manager;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.action.runnable.BattleInetInitThread;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterString;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TitleArray;
import app.dordero.yuruyuruyuruyuru.object.BattleInitData;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;
import app.dordero.yuruyuruyuruyuru.object.BattleSystemData;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.ListData;

import base.common.CommonUtil;
import base.common.ViewWrapper;
import base.constvalue.MsgCodeConst;
import base.constvalue.NameConst;
import base.object.SaveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BattleDataManager implements NameConst, TCGConst, BattleConst, MsgCodeConst {

	/** バトルマネージャ */
	private BattleManager manager;
	/** アクティビティ */
	private BattleActivity activity;

	/**
	 * Caches the activity taken from the manager. Every other collaborator is fetched from the
	 * manager on each call, so the manager must already hold it when a method here runs.
	 */
	public BattleDataManager(BattleManager manager) {
		this.manager = manager;
		this.activity = manager.getActivity();
	}

	/**
	 * InitDataからSystemDataを作成する
	 * @param initData 初期化データ
	 * @return バトルシステムデータ
	 */
	public BattleSystemData createSystemData(BattleInitData initData) {
		BattleActivity activity = manager.getActivity();
		SaveData savedata = activity.getmSaveData();
		// オブジェクト定義
		BattlePlayerData oppoData = new BattlePlayerData();
		// The opponent always comes from initData and goes into slot 0. Its deck is cloned rather
		// than stored as is, and mana starts at 0 for both sides.
		oppoData.setId(initData.getId());
		oppoData.setName(initData.getName());
		oppoData.setImageId(initData.getImageId());
		oppoData.setDeckName(initData.getDeckName());
		oppoData.setDeckImageId(initData.getDeckImageId());
		oppoData.setMana(0);
		oppoData.putDeck(initData.getDeck().clone());

		// 自分
		BattlePlayerData mineData = new BattlePlayerData();
		// Mode 4 fills the local slot from initData's second set of getters, so no save data is
		// used. Every other mode fills slot 1 from the saved profile and the current saved deck.
		if(initData.getBattleMode() == 4){
			mineData.setId(initData.getId2());
			mineData.setName(initData.getName2());
			mineData.setImageId(initData.getImageId2());
			mineData.setDeckName(initData.getDeckName2());
			mineData.setDeckImageId(initData.getDeckImageId2());
			mineData.setMana(0);
			mineData.putDeck(initData.getDeck2().clone());
		}else{
			// 自分情報の設定
			mineData.setId(savedata.getId());
			mineData.setName(savedata.getName());
			mineData.setImageId(savedata.getImg());
			// デッキデータ
			mineData.setDeckName(savedata.getDeck().getName());
			mineData.setDeckImageId(savedata.getDeck().getImg());
			mineData.setMana(0);
			mineData.setDeck(CommonUtil.clone(savedata.getDeck().getCards()));
		}

		BattleSystemData systemData = new BattleSystemData();

		systemData.setInternet(initData.isInternet());
		systemData.setBattleMode(initData.getBattleMode());
		systemData.setFriendLobby(initData.isFriendLobby());
		systemData.setCompetition(initData.isCompetition());
		systemData.setForwarder(initData.isForwarder());
		systemData.setBattleId(initData.getBattleId());
		systemData.setRndSeed(initData.getRndSeed());

		// Stores the slot index of the side that moves first. Mode 4 always starts with slot 1.
		// Otherwise slot 1 goes first only when initData's first user id equals the saved id:
		// first user 42 with saved id 42 gives 1, and anything else gives 0.
		if(initData.getBattleMode() == 4){
			systemData.setFirstPlayer(1);
		}else{
			// 先攻が自分か否かで決定する
			systemData.setFirstPlayer(initData.getFirstUser() == savedata.getId() ? 1 : 0);
		}
		// Slot order matters. Later code reads index 0 as the opponent, for example to get the id
		// passed to decideWinReward, and index 1 as the local player whose stats earn titles.
		systemData.putPlayerData(0, oppoData);
		systemData.putPlayerData(1, mineData);

		return systemData;
	}

	public void initBattleInfoForServer() {
		manager.getSystemData();

		// キープアライブの開始
		manager.updKeepAlive(true);
		// 受信状態の確認
		Thread initThread = manager.getInetInitThread();
		// A previous init thread that is still running is interrupted before a new one starts.
		// Interrupt only signals the thread, so the old one stops only if it checks for
		// interruption.
		if (initThread != null && initThread.isAlive()) {
			initThread.interrupt();
		}
		// 受信スレッド生成
		BattleInetInitThread r = new BattleInetInitThread(manager, 700121);
		Thread initThread1 = new Thread(r);
		// The thread is a daemon, so it does not keep the process alive. Storing it on the manager
		// lets the next call find it and interrupt it.
		initThread1.setDaemon(true);
		initThread1.start();
		manager.setInetInitThread(initThread1);
	}
	public void initBattleInfoForConst() {
		// システムデータ
		BattleSystemData systemData = manager.getSystemData();
		// プレイヤーデータ
		BattlePlayerData[] playerData = manager.getPlayerData();

		// getFirstPlayer returns a slot index (0 or 1, as set in createSystemData) and is used
		// directly as the array index. The player's name then replaces %s in the string resource.
		String firstUserName = playerData[systemData.getFirstPlayer()].getName();
		String log = activity.getString(R.string.msg_activity_battle_first_user).replace("%s", firstUserName);
		manager.addLog(log);
	}
	public void initBattleInfoForNormal() {
		// システムデータ
		BattleSystemData systemData = manager.getSystemData();
		// プレイヤーデータ
		BattlePlayerData[] playerData = manager.getPlayerData();
		// 計算マネージャ
		BattleCalcManager calcManager = manager.getCalcManager();

		// プレイヤーデータ
		BattlePlayerData o = playerData[0];
		BattlePlayerData m = playerData[1];
		// デッキを取得する
		List<Integer> list1 = o.getDeck();
		List<Integer> list2 = m.getDeck();

		// カードが存在しなければランダムなカードを生成
		if(list1 == null || list1.size() == 0 || list1.get(0) <= 0){
			// カードマップ取得
			Map<Integer, CardData> cardMap = TCGUtil.getCardMap(activity);
			o.setMana(0);
			m.setMana(0);

			// 20～30枚デッキを構築_1
			list1 = new ArrayList<Integer>();
			// 20～30枚デッキを構築_2
			list2 = new ArrayList<Integer>();

			// The target size is 20 plus systemData.nextInt(manager, 10). Card ids are drawn as
			// nextInt over the card map's size plus 1, and an id missing from the map is simply
			// redrawn.
			int size = systemData.nextInt(manager,10) + 20;
			while(list1.size() < size){
				int cardId = systemData.nextInt(manager, cardMap.size()) + 1;
				// 存在しないカードの場合
				if(!cardMap.containsKey(cardId)){ continue; }
				// すでに入っていた場合
				if(list1.contains(cardId)){ continue; }
				// 種別1のカードは半分の確率で見送る
				if(cardMap.get(cardId).getType() == 1 && CommonUtil.getRandom(2) == 0){ continue; }
				// 追加する
				list1.add(cardId);
			}

			// The second deck gets its own size draw and is built the same way. Ids are unique
			// within one deck but may repeat across the two decks.
			size = systemData.nextInt(manager,10) + 20;
			while(list2.size() < size){
				int cardId = systemData.nextInt(manager, cardMap.size()) + 1;
				// 存在しないカードの場合
				if(!cardMap.containsKey(cardId)){ continue; }
				if(list2.contains(cardId)){continue;}
				if(cardMap.get(cardId).getType() == 1 && CommonUtil.getRandom(2) == 0){continue;}
				list2.add(cardId);
			}
		}

		// デッキをシャッフルする
		o.setDeck(calcManager.shuffleCards(list1));
		// Both decks are shuffled, whether they were just generated or came from createSystemData.
		m.setDeck(calcManager.shuffleCards(list2));

		String firstUserName = playerData[systemData.getFirstPlayer()].getName();
		String log = activity.getString(R.string.msg_activity_battle_first_user).replace("%s", firstUserName);
		manager.addLog(log);
	}

	/**
	 * 戦績画面を表示する
	 */
	public int evalBattleResult() {
		// セーブデータ
		SaveData savedata = activity.getmSaveData();
		// ビューラッパー
		ViewWrapper vw = manager.getViewWrapper();
		// システムデータ
		BattleSystemData systemData = manager.getSystemData();
		// プレイヤーデータ
		BattlePlayerData p = manager.getPlayerData()[1];
		// ポイント
		int point = 0;
		// 戦績データ
		Map<Integer, ListData> map = new HashMap<Integer, ListData>();
		// オポのID
		long oppoId = systemData.getPlayerData()[0].getId();

		// 勝敗
		// 勝利した場合に情報を加える
		if(systemData.getWinner() == 2){
			// Winner 2 is a local win. Key -1 holds the outcome row so it cannot clash with title
			// keys, which start at 0. A non-win still pays half the win reward by integer
			// division: opponent id 30 gives 250 on a win and 125 otherwise.
			map.put(-1, new ListData(activity.getString(R.string.text_activity_battle_result_title_win),
					decideWinReward(oppoId)));
		}else{
			// 勝利以外の場合に小さい情報を加える
			map.put(-1, new ListData(activity.getString(R.string.text_activity_battle_result_title_not_win),
					decideWinReward(oppoId)/2));
		}
		// 最大攻撃力
		if(p.getrMaxAtk() >= TitleArray.threshold[1]){
			// Paired titles are checked highest tier first, so at most one of each pair enters the
			// map (here 1 wins over 0). Keys are TitleArray indices, and the name, reward and
			// threshold are all read at that same index.
			int tmp = 1;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		else if(p.getrMaxAtk() >= TitleArray.threshold[0]){
			int tmp = 0;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// 最大守備力
		if(p.getrMaxDef() >= TitleArray.threshold[3]){
			int tmp = 3;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		else if(p.getrMaxDef() >= TitleArray.threshold[2]){
			int tmp = 2;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// 最大の体力
		if(p.getrMaxLife() >= TitleArray.threshold[5]){
			int tmp = 5;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		else if(p.getrMaxLife() >= TitleArray.threshold[4]){
			int tmp = 4;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// 最大のマナ
		if(p.getrMaxMana() >= TitleArray.threshold[6]){
			int tmp = 6;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// 1ターンの最大消費マナ
		if(p.getrMaxUseMana() >= TitleArray.threshold[7]){
			int tmp = 7;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// 最大ダメージ
		if(p.getrMaxDamage() >= TitleArray.threshold[8]){
			int tmp = 8;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// 受けたダメージが指定以内
		if (systemData.getWinner() == 2) {
			// For damage taken and turn count a lower value is better, so these checks use <= and
			// test the stricter tier first (10, then 12). These rows apply only on a win.
			if (p.getrGetDamage() <= TitleArray.threshold[10]) {
				int tmp = 10;
				map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
			} else if (p.getrGetDamage() <= TitleArray.threshold[9]) {
				int tmp = 9;
				map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
			}
		}
		// ターン数
		if(systemData.getWinner() == 2){
			if(systemData.getTurnCount() <= TitleArray.threshold[12]){
				int tmp = 12;
				map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
			}
			else if(systemData.getTurnCount() <= TitleArray.threshold[11]){
				int tmp = 11;
				map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
			}
			else if(systemData.getTurnCount() >= TitleArray.threshold[13]){
				int tmp = 13;
				map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
			}
		}
		// バトル終了時の相手のデッキが指定以内の枚数
		if(manager.getPlayerData()[0].takeDeckSize() <= TitleArray.threshold[14]){
			int tmp = 14;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// モンスターカード使用数
		if(p.getrCastMon() >= TitleArray.threshold[15]){
			int tmp = 15;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// 魔法カード使用数
		if(p.getrCastMagi() >= TitleArray.threshold[16]){
			int tmp = 16;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// トラップ発動
		if(p.getrActTrap() >= TitleArray.threshold[17]){
			int tmp = 17;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// 状態異常数
		if(p.getrChangeIll() >= TitleArray.threshold[18]){
			int tmp = 18;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// 状態異常解除数
		if(p.getrChangeBless() >= TitleArray.threshold[19]){
			int tmp = 19;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// 破壊数
		if(p.getrBreakCount() >= TitleArray.threshold[20]){
			int tmp = 20;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}
		// 回収数
		if(p.getrRecycleCount() >= TitleArray.threshold[21]){
			int tmp = 21;
			map.put(tmp, new ListData(TitleArray.name[tmp], TitleArray.reward[tmp]));
		}

		String result;
		switch(systemData.getWinner()){
			case 1: // 負け
				result = activity.getString(R.string.message_activity_battle_result_lose);
				// Network results are counted under the fixed key 999. Offline results are counted
				// per opponent id only in modes 0 and 5, and a draw updates no count.
				if(systemData.isInternet()){
					savedata.addLoseCount(999, 1);
				}else{
					if(CommonUtil.isIn(systemData.getBattleMode(), new int[]{0, 5})){
						savedata.addLoseCount((int)oppoId, 1);
					}
				}
				break;
			case 2: // 勝ち
				result = activity.getString(R.string.message_activity_battle_result_win);
				if(systemData.isInternet()){
					savedata.addWinCount(999, 1);
				}else{
					if(CommonUtil.isIn(systemData.getBattleMode(), new int[]{0, 5})){
						savedata.addWinCount((int)oppoId, 1);
					}
				}
				break;
			default:// それ以外
				result = activity.getString(R.string.message_activity_battle_result_draw);
				break;
		}
		vw.findTextView(R.id.battle_text_result_win_lose).setText(result);


		// 文字列を作成
		String name1 = "", value1 = "";
		String name2 = "", value2 = "";
		// 交互に行を入れる
		int count = 0;
		// Rows alternate between the two name/value column pairs. Their order follows the
		// HashMap's iteration, not the order in which titles were added.
		for(Integer key : map.keySet()){
			ListData data = map.get(key);
			String name = data.getName();
			int value = data.getValue();

			if(count % 2 == 0){
				name1 = CommonUtil.addNewLine(name1, name);
				value1 = CommonUtil.addNewLine(value1, "" + value);
			}else{
				name2 = CommonUtil.addNewLine(name2, name);
				value2 = CommonUtil.addNewLine(value2, "" + value);
			}
			count++;
			// 戦績のデータを加算する
			point += value;
			// 指定モードでは加算しない
			if(CommonUtil.isIn(systemData.getBattleMode(), new int[]{3, 4, 1})){
				//避ける
			}else{
				///ポイントを加える
				savedata.addPoint(value);
				// 経験値に加える
				savedata.addExp(value);
				// 称号の獲得回数を加算
				if(key >= 0){
					// Only title keys (0 and up) raise a title count, but the outcome row at -1
					// still adds its value to points and exp. In modes 3, 4 and 1 nothing is
					// written to save data.
					savedata.addTitleCount((int) key);
				}
			}
		}
		vw.findTextView(R.id.battle_text_result_content_name1).setText(name1);
		vw.findTextView(R.id.battle_text_result_content_value1).setText(value1);
		vw.findTextView(R.id.battle_text_result_content_name2).setText(name2);
		vw.findTextView(R.id.battle_text_result_content_value2).setText(value2);
		// The total is the sum of every row, including the outcome row, and is shown and returned
		// in every mode.
		vw.findTextView(R.id.battle_text_result_total_value).setText(String.valueOf(point));

		// ログの出力
		ListAdapterString adapter = new ListAdapterString(activity,
				R.layout.list_string_middle, systemData.getMessageLog());
		vw.findListView(R.id.battle_list_result_log).setAdapter(adapter);
		adapter.notifyDataSetChanged();

		return point;
	}
	/**
	 * 対戦に勝利した場合の報酬のコインを決定する
	 * @param id　対戦者のID
	 */
	public int decideWinReward(long id) {
		// システムデータ
		BattleSystemData systemData = manager.getSystemData();

		// インターネット対戦の場合
		if(systemData.isInternet()){
			// Network battles pay a flat 700 whatever the opponent id, and a network non-win pays
			// 350.
			return 100 * 7;
		}

		// The offline reward grows by 5 per opponent id, capped at id 100. Id 30 gives 100 + 150 =
		// 250, and id 250 gives 100 + 500 = 600.
		return 100 + (int)(id > 100 ? 100 : id) * 5;
	}
	/**
	 * 戦闘終了時にカードを獲得する
	 *
	 * @return 獲得したカードID
	 */
	public int decideGetCard() {
		// カードID
		int cardId = -1;
		// セーブデータ
		SaveData savedata = activity.getmSaveData();
		// カードマップ取得
		TCGUtil.getCardMap(activity);
		// 対戦システムデータ
		BattleSystemData systemData = manager.getSystemData();

		// 全てのカードを集めているか否か
		if(systemData.getWinner() == 2 && savedata.getAddAllCard() == 0){
			if(systemData.getBattleMode() == 5){
				systemData.getBattleId();
				cardId = -1;
				// 入手済でないカードでかつ0以上の場合
				if(!savedata.getHaveCard().containsKey(cardId) && cardId > 0){
					return cardId;
				}
			}

			cardId = TCGUtil.decideGetCard(activity);
		}
		// -1 means no card. It is returned unless the local side won and getAddAllCard is 0; in
		// that case TCGUtil.decideGetCard chooses the card.
		return cardId;
	}
}
