/*
 * Polls the battle clock on a worker thread every 500 ms, advancing the manager's timer and
 * posting UI messages to the activity's handler. While keep-alive is set and the accumulated time
 * passes 180000 ms, it clears keep-alive and posts the end code. Otherwise it sends one queued
 * server action per tick, or a -1 action after 7 s with none. The loop stops when CommonUtil.sleep
 * returns false or anything throws.
 */
package app.dordero.yuruyuruyuruyuru.action.runnable;

import android.os.Handler;

import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleManager;
import app.dordero.yuruyuruyuruyuru.object.ObjAction;

import base.common.CommonUtil;
import base.constvalue.MsgCodeConst;

import java.util.List;

public class BattleTimerThread implements Runnable, MsgCodeConst {

	private BattleManager manager;
	private BattleActivity activity;
	private Handler handler;

	/**
	 * Activity and handler are read once here, so the manager must already hold its activity with
	 * a handler.
	 */
	public BattleTimerThread(BattleManager manager) {
		this.manager = manager;
		this.activity = manager.getActivity();
		this.handler = activity.getmHandler();
	}

	@Override
	public void run() {

		try {
			do {
				manager.updTimer(500);

				// タイマーUI 更新
				handler.sendMessage(CommonUtil.createMessage(700132));

				// Clearing keep-alive makes this branch fire once; later ticks fall through to
				// action dispatch.
				if (manager.getSystemData().isKeepAlive() && manager.getTime() > 180000L) {
					// バトル時間3分経過
					manager.updKeepAlive(false);
					// バトル終了通知
					handler.sendMessage(CommonUtil.createMessage(700131));

				} else {

					List<ObjAction> msgList = manager.getActionReceiveMsgList();

					// Only the first element of the head entry's action array is sent, one entry
					// per tick: three queued entries take three ticks.
					if (msgList != null && msgList.size() > 0) {
						// Server から コマンド要求を受信済み
						// コマンド実行
						handler.sendMessage(CommonUtil.createMessage(700133,
								msgList.get(0).getAction()[0]));
						msgList.remove(0);
						// Resets the idle clock so the 7000 ms countdown restarts from this
						// dispatch.
						manager.setLastMsgTime(System.currentTimeMillis());
					} else {
						// コマンド未受信
						if (System.currentTimeMillis() - manager.getLastMsgTime() >= 7000L) {
							// 前回コマンド実行から所定時間経過
							handler.sendMessage(CommonUtil.createMessage(700133, -1));
							// With the last message at 0 ms, the 6500 ms tick skips this and the
							// 7000 ms tick posts -1.
							manager.setLastMsgTime(System.currentTimeMillis());
						}
					}
				}
			} while (CommonUtil.sleep(500L));

		} catch (Exception e) {
			// NOP.
		}
	}
}
