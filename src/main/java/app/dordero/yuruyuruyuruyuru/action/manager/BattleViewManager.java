/*
 * Draws the state of a two-player card battle onto an Android screen. It reads everything from the
 * BattleManager given to the constructor, using player data index 0 for the opponent and 1 for the
 * local player, plus field, trap and system data. It writes that state into views looked up
 * through the shared ViewWrapper. Each public draw method refreshes one screen area, and every
 * card face goes through one routine where a card id below zero means an empty slot, zero means
 * the card back, and a positive id means a face-up card. The id tables map player and slot numbers
 * to layout ids and back again, so a tapped View can be turned into a position. Animation helpers
 * place ObjAnimation objects relative to a target view's on-screen points.
 */
package app.dordero.yuruyuruyuruyuru.action.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.Toaster;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;
import app.dordero.yuruyuruyuruyuru.object.BattleSystemData;
import app.dordero.yuruyuruyuruyuru.object.CardData;

import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.common.ViewWrapper;
import base.constvalue.CommonConst;
import base.constvalue.SystemSetting;
import base.object.ObjAnimation;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/*================================================================================
 * [ Battle関連View管理 ]
 *================================================================================*/
public class BattleViewManager implements TCGConst,AbilityIds,BattleConst,SystemSetting,CommonConst {

	/** 手札のView ID */
	int[] layoutIdOfHand = {
			R.id.battle_text_hand_oppo,
			R.id.battle_include_hand_mine1,
			R.id.battle_include_hand_mine2,
			R.id.battle_include_hand_mine3,
			R.id.battle_include_hand_mine4,
			R.id.battle_include_hand_mine5,
			R.id.battle_include_hand_mine6,
			R.id.battle_include_hand_mine7};
	/**
	 * Ten field slot ids: elements 0–4 are the opponent's slots and 5–9 the local player's, so
	 * place = player * 5 + index. For example, player 1 with index 2 gives place 7, which is
	 * battle_include_field_mine3.
	 */
	int[] layoutIdOfField = {
			R.id.battle_include_field_oppo1,
			R.id.battle_include_field_oppo2,
			R.id.battle_include_field_oppo3,
			R.id.battle_include_field_oppo4,
			R.id.battle_include_field_oppo5,
			R.id.battle_include_field_mine1,
			R.id.battle_include_field_mine2,
			R.id.battle_include_field_mine3,
			R.id.battle_include_field_mine4,
			R.id.battle_include_field_mine5};
	/**
	 * One trap id per player, indexed by player number: 0 is the opponent, 1 is the local player.
	 */
	int[] layoutIdOfTrap = {
			R.id.battle_include_trap_oppo,
			R.id.battle_include_trap_mine};
	/**
	 * Cut-in image ids indexed by the place passed to getViewIdOfCutIn: element 0 is the right
	 * image and element 1 the left.
	 */
	int[] layoutIdOfCutIn = {
			R.id.battle_image_cut_in_right,
			R.id.battle_image_cut_in_left};

	/** BattleManager */
	private BattleManager manager;
	/** 画面の描画Activity */
	private BattleActivity activity;
	/** Viewラッパー */
	private ViewWrapper viewWrapper;
	/** View関連ユーティリティ */
	private ViewUtil viewUtil;

/*--------------------------------------------------------------------------------*
 * [ システム ]
 *--------------------------------------------------------------------------------*/
	/**
	 * [ コンストラクタ ]
	 * @param manager BattleManager
	 */
	public BattleViewManager(BattleManager manager) {
		// The activity, ViewWrapper and ViewUtil are read from the manager once and stored in
		// fields. The manager must already return them when this object is built, and later
		// changes to the manager's references are not picked up here.
		this.manager = manager;
		this.activity = manager.getActivity();
		this.viewWrapper = manager.getViewWrapper();
		this.viewUtil = manager.getViewUtil();
	}

