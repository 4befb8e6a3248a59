/*
 * Shows a list of cards in one of four modes. SIMPLE, ALBUM and STOCK draw CardData rows from
 * dataList. DECK instead draws the card IDs and counts held in the inner SearchCondition, whose
 * map of card ID to count is rebuilt into two parallel, sorted lists after every change.
 * SearchCondition is an inner class that reads the adapter's mode and activity, and it calls
 * refreshDataList itself. One ViewWrapper is pointed at each row in getView before any lookup, so
 * every row-drawing method and getToolBtn depend on that order. When button text is given, each
 * row's button sends a Handler message carrying msgCd, the row position and the card ID.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.comparator.CardTypeCostNumberComparator;

import base.BaseActivity;
import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.common.ViewWrapper;
import base.object.SaveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Listのカスタムクラスです<br>
 */
public class ListAdapterCard extends BaseAdapter implements TCGConst {

	/* メンバ変数 */
	List<CardData> dataList;
	BaseActivity activity;
	SaveData savedata;
	/**
	 * Chooses both the backing data (dataList, or SearchCondition's lists in DECK) and which
	 * getView* method draws a row.
	 */
	MODE mode;
	/**
	 * A single wrapper shared by all rows; getView rebinds it to the current row view, so lookups
	 * made outside getView hit whichever row was bound last.
	 */
	ViewWrapper vw;
	ViewUtil viewUtil;
	SearchCondition searchCondition;
	/**
	 * Null means the button area is hidden in every row; only the second constructor sets it.
	 */
	String btnText;
	/**
	 * Handler and msgCd are set only by the second constructor and are used only by the row
	 * button's click listener.
	 */
	Handler handler;
	int msgCd;

	public enum MODE {
		SIMPLE, ALBUM, STOCK, DECK
	};

	/* コンストラクタ */
	public ListAdapterCard(BaseActivity activity, MODE mode) {
		// This constructor leaves btnText null, so getView never installs the click listener that
		// would read the unset handler.
		this.activity = activity;
		this.mode = mode;
		this.btnText = null;

		// 各種初期化
		this.init();
	}

	public ListAdapterCard(BaseActivity activity, MODE mode, String btnText, Handler handler, int msgCd) {
		this.activity = activity;
		this.mode = mode;
		this.btnText = btnText;
		this.handler = handler;
		this.msgCd = msgCd;

		// 各種初期化
		this.init();
	}

	/* 各種初期化 */
	private void init() {
		// ----------- 値リスト --------------
		// カードマップを取得
		SortedMap<Integer, CardData> dbCardData = TCGUtil.getCardMap(activity);
		// カードリスト初期化
		this.dataList = new ArrayList<CardData>();
		// 事前に「アルバム」か判断
		if (this.mode != MODE.ALBUM) {
			// マップのキーセット分繰り返し
			for (Integer key : dbCardData.keySet()) {
				// カードリストに追加
				dataList.add(dbCardData.get(key));
			}
		}

		// 検索結果を初期化
		this.searchCondition = new SearchCondition();

		// セーブデータを取得
		this.savedata = activity.getmSaveData();

		// ViewWapperとViewUtilを忘れずにインスタンス化
		this.vw = new ViewWrapper((View) null);
		// In every mode except ALBUM, init has already filled dataList from the card map in
		// ascending key order; ALBUM starts with an empty list for the caller to fill.
		this.viewUtil = new ViewUtil(activity);

		// List更新
		this.notifyDataSetChanged();
	}

	// データリスト取得
	public List<CardData> getDataList() {
		// Returns the adapter's own list object, so changes made through it appear on screen only
		// after refreshDataList.
		return this.dataList;
	}

	// データリスト設定
	public void setDataList(List<CardData> dataList, boolean notifyChanged) {
		// CardDataのリストを設定する
		this.dataList = dataList;

		// 変更があった際は、「List更新」を実行する場合、指定する。
		if (notifyChanged) {
			// List更新
			this.refreshDataList();
		}
	}

	// データリスト追加
	public void addDataList(CardData data, boolean notifyChanged) {
		// CardDataをカードリストに追加
		this.dataList.add(data);

		// 変更があった際は、「List更新」を実行する場合、指定する。
		if (notifyChanged) {
			// List更新
			this.refreshDataList();
		}
	}

