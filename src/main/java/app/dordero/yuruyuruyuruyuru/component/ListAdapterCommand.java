/*
 * Shows a list of commands, one row per CommandData in dataList. getView binds a shared
 * ViewWrapper to the row, then getViewDefault fills images, title, count and description through
 * it. Title and description colors switch between active and inactive command states.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.object.CommandData;

import base.BaseActivity;
import base.common.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * コマンド一覧用Listのカスタムクラスです<br>
 */
public class ListAdapterCommand extends BaseAdapter {

	/* メンバ変数 */
	List<CommandData> dataList;
	BaseActivity activity;
	/**
	 * One wrapper reused for all rows; it must be rebound in getView before any lookup.
	 */
	ViewWrapper vw;
	ViewUtil viewUtil;

	public ListAdapterCommand(BaseActivity activity) {
		this.activity = activity;

		// 各種初期化
		this.init();
	}

	/* 各種初期化 */
	private void init() {
		// コマンドリスト初期化
		this.dataList = new ArrayList<CommandData>();

		// ViewWapperとViewUtilを忘れずにインスタンス化
		this.vw = new ViewWrapper((View) null);
		this.viewUtil = new ViewUtil(activity);

		// List更新
		this.notifyDataSetChanged();
	}

	// データリスト取得
	public List<CommandData> getDataList() {
		// Returns the adapter's own list object; changes appear after refreshDataList.
		return this.dataList;
	}

	// データリスト設定
	public void setDataList(List<CommandData> dataList, boolean notifyChanged) {
		// CommandDataのリストを設定する
		this.dataList = dataList;

		// 変更があった際は、「List更新」を実行する場合、指定する。
		if (notifyChanged) {
			// List更新
			this.refreshDataList();
		}
	}

	// データリスト追加
	public void addDataList(CommandData data, boolean notifyChanged) {
		// CommandDataをコマンドリストに追加
		this.dataList.add(data);

		// 変更があった際は、「List更新」を実行する場合、指定する。
		if (notifyChanged) {
			// List更新
			this.refreshDataList();
		}
	}

	// Listの更新
	public void refreshDataList() {
		this.notifyDataSetChanged();
	}

	// 通常の描画処理
	private void getViewDefault(CommandData data) {

		// 各アイテムをセット
		// ・メイン画像
		vw.findImageView(R.id.list_command_image_main).setImageResource(data.getImgMain());

		// ・コマンド名
		TextView title = vw.findTextView(R.id.list_command_text_title);
		// Title and description are kept as locals so their colors can be set below.
		title.setText(data.getTitle());

		// ・アイテム画像
		vw.findImageView(R.id.list_command_image_item).setImageResource(data.getImgItem());

		// ・・枚数表示
		vw.findTextView(R.id.list_command_text_num).setText(data.getNum());

		// ・コマンドの説明文
		TextView description = vw.findTextView(R.id.list_command_text_description);
		// The count shown just above is passed straight to setText, so getNum's type decides
		// whether it is text or a string resource ID.
		description.setText(data.getDescription());

		// ・コマンドが使用可能かどうか、color設定を変える
		if (data.isActive()) {
			// 反転させる
			int reverse = this.activity.getResColor(R.color.font_reverse);
			// An active command shows both texts in the reverse font color.
			title.setTextColor(reverse);
			description.setTextColor(reverse);
		} else {
			// グレーにする
			int neutral = this.activity.getResColor(R.color.font_neutral);
			int negative = this.activity.getResColor(R.color.font_negative);
			// An inactive command uses two different colors: neutral for the title and negative
			// for the description.
			title.setTextColor(neutral);
			description.setTextColor(negative);
		}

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

	// リスト描画管理
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// viewを取得
		View v = convertView;

		if (v == null) {
			// A new row is inflated only when there is no recycled one.
			v = activity.getLayoutInflater().inflate(R.layout.list_command, null);
		}

		// 各ListのViewを取得
		vw.setView(v);

		// Listで扱うDataを取得
		CommandData data = (CommandData) this.getItem(position);

		// Dataが存在する場合
		if (data != null) {
			// 通常のView描画処理を実行
			this.getViewDefault(data);
		}

		// ViewはパターンごとのViewが返却される
		return v;
	}

}
