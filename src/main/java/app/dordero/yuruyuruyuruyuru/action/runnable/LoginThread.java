/*
 * Resolves the login state from saved data and contacts the server only when needed. A negative
 * init status reports -1 and a positive status with a positive id reports 1, both without a
 * request. Otherwise it sends what=1 on port 59690; a reply with what 1 stores the returned id,
 * marks the status 1 and notifies the activity's handler. The result goes to the given handler
 * under threadId.
 */
package app.dordero.yuruyuruyuruyuru.action.runnable;

import android.os.Handler;
import android.os.Message;

import app.dordero.yuruyuruyuruyuru.object.ObjMessage;

import base.BaseActivity;
import base.common.CommonUtil;
import base.common.JsonConnector;
import base.constvalue.MsgCodeConst;
import base.constvalue.SystemSetting;
import base.object.SaveData;

public class LoginThread implements Runnable, MsgCodeConst, SystemSetting {

	private BaseActivity activity;
	private JsonConnector jc;
	private Handler handler;
	private int threadId;

	public LoginThread(BaseActivity activity, JsonConnector jc, Handler handler, int threadId) {
		this.activity = activity;
		this.jc = jc;
		this.handler = handler;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		int result = 0;

		SaveData savedata = activity.getmSaveData();

		int status = savedata.getOnlineInitStatus();
		long userId = savedata.getId();

		// Status 0, or status 1 with id 0, reaches the request below.
		if (status < 0) {
			result = -1;
		} else if (status > 0 && userId > 0L) {
			result = 1;
		} else {
			try {
				ObjMessage sendObj = new ObjMessage();
				sendObj.setWhat(1);
				ObjMessage ret = (ObjMessage) jc.sendObj(sendObj, 59690, ObjMessage.class);
				if (ret != null && ret.getWhat() == 1) {
					result = 1;

					// Saving the id and status 1 lets the next run take the no-request branch.
					savedata.setId(ret.getArg1());
					savedata.setOnlineInitStatus((byte) 1);
					Message msg = CommonUtil.createMessage(900031);
					// The notification goes to the activity's handler, while the result goes to
					// the handler passed in.
					activity.getmHandler().sendMessage(msg);

				}
			} catch (Exception e) {
				// NOP
			}
		}

		handler.sendMessage(CommonUtil.createMessage(threadId, result));
	}

}