	// 検索結果取得
	public SearchCondition getSearchCondition() {
		// The returned object is the live condition; its add/reduce/setUsedCard methods refresh
		// this adapter by themselves.
		return searchCondition;
	}

	// 検索結果設定
	public void setSearchCondition(SearchCondition searchCondition) {
		// 検索結果を設定
		this.searchCondition = searchCondition;

		// List更新
		this.refreshDataList();
	}

	// Listの更新
	public void refreshDataList() {
		// Makes the ListView ask getCount and getView again for the current data.
		this.notifyDataSetChanged();
	}

	// ボタンの取得
	public Button getToolBtn() {
		// Works only while vw is bound to the row being drawn, that is, inside getView.
		return vw.findButton(R.id.card_button_tool_btn);
	}

	// 表示パターン：SIMPLE
	private void getViewSimple(CardData data) {
		// 画像のサイズを取得
		int imgSize = activity.getDimenInt(R.dimen.sw600_48);

		// 各アイテムをセット
		// ・カード画像
		vw.findImageView(R.id.card_image_main).setImageBitmap(viewUtil.getBitmap(data.getImg(), imgSize, imgSize));

		// ・カード名
		vw.findTextView(R.id.card_text_name).setText(data.takeName());

		// ・使用枚数を取得
		int useNum = this.searchCondition.takeUsedCard(data.getId());
		// A zero count shows empty text rather than "0".
		String s = useNum > 0 ? String.valueOf(useNum) : "";
		vw.findTextView(R.id.card_text_num).setText(s);

		// ・型番
		vw.findTextView(R.id.card_text_number_prefix).setVisibility(View.GONE);
		// SIMPLE rows hide the card number together with its prefix.
		vw.findTextView(R.id.card_text_number).setVisibility(View.GONE);

		// ・枠線
		vw.findView(R.id.card_include_border).setVisibility(View.GONE);

		// ・説明
		vw.findTextView(R.id.card_text_description).setVisibility(View.GONE);

		// ・備忘録
		vw.findTextView(R.id.card_text_biko).setVisibility(View.GONE);
	}

	// 表示パターン：ALBUM
	private void getViewAlbum(CardData data) {
		// 画像のサイズを取得
		int imgSize = activity.getDimenInt(R.dimen.sw600_48);

		// 各アイテムをセット
		// ・カード画像
		vw.findImageView(R.id.card_image_main).setImageBitmap(viewUtil.getBitmap(data.getImg(), imgSize, imgSize));

		// ・カード名
		vw.findTextView(R.id.card_text_name).setText(data.takeName());

		// ・使用枚数
		vw.findTextView(R.id.card_text_num).setVisibility(View.GONE);

		// ・型番
		vw.findTextView(R.id.card_text_number).setText(data.takeIdStr());

		// ・枠線
		vw.findView(R.id.card_include_border).setVisibility(View.GONE);

		// ・説明
		vw.findTextView(R.id.card_text_description).setVisibility(View.INVISIBLE);

		// ・備忘録
		String s = this.searchCondition.takeUsedCard(data.getId()) > 0 ? CommonUtil.replaceAll(activity.getString(R.string.system_get_num), "%s", String
				.valueOf(this.searchCondition.takeUsedCard(data.getId()))) : activity.getString(R.string.system_get_no);
		// With a count of 3, every "%s" in system_get_num becomes "3"; a count of 0 shows
		// system_get_no instead.
		vw.findTextView(R.id.card_text_biko).setText(s);
	}

	// 表示パターン：STOCK
	private void getViewStock(CardData data) {

		// 画像のサイズを取得
		int imgSize = activity.getDimenInt(R.dimen.sw600_48);

		// 各アイテムをセット
		// ・カード画像
		vw.findImageView(R.id.card_image_main).setImageBitmap(viewUtil.getBitmap(data.getImg(), imgSize, imgSize));

		// ・カード名
		vw.findTextView(R.id.card_text_name).setText(data.takeName());

		// ・使用枚数
		vw.findTextView(R.id.card_text_num).setVisibility(View.GONE);

		// ・型番
		vw.findTextView(R.id.card_text_number).setText(data.takeIdStr());

		// ・説明
		vw.findTextView(R.id.card_text_description).setText("");

		// ・備忘録
		// ・・使用枚数を取得
		int use = this.searchCondition.takeUsedCard(data.getId());

		// ・・所持枚数を取得（最大2枚まで）
		int have = savedata.takeHaveCard(data.getId());
		// The owned count is capped at 2 before subtracting. For example, owning 3 with 1 used
		// gives min(3,2)-1 = 1; with 2 used the result is 0.
		have = have > 2 ? 2 : have;

		// ・・残り枚数を計算
		int rest = have - use;

		// 残り枚数を表示
		String restNumStr = activity.getString(R.string.system_rest_num);
		// String.replace substitutes every "%s" occurrence, not just the first.
		restNumStr = restNumStr.replace("%s", String.valueOf(rest));
		vw.findTextView(R.id.card_text_biko).setText(restNumStr);
	}

