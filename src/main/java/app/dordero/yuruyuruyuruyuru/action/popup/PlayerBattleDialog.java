/*
 * Displays a battle player's status in a full-screen cancelable dialog: name, portrait, mana,
 * hand, deck and grave sizes, life, and the deck's image and name. The constructor stores the
 * player and init inflates the layout. onCreate wires the close image and draws once. draw is
 * private and called only from onCreate, so the dialog shows the values as they were at creation,
 * and later changes to the player are not reflected.
 */
package app.dordero.yuruyuruyuruyuru.action.popup;

import android.os.Bundle;
import android.os.Message;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;

import base.BaseActivity;
import base.BaseAlertDialog;
import base.common.ViewWrapper;

public class PlayerBattleDialog extends BaseAlertDialog implements TCGConst, AbilityIds{

	//View共通処理クラス
	private ViewWrapper vw;

	//対象プレイヤ
	private BattlePlayerData p;

	public PlayerBattleDialog(BaseActivity activity, BattlePlayerData p){
		super(activity, false);
		this.p = p;
		init();
	}

	public PlayerBattleDialog(BaseActivity activity, int theme, BattlePlayerData p){
		super(activity, theme, false);
		this.p = p;
		init();
	}

	private void init(){
		//レイアウト
		super.setView(R.layout.dialog_player_battle, false);

		//Viewラッパ生成
		vw = new ViewWrapper(getmView());

		//フルスクリーンで表示
		super.showFullScreen();

		//キャンセル可
		this.setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//自身を閉じるリスナセット
		super.attachCloseOwnEvent(vw.findImageView(R.id.player_image_close));//閉じるボタン

		//値を取り出し、画像を描画
		draw();
	}

	/**
	 * Image ids are converted to drawable resources through ViewUtil.getImgResId. Numbers pass
	 * through String.valueOf because TextView.setText(int) would treat an int as a string resource
	 * id.
	 */
	private void draw(){
		ViewUtil viewUtil = new ViewUtil(getmActivity());
		vw.findTextView(R.id.player_text_name).setText(p.getName());
		vw.findImageView(R.id.player_image_main).setImageResource(viewUtil.getImgResId(p.getImageId()));
		vw.findTextView(R.id.player_text_mana).setText(String.valueOf(p.getMana()));
		vw.findTextView(R.id.player_text_hand).setText(String.valueOf(p.takeHandSize()));
		vw.findTextView(R.id.player_text_deck).setText(String.valueOf(p.takeDeckSize()));
		vw.findTextView(R.id.player_text_grave).setText(String.valueOf(p.takeGraveSize()));
		vw.findTextView(R.id.player_text_life).setText(String.valueOf(p.getLife()));
		vw.findImageView(R.id.player_image_use_deck_img).setImageResource(viewUtil.getImgResId(p.getDeckImageId()));
		vw.findTextView(R.id.player_text_use_deck_name).setText(p.getDeckName());
	}

	@Override
	public void handleMessage(Message msg) {
		try{
			int what = msg.what;
			super.handleMessage(msg);
		}catch(Exception e){
		}
	}
}
