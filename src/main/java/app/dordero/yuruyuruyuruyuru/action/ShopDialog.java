/*
 * Lists packs together with the player's current points. Tapping a row opens a detail dialog and
 * passes it the row position, this dialog's handler and MSG_REQ_DRAW. When that dialog posts the
 * message back, handleMessage calls draw again, which builds a fresh adapter and rereads the
 * points. This way, point changes made in the detail dialog appear here.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.popup.ShopDetailDialog;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterPack;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;

import base.BaseAlertDialog;
import base.common.ViewWrapper;

public class ShopDialog extends BaseAlertDialog implements TCGConst {

	private ViewWrapper viewWrapper;
	private ListAdapterPack listAdapterPack;
	/**
	 * Code passed to the detail dialog; handleMessage matches it to trigger a redraw.
	 */
	private final int MSG_REQ_DRAW = 1;

	/**
	 * コンストラクタ
	 * @param context
	 */
	protected ShopDialog(Context context) {
		super(context, false);
		init();
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	protected ShopDialog(Context context, int theme) {
		super(context, theme, false);
		init();
	}

	private void init() {
		super.setView(R.layout.dialog_shop, false);
		viewWrapper = new ViewWrapper(getmView());
		super.showFullScreen();
	}

	/**
	 * 生成時イベント
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		attachListSelectEvent(viewWrapper.findListView(R.id.shop_list_pack));
		draw();
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case MSG_REQ_DRAW:
				draw();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		} catch (Exception e) {
		}
	}
	
	private void draw(){
		// Each draw call replaces the adapter rather than refreshing the existing one in place.
		listAdapterPack = new ListAdapterPack(getmActivity());
		viewWrapper.findListView(R.id.shop_list_pack).setAdapter(listAdapterPack);
		viewWrapper.findTextView(R.id.shop_text_point)
				.setText(String.valueOf(getmSaveData().getPoint()));
	}


	/**
	 * リスト選択時イベント
	 * @param listView 対象のリストビュー
	 */
	private void attachListSelectEvent(ListView listView) {

		// リストタップ時
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is the tapped row's index, passed as the list reports it.
				ShopDetailDialog dlg = new ShopDetailDialog(getmActivity(), R.style.Theme_MyDialog, position,
						 getmHandler(),MSG_REQ_DRAW);
				showDialogOwn(dlg);
			}
		});
	}

}