	// 表示パターン：DECK
	private void getViewDeck(int position) {
		// 画像のサイズを取得
		int imgSize = activity.getDimenInt(R.dimen.sw600_48);

		// Itemを取得し、CardDataに変換して、カード情報を取得
		CardData data = TCGUtil.getCardData(activity, (Integer) this.getItem(position));

		// 各アイテムをセット
		// ・カード画像
		vw.findImageView(R.id.card_image_main).setImageBitmap(viewUtil.getBitmap(data.getImg(), imgSize, imgSize));

		// ・カード名
		vw.findTextView(R.id.card_text_name).setText(data.takeName());

		// ・カード枚数
		vw.findTextView(R.id.card_text_num).setText(activity.getString(R.string.sys_multiple) + this.getItemId(position));

		// ・型番
		vw.findTextView(R.id.card_text_number_prefix).setVisibility(View.GONE);
		// In DECK mode the row's card comes from the ID in keyList, and its count from valueList
		// through getItemId; a count of 3 shows sys_multiple followed by "3".
		vw.findTextView(R.id.card_text_number).setVisibility(View.GONE);

		// ・枠線
		vw.findView(R.id.card_include_border).setVisibility(View.GONE);

		// ・説明
		vw.findTextView(R.id.card_text_description).setVisibility(View.GONE);

		// ・備忘録
		vw.findTextView(R.id.card_text_biko).setVisibility(View.GONE);
	}

	// clear処理
	public void clear() {
		// リスト初期化
		if (this.mode == MODE.DECK) {
			// 現在のデッキをクリア
			this.getSearchCondition().getUsedCard().clear();
			// Clears the map and both lists so that getCount becomes 0. It does not notify, so the
			// caller must call refreshDataList afterwards.
			this.getSearchCondition().getKeyList().clear();
			this.getSearchCondition().getValueList().clear();
		} else {
			// 他のときは、ListAdapterに紐づく、カードデータリストに対して実行
			this.dataList.clear();
		}
	}

	@Override
	public int getCount() {
		// DECK counts distinct cards (keyList entries), not total copies.
		return (this.mode == MODE.DECK) ? this.getSearchCondition().getKeyList().size() : this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// DECK returns an Integer card ID while the other modes return CardData, so callers must
		// cast according to the mode.
		return (this.mode == MODE.DECK) ? this.getSearchCondition().getKeyList().get(position) : this.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// In DECK the ID is the copy count at the same index; this holds only while keyList and
		// valueList stay parallel.
		return (this.mode == MODE.DECK) ? this.getSearchCondition().getValueList().get(position) : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// A recycled row is reused as is; a new row is inflated only when none is supplied.
			v = activity.getLayoutInflater().inflate(R.layout.list_card, null);
		}
		// 各ListのViewを取得
		vw.setView(v);

		// Stays null in DECK mode, which is why the click ID below is read from getItem in that
		// case.
		CardData data = null;
		// Listのパターン毎に処理を実行
		if (this.mode == MODE.DECK) {
			this.getViewDeck(position);
		} else {
			// Listで扱うDataを取得
			data = (CardData) this.getItem(position);

			// DECK is handled above, so this switch only ever sees SIMPLE, ALBUM or STOCK.
			switch (this.mode) {
			case SIMPLE:
				this.getViewSimple(data);
				break;

			case ALBUM:
				this.getViewAlbum(data);
				break;

			case STOCK:
				this.getViewStock(data);
				break;

			default:
				break;
			}
		}

		// ボタン領域を取得
		ViewGroup vg = vw.findViewGroup(R.id.card_layout_button_area);

