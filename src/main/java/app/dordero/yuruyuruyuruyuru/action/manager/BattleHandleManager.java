package app.dordero.yuruyuruyuruyuru.action.manager;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.object.CommandData;

import base.common.CommonUtil;
import base.constvalue.CommonConst;
import base.constvalue.MsgCodeConst;
import base.constvalue.SystemSetting;
import base.object.ObjAnimation;
import base.object.ObjEffect;

/**
 * Runs battle effects, animations and cut-ins, and sends UI messages to the activity handler.
 * Every public entry does nothing while manager.isDeamon() is true.
 */
public class BattleHandleManager implements CommonConst, MsgCodeConst, BattleConst, SystemSetting {

	/** バトルマネージャ */
	private BattleManager manager;
	/** アクティビティ */
	private BattleActivity activity;
	/** ハンドラ */
	private Handler handler;

	public BattleHandleManager(BattleManager manager) {
		this.manager = manager;
		this.activity = manager.getActivity();
		// The handler is fetched once here, so messages go to the handler the activity held at
		// construction.
		this.handler = activity.getmHandler();
	}

	/**
	 * 演出を処理する
	 * @param effectId 演出ID
	 * @param viewId 演出ビューID
	 * @param during 演出時間
	 * @param wait 待機時間
	 */
	public void effectOnNewThread(int effectId, int viewId, long during,
			long wait) {
		// 対象となるビュー
		View effectView = activity.findViewById(viewId);

		// 呼び出し
		effectOnNewThread(effectId, effectView, during, wait);
	}
	/**
	 * 演出を処理する
	 * @param effectId 演出ID
	 * @param effectView 演出ビュー
	 * @param during 演出時間
	 * @param wait 待機時間
	 */
	public void effectOnNewThread(int effectId, View effectView, long during,
			long wait) {
		// 演出リスト
		ObjEffect ef1 = new ObjEffect(effectId, effectView, during);

		// 呼び出し
		effectOnNewThread(new ObjEffect[]{ef1}, wait);
	}
	/**
	 * 演出を処理する
	 * @param list 演出リスト
	 * @param wait 待機時間
	 */
	public void effectOnNewThread(final ObjEffect[] list, final long wait) {
		// Runs on a separate thread, so the caller returns at once. The wait delays only the
		// effect, not the caller.
		if(manager.isDeamon() == false){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 待機
					CommonUtil.sleep(wait, manager.isDeamon());
					// 初期化処理
					new ViewUtil(activity).execEffects(list);
				}
			}).start();
		}
	}

	/**
	 * エフェクト描写メッセージを送信する
	 * @param key 描写対象キー
	 */
	public void invokeDraw(int key) {
		if(manager.isDeamon() == false){
			// メッセージの送信
			Message msg = CommonUtil.createMessage(700101, key);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 演出を処理する
	 * @param effectId 演出ID
	 * @param viewId 演出ビューID
	 * @param during 演出時間
	 */
	public void invokeEffect(int effectId, int viewId, long during) {
		// 対象となるビュー
		View effectView = activity.findViewById(viewId);

		// 呼び出し
		invokeEffect(effectId, effectView, during);
	}
	/**
	 * 演出を処理する
	 * 待つ
	 * @param effectId 演出ID
	 * @param effectView 演出ビュー
	 * @param during 演出時間
	 */
	public void invokeEffect(int effectId, View effectView, long during) {
		// 演出リスト
		ObjEffect ef1 = new ObjEffect(effectId, effectView, during);

		// 呼び出し
		invokeEffect(new ObjEffect[]{ef1});
	}
	/**
	 * 演出を処理する
	 * 待つ
	 * @param list 演出リスト
	 */
	public void invokeEffect(final ObjEffect[] list) {
		// Blocks the calling thread for the longest effect duration. The lock is raised by one and
		// lowered by one, so the two calls must stay paired.
		if(manager.isDeamon() == false){
			// 処理ロック
			manager.updLockState(1);
			// 初期化処理
			new ViewUtil(activity).execEffects(list);

			// 実行時間
			long initTime = 0;
			// 最長の演出時間を求める
			for(ObjEffect obj : list){
				if(initTime < obj.getDuring()){
					initTime = obj.getDuring();
				}
			}

			// 実際の待機
			CommonUtil.sleep(initTime, manager.isDeamon());

			// 解除
			manager.updLockState(-1);
		}
	}

	/**
	 * アニメーションを原則待つ
	 * @param list アニメーションリスト
	 */
	public void invokeAnimation(final ObjAnimation[] list) {
		invokeAnimation(list, null, null, "", "");
	}
	/**
	 * アニメーションを原則待つ
	 * @param list アニメーションリスト
	 * @param imgLeft 左画像
	 * @param imgRight 右画像
	 * @param title タイトル
	 * @param description 概要
	 */
	public void invokeAnimation(final ObjAnimation[] list, String imgLeft, String imgRight, String title, String description) {
		if(manager.isDeamon() == false){
			// 処理ロック
			manager.updLockState(1);

			boolean effect = false;
			// A cut-in is shown only when both image names are non-empty.
			if(CommonUtil.isEmpty(imgLeft) == false
					&& CommonUtil.isEmpty(imgRight) == false){
				effect = true;
			}
			// カットイン
			if(effect){
				invokeCutIn(imgLeft, imgRight, title, description);
				// The lead-in before the animation message is 300 ms with a cut-in and 200 ms
				// without.
				CommonUtil.sleep(300, manager.isDeamon());
			}else{
				CommonUtil.sleep(200, manager.isDeamon());
			}

			// 初期化処理
			Message msg = CommonUtil.createMessage(700103, 0, 0, list);
			handler.sendMessage(msg);

			// 実行時間
			int initTime = 0;
			// 最大のカウントを求める
			for(ObjAnimation obj : list){
				// The wait is the largest getMaxCount() times 100 ms, so a max count of 8 blocks
				// for 800 ms. An empty list waits 0.
				if(initTime < obj.getMaxCount()){
					initTime = obj.getMaxCount();
				}
			}

			// 実際の待機
			CommonUtil.sleep(initTime * 100, manager.isDeamon());

			// カットイン
			if(effect){
				CommonUtil.sleep(250, manager.isDeamon());
				// Null images make invokeCutIn inactive, and that inactive message closes the
				// cut-in.
				invokeCutIn(null, null, "", "");
			}else{
				CommonUtil.sleep(100, manager.isDeamon());
			}

			// 解除
			manager.updLockState(-1);
		}
	}

	/**
	 * カットインアニメーションを処理する
	 * @param imgLeft 左画像名
	 * @param imgRight 右画像名
	 * @param title タイトル
	 * @param description 概要
	 */
	public void invokeCutIn(String imgLeft, String imgRight, String title, String description){
		if(manager.isDeamon() == false){
			// 両画像が指定されている場合のみ有効
			boolean active = true;
			if(CommonUtil.isEmpty(imgLeft) || CommonUtil.isEmpty(imgRight)){
				active = false;
			}
			// イメージID
			int idL = -1;
			int idR = -1;

			// アクティブ化指定
			if(active){
				ViewUtil viewUtil = manager.getViewUtil();
				// ID取得
				idL = viewUtil.getImgResId(imgLeft);
				idR = viewUtil.getImgResId(imgRight);
			}

			// パラメタを構築
			CommandData commandData = new CommandData();
			commandData.setId1(idL);
			commandData.setId2(idR);
			commandData.setTitle(title);
			commandData.setDescription(description);
			commandData.setActive(active);

			// 待機
			if(active == false){
				// An inactive call waits 200 ms before sending. An active call waits 100 ms after
				// sending.
				CommonUtil.sleep(200, manager.isDeamon());
			}
			// メッセージを送信
			Message msg = CommonUtil.createMessage(700104, 0, 0, commandData);
			handler.sendMessage(msg);

			if(active){
				// 待機
				CommonUtil.sleep(100, manager.isDeamon());
			}
		}
	}

	public void invokeSwitchDisplay(int place) {
		// 避ける
		if(manager.isDeamon() == false){
			Message msg = CommonUtil.createMessage(700105, place);
			handler.sendMessage(msg);
		}
	}
	public void invokeSwitchProgress() {
		// 避ける
		if(manager.isDeamon() == false){
			Message msg = CommonUtil.createMessage(700106);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 次フェイズに関する演出を描写する
	 */
	public void invokeNextPhaseEvent(){
		if(manager.isDeamon() == false){
			// 待機
			CommonUtil.sleep(200, manager.isDeamon());

			// バトルシステムデータ
			int phase = manager.getSystemData().getPhase();

			// フェイズに応じた演出
			if(phase == 6){
				// 演出させる
				int effectSave = 58;
				// invokeEffect blocks until the effect ends, so message 700110 is sent only after
				// it.
				ObjEffect ef1 = new ObjEffect(effectSave, activity.findViewById(R.id.battle_button_end), 500);
				manager.getHandleManager().invokeEffect(new ObjEffect[]{ef1});

			}
			else if(phase == 4){
				// UI要素の変更はハンドラ上で実行する
				activity.getmHandler().post(new Runnable() {
					// Posted to the handler because the view change must run on the handler's
					// thread.
					public void run() {
						// エンドボタンを表示する
						manager.getViewWrapper().findView(
								R.id.battle_button_end).setVisibility(View.VISIBLE);
					}
				});

				// 演出させる
				int effectSave = 5;
				ObjEffect ef1 = new ObjEffect(effectSave, activity.findViewById(R.id.battle_button_end), 500);
				manager.getHandleManager().invokeEffect(new ObjEffect[]{ef1});
			}

			// ハンドラに送信
			Message msg = CommonUtil.createMessage(700110);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 戦闘の勝利を処理する
	 */
	public void invokeWin() {
		// 避ける
		if(manager.isDeamon() == false){
			// ロック
			manager.updLockState(999);
			// 待機
			CommonUtil.sleep(500, manager.isDeamon());

			// バトル勝利に処理を送信する
			Message msg = CommonUtil.createMessage(700111);
			// The lock is raised by 999 rather than 1 and is not lowered in this method.
			handler.sendMessage(msg);
		}
	}
}