	/*--------------------------------------------------------------------------------*
	 * [ Layout ]
	 *--------------------------------------------------------------------------------*/
	/**
	 * ステータスバーを更新する
	 */
	public void updStatusBar() {
		// The header frame colour depends only on keep-alive. The status text depends first on
		// internet mode: online play chooses by keep-alive, and offline play chooses by battle
		// mode, where 1 picks the demo string, 4 the history string, and any other mode the local
		// string.
		BattleSystemData systemData = manager.getSystemData();

		// 枠色
		ViewGroup bar = viewWrapper.findViewGroup(R.id.battle_layout_header);
		TextView txStatus = viewWrapper.findTextView(R.id.battle_text_status);
		if (systemData.isKeepAlive()) {
			bar.setBackgroundResource(R.drawable.bk_square_accent);
		} else {
			bar.setBackgroundResource(R.drawable.bk_square_disabled);
		}

		if (systemData.isInternet()) {
			if (systemData.isKeepAlive()) {
				txStatus.setText(activity.getString(R.string.message_activity_battle_mode_internet));
			} else {
				txStatus.setText(activity.getString(R.string.message_activity_battle_mode_disconnected));
			}
		} else {
			if (systemData.getBattleMode() == 1) {
				txStatus.setText(activity.getString(R.string.message_activity_battle_mode_demo));
			} else if (systemData.getBattleMode() == 4) {
				txStatus.setText(activity.getString(R.string.message_activity_battle_mode_history));
			} else {
				txStatus.setText(activity.getString(R.string.message_activity_battle_mode_local));
			}
		}
	}
	/**
	 * メッセージを表示する
	 * @param msgId メッセージID
	 */
	public void updMessageBar(int msgId) {
		// Ids of 70 and above index the battle message array at msgId - 70, so msgId 72 reads
		// element 2. The message is prefixed with player 0's name and shown both in the status
		// text and as a toast. An id past the end of the array throws
		// ArrayIndexOutOfBoundsException. Ids below 70 just restore the normal status text.
		if (msgId >= 70) {
			TextView txMessage = viewWrapper.findTextView(R.id.battle_text_status);
			String message = activity.getStringArray(R.array.array_activity_battle_message)[msgId - 70];
			message = manager.getPlayerData()[0].getName() + " 『" + message + "』";
			txMessage.setText(message);
			Toaster.showToastSub(activity, message, false);
		} else {
			updStatusBar();
		}
	}
	/**
	 * タイマーを更新する
	 * @param time 経過時間(ms)
	 */
	public void drawTimer(long time) {
		// Splits elapsed milliseconds into whole minutes and leftover seconds: 125500 ms gives m =
		// 2 and s = 5, displayed as "02:05". Minutes are not capped, so 100 minutes are shown as
		// "100".
		int m = (int)(time / 60000);
		int s = (int)(time % 60000) / 1000;
		String mm = String.format("%1$02d", m);
		String ss = String.format("%1$02d", s);
		TextView timeTxt = viewWrapper.findTextView(R.id.battle_text_time);
		timeTxt.setText(mm + ":" + ss);
		// Any time above 60000 ms, including times above 90000 ms, is coloured font_negative. A
		// time of 60000 ms or less is coloured font_neutral.
		if (time > 90000) {
			timeTxt.setTextColor(activity.getResColor(R.color.font_negative));
		} else if (time > 60000) {
			timeTxt.setTextColor(activity.getResColor(R.color.font_negative));
		} else {
			timeTxt.setTextColor(activity.getResColor(R.color.font_neutral));
		}
	}

	/**
	 * 表示切り替え
	 * @param dispId 表示ID
	 */
	public void switchDisplay(int dispId) {
		// dispId 1 shows the loading image and hides the main content, 2 shows the main content,
		// and 3 shows the result screen. Any other value changes nothing. INVISIBLE, unlike GONE,
		// keeps the hidden main content's space in the layout.
		switch (dispId) {
			case 1:
				viewWrapper.findImageView(R.id.battle_image_loading).setVisibility(View.VISIBLE);
				viewWrapper.findViewGroup(R.id.battle_layout_maincontent).setVisibility(View.INVISIBLE);
				viewWrapper.findViewGroup(R.id.battle_layout_result_root).setVisibility(View.GONE);
				break;
			case 2:
				viewWrapper.findImageView(R.id.battle_image_loading).setVisibility(View.GONE);
				viewWrapper.findViewGroup(R.id.battle_layout_maincontent).setVisibility(View.VISIBLE);
				viewWrapper.findViewGroup(R.id.battle_layout_result_root).setVisibility(View.GONE);
				break;
			// The result screen also hides the cut-in layer and shows the "good" button only in
			// internet mode. It then calls execEffect on the result root twice, with effect 3 and
			// argument 0 first, then effect 2 and argument 1000.
			case 3:
				viewWrapper.findViewGroup(R.id.battle_layout_cut_in_parent).setVisibility(View.INVISIBLE);
				viewWrapper.findImageView(R.id.battle_image_loading).setVisibility(View.GONE);
				viewWrapper.findViewGroup(R.id.battle_layout_maincontent).setVisibility(View.INVISIBLE);
				ViewGroup vg = viewWrapper.findViewGroup(R.id.battle_layout_result_root);
				vg.setVisibility(View.VISIBLE);
				if (manager.getSystemData().isInternet()) {
					viewWrapper.findButton(R.id.battle_button_result_good).setVisibility(View.VISIBLE);
				} else {
					viewWrapper.findButton(R.id.battle_button_result_good).setVisibility(View.GONE);
				}
				viewUtil.execEffect(3, vg, 0L, 0L);
				viewUtil.execEffect(2, vg, 1000L, 0L);
				break;
		}
	}

