/*
 * Polls the server while the dialog's keep-alive holds, about once per second plus request time.
 * Each cycle sends what=1 expecting the lobby user list for the dialog, waits 500 ms, then sends
 * what=12. A positive what on that reply starts the battle, after waiting in 100 ms steps while a
 * forward request runs. If either request fails, keep-alive is cleared, a server error is shown
 * and the loop exits. It also exits when CommonUtil.sleep returns false.
 */
package app.dordero.yuruyuruyuruyuru.action.runnable;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.MatchingDialog;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;
import app.dordero.yuruyuruyuruyuru.object.ObjUsers;

import base.BaseActivity;
import base.common.CommonUtil;
import base.common.JsonConnector;
import base.constvalue.MsgCodeConst;
import base.constvalue.SystemSetting;
import base.object.SaveData;

public class MatchingMonitorThread implements Runnable, MsgCodeConst, SystemSetting {

	private MatchingDialog dialog;
	private BaseActivity activity;
	private JsonConnector jc;

	public MatchingMonitorThread(MatchingDialog dialog) {
		this.dialog = dialog;
		this.activity = dialog.getmActivity();
		this.jc = dialog.getJc();
	}

	@Override
	public void run() {
		SaveData savedata = activity.getmSaveData();

		// Both requests are built once and reused, so the id, lobby and name are those read at
		// start.
		ObjMessage send1 = new ObjMessage();
		send1.what = 1;
		send1.arg1 = savedata.getId();
		send1.option1 = dialog.getLobbyId();
		send1.option2 = savedata.getName();

		ObjMessage send2 = new ObjMessage();
		send2.what = 12;
		send2.arg1 = savedata.getId();

		while (dialog.isKeepAlive()) {

			// User 一覧データ UI 更新
			try {
				ObjUsers rcv = (ObjUsers) jc.sendObj(send1, 59691, ObjUsers.class);
				// A null list takes the same path as a send failure through the catch.
				if (rcv == null)
					throw new Exception();
				dialog.invokeUpdList(rcv);
			} catch (Exception e) {
				dialog.updKeepAlive(false);
				dialog.invokeShowMessage(R.string.msg_server_error_title, R.string.msg_server_error, true);
				break;
			}

			if (!CommonUtil.sleep(500L))
				break;

			// バトル開始通知
			try {
				ObjMessage rcv = (ObjMessage) jc.sendObj(send2, 59691, ObjMessage.class);
				// A null or non-positive reply means no battle yet, and polling continues.
				if (rcv != null && rcv.getWhat() > 0) {

					// 送信予約中の Forward 処理が終わるまで待機
					while (dialog.isForwarding() && CommonUtil.sleep(100L))
						;

					// バトル開始
					dialog.updKeepAlive(false);
					// Keep-alive was cleared first, so after the next sleep the loop condition
					// ends polling.
					dialog.invokeStartBattle(rcv);
				}
			} catch (Exception e) {
				dialog.updKeepAlive(false);
				dialog.invokeShowMessage(R.string.msg_server_error_title, R.string.msg_server_error, true);
				break;
			}

			if (!CommonUtil.sleep(500L))
				break;
		}
	}
}
