/*
 * Builds a full-screen, non-cancelable dialog in which a new player types a name, picks a portrait
 * from a spinner and chooses one of two starter decks. Tapping a deck row opens a list of that
 * deck's cards, and tapping a card opens a preview of it. Submit checks the name first and then
 * the deck, and asks for confirmation. On yes it fills in the activity's SaveData and sends
 * finishMsg to the activity only if that data was created. onCreate and createSaveData each read
 * the image and deck string arrays, so the spinner position and the radio index map back to the
 * same entries.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.popup.CardDetailDialog;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCard;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterImage;
import app.dordero.yuruyuruyuruyuru.component.ListDialog;
import app.dordero.yuruyuruyuruyuru.component.MsgAgreeDialog;
import app.dordero.yuruyuruyuruyuru.component.MsgQuestionDialog;
import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.DeckData;

import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.common.ViewWrapper;
import base.object.ObjResource;
import base.object.SaveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the constant interfaces so their ids can be used without qualification; finishMsg is
 * the message code sent to the activity once the save data is built.
 */
public class CreateInitdataDialog extends BaseAlertDialog
  implements AbilityIds, TCGConst {

	private ViewWrapper viewWrapper;
	private ViewUtil viewUtil;
	private ListAdapterImage listAdapterImage;

	//メッセージ定数
	//closeメッセージ
	private int finishMsg;

	/**
	 * Both constructors store finishMsg before init, so it is set before any button can be
	 * pressed.
	 */
	protected CreateInitdataDialog(Context context, int finishMsg) {
		super(context, false);
		this.finishMsg = finishMsg;
		init();
	}
	protected CreateInitdataDialog(Context context, int theme, int finishMsg) {
		super(context, theme, false);
		this.finishMsg = finishMsg;
		init();
	}

	/**
	 * The view wrapper is created after setView, so its lookups search the view returned by
	 * getmView.
	 */
	private void init() {
		//ダイアログ外を押しても閉じない
		this.setCancelable(false);
		super.setView(R.layout.dialog_create_initdata,false);

		viewWrapper = new ViewWrapper(this.getmView());
		viewUtil = new ViewUtil(this.getmActivity());
		super.showFullScreen();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//プレーヤー画像設定
		//リスト項目
		List<ObjResource> imageList = new ArrayList<ObjResource>();
		// The spinner lists the entries in array order, so a selected position is also an index
		// into this array, and createSaveData relies on that.
		String[] imageArray = getStringArray(R.array.array_dialog_create_initdata_player_image);
		for (String fileName : imageArray) {
			imageList.add(new ObjResource(fileName));
		}
		//リストアダプタ設定
		listAdapterImage = new ListAdapterImage(this.getmActivity(),R.layout.list_image,imageList);
		//リスト設定
		Spinner spinner = viewWrapper.findSpinner(R.id.create_initdata_spinner_player_image);
		spinner.setPromptId(R.string.title_dialog_create_initdata_image);
		spinner.setAdapter(listAdapterImage);

		//デッキ設定
		int imgSize = getDimenInt(R.dimen.sw600_48);
		int[] deckIds = ConvertUtil.castToIntArray(
			getStringArray(R.array.array_dialog_create_initdata_deck));
		String[] deckDescriptions = getStringArray(R.array.array_dialog_create_initdata_deck_description);

		// Fills exactly two deck rows: the i-th child of the deck layout shows deckIds[i] and
		// deckDescriptions[i], so the layout and both arrays need at least two entries.
		for (int i = 0; i < 2; i++) {
			ViewGroup vg = (ViewGroup)(viewWrapper.findViewGroup(R.id.create_initdata_layout_deck)).getChildAt(i);
			ViewWrapper vw =new ViewWrapper(vg);
			//デッキ情報取得
			DeckData data = TCGUtil.getDeckMap(getmActivity()).get(deckIds[i]);
			//デッキレイアウトにデータ配置
			vw.findImageView(R.id.deck_image_main).setImageBitmap(
				viewUtil.getBitmap(data.getImg(),imgSize,imgSize));
			vw.findTextView(R.id.deck_text_name).setText(data.getName());
			// The number label and its prefix stay in the layout but are hidden here, and nothing
			// in this dialog fills them.
			vw.findTextView(R.id.deck_text_number_prefix).setVisibility(View.INVISIBLE);
			vw.findTextView(R.id.deck_text_number).setVisibility(View.INVISIBLE);
			vw.findTextView(R.id.deck_text_description).setText(deckDescriptions[i]);
			vg.setClickable(true);
			vg.setBackgroundResource(R.drawable.bk_button_clear);
			//デッキlistオープンボタン配置
			attachDeckListClickEvent(vg,data);
		}
		// Pre-checks radio1, so the deck index is 0 unless the player picks the other deck.
		viewWrapper.findRadioGroup(R.id.create_initdata_group_deck).check(R.id.radio1);

		//ユーザー名設定
		viewWrapper.findTextView(R.id.create_initdata_text_name).setText("");

		attachSubmitBtnEvent(viewWrapper.findButton(R.id.create_initdata_button_submit));
	}

	@Override
	public void handleMessage(Message msg) {
		// Any exception from the base handler is swallowed, so a failing message cannot reach the
		// caller.
		try {
			super.handleMessage(msg);
		} catch(Exception e) {
		}
	}

	/**
	 * Returns false and writes nothing if the name is empty or no deck is selected. Otherwise it
	 * writes into the activity's own SaveData object: name, image, 1000 points and exp, two copies
	 * of each deck card, the deck and a recipe, the deck index as player type, and a story id. The
	 * story id is built from the index, so index 0 gives "000201" and index 1 gives "000301".
	 */
	private boolean createSaveData() {
		boolean ret = false;
		//ユーザー名取得
		String playerName = viewWrapper.findInputText(R.id.create_initdata_text_name).getTextStr();
		if (!CommonUtil.isEmpty(playerName)) {
			//ユーザー画像取得
			Spinner spinner = viewWrapper.findSpinner(R.id.create_initdata_spinner_player_image);
			String[] imageArray = getStringArray(R.array.array_dialog_create_initdata_player_image);
			// getSelectedItemPosition gives the index into the image array rebuilt just above,
			// because onCreate filled the spinner from the same array.
			String playerImg = imageArray[spinner.getSelectedItemPosition()];
			//デッキ取得
			int[] deckIds = ConvertUtil.castToIntArray(
				getStringArray(R.array.array_dialog_create_initdata_deck));
			int selectedDeckIndex = getSelectedIndexForDeck();
			if (selectedDeckIndex >= 0) {
				DeckData deckData = TCGUtil.getDeckMap(getmActivity()).get(deckIds[selectedDeckIndex]);

				//入力情報をもとにユーザーデータを作成
				SaveData savedata = getmActivity().getmSaveData();
				savedata.setFileCreatedTime(System.currentTimeMillis());

				savedata.setName(playerName);
				savedata.setImg(playerImg);
				//初期値でつかう
				savedata.setPoint(1000L);
				//初期値でつかう
				savedata.setExp(1000L);

				//カードセット
				for(int id : deckData.getCards()) {
					// Each card id in the starter deck is recorded with a count of 2, both in the
					// album and in the cards the player holds.
					savedata.putAlbumCard(id,2);
					savedata.putHaveCard(id,2);
				}
				//デッキをセット
				savedata.setDeck(deckData.clone());
				//レシピにも記錄する
				savedata.getRecipe().add(deckData.clone());

				//陣営をセット
				savedata.setPlayerType((byte)selectedDeckIndex);
				Map<Integer, CardData> cardMap = TCGUtil.getCardMap(getmActivity());
				for (CardData data : cardMap.values()) {
				}
				//ベータ機能
				//現在使わない
				savedata.setBeta(false);
				//開始するストーリーIDはデッキ順に 02 / 03 と配置しているので合わせよう
				savedata.setCurrentStory("000"+String.valueOf(selectedDeckIndex+2)+"01");

				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Maps the checked radio id to a deck index: radio1 to 0, radio2 to 1, and any other id,
	 * including the -1 RadioGroup reports when nothing is checked, to -1.
	 */
	private int getSelectedIndexForDeck() {
		int selectedIndex = -1;
		RadioGroup group = viewWrapper.findRadioGroup(R.id.create_initdata_group_deck);
		switch(group.getCheckedRadioButtonId()) {
		case R.id.radio1:
			selectedIndex = 0;
			break;
		case R.id.radio2:
			selectedIndex = 1;
			break;
		}
		return selectedIndex;
	}

	/**
	 * The card adapter is filled once, when the row is set up, and card ids missing from the card
	 * map are skipped. Each click builds a new ListDialog around that same adapter.
	 */
	private void attachDeckListClickEvent(View v,final DeckData deckData) {
		final Map<Integer,CardData> cardDataMap = TCGUtil.getCardMap(this.getmActivity());
		final ListAdapterCard listAdapterCard
		 = new ListAdapterCard(this.getmActivity(),ListAdapterCard.MODE.SIMPLE);
		listAdapterCard.clear();
		for (int id : deckData.getCards()) {
			if (cardDataMap.containsKey(id)) {
				listAdapterCard.addDataList(cardDataMap.get(id), false);
			}
		}

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//ダイアログ表示
				//タイトル
				final String title = getString(R.string.title_dialog_create_initdata_list_card);
				final ListDialog dlg = new ListDialog(
					getmActivity(),R.style.Theme_MyDialog,title,
					listAdapterCard);

				dlg.updListClickEvent(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
						// The tapped position is read back from the shared adapter. The preview is
						// shown as owned by the list dialog, so it opens above that list.
						CardData cardData = (CardData) listAdapterCard.getItem(position);
						int cardId = cardData.getId();
						//プレビューダイアログ表示
						dlg.showDialogOwn(new CardDetailDialog(
							getmActivity(),R.style.Theme_MyDialog,
							CardDetailDialog.BUTTON_TYPE.NONE,cardId));
					}
				});

				// The list dialog is shown as owned by this dialog, not directly by the activity.
				CreateInitdataDialog.this.showDialogOwn(dlg);
			}
		});
	}

	/**
	 * Validation runs in a fixed order, name first and then deck, and only the first failure is
	 * reported. The deck check can only fail if no radio is checked, since radio1 is pre-checked.
	 */
	private void attachSubmitBtnEvent(View btn) {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//入力チェック
				if (CommonUtil.isEmpty(viewWrapper.findInputText(R.id.create_initdata_text_name).getTextStr())) {
					String title = getString(R.string.title_input);
					String message = getString(R.string.hint_dialog_create_initdata_warning_name);
					MsgAgreeDialog dlg = new MsgAgreeDialog(
						CreateInitdataDialog.this.getmActivity(),
						R.style.Theme_MyDialog, title, message);
					CreateInitdataDialog.this.showDialogOwn(dlg);
				} else if (getSelectedIndexForDeck() < 0) {
					String title = getString(R.string.title_select);
					String message = getString(R.string.hint_dialog_create_initdata_warning_deck);
					MsgAgreeDialog dlg = new MsgAgreeDialog(
						CreateInitdataDialog.this.getmActivity(),
						R.style.Theme_MyDialog, title, message);
					CreateInitdataDialog.this.showDialogOwn(dlg);
				} else {
					//ダイアログだす
					String title = getString(R.string.title_confirm);
					String message = getString(R.string.hint_dialog_create_initdata_submit_confirm);
					MsgQuestionDialog dlg = new MsgQuestionDialog(
						CreateInitdataDialog.this.getmActivity(),
						R.style.Theme_MyDialog, title, message);
					// The confirmation can be cancelled, which backs out without creating any
					// data.
					dlg.setCancelable(true);

					dlg.getButtonRefYes().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// closeDialogOwn runs before createSaveData, and finishMsg goes to the
							// activity only when createSaveData returns true.
							CreateInitdataDialog.this.closeDialogOwn();
							//データ作成
							if (createSaveData()) {
								CreateInitdataDialog.this.sendToActivity(CommonUtil.createMessage(finishMsg));
							}
						}
					});

					CreateInitdataDialog.this.showDialogOwn(dlg);
				}
			}
		});
	}
}