	/**
	 * 各種Viewの情報をまとめて更新する
	 */
	public void initLayout() {
	}
	/**
	 * 手札の表示を更新する
	 */
	public void drawHand() {
		// Opponentの手札
		String str = "" + manager.getPlayerData()[0].takeHandSize();
		// The opponent's hand is shown only as a count of cards, never as card images.
		viewWrapper.findTextView(R.id.battle_text_hand_oppo).setText(str);
		// Playerの手札
		ViewGroup parent = viewWrapper.findViewGroup(R.id.battle_layout_hand_mine);
		BattlePlayerData playerData = manager.getPlayerData()[1];
		// The loop runs over every child of the hand layout, not over the hand size. Filled slots
		// get the card id (or 0, the card back, in battle mode 4) and become clickable. Leftover
		// slots keep -1, so they are drawn blank and unclickable. For example, with 3 cards and 7
		// children, children 0–2 show cards and 3–6 are cleared.
		for (int i = 0; i < parent.getChildCount(); i++) {
			ViewWrapper vw = new ViewWrapper(parent.getChildAt(i));
			int id = -1;
			if (playerData.takeHandSize() > i) {
				id = playerData.takeHand(i);
				vw.getView().setClickable(true);
				if (manager.getSystemData().getBattleMode() == 4) {
					// History再表示は裏面を表示
					id = 0;
				}
			} else {
				vw.getView().setClickable(false);
			}
			drawCardImage(vw.findImageView(R.id.image_front),
					vw.findImageView(R.id.image_bk),
					vw.findTextView(R.id.text_bk),
					id);
		}
	}
	/**
	 * プレイヤー情報の表示を更新する
	 */
	public void drawPlayer() {
		BattlePlayerData o = manager.getPlayerData()[0];
		BattlePlayerData m = manager.getPlayerData()[1];

		// 名前表示
		viewWrapper.findTextView(R.id.battle_text_player_name_oppo).setText(o.getName());
		viewWrapper.findTextView(R.id.battle_text_player_name_mine).setText(m.getName());

		// プレイヤー画像
		int imgId = viewUtil.getImgResId(o.getImageId());
		// Image ids from the player data are resolved to drawable resource ids through viewUtil
		// before being set on the views.
		viewWrapper.findImageView(R.id.battle_image_player_oppo).setImageResource(imgId);
		imgId = viewUtil.getImgResId(m.getImageId());
		viewWrapper.findImageView(R.id.battle_image_player_mine).setImageResource(imgId);

		// ManaPool
		viewWrapper.findTextView(R.id.battle_text_mana_player_oppo).setText(String.valueOf(o.getMana()));
		viewWrapper.findTextView(R.id.battle_text_mana_player_mine).setText(String.valueOf(m.getMana()));
	}
	/**
	 * Lifeの表示を更新する
	 */
	public void drawLife() {
		String str = "" + manager.getPlayerData()[0].getLifeForDraw();
		TextView tx = viewWrapper.findTextView(R.id.battle_text_life_player_oppo);
		tx.setText(str);
		str = "" + manager.getPlayerData()[1].getLifeForDraw();
		viewWrapper.findTextView(R.id.battle_text_life_player_mine).setText(str);
	}

	/**
	 * DeckとGraveの表示を更新する
	 */
	public void drawCardPool() {
		// Deck and grave share the same include structure. Player 0 is drawn into the opponent's
		// include and player 1 into the local player's.
		drawDeckData(R.id.battle_include_deck_oppo,0);
		drawDeckData(R.id.battle_include_deck_mine,1);
		drawGraveData(R.id.battle_include_grave_oppo,0);
		drawGraveData(R.id.battle_include_grave_mine,1);
	}

