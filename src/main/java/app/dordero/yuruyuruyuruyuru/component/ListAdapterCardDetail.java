/*
 * Shows a list of battle card details, one row per BattleCardData held in dataList. getView binds
 * a shared ViewWrapper to the row and hands it to a new CardDetailViewManager for drawing, which
 * needs the binding to happen first.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.manager.CardDetailViewManager;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;

import base.BaseActivity;
import base.common.ViewWrapper;
import base.object.SaveData;

import java.util.ArrayList;
import java.util.List;

/**
 * Listのカスタムクラスです<br>
 */
public class ListAdapterCardDetail extends BaseAdapter {

	/* メンバ変数 */
	List<BattleCardData> dataList;
	BaseActivity activity;
	SaveData savedata;
	/**
	 * Shared by all rows; getView rebinds it before each draw.
	 */
	ViewWrapper vw;
	ViewUtil viewUtil;

	public ListAdapterCardDetail(BaseActivity activity) {
		this.activity = activity;

		// 各種初期化
		this.init();
	}

	/* 各種初期化 */
	private void init() {
		// カードリスト初期化
		this.dataList = new ArrayList<BattleCardData>();

		// セーブデータを取得
		this.savedata = activity.getmSaveData();

		// ViewWapperとViewUtilを忘れずにインスタンス化
		this.vw = new ViewWrapper((View) null);
		// Uses the activity, so init must run after activity is assigned, as the constructor does.
		this.viewUtil = new ViewUtil(activity);

		// List更新
		this.notifyDataSetChanged();
	}

	// データリスト取得
	public List<BattleCardData> getDataList() {
		// Returns the adapter's own list object; changes appear after refreshDataList.
		return this.dataList;
	}

	// データリスト設定
	public void setDataList(List<BattleCardData> dataList, boolean notifyChanged) {
		// BattleCardDataのリストを設定する
		this.dataList = dataList;

		// 変更があった際は、「List更新」を実行する場合、指定する。
		if (notifyChanged) {
			// List更新
			this.refreshDataList();
		}
	}

	// データリスト追加
	public void addDataList(BattleCardData data, boolean notifyChanged) {
		// BattleCardDataをカードリストに追加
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

	// clear処理
	public void clear() {
		// リスト初期化
		this.dataList.clear();
	}

	@Override
	public int getCount() {
		// Clearing the list without a refresh leaves the view showing the old rows until notified.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// A new row is inflated only when there is no recycled one.
			v = activity.getLayoutInflater().inflate(R.layout.list_card_detail, null);
		}
		// 各ListのViewを取得
		vw.setView(v);

		// Listで扱うDataを取得
		BattleCardData data = (BattleCardData) this.getItem(position);

		// 詳細画面を表示する
		if (data != null) {
			// Drawing is skipped for a null entry, so a recycled row keeps whatever it showed
			// before.
			new CardDetailViewManager(activity, vw).draw(data, false);
		}

		// ViewはパターンごとのViewが返却される
		return v;
	}

}
