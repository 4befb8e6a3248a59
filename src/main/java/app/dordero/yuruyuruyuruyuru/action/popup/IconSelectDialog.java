/*
 * Lets the player choose an icon from player images or card images and sends it to a
 * caller-supplied Handler under the caller's message code, then closes. Spinner position 0 lists
 * players; any other position lists cards. Choosing a spinner entry posts MSG_REFRESH_ICONLIST to
 * the dialog's own handler, and handleMessage then rebuilds the list. The list data lives in
 * listAdapterImage, which reset creates and which both the refresh and the item click read.
 */
package app.dordero.yuruyuruyuruyuru.action.popup;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.AdapterUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterImage;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.PlayerData;

import base.BaseAlertDialog;
import base.MyListView;
import base.common.CommonUtil;
import base.common.ViewWrapper;
import base.object.ObjResource;

import java.util.List;
import java.util.SortedMap;

public class IconSelectDialog extends BaseAlertDialog implements TCGConst{

	/**
	 * The what value for the dialog's own handler; every other value goes to the base class.
	 */
	private final int MSG_REFRESH_ICONLIST = 1;//アイコン一覧の再描画

	//ViewWrapper
	private ViewWrapper viewWrapper;

	//返答先ハンドラ
	private Handler parentHandler;

	//リスポンスコード
	private int msgSubmit;

	//リストセットアダプタ
	private ListAdapterImage listAdapterImage;

	public IconSelectDialog(Context context, int theme, Handler onSubmitHandler, int msgSubmit){
		super(context, theme, false);
		this.parentHandler = onSubmitHandler;
		this.msgSubmit = msgSubmit;
		init();
	}
	public IconSelectDialog(Context context, Handler onSubmitHandler, int msgSubmit){
		super(context, false);
		this.parentHandler = onSubmitHandler;
		this.msgSubmit = msgSubmit;
		init();
	}

	private void init(){
		//レイアウト
		super.setView(R.layout.dialog_iconselect, false);

		//Viewラッパ生成
		viewWrapper = new ViewWrapper(getmView());

		//フルスクリーンで表示
		super.showFullScreen();

		//キャンセル可
		this.setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//リスナセット
		this.attachSpinnerSelectedEvent(viewWrapper.findSpinner(R.id.iconselect_spinner_type));
		// Listeners are attached before reset installs the adapters. The icon list starts empty
		// and is filled only by refreshCardList, which runs after a spinner selection.
		this.attachListSelectedEvent(viewWrapper.findListView(R.id.iconselect_list_icon));

		//リセット
		this.reset();
	}

	//ハンドラ処理
	@Override
	public void handleMessage(Message msg) {
		try{
			switch(msg.what){
			//一覧の再描画
			case MSG_REFRESH_ICONLIST:
				refreshCardList();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}catch(Exception e){
		}

	}

	//リセット
	private void reset(){

		listAdapterImage = new ListAdapterImage(getmActivity(), R.layout.list_image);
		viewWrapper.findListView(R.id.iconselect_list_icon).setAdapter(listAdapterImage);

		//プルダウンをセット
		viewWrapper.findSpinner(R.id.iconselect_spinner_type).setAdapter(
			AdapterUtil.createSpinnerAdapterSmallText(getmContext(), getStringArray(R.array.array_dialog_iconselect_type))
		);
	}

	//カード一覧再描画
	private void refreshCardList(){
		//対象カード一覧
		List<ObjResource> list = listAdapterImage.getDataList();
		// Clears the adapter's own list in place, refills it, then notifies the adapter, so no new
		// adapter is needed.
		list.clear();

		//0が選手で1がcard
		if (viewWrapper.findSpinner(R.id.iconselect_spinner_type).getSelectedItemPosition() == 0){

			//選手
			SortedMap<Integer, PlayerData> playerMap = TCGUtil.getPlayerMap(getmActivity());
			for (Integer key : playerMap.keySet()){
				PlayerData p = playerMap.get(key);
				// Players with keys up to 6 are always listed; higher keys need at least one win.
				// For example, key 7 with zero wins is skipped, and key 3 is listed regardless.
				if (key > 6 && getmSaveData().takeWinCount(key) <=0){
					//勝利したことのない選手は使えない
					continue;
				}
				list.add(new ObjResource(p.getImg()));
			}

			viewWrapper.findTextView(R.id.iconselect_text_description).setText(getString(R.string.text_dialog_iconselect_info_player));
		}else{
			SortedMap<Integer, CardData> cardMap = TCGUtil.getCardMap(getmActivity());
			for (Integer key : cardMap.keySet()){
				//カード
				CardData card = cardMap.get(key);
				// Only cards of type 1 that the save data's album count shows as held (greater
				// than 0) are offered.
				if (card.getType() == 1 &&
						getmSaveData().takeAlbumCard(card.getId()) > 0){
					list.add(new ObjResource(card.getImg()));
				}
			}

			viewWrapper.findTextView(R.id.iconselect_text_description).setText(getString(R.string.text_dialog_iconselect_info_mon));
		}
		// The hit count is the number of entries just listed.
		viewWrapper.findTextView(R.id.iconselect_text_hit_num).setText(""+list.size());

		//再描画
		listAdapterImage.notifyDataSetChanged();
	}

	//スピナーリスナセット
	private void attachSpinnerSelectedEvent(Spinner spinner){
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				//再描画
				getmHandler().sendMessage(CommonUtil.createMessage(MSG_REFRESH_ICONLIST));
				((MyListView)viewWrapper.findListView(R.id.iconselect_list_icon)).scrollTo(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}


	//選択されたアイコンを返答先へ送り、ダイアログを閉じる
	private void attachListSelectedEvent(ListView lv){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ObjResource r = listAdapterImage.getDataList().get(position);
				// Fills whichever identifier is missing before replying. Without a file name, the
				// name is taken from the resource id; with one, the id is looked up from the name
				// through ViewUtil. Then the dialog replies and dismisses itself.
				if (CommonUtil.isEmpty(r.getResFileName())){
					r.setResFileName(Resources.getSystem().getResourceEntryName(r.getResId()));
				}else{
					ViewUtil viewUtil = new ViewUtil(getmActivity());
					r.setResId(viewUtil.getImgResId(r.getResFileName()));
				}
				parentHandler.sendMessage(CommonUtil.createMessage(msgSubmit, 0, 0, r));
				dismiss();
			}
		});

	}
}
