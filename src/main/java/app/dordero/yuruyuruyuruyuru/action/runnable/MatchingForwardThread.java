/*
 * Sends a what=11 request naming the user (arg1), the chosen opponent (arg2) and the lobby
 * (option1) on port 59691. The dialog's forwarding flag is held true for the request so
 * MatchingMonitorThread waits before starting a battle. A positive what sets the forwarder flag
 * and shows a success toast. A null or non-positive reply shows an error message, and an exception
 * only clears the flag.
 */
package app.dordero.yuruyuruyuruyuru.action.runnable;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.MatchingDialog;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;
import app.dordero.yuruyuruyuruyuru.object.UserData;

import base.BaseActivity;
import base.common.JsonConnector;
import base.constvalue.MsgCodeConst;
import base.constvalue.SystemSetting;
import base.object.SaveData;

public class MatchingForwardThread implements Runnable, MsgCodeConst, SystemSetting {

	private MatchingDialog dialog;
	private BaseActivity activity;
	private JsonConnector jc;
	private UserData oppo;

	public MatchingForwardThread(MatchingDialog dialog, UserData oppo) {
		this.dialog = dialog;
		this.activity = dialog.getmActivity();
		this.jc = dialog.getJc();
		this.oppo = oppo;
	}

	@Override
	public void run() {
		SaveData savedata = activity.getmSaveData();

		// Set before the network call so the monitor's wait loop sees the request in flight.
		dialog.updForwarding(true);
		try {
			ObjMessage send = new ObjMessage();
			send.what = 11;
			send.arg1 = savedata.getId();
			send.arg2 = oppo.getUserId();
			send.option1 = dialog.getLobbyId();
			ObjMessage rcv = (ObjMessage) jc.sendObj(send, 59691, ObjMessage.class);
			if (rcv == null || rcv.getWhat() <= 0) {
				dialog.updForwarding(false);
				dialog.invokeShowMessage(R.string.title_dialog_matching_error_select_user,
						R.string.hint_dialog_matching_error_select_overlap, false);
			} else {
				// Set before forwarding is cleared, so once forwarding reads false the forwarder
				// flag is already set.
				dialog.updForwarder(true);
				dialog.updForwarding(false);
				dialog.invokeShowToast(R.string.title_dialog_matching_success_select_user,
						R.string.hint_dialog_matching_success_select_forward, false);
			}
		} catch (Exception e) {
			// Clearing the flag here keeps the monitor from waiting forever after a failed send.
			dialog.updForwarding(false);
		}
	}
}
