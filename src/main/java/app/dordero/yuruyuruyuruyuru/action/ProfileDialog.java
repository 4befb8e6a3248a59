/*
 * Shows a full-screen player profile built from the shared save data, and writes the player's
 * edits back into that same save data. reset fills in the name, icon, points, experience, album
 * count, win and loss totals, id and a list of title rows. Typing a non-empty name stores it at
 * once. An icon picked in the picker comes back as a message to handleMessage, which saves its
 * file name and swaps the image. Both constructors call init, which builds the view wrapper that
 * onCreate and reset read from.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.popup.IconSelectDialog;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCommand;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TitleArray;
import app.dordero.yuruyuruyuruyuru.object.CommandData;

import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.ViewWrapper;
import base.object.ObjResource;
import base.object.SaveData;

public class ProfileDialog extends BaseAlertDialog implements TCGConst {

	private ViewWrapper vw;
	private ListAdapterCommand listAdapterTitle;
	private ViewUtil viewUtil;

	/**
	 * Code given to the icon picker so that its reply is handled by the refresh-image case in
	 * handleMessage.
	 */
	private final int MSG_REFRESH_IMAGE_MAIN = 1;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	protected ProfileDialog(Context context) {
		super(context, false);
		init();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param theme
	 */
	protected ProfileDialog(Context context, int theme) {
		super(context, theme, false);
		init();
	}

	/**
	 * Builds vw and viewUtil from the inflated profile layout, so they are set before onCreate,
	 * reset or handleMessage use them.
	 */
	private void init() {
		super.setView(R.layout.dialog_profile, false);

		vw = new ViewWrapper(getmView());
		viewUtil = new ViewUtil(getmActivity());

		super.showFullScreen();
	}

	/**
	 * 生成時イベント
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The name watcher is attached before reset, so reset's setText of the saved name fires it
		// once and writes the same name back. The isEmpty guard means an empty saved name is not
		// written back.
		super.onCreate(savedInstanceState);

		// ボタンにイベント設定
		attachIconBtnEvent(vw.findButton(R.id.profile_button_edit_image),
				MSG_REFRESH_IMAGE_MAIN);

		// テキストにイベント設定
		attachPlayerNameChangeEvent(vw.findInputText(R.id.profile_text_name));

		// 再描画
		reset();
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case MSG_REFRESH_IMAGE_MAIN:
				// msg.obj must be the ObjResource the picker sent; its file name is saved, while
				// its resource id only sets the image shown.
				ObjResource objResource = (ObjResource) msg.obj;
				getmSaveData().setImg(objResource.getResFileName());
				vw.findImageView(R.id.profile_image_main).setImageResource(
						objResource.getResId());

				break;
			default:
				super.handleMessage(msg);
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * リセット
	 */
	private void reset() {

		// Both count maps are keyed by an int. Entries under key 999 go into the internet totals
		// and all other keys into the local totals; for example, wins {1:3, 2:4, 999:5} give 7
		// local wins and 5 internet wins.
		SaveData savedata = getmSaveData();

		// 勝敗
		int winLocal = 0;
		int loseLocal = 0;
		int winInternet = 0;
		int loseInternet = 0;
		for (int key : savedata.getWinCount().keySet()) {
			int val = savedata.getWinCount().get(key);
			if (key == 999) {
				winInternet += val;
			} else {
				winLocal += val;
			}
		}
		for (int key : savedata.getLoseCount().keySet()) {
			int val = savedata.getLoseCount().get(key);
			if (key == 999) {
				loseInternet += val;
			} else {
				loseLocal += val;
			}
		}

		String id;
		// An id of zero or below is shown as the hyphen string instead of a number.
		if (savedata.getId() > 0) {
			id = String.valueOf(savedata.getId());
		} else {
			id = getString(R.string.sys_hyphen_big);
		}

		// プレイヤー名
		vw.findTextView(R.id.profile_text_name).setText(savedata.getName());
		// プレイヤー画像
		vw.findImageView(R.id.profile_image_main).setImageResource(
				viewUtil.getImgResId(savedata.getImg()));

		// ポイント
		vw.findTextView(R.id.profile_text_point).setText(
				String.valueOf(savedata.getPoint()));

		// 経験値
		vw.findTextView(R.id.profile_text_exp).setText(
				String.valueOf(savedata.getExp()));

		// アルバム
		int albumCard = savedata.getAlbumCard().size();
		// The album figure is the larger of the two collection sizes; for example, 40 album cards
		// and 42 owned cards shows 42.
		int haveCard = savedata.getHaveCard().size();
		vw.findTextView(R.id.profile_text_album).setText(
				String.valueOf(albumCard >= haveCard ? albumCard : haveCard));

		// 戦績
		vw.findTextView(R.id.profile_text_win_local).setText(
				String.valueOf(winLocal));
		vw.findTextView(R.id.profile_text_lose_local).setText(
				String.valueOf(loseLocal));
		vw.findTextView(R.id.profile_text_win_internet).setText(
				String.valueOf(winInternet));
		vw.findTextView(R.id.profile_text_lose_internet).setText(
				String.valueOf(loseInternet));

		// id

		vw.findTextView(R.id.profile_text_id).setText(id);

		// タイトル
		listAdapterTitle = new ListAdapterCommand(getmActivity());
		CommandData data;
		int count;
		// One row is added per entry of TitleArray.name, and img, description and threshold are
		// read at the same index, so those arrays must be at least as long as name. The threshold
		// replaces "%1" in the description, and a row is active only when takeTitleCount returns
		// more than zero.
		for (int i = 0; i < TitleArray.name.length; i++) {
			data = new CommandData();

			// 取得状況
			count = savedata.takeTitleCount(i);

			data.setImgMain(TitleArray.img[i]);
			data.setTitle(TitleArray.name[i]);
			data.setImgItem(R.drawable.blank);
			data.setNum(String.valueOf(count));
			data.setDescription(TitleArray.description[i].replace("%1",
					String.valueOf(TitleArray.threshold[i])));
			data.setActive(count > 0 ? true : false);

			// データ追加
			listAdapterTitle.addDataList(data, false);
		}
		// Each reset call builds a new adapter that replaces the previous list rather than adding
		// to it.
		vw.findListView(R.id.profile_list_title).setAdapter(listAdapterTitle);

	}

	/**
	 * イベント設定
	 * 
	 * @param btn
	 */
	private void attachIconBtnEvent(View btn, final int msgId) {
		// The picker receives this dialog's handler and msgId, so its selection comes back here as
		// that message.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IconSelectDialog dlg = new IconSelectDialog(getmActivity(),
						R.style.Theme_MyWindow, getmHandler(), msgId);
				showDialogOwn(dlg);
			}
		});
	}

	/**
	 * プレイヤー名の変更
	 * 
	 * @param tx
	 */
	private void attachPlayerNameChangeEvent(TextView tx) {
		tx.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String val = s.toString();
				// Empty text is ignored, so clearing the field keeps the last non-empty name in
				// save data.
				if (!CommonUtil.isEmpty(val)) {
					getmSaveData().setName(val);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
	}

	/**
	 * ボス名の変更
	 * 
	 * @param tx
	 */
	private void attachBossNameChangeEvent(TextView tx) {
		tx.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String val = s.toString();
				// Uses the same guard as the player name, so an empty value never overwrites the
				// stored boss name.
				if (!CommonUtil.isEmpty(val)) {
					getmSaveData().setBossName(val);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		// On back, the activity is first sent a fixed message code, and then the key still goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 戻るボタンの場合、アクティビティへ通知
			sendToActivity(CommonUtil.createMessage(800001));
			returnValue = super.onKeyDown(keyCode, event);
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

}
