/*
 * Sends a what=2 logout request with the saved user id on port 59691 and posts the result under
 * threadId. It reports 0 when the reply's what is positive, and 1 for a null reply, a non-positive
 * what or an exception.
 */
package app.dordero.yuruyuruyuruyuru.action.runnable;

import android.os.Handler;

import app.dordero.yuruyuruyuruyuru.object.ObjMessage;

import base.BaseActivity;
import base.common.CommonUtil;
import base.common.JsonConnector;
import base.constvalue.MsgCodeConst;
import base.constvalue.SystemSetting;
import base.object.SaveData;

public class LogoutThread implements Runnable, MsgCodeConst, SystemSetting {

	private BaseActivity activity;
	private JsonConnector jc;
	private Handler handler;
	private int threadId;

	public LogoutThread(BaseActivity activity, JsonConnector jc, Handler handler, int threadId) {
		this.activity = activity;
		this.jc = jc;
		this.handler = handler;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		// Starting at 1 means an exception in the send still reports 1.
		int result = 1;

		SaveData savedata = activity.getmSaveData();

		try {
			ObjMessage data = new ObjMessage();
			data.what = 2;
			data.arg1 = savedata.getId();
			ObjMessage ret = (ObjMessage) jc.sendObj(data, 59691, ObjMessage.class);
			if (ret != null && ret.getWhat() > 0)
				result = 0;
			else
				result = 1;
		} catch (Exception e) {
			// NOP
		}

		handler.sendMessage(CommonUtil.createMessage(threadId, result));

	}

}
