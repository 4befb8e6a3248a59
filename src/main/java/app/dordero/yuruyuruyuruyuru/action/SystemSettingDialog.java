/*
 * Shows a full-screen settings dialog whose rows come from the row loaders: each inflates a
 * table-row layout, sets its label, and stores its input widget in viewMap under a Keys value, so
 * the reset, check and apply steps can find it. init sets the layout and adds the rows before
 * going full screen, and onCreate then wires the close, reset and submit buttons. Submit applies
 * the values only when inputCheck passes, then sends 900031 and 900012 to the activity.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;

import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.constvalue.SystemSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * システム設定ダイアログ
 *
 */
public class SystemSettingDialog extends BaseAlertDialog implements SystemSetting {

	/** ワーク：Viewマップ */
	private Map<Keys, View> viewMap = new HashMap<Keys, View>();

	/** ワークキー */
	protected static enum Keys {
	}

	/**
	 * コンストラクタ<br />
	 *
	 * @param context Context
	 */
	protected SystemSettingDialog(Context context) {
		super(context, true);
		init();
	}

	/**
	 * コンストラクタ<br />
	 *
	 * @param context Context
	 * @param theme Theme
	 */
	protected SystemSettingDialog(Context context, int theme) {
		super(context, theme, true);
		init();
	}

	/**
	 * 初期化<br />
	 *
	 */
	private void init() {
		super.setView(R.layout.dialog_system_setting, false);
		addInputRows();
		super.showFullScreen();
	}

	/** 画面作成時処理 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.attachCloseEvent(getmView().findViewById(R.id.system_setting_image_close));
		getmView().findViewById(R.id.system_setting_button_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SystemSettingDialog.this.resetValues();
			}
		});
		getmView().findViewById(R.id.system_setting_button_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Values are applied only after the check passes, and the two messages follow in
				// this order.
				if (SystemSettingDialog.this.inputCheck()) {
					SystemSettingDialog.this.applyValues();
					SystemSettingDialog.this.sendToActivity(CommonUtil.createMessage(900031));
					SystemSettingDialog.this.sendToActivity(CommonUtil.createMessage(900012));
				}
			}
		});
	}

	/**
	 * テーブルに行を追加する<br />
	 *
	 */
	private void addInputRows() {
	}

	/**
	 * タイトル行のViewを読み込む<br />
	 *
	 * @param name 項目名
	 * @return View
	 */
	private View loadTitleView(String name) {
		LayoutInflater inflater = (LayoutInflater)getmContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the caller can add the row to its own table.
		View v = inflater.inflate(R.layout.include_tablerow_title, null);
		TextView tx = (TextView)v.findViewById(R.id.name);
		tx.setText(name);
		return v;
	}

	/**
	 * 入力行のViewを読み込む<br />
	 *
	 * @param name 項目名
	 * @return View
	 */
	private View loadEditView(String name, String value, Keys key, int ... inputType) {
		LayoutInflater inflater = (LayoutInflater)getmContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.include_tablerow_edittext, null);
		TextView tx = (TextView)v.findViewById(R.id.name);
		tx.setText(name);
		EditText et = (EditText)v.findViewById(R.id.value);
		et.setText(value);
		// Only the first inputType is used; when none is given, the layout's own input type stays.
		if(inputType.length > 0) {
			et.setInputType(inputType[0]);
		}
		viewMap.put(key, et);
		return v;
	}

	/**
	 * ラジオボタン行のViewを読み込む<br />
	 *
	 * @param name 項目名
	 * @return View
	 */
	private View loadRadioView(String name, String itemName1, String itemName2, int which, Keys key) {
		LayoutInflater inflater = (LayoutInflater)getmContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.include_tablerow_radiobutton, null);
		TextView tx = (TextView)v.findViewById(R.id.name);
		tx.setText(name);
		RadioButton radio1 = (RadioButton)v.findViewById(R.id.radio1);
		RadioButton radio2 = (RadioButton)v.findViewById(R.id.radio2);
		radio1.setText(itemName1);
		radio2.setText(itemName2);
		RadioGroup rg = (RadioGroup)v.findViewById(R.id.group);
		// A which of 0 checks the first button and 1 the second, while any other value leaves
		// neither checked; the group is stored, not a button.
		if(which == 0) {
			rg.check(R.id.radio1);
		} else if(which == 1) {
			rg.check(R.id.radio2);
		}
		viewMap.put(key, rg);
		return v;
	}

	/**
	 * チェックボックス行のViewを読み込む<br />
	 *
	 * @param name 項目名
	 * @return View
	 */
	private View loadCheckView(String name, String itemName, boolean checked, Keys key) {
		LayoutInflater inflater = (LayoutInflater)getmContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.include_tablerow_checkbox, null);
		TextView tx = (TextView)v.findViewById(R.id.name);
		tx.setText(name);
		CheckBox cb = (CheckBox)v.findViewById(R.id.value);
		cb.setText(itemName);
		cb.setChecked(checked);
		// The CheckBox itself is stored, so its checked state can be read later.
		viewMap.put(key, cb);
		return v;
	}

	/**
	 * 値をリセット<br />
	 *
	 */
	private void resetValues() {
	}

	/**
	 * 入力値をチェック<br />
	 *
	 * @return boolean
	 */
	private boolean inputCheck() {
		return true;
	}

	/**
	 * 値を設定<br />
	 *
	 */
	private void applyValues() {
	}

	/** 各メッセージ受信時処理 */
	@Override
	protected void handleMessage(Message msg) {
		// Hands every message to the base dialog unchanged.
		super.handleMessage(msg);
	}
}
