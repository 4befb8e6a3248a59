/*
 * Presents up to two selectable lists with a title, a decide button and a close icon, and records
 * which list and row the user tapped. Each constructor stores the context and adapters and then
 * calls init. init inflates the layout, replaces null adapters with a ListAdapterString, hides
 * empty lists and wires the clicks; cancel defaults to true when it isn't passed. A row tap stores
 * the list number (1 or 2) and the position, then clicks the decide button, so the caller's
 * listener on getDecideBtn can read getSelectedList and getSelectedIdx.
 */
package app.dordero.yuruyuruyuruyuru.action.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterString;

import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.ViewWrapper;

/**
 * 対象選択ダイアログ
 * 
 */
public class TargetSelectDialog extends BaseAlertDialog {

	/**
	 * Used in init to get the layout inflater and to build replacement adapters.
	 */
	private Context context;
	private TargetSelectDialog thisDialog;
	private ListView listView1;
	private ListView listView2;
	private View mView;
	private BaseAdapter adapter1;
	private BaseAdapter adapter2;

	/**
	 * Both stay -1 until a row is tapped. After a tap, selectedList is 1 or 2 and selectedIdx is
	 * the tapped row's position.
	 */
	private int selectedList = -1;
	private int selectedIdx  = -1;

	/**
	 * 
	 * @param context
	 *            Activityのコンテキスト
	 * @param adapter1
	 *            メインのリスト(1つだけ)
	 * @param adapter2
	 *            サブのリスト（背後にある）
	 * @param onField
	 *            フィールドの上に表示するときはtrue
	 */
	public TargetSelectDialog(Context context, String title,
			BaseAdapter adapter1, BaseAdapter adapter2, boolean onField) {
		// Call super class
		super(context, false);

		this.context = context;
		this.adapter1 = adapter1;
		this.adapter2 = adapter2;

		// Constructors without a cancel argument pass true.
		this.init(title, onField, true);

	}

	/**
	 * 
	 * @param context
	 *            Activityのコンテキスト
	 * @param adapter1
	 *            メインのリスト(1つだけ)
	 * @param adapter2
	 *            サブのリスト（背後にある）
	 * @param onField
	 *            フィールドの上に表示するときはtrue
	 * @param cancel
	 *            隙間タップでキャンセルを出す場合
	 */
	public TargetSelectDialog(Context context, String title,
			BaseAdapter adapter1, BaseAdapter adapter2, boolean onField,
			boolean cancel) {
		// Call super class
		super(context, false);

		this.context = context;
		this.adapter1 = adapter1;
		this.adapter2 = adapter2;

		this.init(title, onField, cancel);

	}

	/**
	 * 
	 * @param context
	 * @param theme
	 * @param adapter1
	 *            メインのリスト(1つだけ)
	 * @param adapter2
	 *            サブのリスト（背後にある）
	 * @param onField
	 *            フィールドの上に表示するときはtrue
	 */
	public TargetSelectDialog(Context context, int theme, String title,
			BaseAdapter adapter1, BaseAdapter adapter2, boolean onField) {
		// Call super class
		super(context, theme, false);

		this.context = context;
		this.adapter1 = adapter1;
		this.adapter2 = adapter2;

		this.init(title, onField, true);

	}

	/**
	 * 
	 * @param context
	 * @param theme
	 * @param adapter1
	 *            メインのリスト(1つだけ)
	 * @param adapter2
	 *            サブのリスト（背後にある）
	 * @param onField
	 *            フィールドの上に表示するときはtrue
	 * @param cancel
	 *            隙間タップでキャンセルを出す場合
	 */
	public TargetSelectDialog(Context context, int theme, String title,
			BaseAdapter adapter1, BaseAdapter adapter2, boolean onField,
			boolean cancel) {
		// Call super class
		super(context, theme, false);

		this.context = context;
		this.adapter1 = adapter1;
		this.adapter2 = adapter2;

		this.init(title, onField, cancel);

	}

