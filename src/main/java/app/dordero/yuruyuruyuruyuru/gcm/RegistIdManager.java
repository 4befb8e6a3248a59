/*
 * Uploads the stored Firebase token, the player's id and the notify-active flag to the game
 * server. execute checks the save data, the stored token and Google Play services. It then starts
 * a background thread that sends one ObjMessage through JsonConnector and checks the reply.
 */
package app.dordero.yuruyuruyuruyuru.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.dordero.yuruyuruyuruyuru.object.ObjMessage;

import base.common.CommonUtil;
import base.common.JsonConnector;
import base.constvalue.SystemSetting;
import base.object.SaveData;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class RegistIdManager implements SystemSetting {

	private Context context;
	private SaveData savedata;

	public RegistIdManager(Context context, SaveData savedata){
		this.context = context;
		this.savedata = savedata;
	}

	/**
	 * Returns false without sending if there is no save data, its creation time or id is not
	 * positive, the stored token is empty, the online init status is 0, or Play services are
	 * unavailable. True only means the upload thread was started.
	 */
	public boolean execute(boolean isActivity){
		if(CommonUtil.isEmpty("YOUR_GCM_API_KEY")){
			return false;
		}else if(savedata == null || savedata.getFileCreatedTime() <= 0){
			return false;
		}
		SharedPreferences pref = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String regid = pref.getString("refreshedToken", "");
		if(CommonUtil.isEmpty(regid)){
			return false;
		}else if(savedata.getId() <= 0){
			return false;
		}else if(savedata.getOnlineInitStatus() == 0){
			return false;
		}
		if(!checkPlayServices(context, isActivity)){
			Log.i("", "Google Play Services は無効");
			return false;
		}
		new Thread(new Runnable() {
			public void run() {
				registeidToServer(regid);
			}
		}).start();
		return true;
	}

	/**
	 * True only when Play services report SUCCESS. For a user-resolvable error a dialog is shown
	 * only when isActivity is true, which casts context to Activity. Any exception yields false.
	 */
	public static boolean checkPlayServices(Context context, boolean isActivity) {
		boolean status = false;
		try{
			GoogleApiAvailability api = GoogleApiAvailability.getInstance();
			int resultCode = api.isGooglePlayServicesAvailable(context);
			if (resultCode != ConnectionResult.SUCCESS) {
				if (api.isUserResolvableError(resultCode)) {
					if(isActivity){
						api.showErrorDialogFragment((Activity)context, 9000, resultCode);
					}
				} else {
					Log.i("", "Play Service not support");
				}
			} else {
				status = true;
			}
		}catch(Exception e){
		}
		return status;
	}

	private boolean registeidToServer(String regid) {
		try{
			JsonConnector jc = new JsonConnector();
			ObjMessage snd = new ObjMessage();
			snd.setWhat(2);
			snd.setArg1(savedata.getId());
			snd.setOption1(regid);
			snd.setType(savedata.getNotifyActiveFlg());
			ObjMessage recvObj = (ObjMessage)jc.sendObj(snd, 59690, ObjMessage.class);
			// Success needs a non-null reply whose what equals 1. An exception also gives false.
			return recvObj != null && recvObj.getWhat() == 1;
		}catch(Exception e){

		}
		return false;
	}
}
