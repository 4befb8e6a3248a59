/*
 * Shows a player's profile in a full-screen dialog: name, image, saved win and lose counts, the
 * player's deck and a comment, all looked up by playerId through the player and deck maps. The
 * button area is filled according to buttonType. Callers set button text through setBtnProp, which
 * finds the button via getButton. For any player other than id 1, a download label copies that
 * player's deck into the saved recipes, but only when every card in it is owned; otherwise it
 * lists the missing card names.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.LayoutManager;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.component.MessageDialog;
import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.DeckData;
import app.dordero.yuruyuruyuruyuru.object.PlayerData;

import base.BaseActivity;
import base.BaseAlertDialog;
import base.common.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class PlayerDialog extends BaseAlertDialog implements TCGConst, AbilityIds{

	/**
	 * How many buttons the operation area holds; NONE leaves it empty and makes getButton return
	 * null.
	 */
	public enum BUTTON_TYPE {
		NONE,
		SINGLE,
		DOUBLE,
	}

	private ViewWrapper vw;
	private int playerId;
	private BUTTON_TYPE buttonType;

	public PlayerDialog(BaseActivity activity, BUTTON_TYPE buttonType, int playerId) {
		super(activity, false);
		this.buttonType = buttonType;
		this.playerId = playerId;
		init();
	}

	public PlayerDialog(BaseActivity activity, int theme, BUTTON_TYPE buttonType, int playerId) {
		super(activity, theme, false);
		this.buttonType = buttonType;
		this.playerId = playerId;
		init();
	}

	private void init() {
		super.setView(R.layout.dialog_player, false);
		vw = new ViewWrapper(getmView());
		super.showFullScreen();
		setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switchButtonNum();

		// Player id 1 gets no deck download, so its label is hidden instead of given a click
		// handler.
		if (playerId != 1) {
			attachCopyBtnEvent(vw.findView(R.id.player_text_use_deck_download));
		} else {
			vw.findView(R.id.player_text_use_deck_download).setVisibility(View.GONE);
		}

		draw();
	}

	private void draw() {
		ViewUtil viewUtil = new ViewUtil(getmActivity());
		// The deck is found through the player's deck id, so both maps must hold entries for this
		// player.
		PlayerData playerData = TCGUtil.getPlayerMap(getmActivity()).get(playerId);
		DeckData deckData = TCGUtil.getDeckMap(getmActivity()).get(playerData.getDeckId());


		vw.findTextView(R.id.player_text_name).setText(playerData.getName());
		vw.findImageView(R.id.player_image_main).setImageResource(viewUtil.getImgResId(playerData.getImg()));

		// Win and loss counts come from the save data, keyed by this player id.
		vw.findTextView(R.id.player_text_win).setText("" + getmSaveData().takeWinCount(playerId));
		vw.findTextView(R.id.player_text_lose).setText("" + getmSaveData().takeLoseCount(playerId));

		vw.findImageView(R.id.player_image_use_deck_img).setImageResource(viewUtil.getImgResId(deckData.getImg()));
		vw.findTextView(R.id.player_text_use_deck_name).setText(deckData.getName());

		vw.findTextView(R.id.player_text_description).setText(playerData.getComment());

	}

	// コピーボタン押下時イベント追加
	private void attachCopyBtnEvent(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerData playerData = TCGUtil.getPlayerMap(getmActivity()).get(playerId);
				DeckData deckData = TCGUtil.getDeckMap(getmActivity()).get(playerData.getDeckId());

				List<String> abendList = new ArrayList<>();
				// A card counts as missing when the owned-card map has no key for its id; names
				// are listed once each, e.g. cards 3, 3 and 7 with only 7 owned list card 3's name
				// once.
				for (int cardId : deckData.getCards()) {
					if (! getmSaveData().getHaveCard().containsKey(cardId)) {
						CardData data = TCGUtil.getCardData(getmActivity(), cardId);
						if (! abendList.contains(data.takeName())) {
							abendList.add(data.takeName());
						}
					}
				}
				if (abendList.size() > 0) {

					String icon = getString(R.string.icon_alert_warning);
					String title = getString(R.string.title_dialog_player_abend);
					String message = getString(R.string.message_dialog_player_abend);
					for (String str : abendList) {
						// Each missing card name goes on its own line under the warning text.
						message += "\n" + str;
					}
					MessageDialog dlg = new MessageDialog(getmActivity(), R.style.Theme_MyDialog, icon, title, message);
					showDialogOwn(dlg);

				} else {
					//レシピに追加
					getmSaveData().getRecipe().add(deckData.clone());

					String icon = getString(R.string.icon_alert_info);
					String title = getString(R.string.title_dialog_player_success);
					String message = getString(R.string.message_dialog_player_success);
					MessageDialog dlg = new MessageDialog(getmActivity(), R.style.Theme_MyDialog, icon, title, message);
					showDialogOwn(dlg);
				}

			}
		});
	}

	//getter/setter-----------------------------------------------------------------------------------------------------

	// ボタンプロパティ設定
	public void setBtnProp(String key, String text, LayoutManager.BTN_STATE status, boolean setClick) {
		// getButton(setClick) picks the target layout; with BUTTON_TYPE NONE it is null.
		LayoutManager.setSingleButtonText(
				getmActivity(),
				getButton(setClick),
				key,
				text,
				status);
	}

	// ボタンの数に応じてレイアウトを変更
	private void switchButtonNum() {
		LinearLayout buttonArea = vw.findLinearLayout(R.id.player_layout_operation);
		View child = null;

		//追加するレイアウトをbuttonTypeに応じて決定
		switch (buttonType) {
		case SINGLE:
			child = getLayoutInflater().inflate(R.layout.include_button_single, buttonArea, false);
			break;

		case DOUBLE:
			child = getLayoutInflater().inflate(R.layout.include_button_double, buttonArea, false);
			break;
		default:
			break;
		}

		// Viewを一旦削除し、追加する
		buttonArea.removeAllViewsInLayout();
		if (child != null) {
			buttonArea.addView(child);
		}
	}

	// ButtonのViewを取得する
	public LinearLayout getButton(boolean flag) {
		LinearLayout ret = null;
		LinearLayout buttonArea = vw.findLinearLayout(R.id.player_layout_operation);

		//見えているボタンをbuttonTypeに応じて決定
		switch (buttonType) {
		case SINGLE:
			ret = LayoutManager.getSingleButton(buttonArea);
			break;
		case DOUBLE:
			// For DOUBLE, flag chooses which of the two buttons is returned.
			ret = LayoutManager.getDoubleButton(buttonArea, flag);
			break;
		default:
			break;
		}
		return ret;
	}


	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// No messages of its own; all go to the base class, and exceptions are swallowed in case
		// the dialog is already gone.
		try {
			switch (msg.what) {
			default:
				super.handleMessage(msg);
				break;
			}
		}
		catch (Exception e) {
			// 処理を行わない（ダイアログが非表示になったなど）
		}
	}

}
