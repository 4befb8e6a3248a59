/*
 * Lets the player pick one of ten field slots by tapping a drawn card: five opponent slots and
 * five of their own. fieldData uses index i for opponent slot i and i + 5 for own slot i. A tap
 * stores that index in selectedPlace and fires the decide button. No listener is set on that
 * button here; getDecideBtn exposes it so another class can react and read getSelectedPlace. The
 * cancel flag controls both dialog cancelation and the close image.
 */
package app.dordero.yuruyuruyuruyuru.action.popup;

import android.view.View;
import android.widget.Button;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.manager.CardDetailViewManager;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;

import base.BaseActivity;
import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.ViewWrapper;

public class FieldSelectDialog extends BaseAlertDialog {

	private BaseActivity activity;

	//選択された場所
	private int selectedPlace = -1;

	public FieldSelectDialog(BaseActivity activity, int theme, BattleCardData[] fieldData, boolean cancel){
		super(activity, theme, false);
		this.activity = activity;
		init(fieldData, cancel);
	}

	public FieldSelectDialog(BaseActivity activity, BattleCardData[] fieldData, boolean cancel){
		super(activity, false);
		this.activity = activity;
		init(fieldData, cancel);
	}

	/**
	 * fieldData needs at least ten non-null entries, because exist() is called on indexes 0 to 9.
	 * The four id arrays are parallel: entry i of each refers to the same slot position.
	 */
	private void init(final BattleCardData[] fieldData, final boolean cancel){
		//レイアウト
		super.setView(R.layout.dialog_field_select, false);

		//フルスクリーンで表示
		super.showFullScreen();

		//キャンセル可能
		super.setCancelable(cancel);

		//ViewWrapperのセット
		final ViewWrapper vw = new ViewWrapper(getmView());

		//レイアウトIDのリスト
		final int[] cardLayoutIdsOppo = {
				R.id.field_select_layout_card_oppo01,
				R.id.field_select_layout_card_oppo02,
				R.id.field_select_layout_card_oppo03,
				R.id.field_select_layout_card_oppo04,
				R.id.field_select_layout_card_oppo05
				};

		//レイアウトIDのリスト
		final int[] borderLayoutIdsOppo = {
				R.id.field_select_layout_border_oppo01,
				R.id.field_select_layout_border_oppo02,
				R.id.field_select_layout_border_oppo03,
				R.id.field_select_layout_border_oppo04,
				R.id.field_select_layout_border_oppo05
				};

		//レイアウトIDのリスト
		final int[] cardLayoutIdsMine = {
				R.id.field_select_layout_card_mine01,
				R.id.field_select_layout_card_mine02,
				R.id.field_select_layout_card_mine03,
				R.id.field_select_layout_card_mine04,
				R.id.field_select_layout_card_mine05
				};

		//レイアウトIDのリスト
		final int[] borderLayoutIdsMine = {
				R.id.field_select_layout_border_mine01,
				R.id.field_select_layout_border_mine02,
				R.id.field_select_layout_border_mine03,
				R.id.field_select_layout_border_mine04,
				R.id.field_select_layout_border_mine05
				};

		// Captured before the loop so that each card's listener can fire the same button.
		final Button decideBtn = vw.findButton(R.id.field_select_button_decide);
		//カードを表示
		for (int i=0; i<cardLayoutIdsOppo.length; i++){
			//相手フィールド
			final ViewWrapper vwCardOppo = new ViewWrapper(vw.findView(cardLayoutIdsOppo[i]));
			final ViewWrapper vwBorderOppo = new ViewWrapper(vw.findView(borderLayoutIdsOppo[i]));
			final int placeOppo = i;
			BattleCardData cardDataOppo = fieldData[placeOppo];
			// An empty slot hides both its card and its border, so no listener is attached to it
			// and it can't be selected.
			if (!cardDataOppo.exist()){
				vwCardOppo.getView().setVisibility(View.GONE);
				vwBorderOppo.getView().setVisibility(View.GONE);
			}else{
				new CardDetailViewManager(activity, vwCardOppo).draw(cardDataOppo, false);
				vwCardOppo.getView().setClickable(true);
				vwCardOppo.getView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// selectedPlace is set before performClick, so the decide button's
						// listener already sees the new index.
						selectedPlace = placeOppo;
						decideBtn.performClick();
					}
				});
			}

			//自フィールド
			final ViewWrapper vwCardMine = new ViewWrapper(vw.findView(cardLayoutIdsMine[i]));
			final ViewWrapper vwBorderMine = new ViewWrapper(vw.findView(borderLayoutIdsMine[i]));
			// Own slots follow the opponent's. For example, the third own slot (i = 2) becomes
			// place 2 + 5 = 7.
			final int placeMine = i + cardLayoutIdsOppo.length;
			BattleCardData cardDataMine = fieldData[placeMine];
			if (!cardDataMine.exist()){
				vwCardMine.getView().setVisibility(View.GONE);
				vwBorderMine.getView().setVisibility(View.GONE);
			}else{
				new CardDetailViewManager(activity, vwCardMine).draw(cardDataMine, false);
				vwCardMine.getView().setClickable(true);
				vwCardMine.getView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectedPlace = placeMine;
						decideBtn.performClick();
					}
				});
			}
		}

		//閉じるボタン
		vw.findImageView(R.id.field_select_image_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends message 900012 to the activity only when the dialog was built cancelable;
				// otherwise the close image does nothing.
				if (cancel){
					sendToActivity(CommonUtil.createMessage(900012));
				}
			}
		});
	}

	public int getSelectedPlace(){
		return selectedPlace;
	}

	public Button getDecideBtn(){
		// Builds a new wrapper over the dialog view, so it finds the same button that the card
		// listeners click.
		return new ViewWrapper(getmView()).findButton(R.id.field_select_button_decide);
	}
}
