/*
 * Lets the player turn three options on or off; each is stored in save data as a byte, 1 for on
 * and 0 for off. onCreate ticks each box whose stored value is 1. The submit button writes each
 * box back as 1 or 0, then sends the activity two fixed message codes in that order.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.os.Bundle;
import android.view.View;

import app.dordero.yuruyuruyuruyuru.R;

import base.BaseActivity;
import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.ViewWrapper;
import base.object.SaveData;

public class SettingDialog extends BaseAlertDialog {

	private ViewWrapper vw;

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 */
	public SettingDialog(BaseActivity activity) {
		super(activity, false);
		init();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 * @param theme
	 */
	public SettingDialog(BaseActivity activity, int theme) {
		super(activity, theme, false);
		init();
	}

	private void init() {
		super.setView(R.layout.dialog_setting, false);

		vw = new ViewWrapper(getmView());

		super.showFullScreen();
		super.setCancelable(true);
	}

	/**
	 * 生成時イベント
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		attachSubmitBtnEvent(vw.findView(R.id.setting_button_submit));

		SaveData savedata = getmSaveData();
		// Any stored value other than 1 shows the box unticked.
		vw.findCheckBox(R.id.check_setting_vibrate_battle).setChecked(
				savedata.getVibrateType() == 1);
		vw.findCheckBox(R.id.check_setting_vibrate_notice).setChecked(
				savedata.getNotifyVibrateType() == 1);
		vw.findCheckBox(R.id.check_setting_interval_notice).setChecked(
				savedata.getNotifyIntervalType() == 1);
	}

	/**
	 * イベント設定
	 * 
	 * @param v
	 */
	private void attachSubmitBtnEvent(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 設定を反映
				SaveData savedata = getmSaveData();
				// The values are written to save data before either message is sent, so the
				// activity sees the new settings when it handles them.
				savedata.setVibrateType((byte) (vw.findCheckBox(
						R.id.check_setting_vibrate_battle).isChecked() ? 1 : 0));
				savedata.setNotifyVibrateType((byte) (vw.findCheckBox(
						R.id.check_setting_vibrate_notice).isChecked() ? 1 : 0));
				savedata.setNotifyIntervalType((byte) (vw.findCheckBox(
						R.id.check_setting_interval_notice).isChecked() ? 1
						: 0));

				sendToActivity(CommonUtil
						.createMessage(900031));
				sendToActivity(CommonUtil
						.createMessage(900012));

			}
		});
	}
}