	/**
	 * 
	 * @param title
	 * @param onField
	 *            フィールドの上に表示するときはtrue
	 */
	private void init(String title, boolean onField, final boolean cancel) {
		// 自分の参照(イベントリスナー内で使うため)
		thisDialog = this;

		// Get the layout inflater
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// ////////
		// リスト定義

		// Inflate and set the layout for the dialog

		mView = inflater.inflate(R.layout.dialog_target_select, null);

		listView1 = (ListView) mView.findViewById(R.id.list1);
		listView2 = (ListView) mView.findViewById(R.id.list2);

		// ////////
		// タイトル

		TextView txt;

		txt = (TextView) mView.findViewById(R.id.title);
		txt.setText(title);

		// ////////
		// リスト実体定義

		// リスト用のアダプタ

		if (adapter1 == null) {
			// A null adapter is replaced here, so setAdapter and the getCount checks below always
			// have an adapter to work with.
			adapter1 = new ListAdapterString(context,
					R.layout.list_string_large);
		}
		if (adapter2 == null) {
			adapter2 = new ListAdapterString(context,
					R.layout.list_string_large);
		}

		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		// 決定ボタン
		final Button decideBtn = (Button) mView
				.findViewById(R.id.target_select_button_decide);

		// The selection is stored before performClick, so the decide button's listener sees the
		// new list and position. This class sets no listener on that button itself.
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// 選択リストを記憶
				selectedList = 1;
				selectedIdx = pos;

				// 決定ボタンを押す
				decideBtn.performClick();

			}
		});

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {

				// 選択リストを記憶
				selectedList = 2;
				selectedIdx = pos;

				// 決定ボタンを押す
				decideBtn.performClick();

			}
		});

		// //////
		// アイテム0の場合は表示しない

		if (adapter1.getCount() == 0) {
			// Visibility is decided once here, from the counts at construction. updListAdapter
			// does not check it again, so a list hidden now stays hidden.
			mView.findViewById(R.id.list1).setVisibility(View.GONE);
			mView.findViewById(R.id.hint1).setVisibility(View.GONE);

		}
		if (adapter2.getCount() == 0) {
			mView.findViewById(R.id.list2).setVisibility(View.GONE);
			mView.findViewById(R.id.hint2).setVisibility(View.GONE);
		}

		// 閉じるボタン
		mView.findViewById(R.id.target_select_image_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// With cancel false, tapping the close icon does nothing. With cancel
						// true, it sends a fixed message code to the activity; it does not dismiss
						// the dialog here.
						if (cancel) {
							sendToActivity(CommonUtil
									.createMessage(900012));

						}

					}
				});

		setView(mView);

		// cancel also decides whether the back key can dismiss the dialog.
		thisDialog.setCancelable(cancel); // return押下時のイベント

	}

	/**
	 * タイトルを上書き
	 * 
	 * @param title
	 */
	public void updTitle(String title) {
		TextView txt;
		// Looks up the title view in mView again; every constructor runs init first, so mView is
		// set.
		txt = (TextView) mView.findViewById(R.id.title);
		txt.setText(title);
	}

	/**
	 * リストを取得
	 * 
	 * @return
	 */
	public ListView getListView(int idx) {
		// Any index other than 1, including 0, returns the second list.
		if (idx == 1)
			return listView1;
		else
			return listView2;

	}

	/**
	 * リストのアダプタを取得
	 * 
	 * @return
	 */
	public BaseAdapter getListAdapter(int idx) {
		// Returns the adapter given at construction, or init's replacement for a null one.
		if (idx == 1)
			return adapter1;
		else
			return adapter2;
	}

	/**
	 * リストのアダプタを上書き
	 */
	public void updListAdapter(int idx, BaseAdapter adapter) {
		// Only the ListView's adapter changes; adapter1 and adapter2 keep their earlier values,
		// which getListAdapter still returns.
		if (idx == 1)
			listView1.setAdapter(adapter);
		else
			listView2.setAdapter(adapter);

	}

	/**
	 * 決定ボタンを取得
	 * 
	 * @return
	 */
	public Button getDecideBtn() {
		// A new ViewWrapper finds the button in mView on each call; callers attach the decide
		// listener to the button returned here.
		return new ViewWrapper(mView)
				.findButton(R.id.target_select_button_decide);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// 継承メソッド

	@Override
	public void showDialogOwn(AlertDialog dialog) {
		// These overrides only delegate to the base class.
		super.showDialogOwn(dialog);

	}

	@Override
	public void closeDialogOwn() {
		super.closeDialogOwn();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	public int getSelectedList() {
		return selectedList;
	}

	public int getSelectedIdx() {
		return selectedIdx;
	}

}
