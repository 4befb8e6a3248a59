/*
 * Shows a list of decks, one row per DeckData in dataList. getView binds a shared ViewWrapper to
 * the row and passes the position on, so each row shows a 1-based number (position 0 is shown as
 * "1"). Unlike init, setDataList and addDataList call notifyDataSetChanged directly when asked to.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.DeckData;

import base.BaseActivity;
import base.common.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Listのカスタムクラスです<br>
 */
public class ListAdapterDeck extends BaseAdapter implements TCGConst {

	/* メンバ変数 */
	List<DeckData> dataList;
	BaseActivity activity;
	/**
	 * One wrapper reused for all rows; getView rebinds it before drawing.
	 */
	ViewWrapper vw;
	ViewUtil viewUtil;

	public ListAdapterDeck(BaseActivity activity) {
		this.activity = activity;
		this.init();
	}

	/**
	 * Unlike the other list adapters, this does not notify after setting up.
	 */
	private void init() {

		// ViewWapperとViewUtilを忘れずにインスタンス化
		this.vw = new ViewWrapper((View) null);
		this.viewUtil = new ViewUtil(activity);

		// デッキデータリストを初期化
		this.dataList = new ArrayList<DeckData>();
	}

	// データを取得する
	public List<DeckData> getDataList() {
		// Returns the adapter's own list object, so edits made through it need a separate notify.
		return this.dataList;
	}

	// データを上書きする。変更したら、通知する方はtrueにする
	public void setDataList(List<DeckData> dataList, boolean notifyChanged) {
		this.dataList = dataList;

		// 変更があったことを通知する
		if (notifyChanged) {
			// Skipped when notifyChanged is false, so a batch of changes can be followed by one
			// notify.
			notifyDataSetChanged();
		}
	}

	// データを追加する。変更したら、通知する方はtrueにする
	public void addDataList(DeckData data, boolean notifyChanged) {
		this.dataList.add(data);

		// 変更があったことを通知する
		if (notifyChanged) {
			notifyDataSetChanged();
		}
	}

	// 通常の描画処理
	private void getViewDefault(int index, DeckData data) {

		// 画像のサイズを取得
		int imgSize = activity.getDimenInt(R.dimen.sw600_48);

		// 各アイテムをセット
		// ・カード画像
		vw.findImageView(R.id.deck_image_main).setImageBitmap(viewUtil.getBitmap(data.getImg(), imgSize, imgSize));

		// ・デッキ名
		vw.findTextView(R.id.deck_text_name).setText(data.getName());

		// ・number
		vw.findTextView(R.id.deck_text_number).setText(String.valueOf(index + 1));

		// ・説明文
		vw.findTextView(R.id.deck_text_description).setText(data.getMemo());

	}

	// clear処理
	public void clear() {
		// リスト初期化
		this.dataList.clear();
	}

	// count数を返却します
	@Override
	public int getCount() {
		// clear does not notify, so the count drops only once the view is told to refresh.
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the ID and is also the index shown as position + 1.
		return position;
	}

	// リスト描画管理
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// viewを取得
		View v = convertView;
		if (v == null) {
			// A new row is inflated only when there is no recycled one.
			v = activity.getLayoutInflater().inflate(R.layout.list_deck, null);
		}

		// 各ListのViewを取得
		vw.setView(v);

		// Listで扱うDataを取得
		DeckData data = (DeckData) this.getItem(position);

		// Dataが存在する場合
		if (data != null) {
			// 通常のView描画処理を実行
			this.getViewDefault(position, data);
		}

		// ViewはパターンごとのViewが返却される
		return v;
	}
}