	/**
	 * 場とTrapの表示を更新する
	 */
	public void drawField() {
		// Field data is paired with layouts by index, so getFieldData must follow the same order
		// as getFieldLayoutArray: opponent slots 1–5, then the local player's slots 1–5. More than
		// ten entries in the field data would run past the ten layouts.
		ViewGroup[] layoutArray = getFieldLayoutArray();
		BattleCardData[] fieldData = manager.getFieldData();

		for (int i = 0; i < fieldData.length; i++) {
			drawMonData(layoutArray[i],fieldData[i]);
		}

		drawTrapData(R.id.battle_include_trap_oppo,0);
		drawTrapData(R.id.battle_include_trap_mine,1);
	}

	/**
	 * 背景の表示を更新する
	 */
	public void drawBackground() {
	}
	/**
	 * 最終操作からの経過時間を表示する
	 */
	public void drawTimer() {
		// A last-action time of 0 means no action has happened yet, and the timer shows a zero
		// timestamp. Otherwise the time elapsed since that action is taken modulo one hour, so
		// 3,725,000 ms (1 h 2 min 5 s) becomes 125,000 ms before it is formatted as mm:ss.
		long actTime = manager.getSystemData().getLastActTime();
		Timestamp timestamp;
		if (actTime == 0) {
			// 未操作時は0を表示
			timestamp = new Timestamp(0);
		} else {
			// 1時間単位で循環させる
			timestamp = new Timestamp((System.currentTimeMillis() - actTime) % 3600000L);
		}
		String str = ConvertUtil.convertToString(timestamp, "mm:ss");
		viewWrapper.findTextView(R.id.battle_text_time).setText(str);
	}
	/**
	 * ターン数、ボーナス、ログ、ターン終了ボタンの表示を更新する
	 */
	public void drawExtra() {
		// The turn count is coloured font_negative at 40 or more, font_notice from 30 to 39, and
		// font_neutral below 30.
		int turnCnt = manager.getSystemData().getTurnCount();
		TextView tx = viewWrapper.findTextView(R.id.battle_text_turn);
		tx.setText(String.valueOf(turnCnt));
		if (turnCnt >= 40) {
			tx.setTextColor(activity.getResColor(R.color.font_negative));
		} else if (turnCnt >= 30) {
			tx.setTextColor(activity.getResColor(R.color.font_notice));
		} else {
			tx.setTextColor(activity.getResColor(R.color.font_neutral));
		}
		tx = viewWrapper.findTextView(R.id.battle_text_bonus);
		tx.setText(String.valueOf(manager.getSystemData().getBonusValue()));

		// Message
		TextView[] txs = {
				viewWrapper.findTextView(R.id.battle_text_log1),
				viewWrapper.findTextView(R.id.battle_text_log2)};
		// The first two log entries fill the two log labels in order. A label with no matching
		// entry is set to empty text, so stale text from an earlier draw is removed.
		List<String> log = manager.getSystemData().getMessageLog();
		for (int i = 0; i < txs.length; i++) {
			if (log.size() > i) {
				txs[i].setText(log.get(i));
			} else {
				txs[i].setText("");
			}
		}

		// TurnEndButton
		View v = viewWrapper.findView(R.id.battle_button_end);
		// In phase 5 the end button only becomes clickable; its visibility is not changed. In
		// phase 1 it becomes unclickable and GONE. In phase 4 and every other phase it is left as
		// it was.
		int phase = manager.getSystemData().getPhase();
		if (phase == 5) {
			v.setClickable(true);
		} else if (phase != 4) {
			if (phase == 1) {
				v.setClickable(false);
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 場のMonsterLayoutArrayを取得する
	 * @return 場のMonsterLayoutArray
	 */
	public ViewGroup[] getFieldLayoutArray() {
		// Looks each slot up again on every call. The order matches layoutIdOfField, so element i
		// of the returned array is place i.
		return new ViewGroup[] {
				viewWrapper.findViewGroup(R.id.battle_include_field_oppo1),
				viewWrapper.findViewGroup(R.id.battle_include_field_oppo2),
				viewWrapper.findViewGroup(R.id.battle_include_field_oppo3),
				viewWrapper.findViewGroup(R.id.battle_include_field_oppo4),
				viewWrapper.findViewGroup(R.id.battle_include_field_oppo5),
				viewWrapper.findViewGroup(R.id.battle_include_field_mine1),
				viewWrapper.findViewGroup(R.id.battle_include_field_mine2),
				viewWrapper.findViewGroup(R.id.battle_include_field_mine3),
				viewWrapper.findViewGroup(R.id.battle_include_field_mine4),
				viewWrapper.findViewGroup(R.id.battle_include_field_mine5)};
	}

/*--------------------------------------------------------------------------------*
 * [ 個別表示更新 ]
 *--------------------------------------------------------------------------------*/
	/**
	 * カード表示を更新する Deck用
	 * @param parentId 親ViewID
	 * @param player 対象プレイヤーID
	 */
	private void drawDeckData(int parentId, int player) {
		// Wraps this player's include in its own ViewWrapper and looks up the shared child ids,
		// such as layout_maincontent, image_front and text_num, through that wrapper.
		ViewWrapper vw = new ViewWrapper(viewWrapper.findViewGroup(parentId));
		ViewGroup parent = vw.findViewGroup(R.id.layout_maincontent);
		BattlePlayerData playerData = manager.getPlayerData()[player];

		int cardId = -1;
		int size = playerData.takeDeckSize();
		// A non-empty deck shows the card back and is not clickable, except for player 1 when
		// calcManager reports ability 12 on player 1's field. In that case the card from
		// takeDeck(0) is shown face up and the deck becomes clickable. An empty deck keeps -1 and
		// is drawn blank. The count label is updated in every case.
		if (size > 0) {
			BattleCalcManager calcManager = manager.getCalcManager();
			// 自分
			if (player == 1 && calcManager.isExistAbilityOnField(1, 12)) {
				// 一番上のカードの表面を表示
				cardId = playerData.takeDeck(0);
				parent.setClickable(true);
			} else {
				// 裏面を表示
				cardId = 0;
				parent.setClickable(false);
			}
		} else {
			// そもそも無いので何も表示しない
			parent.setClickable(false);
		}
		drawCardImage(vw.findImageView(R.id.image_front),
				vw.findImageView(R.id.image_bk),
				vw.findTextView(R.id.text_bk),
				cardId);

		String str = "" + playerData.takeDeckSize();
		vw.findTextView(R.id.text_num).setText(str);
	}
	/**
	 * カード表示を更新する Grave用
	 * @param parentId 親ViewID
	 * @param player 対象プレイヤーID
	 */
	private void drawGraveData(int parentId, int player) {
		ViewWrapper vw = new ViewWrapper(viewWrapper.findViewGroup(parentId));
		ViewGroup parent = vw.findViewGroup(R.id.layout_maincontent);
		BattlePlayerData playerData = manager.getPlayerData()[player];

		int cardId = -1;
		int size = playerData.takeGraveSize();
		// The grave shows the card at its last index, so with 4 cards takeGrave(3) is drawn. The
		// grave is clickable only when it holds at least one card.
		if (size > 0) {
			cardId = playerData.takeGrave(size-1);
			parent.setClickable(true);
		} else {
			// そもそも無いので何も表示しない
			parent.setClickable(false);
		}
		drawCardImage(vw.findImageView(R.id.image_front),
				vw.findImageView(R.id.image_bk),
				vw.findTextView(R.id.text_bk),
				cardId);

		String str = "" + playerData.takeGraveSize();
		vw.findTextView(R.id.text_num).setText(str);
	}
	/**
	 * カード表示を更新する 共通
	 * @param front Frontイメージ
	 * @param back Backイメージ
	 * @param wallpaper 壁紙
	 * @param cardId 対象CardID
	 */
	private void drawCardImage(ImageView front, ImageView back, TextView wallpaper, int cardId) {
		// A card id below 0 blanks all three views. An id of 0 draws the card-back image behind a
		// blank front. A positive id loads the CardData and scales its image to the hand-card
		// dimensions. Every branch sets the front, back and wallpaper, so a reused slot keeps
		// nothing from the card it showed before.
		if (cardId < 0) {
			// 何も無いので透過
			String str = activity.getString(R.string.img_blank);
			front.setImageResource(viewUtil.getImgResId(str));
			front.setBackgroundResource(R.drawable.blank);
			str = activity.getString(R.string.img_blank);
			back.setImageResource(viewUtil.getImgResId(str));
			wallpaper.setBackgroundResource(R.color.clear);
		} else if (cardId == 0) {
			// 裏
			String str = activity.getString(R.string.img_blank);
			front.setImageResource(viewUtil.getImgResId(str));
			front.setBackgroundResource(R.drawable.blank);
			back.setImageResource(R.drawable.bk_card);
			wallpaper.setBackgroundResource(R.color.clear);
		} else {
			// 表 セット
			CardData cardData = TCGUtil.getCardData(activity, cardId);
			String str = cardData.getImg();
			int w = activity.getDimenInt(R.dimen.card_hand_img_w);
			int h = activity.getDimenInt(R.dimen.card_hand_img_h);
			front.setImageDrawable(viewUtil.getDrawable(str,w,h));
			front.setBackgroundResource(R.drawable.bk_radius_less_black);
			str = activity.getString(R.string.img_blank);
			back.setImageResource(viewUtil.getImgResId(str));
			// 壁紙
			if (cardData.getType() == 1) {
				wallpaper.setBackgroundResource(R.drawable.popup_bk_mon);
			} else if (cardData.getType() == 2) {
				wallpaper.setBackgroundResource(R.drawable.popup_bk_magi);
			} else {
				wallpaper.setBackgroundResource(R.drawable.popup_bk_trap);
			}
		}
	}
	/**
	 * カード表示を更新する Monster用
	 * @param parent 対象Monster ViewGroup
	 * @param data Monsterデータ
	 */
	private void drawMonData(ViewGroup parent, BattleCardData data) {
		ViewWrapper vw = new ViewWrapper(parent);
		// For an empty slot the Atk and Def icons and numbers stay INVISIBLE. The card image and
		// the three status icons are set whatever exist() reports.
		int visibility = View.INVISIBLE;
		if (data.exist()) {
			visibility = View.VISIBLE;
			vw.getView().setClickable(true);
		} else {
			vw.getView().setClickable(false);
		}

		// Card
		String str = data.takeImg();
		vw.findImageView(R.id.image_card).setImageResource(viewUtil.getImgResId(str));

		// Status
		int id = TCGUtil.getStatusImageId(data.getStatusIll());
		vw.findImageView(R.id.image_status1).setImageResource(id);
		id = TCGUtil.getStatusImageId(data.getStatusBless());
		vw.findImageView(R.id.image_status2).setImageResource(id);
		id = TCGUtil.getStatusImageId(data.getStatusAct());
		vw.findImageView(R.id.image_status3).setImageResource(id);

		// Atk
		vw.findImageView(R.id.image_atk).setVisibility(visibility);
		TextView tx = vw.findTextView(R.id.text_atk);
		tx.setVisibility(visibility);
		tx.setText( "" + data.takeAtk());
		// Colours the attack value by the sign of compareAtk, with biggerIsAlert false: a negative
		// result gives font_negative, a positive one font_positive, and zero font_reverse. Def
		// below follows the same rule.
		changeTextColor(tx, data.compareAtk(), false);

		// Def
		vw.findImageView(R.id.image_def).setVisibility(visibility);
		tx = vw.findTextView(R.id.text_def);
		tx.setVisibility(visibility);
		tx.setText( "" + data.takeDef());
		changeTextColor(tx, data.compareDef(), false);
	}
	/**
	 * カード表示を更新する Trap用
	 * @param parentId 親ViewID
	 * @param player 対象プレイヤーID
	 */
	private void drawTrapData(int parentId, int player) {
		ViewWrapper vw = new ViewWrapper(viewWrapper.findViewGroup(parentId));
		// Clickable is reset to false first, so a trap that is no longer there stops accepting
		// taps. A trap that exists is shown only as a card back, and only the local player's trap
		// (player 1) becomes clickable.
		int imgId = R.drawable.blank;
		vw.getView().setClickable(false);
		if (manager.getTrapData()[player].exist()) {
			imgId = R.drawable.bk_card;
			if (player == 1) {
				vw.getView().setClickable(true);
			}
		}
		vw.findImageView(R.id.image_bk).setImageResource(imgId);
	}
	/**
	 * 比較値に応じてtextColorを変更する
	 * @param tx 対象TextView
	 * @param compare 比較値
	 * @param biggerIsAlert trueの場合Alert時に色を反転する
	 */
	private void changeTextColor(TextView tx, int compare, boolean biggerIsAlert) {
		// The sign of compare picks the colour. biggerIsAlert swaps the alert and clear colours,
		// so with true a positive compare shows font_negative. A zero compare always uses
		// font_reverse.
		int colorDefault = activity.getResColor(R.color.font_reverse);
		int colorAlert = activity.getResColor(R.color.font_negative);
		int colorClear = activity.getResColor(R.color.font_positive);

		// biggerIsAlertに応じて反転
		if (biggerIsAlert) {
			int tmp = colorAlert;
			colorAlert = colorClear;
			colorClear = tmp;
		}
		if (compare < 0) {
			tx.setTextColor(colorAlert);
		} else if (compare > 0) {
			tx.setTextColor(colorClear);
		} else {
			tx.setTextColor(colorDefault);
		}
	}

/*--------------------------------------------------------------------------------*
 * [ アニメーション ]
 *--------------------------------------------------------------------------------*/
	/**
	 * 対象画面画像を指定してImageAnimationを作成して返す
	 * @param animationTargetId 対象ID
	 * @param animationId AnimationId
	 * @return ImageAnimation
	 */
	public ObjAnimation createImageAnimation(int animationTargetId, int animationId) {
		// 対象情報を抽出し、対象の中央座標を算出
		View animationTarget = manager.getViewWrapper().findView(animationTargetId);
		// points supplies the view's width, height and top-left corner ("x0", "y0"). The animation
		// size is the view width minus a margin. For example, with w 200, h 160 and margin 20:
		// size is 180, x = x0 + (180 - 200) / 2 = x0 - 10, and y = y0 + (180 - 160) / 2 - 40 = y0
		// - 30.
		Map<String, Integer> points = CommonUtil.getPointOfView(animationTarget);
		int w = points.get("w");
		int h = points.get("h");
		int size = w - activity.getDimenInt(R.dimen.sw600_margin_2);
		int x = points.get("x0") + ((size - w) / 2);
		int y = points.get("y0") + ((size - h) / 2) - (h / 4);
		// Animeの作成
		ObjAnimation objAnimation = TCGUtil.createObjAnimation(animationId);
		objAnimation.setSize(size);
		objAnimation.setPositionX(x);
		objAnimation.setPositionY(y);

		return objAnimation;
	}
	/**
	 * 対象画面画像を指定してIconAnimationを作成して返す
	 * @param animationTargetId 対象ID
	 * @param fileNm FileName
	 * @return IconAnimation
	 */
	public ObjAnimation createIconAnimation(int animationTargetId, String fileNm) {
		// 対象情報を抽出し、対象の上方の座標を算出
		View animationTarget = manager.getViewWrapper().findView(animationTargetId);
		Map<String, Integer> points = CommonUtil.getPointOfView(animationTarget);
		// The icon is a fixed-size square centred horizontally on "x50", with its top set one and
		// a half sizes above the view's top edge. For example, a size of 24 gives x = x50 - 12 and
		// y = y0 - 36.
		int size = activity.getDimenInt(R.dimen.sw600_24);
		int x = (points.get("x50") - size / 2);
		int y = (points.get("y0")) - size / 2 - size;
		// Animeの作成
		ObjAnimation objAnimation = TCGUtil.createObjAnimation(fileNm);
		objAnimation.setSize(size);
		objAnimation.setPositionX(x);
		objAnimation.setPositionY(y);

		return objAnimation;
	}

/*--------------------------------------------------------------------------------*
 * [ 汎用 ]
 *--------------------------------------------------------------------------------*/
	/**
	 * 対応するPlayerのView idを返却する
	 * @param player 対象プレイヤー
	 * @return View id
	 */
	public int getViewIdOfPlayer(int player) {
		// This method and the three lookups below it return -1 for any player other than 0 or 1. A
		// caller passing that -1 on to a view lookup will not find a view.
		int viewId = -1;
		if (player == 0) {
			viewId = R.id.battle_image_player_oppo;
		} else if (player == 1) {
			viewId = R.id.battle_image_player_mine;
		}
		return viewId;
	}
	/**
	 * 対応するLifeのView idを返却する
	 * @param player 対象プレイヤー
	 * @return View id
	 */
	public int getViewIdOfLife(int player) {
		int viewId = -1;
		if (player == 0) {
			viewId = R.id.battle_text_life_player_oppo;
		} else if (player == 1) {
			viewId = R.id.battle_text_life_player_mine;
		}
		return viewId;
	}
	/**
	 * 対応するDeckのView idを返却する
	 * @param player 対象プレイヤー
	 * @return View id
	 */
	public int getViewIdOfDeck(int player) {
		int viewId = -1;
		if (player == 0) {
			viewId = R.id.battle_include_deck_oppo;
		} else if (player == 1) {
			viewId = R.id.battle_include_deck_mine;
		}
		return viewId;
	}
	/**
	 * 対応するGraveのView idを返却する
	 * @param player 対象プレイヤー
	 * @return View id
	 */
	public int getViewIdOfGrave(int player) {
		int viewId = -1;
		if (player == 0) {
			viewId = R.id.battle_include_grave_oppo;
		} else if (player == 1) {
			viewId = R.id.battle_include_grave_mine;
		}
		return viewId;
	}

	/**
	 * 対応する手札のView idを返却する
	 * OpponentはIndexを利用せずに統一IDを格納
	 * @param player 対象プレイヤー
	 * @param index 対象index
	 * @return View id
	 */
	public int getViewIdOfHand(int player, int index) {
		// The opponent has a single hand id in element 0, so index is ignored for player 0. For
		// player 1, index i maps to element i + 1, which is valid only for indexes 0–6.
		return player == 0 ? layoutIdOfHand[0] : layoutIdOfHand[index +1];
	}
	/**
	 * 対応する手札位置を返却する
	 * OpponentはIndexを利用せずに統一IDを格納
	 * @param v 対象View
	 * @return Player, index
	 */
	public int[] getIndexOfHand(View v) {
		int[] ret = new int[2];

		// Any view other than the opponent's hand text is treated as player 1. When its id is in
		// the table, the slot is the element minus one; otherwise the result stays {1, 0}. The
		// opponent's hand gives {0, -1}.
		int viewId = v.getId();
		if (viewId != R.id.battle_text_hand_oppo) {
			ret[0] = 1;
			for (int i = 1; i < layoutIdOfHand.length; i++) {
				if (layoutIdOfHand[i] == viewId) {
					ret[1] = i -1;
					return ret;
				}
			}
		} else {
			ret[0] = 0;
			ret[1] = -1;
		}
		return ret;
	}
	/**
	 * 対応する場所のMon Placeを返却する
	 * @param player 対象プレイヤー
	 * @param index 対象index
	 * @return Mon Place
	 */
	public View getViewOfField(int player, int index) {
		// Looks the slot up through activity.findViewById rather than through the ViewWrapper that
		// the draw methods use.
		return activity.findViewById(getViewIdOfField(player, index));
	}
	/**
	 * 対応する場所のMon Placeを返却する
	 * @param place 対象Place
	 * @return Mon Place
	 */
	public View getViewOfField(int place) {
		return activity.findViewById(getViewIdOfField(place));
	}
	/**
	 * 対応する場所のMon Place IDを返却する
	 * @param player 対象プレイヤー
	 * @param index 対象index
	 * @return Mon Place ID
	 */
	public int getViewIdOfField(int player, int index) {
		// Player 0 with indexes 0–4 maps to elements 0–4, and player 1 maps to 5–9; for example,
		// (1, 4) gives element 9. Out-of-range values throw ArrayIndexOutOfBoundsException.
		return layoutIdOfField[(player * 5) + index];
	}
	/**
	 * 対応する場所のMon Place IDを返却する
	 * @param place 対象Place
	 * @return Mon Place ID
	 */
	public int getViewIdOfField(int place) {
		return layoutIdOfField[place];
	}
	/**
	 * 対応する場所のMon Place idからPlayerとPlace Indexを返却する
	 * @param v 対象View
	 * @return Player, index
	 */
	public int[] getPlayerAndIndexOfField(View v) {
		int[] ret = new int[2];
		int viewId = v.getId();
		// A view whose id is not in the table leaves the result at {0, 0}, which is the same
		// result as the opponent's first slot.
		for (int i = 0; i < layoutIdOfField.length; i++) {
			if (layoutIdOfField[i] == viewId) {
				if (i < 5) {
					ret[0] = 0;
					ret[1] = i;
				} else {
					ret[0] = 1;
					ret[1] = i - 5;
				}
				break;
			}
		}
		return ret;
	}
	/**
	 * 対応する場所のMon Place idからPlayerとPlaceを返却する
	 * @param v 対象View
	 * @return Player, Place
	 */
	public int[] getPlayerAndPlaceOfField(View v) {
		// Places 5 and above belong to player 1. A view that is not found (place -1) gives {0,
		// -1}.
		int place = getPlaceOfField(v);
		return new int[] {(place >= 5 ? 1 : 0), place};
	}
	/**
	 * 対応する場所のMon Place idからPlaceを返却する
	 * @param v 対象View
	 * @return Place
	 */
	public int getPlaceOfField(View v) {
		// Returns the element of layoutIdOfField that matches the view's id, or -1 when no element
		// matches.
		int ret = -1;
		int viewId = v.getId();
		for (int i = 0; i < layoutIdOfField.length; i++) {
			if (layoutIdOfField[i] == viewId) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	/**
	 * 対応するTrapのView idを返却する
	 * @param player 対象プレイヤー
	 * @return View id
	 */
	public int getViewIdOfTrap(int player) {
		// The player number is used directly as the array index, so only 0 and 1 are valid.
		return layoutIdOfTrap[player];
	}
	/**
	 * Place 0 gives the right cut-in image and place 1 the left. Any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getViewIdOfCutIn(int place) {
		return layoutIdOfCutIn[place];
	}

}
