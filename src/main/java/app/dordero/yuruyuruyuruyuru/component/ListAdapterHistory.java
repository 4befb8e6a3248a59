/*
 * Shows battle history entries, one row per HistoryData in dataList. Each row shows the first and
 * second player's name, user image, deck name and deck image, plus "No." followed by the context
 * ID and the creation time. getView binds a shared ViewWrapper to the row, then getViewDefault
 * fills each field through it; images are turned into resource IDs by ViewUtil.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.object.HistoryData;

import base.BaseActivity;
import base.common.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 戦闘履歴一覧用Listのカスタムクラスです<br>
 */
public class ListAdapterHistory extends BaseAdapter {

	/* メンバ変数 */
	List<HistoryData> dataList;
	BaseActivity activity;
	/**
	 * One wrapper reused for all rows; it must be rebound in getView before any lookup.
	 */
	ViewWrapper vw;
	ViewUtil viewUtil;

	public ListAdapterHistory(BaseActivity activity) {
		this.activity = activity;

		// 各種初期化
		this.init(new ArrayList<HistoryData>());
	}

	/**
	 * Keeps the caller's list object itself, so later changes to it by the caller show up after a
	 * refresh.
	 */
	public ListAdapterHistory(BaseActivity activity, List<HistoryData> dataList) {
		this.activity = activity;

		// 各種初期化
		this.init(dataList);
	}

	/* 各種初期化 */
	private void init(List<HistoryData> dataList) {
		// 履歴リスト初期化
		this.dataList = dataList;

		// ViewWapperとViewUtilを忘れずにインスタンス化
		this.vw = new ViewWrapper((View) null);
		// ViewUtil turns each stored image value into a drawable resource ID in getViewDefault.
		this.viewUtil = new ViewUtil(activity);

		// List更新
		this.notifyDataSetChanged();
	}

	// データリスト取得
	public List<HistoryData> getDataList() {
		// Returns the adapter's own list object; changes appear after refreshDataList.
		return this.dataList;
	}

	// データリスト設定
	public void setDataList(List<HistoryData> dataList, boolean notifyChanged) {
		// HistoryDataのリストを設定する
		this.dataList = dataList;

		// 変更があった際は、「List更新」を実行する場合、指定する。
		if (notifyChanged) {
			// List更新
			this.refreshDataList();
		}
	}

	// データリスト追加
	public void addDataList(HistoryData data, boolean notifyChanged) {
		// HistoryDataを履歴リストに追加
		this.dataList.add(data);

		// 変更があった際は、「List更新」を実行する場合、指定する。
		if (notifyChanged) {
			// List更新
			this.refreshDataList();
		}
	}

	// Listの更新
	public void refreshDataList() {
		// Makes the ListView ask again for its count and rows.
		this.notifyDataSetChanged();
	}

	// 通常の描画処理
	private void getViewDefault(HistoryData data) {

		// 各アイテムをセット
		// ・ユーザー名
		vw.findTextView(R.id.list_history_text_name_user_1st).setText(data.getUserName1st());

		// ・ユーザー画像
		vw.findImageView(R.id.list_history_image_user_1st).setImageResource(viewUtil.getImgResId(data.getUserImage1st()));

		// ・デッキ名
		vw.findTextView(R.id.list_history_text_name_deck_1st).setText(data.getDeckName1st());

		// ・デッキ画像
		vw.findImageView(R.id.list_history_image_deck_1st).setImageResource(viewUtil.getImgResId(data.getDeckImage1st()));

		// ・ユーザー名
		vw.findTextView(R.id.list_history_text_name_user_2nd).setText(data.getUserName2nd());

		// ・ユーザー画像
		vw.findImageView(R.id.list_history_image_user_2nd).setImageResource(viewUtil.getImgResId(data.getUserImage2nd()));

		// ・デッキ名
		vw.findTextView(R.id.list_history_text_name_deck_2nd).setText(data.getDeckName2nd());

		// ・デッキ画像
		vw.findImageView(R.id.list_history_image_deck_2nd).setImageResource(viewUtil.getImgResId(data.getDeckImage2nd()));

		// ・索引
		vw.findTextView(R.id.list_history_text_battle_id).setText("No." + data.getContextId());

		// ・決着時間
		vw.findTextView(R.id.list_history_text_save_date).setText(data.getCreateTime());
		
	}

	// clear処理
	public void clear() {
		// リスト初期化
		this.dataList.clear();
	}

	@Override
	public int getCount() {
		// clear does not notify, so the view keeps its old rows until refreshDataList is called.
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the ID.
		return position;
	}

	// リスト描画管理
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// viewを取得
		View v = convertView;
		if (v == null) {
			// A new row is inflated only when there is no recycled one; a null entry skips
			// drawing, and the reused row keeps its old contents.
			v = activity.getLayoutInflater().inflate(R.layout.list_history, null);
		}

		// 各ListのViewを取得
		vw.setView(v);

		// Listで扱うDataを取得
		HistoryData data = (HistoryData) this.getItem(position);

		// Dataが存在する場合
		if (data != null) {
			// 通常のView描画処理を実行
			this.getViewDefault(data);
		}

		// ViewはパターンごとのViewが返却される
		return v;
	}
}
