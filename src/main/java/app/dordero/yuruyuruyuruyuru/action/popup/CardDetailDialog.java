/*
 * Shows one battle card full-screen in a cancelable dialog, with no, one or two action buttons
 * under it. Each constructor stores the button type and card data, then init inflates the layout
 * and builds a CardDetailViewManager over it. onCreate replaces the button area's contents to
 * match buttonType, wires the close image and draws the card. The showOrigin flag is shared by
 * drawing and the toggle button: toggleOriginalData flips it and redraws, and the toggle listener
 * reads it back to choose the hint text.
 */
package app.dordero.yuruyuruyuruyuru.action.popup;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.manager.CardDetailViewManager;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.LayoutManager;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;

import base.BaseActivity;
import base.BaseAlertDialog;
import base.common.ViewWrapper;

public class CardDetailDialog extends BaseAlertDialog implements TCGConst, AbilityIds{

	//ダイアログのボタン形態
	private BUTTON_TYPE buttonType;

	//表示対象カード
	private BattleCardData battleCardData;

	//View共通処理クラス
	private ViewWrapper viewWrapper;
	private CardDetailViewManager viewManager;
	/**
	 * Starts false, so the first draw in onCreate passes false; only toggleOriginalData changes
	 * it.
	 */
	private boolean showOrigin;

	//ボタン数の種別
	public enum BUTTON_TYPE {NONE, SINGLE, DOUBLE};

	/**
	 * 配置済みカードの情報をダイアログ表示
	 * @param activity
	 * @param buttonType
	 * @param cardId
	 */
	public CardDetailDialog(BaseActivity activity, BUTTON_TYPE buttonType, int cardId){
		super(activity, false);
		this.buttonType = buttonType;
		// The card-id constructors build a fresh BattleCardData from the card's master data, with
		// -1 as the second argument, rather than taking data already built for the field.
		battleCardData = BattleUtil.createBattleCardData(TCGUtil.getCardData(getmActivity(), cardId), -1);
		init();
	}
	public CardDetailDialog(BaseActivity activity, BUTTON_TYPE buttonType, BattleCardData battleCardData){
		super(activity, false);
		this.buttonType = buttonType;
		this.battleCardData = battleCardData;
		init();
	}

	public CardDetailDialog(BaseActivity activity, int theme, BUTTON_TYPE buttonType, int cardId){
		super(activity, theme, false);
		this.buttonType = buttonType;
		battleCardData = BattleUtil.createBattleCardData(TCGUtil.getCardData(getmActivity(), cardId), -1);
		init();
	}
	public CardDetailDialog(BaseActivity activity, int theme, BUTTON_TYPE buttonType, BattleCardData battleCardData){
		super(activity, theme, false);
		this.buttonType = buttonType;
		this.battleCardData = battleCardData;
		init();
	}

	/**
	 * setView must run first because the wrapper and the view manager are both built over
	 * getmView(). Because this runs in the constructor, the views can be looked up before
	 * onCreate.
	 */
	private void init(){
		//レイアウト
		super.setView(R.layout.dialog_card, false);

		//Viewラッパ生成
		viewWrapper = new ViewWrapper(getmView());

		//描画用クラス生成
		viewManager = new CardDetailViewManager(getmActivity(), viewWrapper);

		//フルスクリーンで表示
		super.showFullScreen();

		//キャンセル可
		this.setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//ボタンレイアウト変更
		switchButtonNum();

		//自身を閉じるリスナセット
		super.attachCloseOwnEvent(viewWrapper.findImageView(R.id.card_image_close));//閉じるボタン

		//描画
		viewManager.draw(battleCardData, showOrigin);

	}

	@Override
	public void handleMessage(Message msg) {
		try{
			int what = msg.what;
			super.handleMessage(msg);
		}catch(Exception e){
		}
	}


	/**
	 * Inflates the button layout for SINGLE or DOUBLE without attaching it, then clears the area
	 * and adds it. The area is cleared for every type, so NONE leaves it empty. For example, with
	 * DOUBLE the area ends up holding only include_button_double.
	 */
	private void switchButtonNum() {

		//操作ボタン部分の定数セット
		View child = null;
		LinearLayout buttonArea = viewWrapper.findLinearLayout(R.id.card_layout_operation);

		//ダイアログの形態によってボタンの数を変更する
		switch(buttonType){
		case SINGLE:
			child = getLayoutInflater().inflate(R.layout.include_button_single, buttonArea, false);
			break;
		case DOUBLE:
			child = getLayoutInflater().inflate(R.layout.include_button_double, buttonArea, false);
			break;
		case NONE:
			break;
		}

		//セットしたレイアウトを一度クリア
		buttonArea.removeAllViewsInLayout();

		//生成したレイアウトを繋げる
		if (child != null){
			buttonArea.addView(child);
		}
	}

	/**
	 * 表示切替ボタンのみを追加する
	 */
	public void setToggleButton(boolean second){
		// Requires buttonType SINGLE or DOUBLE, because getButton returns null for NONE. With
		// SINGLE, second is ignored.
		final String btnText = getmActivity().getString(R.string.text_dialog_card_toggle);
		final String hintText = getmActivity().getString(R.string.hint_dialog_card_toggle_origin);
		this.setBtnProp(btnText, hintText, LayoutManager.BTN_STATE.NEUTRAL, second);
		this.getButton(second).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is flipped before the hint is chosen, so the hint names the other view.
				// On the first click showOrigin becomes true and the hint changes from the origin
				// text to the field text.
				toggleOriginalData();
				String hintText2 = getmActivity().getString(R.string.hint_dialog_card_toggle_origin);
				if (isShowOrigin()){
					hintText2 = getmActivity().getString(R.string.hint_dialog_card_toggle_field);
				}
				setBtnProp(btnText, hintText2, LayoutManager.BTN_STATE.NEUTRAL, second);
			}
		});
	}
	/**
	 * ボタンの設定をする
	 * @param btnText
	 * @param hintText
	 * @param btn_state
	 * @param second
	 */
	public void setBtnProp(String btnText, String hintText, LayoutManager.BTN_STATE btn_state, boolean second) {
		LayoutManager.setSingleButtonText(getmActivity(), getButton(second), btnText, hintText, btn_state);
	}

	/**
	 * ボタンの参照を返す
	 * @return
	 */
	public LinearLayout getButton(boolean second){
		// Looks the button area up on every call instead of caching it, so it finds whatever
		// switchButtonNum has put there most recently.
		LinearLayout buttonArea = viewWrapper.findLinearLayout(R.id.card_layout_operation);

		LinearLayout buttonObj = null;
		//ダイアログの形態によってボタンの数を変更する
		switch(buttonType){
		case SINGLE:
			buttonObj = LayoutManager.getSingleButton(buttonArea);
			break;
		case DOUBLE:
			buttonObj = LayoutManager.getDoubleButton(buttonArea, second);
			break;
		case NONE:
			break;
		}
		return buttonObj;
	}


	public void toggleOriginalData() {
		showOrigin = !showOrigin;
		// Redraws at once with the same card data; only the flag changes.
		viewManager.draw(battleCardData, showOrigin);
	}

	public boolean isShowOrigin() {
		return showOrigin;
	}
}