		// ボタンを取得、表示を制御する判定
		if (this.btnText != null) {
			// カスタムListの「ボタン」を表示に設定
			vg.setVisibility(View.VISIBLE);

			// ボタンの表示を変更
			this.getToolBtn().setText(this.btnText);

			// クリックイベントを設定
			// 声明するときに、変数が扱えないので「final」にして回避
			final int pos = position;
			// Captured as finals for the listener: in DECK the ID comes from keyList, otherwise
			// from the row's CardData.
			final int clickedCardId = (this.mode == MODE.DECK) ? (Integer) this.getItem(position) : data.getId();
			// Setting the listener on each bind replaces the one a recycled row carried, so clicks
			// always report the row's current position and card.
			this.getToolBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ボタン押下時の処理
					handler.sendMessage(CommonUtil.createMessage(msgCd, pos, clickedCardId));
				}
			});
		} else {
			// カスタムListの「ボタン」を非表示に設定
			vg.setVisibility(View.GONE);

		}

		// ViewはパターンごとのViewが返却される
		return v;
	}

	/**
	 * 検索結果
	 */
	public class SearchCondition {

		/*
		 * 使用カード数 KEY：カードID VALUE：カードの使用枚数
		 */
		private SortedMap<Integer, Integer> usedCard;

		/** 並び替え済のKEY値 */
		private List<Integer> keyList;

		/** 並び替え済のVALUE値 */
		private List<Integer> valueList;

		/**
		 * Starts with an empty map and empty lists, so getCount in DECK mode is 0 until cards are
		 * added.
		 */
		public SearchCondition() {
			this.usedCard = new TreeMap<Integer, Integer>();
			this.keyList = new ArrayList<Integer>();
			this.valueList = new ArrayList<Integer>();
		}

		/**
		 * Returns the live map; editing it directly does not rebuild keyList or valueList (clear
		 * depends on this and clears them separately).
		 */
		public SortedMap<Integer, Integer> getUsedCard() {
			return usedCard;
		}

		public List<Integer> getKeyList() {
			return keyList;
		}
		

		/**
		 * Replaces the list without touching usedCard; the caller must keep it the same length and
		 * order as valueList.
		 */
		public void setKeyList(List<Integer> keyList) {
			this.keyList = keyList;
		}

		public List<Integer> getValueList() {
			return valueList;
		}

		/**
		 * Same rule as setKeyList: it must stay parallel to keyList.
		 */
		public void setValueList(List<Integer> valueList) {
			this.valueList = valueList;
		}

		/**
		 * The lists are rebuilt from the given map, so they match it whichever condition the
		 * adapter holds.
		 */
		public void setUsedCard(SortedMap<Integer, Integer> usedCard) {
			// ・使用カード数マップを取得
			this.usedCard = usedCard;

			// ・・KEYで並び替えたKEYリストを取得する
			this.keyList = ConvertUtil.convertToKeyList(this.usedCard);

			// ・KEYに対するVALUEを取得
			this.valueList = ConvertUtil.convertToList(this.usedCard);

			// デッキモードの時
			if (mode == MODE.DECK) {
				// 種類-コスト-番号 でソートする
				sortForDeckCard();
			}

			// 選択リストを更新する
			refreshDataList();

		}

		// 特定のカード使用数を取得する
		public int takeUsedCard(int id) {
			// A card with no entry counts as 0.
			return !this.usedCard.containsKey(id) ? 0 : this.usedCard.get(id);
		}

		// 特定のカードのカード枚数に1枚追加する
		public void addUsedCard(int id) {
			// Adds one copy and refreshes the list at once.
			this.addUsedCard(id, true);
		}

		public void addUsedCard(int id, boolean notifyChanged) {
			this.addUsedCard(id, 1, notifyChanged);
		}

		/**
		 * Adds num to the stored count, with an absent card starting at 0 (a card at 2 plus 1
		 * becomes 3). It then rebuilds both lists from the map, re-sorts them in DECK mode, and
		 * refreshes only when notifyChanged is true, so batch callers can pass false and refresh
		 * once at the end.
		 */
		public void addUsedCard(int id, int num, boolean notifyChanged) {
			// 枚数を設定する
			// 既に値が存在しているときは、今の合計を計算する
			int i = this.usedCard.containsKey(id) ? num + this.usedCard.get(id) : num;

			// 重複エラーを回避するため、既に値がある場合は削除しておく
			this.usedCard.remove(id);

			// 特定のカード使用枚数を追加する
			this.usedCard.put(id, i);

			// ・現在VIEWに反映されているリストを初期化する
			this.keyList = ConvertUtil.convertToKeyList(this.usedCard);

			// ・KEYに対するVALUEを取得
			this.valueList = ConvertUtil.convertToList(this.usedCard);

			// デッキモードの時
			if (mode == MODE.DECK) {
				// 種類-コスト-番号 でソートする
				sortForDeckCard();
			}

			// 検索結果より使用カードを抜き出して、List更新する場合
			if (notifyChanged) {
				// 選択リストを更新する
				refreshDataList();
			}
		}

		// 特定のカードのカード枚数を1枚減算する
		public void reduceUsedCard(int id) {
			// Starts from -1 and adds the stored count: 3 becomes 2 and is stored again, while 1
			// becomes 0 and the entry is dropped. An absent card gives -1, so nothing is stored
			// and the map is unchanged. The lists are rebuilt either way.
			this.reduceUsedCard(id, true);
		}

		// 特定のカードのカード枚数を減算する
		public void reduceUsedCard(int id, boolean notifyChanged) {
			// 枚数を設定する
			int i = -1;

			// このカードがあるかチェックする
			if (this.usedCard.containsKey(id)) {
				// マイナス1した後の値を保存する
				i += this.usedCard.get(id);

				// 今あるカードのカード枚数をクリアする
				this.usedCard.remove(id);
			}

			// 1枚以上あるカードの場合
			if (i > 0) {
				// 1枚以上であれば登録しなおす
				this.usedCard.put(id, i);
			}

			// ・現在VIEWに反映されているリストを初期化する
			this.keyList = ConvertUtil.convertToKeyList(this.usedCard);

			// ・KEYに対するVALUEを取得
			this.valueList = ConvertUtil.convertToList(this.usedCard);

			// デッキモードの時
			if (mode == MODE.DECK) {
				// 種類-コスト-番号 でソートする
				sortForDeckCard();
			}

			// 検索結果より使用カードを抜き出して、List更新する場合
			if (notifyChanged) {
				// 選択リストを更新する
				refreshDataList();
			}

		}

		// 使用カード数マップから、使用カードリストを作成します
		public List<Integer> getUsedCardList() {

			// 使用カードリスト
			List<Integer> list = new ArrayList<Integer>();

			// 使用カードキーリスト分繰り返し
			for (Integer key : this.usedCard.keySet()) {
				// 使用カードキーに対する値を取得
				int num = this.usedCard.get(key);

				// 使用カード値文繰り返し
				for (int i = 0; i < num; i++) {
					// Expands each entry into that many copies in ascending ID order; for example
					// {5:2, 9:1} gives [5, 5, 9].
					list.add(key);
				}
			}

			// 使用カードリストを返す
			return list;
		}

		/**
		 * 現在のカード枚数をカウントする
		 */
		public int getTotalCount() {
			// Sums valueList, which is rebuilt from the map after every add/reduce/set; for
			// example [2, 1] gives 3.
			int cnt = 0;
			for (Integer value : this.valueList) {
				cnt += value;
			}
			return cnt;
		}

		// ソートを実行します
		public void sortForDeckCard() {
			// カードが登録されている場合
			if (this.usedCard.size() > 0) {

				// 一度、リストにして、種類-コスト-番号 順に並び替えする
				List<CardData> tmpList = new ArrayList<CardData>();

				// 「キーリスト」のサイズ分
				for (int cardId : this.keyList) {
					// カードデータを取得し
					CardData data = TCGUtil.getCardData(activity, cardId);

					// 一時的なリストに登録する
					tmpList.add(data);
				}

				// 並び替えを実行する
				Collections.sort(tmpList, new CardTypeCostNumberComparator());

				// 「キーリスト」「バリューリスト」をクリアする
				this.keyList.clear();
				// The IDs were gathered as CardData and sorted by the comparator; both lists are
				// now refilled in that order, with counts looked up in the map so they stay
				// parallel. An empty map skips the whole step.
				this.valueList.clear();

				// リスト登録
				for (int i = 0; i < tmpList.size(); i++) {
					int cardId = tmpList.get(i).getId();
					this.keyList.add(cardId);
					this.valueList.add(this.usedCard.get(cardId));
				}
			}
		}
	}
}
