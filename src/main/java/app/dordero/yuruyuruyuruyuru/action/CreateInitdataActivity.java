/*
 * Leads a new player through the first setup as a chain of dialogs driven by handler messages: a
 * story, the initial data creation dialog, a second story, then saving and opening MainActivity.
 * Each dialog is given the code of the next step to post. getmSaveData is overridden to return a
 * fresh SaveData, so everything during setup writes to that object until it is handed to the
 * application at the end.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.YuruYuruTCG4;

import base.BaseActivity;
import base.common.CommonUtil;
import base.object.SaveData;

public class CreateInitdataActivity extends BaseActivity {

	private SaveData tmpSavedata;

	/**
	 * Each code names the step after the current one, from 11 through 14.
	 */
	private final int MSG_SHOW_PROLOGUE01 = 11;
	private final int MSG_SHOW_CREATE_INITDATE = 12;
	private final int MSG_SHOW_PROLOGUE02 = 13;
	private final int MSG_FINISH_THIS = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_layout_empty);

		tmpSavedata = new SaveData();
		getmHandler().sendMessage(CommonUtil.createMessage(MSG_SHOW_PROLOGUE01));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			switch (msg.what) {

			case MSG_SHOW_PROLOGUE01:
				// Writes to tmpSavedata, since getmSaveData is overridden below.
				getmSaveData().setCurrentStory("000101");
				showDialog(new StoryDialog(this, R.style.Theme_MyWindow, getmHandler(), MSG_SHOW_CREATE_INITDATE, false));
				break;

			case MSG_SHOW_CREATE_INITDATE:
				showDialog(new CreateInitdataDialog(this, R.style.Theme_MyWindow, MSG_SHOW_PROLOGUE02));
				break;

			case MSG_SHOW_PROLOGUE02:
				showDialog(new StoryDialog(this, R.style.Theme_MyWindow, getmHandler(), MSG_FINISH_THIS, false));
				break;

			case MSG_FINISH_THIS:
				//保存データの保存等
				((YuruYuruTCG4)this.getApplication()).setSaveData(tmpSavedata, true);
				closeDialog();
				CreateInitdataActivity.this.finish();
				startActivity(new Intent(this, MainActivity.class));
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		} catch (Exception ex) {
			;
		}
	}

	// バックキー無効
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the setup sequence cannot be left partway.
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	public SaveData getmSaveData() {
		return tmpSavedata;
	}
	
}
