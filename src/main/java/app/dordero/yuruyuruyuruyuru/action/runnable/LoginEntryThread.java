/*
 * Sends the saved profile to the server as a one-user ObjUsers on port 59693 and reports the
 * outcome to a handler under threadId. The result is the caller's resultSuccess when the reply's
 * what is 1, and 0 on a null reply, any other what, or any exception.
 */
package app.dordero.yuruyuruyuruyuru.action.runnable;

import android.os.Handler;

import app.dordero.yuruyuruyuruyuru.object.ObjMessage;
import app.dordero.yuruyuruyuruyuru.object.ObjUsers;

import base.BaseActivity;
import base.common.AndroidUtil;
import base.common.CommonUtil;
import base.common.JsonConnector;
import base.constvalue.MsgCodeConst;
import base.constvalue.SystemSetting;
import base.object.SaveData;

public class LoginEntryThread implements Runnable, MsgCodeConst, SystemSetting {

	private BaseActivity activity;
	private JsonConnector jc;
	private Handler handler;
	private int threadId;
	/**
	 * Failure always reports 0, so the caller can only tell success apart if this is not 0.
	 */
	private int resultSuccess;

	public LoginEntryThread(BaseActivity activity, JsonConnector jc, Handler handler, int threadId, int resultSuccess) {
		this.activity = activity;
		this.jc = jc;
		this.handler = handler;
		this.threadId = threadId;
		this.resultSuccess = resultSuccess;
	}

	@Override
	public void run() {
		int result = 0;
		SaveData savedata = activity.getmSaveData();
		try {
			// Every field is written at index 0, the single user slot.
			ObjUsers data = new ObjUsers(1);
			data.userId[0] = savedata.getId();
			data.userName[0] = savedata.getName();
			data.userImage[0] = savedata.getImg();
			// A null deck throws here inside the try, giving result 0.
			data.deckName[0] = savedata.getDeck().getName();
			data.deckImage[0] = savedata.getDeck().getImg();
			data.pkgVer[0] = AndroidUtil.getPkgVer(activity);
			data.exp[0] = savedata.getExp();
			ObjMessage ret = (ObjMessage) jc.sendObj(data, 59693, ObjMessage.class);
			if (ret != null && ret.getWhat() == 1)
				result = resultSuccess;
		} catch (Exception e) {
			// NOP
		}

		// Posted on every path, success or failure.
		handler.sendMessage(CommonUtil.createMessage(threadId, result));
	}

}
