/*
 * When Firebase issues a new token, a non-empty token is saved in the "preferences" shared
 * preferences under "refreshedToken". RegistIdManager is then run with the loaded save data to
 * send that token to the game server.
 */
package app.dordero.yuruyuruyuruyuru.gcm;

import android.content.SharedPreferences;

import app.dordero.yuruyuruyuruyuru.YuruYuruTCG4;

import base.common.CommonUtil;
import base.object.SaveData;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIdListenerService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		// アプリがgetTokenを実行し、新しいトークンの情報を取得します。
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		if(!CommonUtil.isEmpty(refreshedToken)){
			//一旦保存しておく．
			SharedPreferences pref = getSharedPreferences("preferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("refreshedToken", refreshedToken);
			// apply updates the in-memory preferences at once, so execute, which reads this key
			// back, sees the new token.
			editor.apply();
		}
		//ユーザデータの読込み
		SaveData savedata = ((YuruYuruTCG4)getApplication()).getSaveData(false);
		RegistIdManager mng = new RegistIdManager(this, savedata);
		mng.execute(false);
	}
}
