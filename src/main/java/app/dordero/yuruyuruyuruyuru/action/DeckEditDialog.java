/*
 * Edits one deck recipe, found by a group and an index in the save data, in a full-screen dialog.
 * The deck's contents are a map from card id to count, held in the search condition of the stock
 * adapter. refreshList copies that map to the deck adapter, rebuilds the filtered and sorted stock
 * list from the card database and the owned counts, rebuilds the cover-image spinner from the
 * deck's cards, and updates the counters. The list adapters, the ability input and the free-word
 * input post messages to handleMessage, which changes the map or the filters and then refreshes.
 * The register button either fills the deck up to 20 cards, rejects the deck, or writes the recipe
 * and asks whether to also set it as the current deck before closing.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.popup.CardDetailDialog;
import app.dordero.yuruyuruyuruyuru.common.AdapterUtil;
import app.dordero.yuruyuruyuruyuru.common.InputUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCard;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterImage;
import app.dordero.yuruyuruyuruyuru.component.MsgQuestionDialog;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.DeckData;
import app.dordero.yuruyuruyuruyuru.object.comparator.CardAtkComparator;
import app.dordero.yuruyuruyuruyuru.object.comparator.CardColorComparator;
import app.dordero.yuruyuruyuruyuru.object.comparator.CardCostComparator;
import app.dordero.yuruyuruyuruyuru.object.comparator.CardDefComparator;
import app.dordero.yuruyuruyuruyuru.object.comparator.CardRareComparator;

import base.BaseAlertDialog;
import base.MyListView;
import base.common.CommonUtil;
import base.common.ViewWrapper;
import base.constvalue.CommonConst;
import base.constvalue.NameConst;
import base.object.ObjResource;
import base.object.SaveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;

public class DeckEditDialog extends BaseAlertDialog implements
		CommonConst, NameConst, TCGConst {

    /********************************/
    /* Constant */
    /********************************/

    private final int MSG_REFRESH_LIST = 1;
    /**
     * Message ids handled by handleMessage: the add and remove messages carry a card id in arg2,
     * the ability message carries an AbilityData in obj, and the free-word message carries a
     * String in obj.
     */
    private final int MSG_REFRESH_ABILITY = 2;
    private final int MSG_REFRESH_FREEWORD = 3;
    private final int MSG_REMOVE_CARD = 4;
    private final int MSG_ADD_CARD = 5;

    /********************************/
    /* Member */
    /********************************/

    private SaveData savedata;

    /**
     * Wraps the dialog's inflated view so child views can be found by id.
     */
    private ViewWrapper viewWrapper;

    // リスト
    private ListAdapterImage listAdapterSymbol;
    /**
     * Shows the deck. On every refresh it is handed the used-card map that listAdapterStock owns.
     */
    private ListAdapterCard listAdapterCard;
    /**
     * Its search condition's used-card map is the deck being edited: cardIO, setRecipeInfo and the
     * auto-fill all change that map, not the deck adapter's.
     */
    private ListAdapterCard listAdapterStock;

    /**
     * Position of the recipe in the save data. An index at or past the end of the group's list
     * means a new deck, which register inserts at this index.
     */
    private int recipeGroup;
    private int recipeIndex;

    /**
     * Optional caller handler and message id, sent by saveAndClose. Constructors without a handler
     * store null and -1.
     */
    private int msgId;
    private Handler handler;

    /**
     * Resource file name of the cover image. It is kept so the symbol spinner can restore its
     * selection after refreshList rebuilds that spinner's list.
     */
    private String selectedImg;

    /********************************/
    /* Constructor */
    /********************************/

    protected DeckEditDialog(Context context, int recipeGroup, int recipeIndex) {
	super(context, false);
	// With no caller handler, null is stored, so saveAndClose sends nothing beyond its fixed
	// activity message.
	this.init(null, -1, recipeGroup, recipeIndex);
    }

	protected DeckEditDialog(Context context, int theme, int recipeGroup,
							 int recipeIndex) {
	super(context, theme, false);
	this.init(null, -1, recipeGroup, recipeIndex);
    }

    protected DeckEditDialog(Context context, int theme, Handler h, int msg,
			     int recipeGroup, int recipeIndex) {
	super(context, theme, false);
	this.init(h, msg, recipeGroup, recipeIndex);
    }

	protected DeckEditDialog(Context context, Handler h, int msg,
							 int recipeGroup, int recipeIndex) {
	super(context, false);
	this.init(h, msg, recipeGroup, recipeIndex);
    }

	private void init(Handler h, int msg, int recipeGroup, int recipeIndex) {
	// The layout is set first because the ViewWrapper built next wraps getmView(), and every later
	// lookup goes through that wrapper.
	super.setView(R.layout.dialog_deck_edit, false);
	savedata = getmActivity().getmSaveData();
	viewWrapper = new ViewWrapper(getmView());
	this.handler = h;
	this.msgId = msg;
	this.recipeGroup = recipeGroup;
	this.recipeIndex = recipeIndex;
	super.showFullScreen();
    }

    /********************************/
    /* Overwrite */
    /********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// Order matters: reset creates the adapters, setRecipeInfo then fills the stock adapter's
	// used-card map, and refreshList builds the lists from that map.
	super.onCreate(savedInstanceState);
	this.reset();
	this.setRecipeInfo();
	this.refreshList();
	// Cleared after setup so loading the recipe does not count as an unsaved change. init is set
	// last so the listeners ignore events fired during setup; the selection listeners also count
	// and skip their first calls.
	edit = false;
    init = true;
    }

    /** メッセージを捌く */
    @Override
    public void handleMessage(Message msg) {
	// An exception thrown in any branch is caught and dropped here, so the dialog stays open with
	// whatever state it had reached.
	try {
	    switch (msg.what) {
	    case MSG_REFRESH_LIST:
		this.refreshList();
		break;
	    case MSG_REFRESH_ABILITY:
		// The chosen ability's name goes into the ability field, which checkSelection reads as an
		// exact-match filter.
		String str = ((AbilityData) msg.obj).getName();
		viewWrapper.findTextView(R.id.search_text_ability).setText(str);
		this.refreshList();
		break;
	    case MSG_REFRESH_FREEWORD:
		str = (String) msg.obj;
		viewWrapper.findTextView(R.id.search_text_freeword).setText(str);
		this.refreshList();
		break;
	    case MSG_REMOVE_CARD:
		// edit is set even when cardIO changes nothing, for example a removal at zero.
		edit = true;
		this.cardIO(msg.arg2, false);
		this.refreshList();
		break;
	    case MSG_ADD_CARD:
		edit = true;
		this.cardIO(msg.arg2, true);
		this.refreshList();
		break;
	    default:
		super.handleMessage(msg);
		break;
	    }
	} catch (Exception e) {
	}
    }

    /********************************/
    /* original */
    /********************************/

    /** ≪初期値設定≫レシピ情報設定 */
    private void setRecipeInfo() {
	// Only an existing recipe is loaded. For a new index, the name, memo and image stay empty and
	// the used-card map stays empty.
	if (savedata.takeRecipe(recipeGroup).size() > recipeIndex) {
	    DeckData d = savedata.takeRecipe(recipeGroup).get(recipeIndex);

	    // Nameの設定
	    viewWrapper.findInputText(R.id.deck_edit_text_name).setText(d.getName());
	    // Memoの設定
	    viewWrapper.findInputText(R.id.deck_edit_text_memo).setText(d.getMemo());
	    //表紙
	    selectedImg = d.getImg();

	    // 使用済みカードの設定
	    for (Integer i : d.getCards()) {
		// Each occurrence of an id in the saved card list adds one to its count, so a card listed
		// twice ends with a count of two.
		listAdapterStock.getSearchCondition().addUsedCard(i);
	    }
	}
    }

    /** ≪初期値設定≫画面初期化 */
    private void reset() {

	// 初期化
	// 表紙選択画像の設定
	listAdapterSymbol = new ListAdapterImage(getmActivity(), R.layout.list_image);

	// さらに選択時のイベントを設定
    Spinner spinner = viewWrapper.findSpinner(R.id.deck_edit_spinner_symbol);
	// The cover spinner's list is filled later, in refreshList, from the cards in the deck. Its
	// listener only tracks the edit state.
	spinner.setPromptId(R.string.title_dialog_deck_edit_symbol);
	spinner.setAdapter(listAdapterSymbol);
    this.attachSpinnerChangeEvent(spinner);
	
	// デッキリストのリスナ設定
	String str = getString(R.string.text_dialog_deck_edit_remove);
	// DECK mode with MSG_REMOVE_CARD: the deck list posts removals back to handleMessage through
	// this dialog's handler.
	listAdapterCard = new ListAdapterCard(getmActivity(),
		ListAdapterCard.MODE.DECK, str, getmHandler(),
		MSG_REMOVE_CARD);
    ListView lv = viewWrapper.findListView(R.id.deck_edit_list_card);
	lv.setAdapter(listAdapterCard);
	attachCardListSelectEvent(lv, listAdapterCard);
	
	// ストックリストのリスナ設定
	str = getString(R.string.text_dialog_deck_edit_add);
	// STOCK mode with MSG_ADD_CARD: the stock list posts additions the same way.
	listAdapterStock = new ListAdapterCard(getmActivity(),
		ListAdapterCard.MODE.STOCK, str, getmHandler(),
		MSG_ADD_CARD);
	lv = viewWrapper.findListView(R.id.deck_edit_list_stock);
	lv.setAdapter(listAdapterStock);
	attachCardListSelectEvent(lv, listAdapterStock);

	// ボタンの設定
	attachRegistBtnEvent(viewWrapper.findButton(R.id.deck_edit_button_submit));
	attachSearchBtnEvent(viewWrapper.findButton(R.id.deck_edit_button_search));

	// 検索エリアの設定
	viewWrapper.findSpinner(R.id.search_spinner_type).setAdapter(AdapterUtil.createSpinnerAdapterSmallText(
			getmContext(), getStringArray(R.array.tcg_type)));
	// The filter spinners show text from string arrays. checkSelection compares the selected text
	// with the card's display names, and a special word, as judged by TCGUtil.isSpecialWord, means
	// no filter.
	viewWrapper.findSpinner(R.id.search_spinner_cost).setAdapter(AdapterUtil.createSpinnerAdapterSmallText(
			getmContext(), getStringArray(R.array.tcg_cost)));
	viewWrapper.findSpinner(R.id.search_spinner_rare).setAdapter(AdapterUtil.createSpinnerAdapterSmallText(
			getmContext(), getStringArray(R.array.tcg_rare)));
	viewWrapper.findSpinner(R.id.search_spinner_color).setAdapter(AdapterUtil.createSpinnerAdapterSmallText(
			getmContext(), getStringArray(R.array.tcg_color)));
	viewWrapper.findSpinner(R.id.search_spinner_sort).setAdapter(AdapterUtil.createSpinnerAdapterMiddleText(
			getmContext(), getStringArray(R.array.system_sort_card)));

	// スピナーの選択イベントを設定
	attachSpinnerSelectedEvent(viewWrapper.findSpinner(R.id.search_spinner_type));
	// All five search spinners, sort included, share the counter searchDispCnt in
	// attachSpinnerSelectedEvent.
	attachSpinnerSelectedEvent(viewWrapper.findSpinner(R.id.search_spinner_cost));
	attachSpinnerSelectedEvent(viewWrapper.findSpinner(R.id.search_spinner_rare));
	attachSpinnerSelectedEvent(viewWrapper.findSpinner(R.id.search_spinner_color));

	// スピナーの選択イベントを設定
	attachSpinnerSelectedEvent(viewWrapper.findSpinner(R.id.search_spinner_sort));

	// 入力欄の設定
	viewWrapper.findTextView(R.id.search_text_ability).setText("");
	// Empty fields mean checkSelection applies no ability or free-word filter.
	viewWrapper.findTextView(R.id.search_text_freeword).setText("");

	// 入力欄選択時のイベントを設定
	InputUtil.attachAbilitySelectCycle(getmActivity(),
		viewWrapper.findTextView(R.id.search_text_ability),
		getmHandler(), MSG_REFRESH_ABILITY, true);
	// The free-word input is wired to post MSG_REFRESH_FREEWORD. handleMessage writes the posted
	// String back into the field and refreshes.
	InputUtil.attachInputCycle(getmActivity(),
		viewWrapper.findTextView(R.id.search_text_freeword),
		getString(R.string.system_freeword),
		InputType.TYPE_CLASS_TEXT,
		16,
		getmHandler(),
		MSG_REFRESH_FREEWORD);

	// 昇順・降順に初期選択をいれる
	viewWrapper.findRadioGroup(R.id.search_group_asc_desc).check(R.id.search_radio_asc);
	// ラジオボタンのイベント設定
	attachRadioCheckedEvent(viewWrapper.findRadioGroup(R.id.search_group_asc_desc));
	// 入力リセットボタンの設定
	attachResetBtnEvent(viewWrapper.findButton(R.id.search_button_reset));

    }

    /** 一覧更新 */
    private void refreshList() {
	// カード一覧
	SortedMap<Integer, Integer> usedCardMap = listAdapterStock.getSearchCondition().getUsedCard();
	// デッキの情報をコピー
	listAdapterCard.getSearchCondition().setUsedCard(usedCardMap);
	// 枚数カウンタ初期化
	int mon = 0, magi = 0, trap = 0;
	// デッキリスト作成
	for (Integer key : usedCardMap.keySet()) {
	    // Each count is added to one counter. The trap flag is checked first, so a trap card
	    // counts only as a trap whatever its type; type 1 counts as monster, type 2 as magic, and
	    // any other type is not counted. Example: {12:2, 40:1}, with 12 a type-1 non-trap and 40 a
	    // trap, gives mon 2, magi 0, trap 1.
	    int num = usedCardMap.get(key);
	    CardData card = TCGUtil.getCardData(getmActivity(), key);
	    // 罠カウンタ
	    if (card.isTrap()) {
		trap += num;
	    } else 
	    // モンスター
	    if (card.getType() == 1) {
		mon += num;
	    } else
	    // 魔法
	    if (card.getType() == 2) {
		magi += num;
	    }
	}

	// ストックリストを作成する
	listAdapterStock.clear();

	// The stock list is rebuilt in the card map's key order. Owned counts are capped at 2, and a
	// card is listed while its capped count exceeds its deck count and it passes the filters.
	// Example: owned 5 and used 1 gives have 2 and rest 1, so it is listed; used 2 gives rest 0,
	// so it is hidden; owned 1 and used 1 is hidden.
	SortedMap<Integer, CardData> dbCardList = TCGUtil.getCardMap(getmActivity());
	for (Integer key : dbCardList.keySet()) {
	    CardData card = dbCardList.get(key);
	    int use = CommonUtil.getValue(usedCardMap, key, 0);
	    int have = savedata.takeHaveCard(card.getId());
		have = have >  2 ? 2 : have;
	    int rest = have - use;
	    if (rest > 0) {
		if (2 > use) {
		    if (checkSelection(card)) {
			listAdapterStock.addDataList(card, false);
		    }
		}
	    }
	}

	// ストックリストのソートを行う
	String sortKey = (String) viewWrapper.findSpinner(R.id.search_spinner_sort).getSelectedItem();
	// For the number entry, or any text that matches no branch, no sort runs and the list keeps
	// the map's ascending key order. Collections.sort is stable, so cards that compare equal also
	// stay in that order.
	if (!getString(R.string.tcg_number).equals(sortKey)) {
	    if (getString(R.string.tcg_rare).equals(sortKey)) {
		Collections.sort(listAdapterStock.getDataList(),
			new CardRareComparator());
	    } else if (getString(R.string.tcg_color).equals(sortKey)) {
		Collections.sort(listAdapterStock.getDataList(),
			new CardColorComparator());
	    } else if (getString(R.string.tcg_cost).equals(sortKey)) {
		Collections.sort(listAdapterStock.getDataList(),
			new CardCostComparator());
	    } else if (getString(R.string.tcg_atk).equals(sortKey)) {
		Collections.sort(listAdapterStock.getDataList(),
			new CardAtkComparator());
	    } else if (getString(R.string.tcg_def).equals(sortKey)) {
		Collections.sort(listAdapterStock.getDataList(),
			new CardDefComparator());
	    }
	}
	// 降順の場合反転する
	if (R.id.search_radio_desc == viewWrapper.findRadioGroup(R.id.search_group_asc_desc).getCheckedRadioButtonId()) {
	    // Descending is the ascending result reversed, including the unsorted number order.
	    Collections.reverse(listAdapterStock.getDataList());
	}
	
	// 選択済み画像の保持
    Spinner sp =  viewWrapper.findSpinner(R.id.deck_edit_spinner_symbol);
	// The current cover is read before the list is cleared, because clearing loses the spinner's
	// selection. With nothing selected, the value from setRecipeInfo or the previous refresh is
	// kept.
	ObjResource symbol = (ObjResource) sp.getSelectedItem();
	if (symbol != null) {
	    selectedImg = symbol.getResFileName();
	}
	// アイコンリストの設定
	listAdapterSymbol.clear();
	// One cover entry per distinct card in the deck, in the used-card map's key order.
	for (Integer key : usedCardMap.keySet()) {
	    CardData card = TCGUtil.getCardData(getmActivity(), key);
	    listAdapterSymbol.addDataList(new ObjResource(card.getImg()), false);
	}
	// A match at index 0 falls to the next branch, which also selects 0, so the result is the
	// same. With no match, the first image is selected, and an empty deck leaves no selection.
	int index = listAdapterSymbol.getIndex(selectedImg);
	if (index > 0) {
		sp.setSelection(index);
	} else if (listAdapterSymbol.getDataList().size() > 0) {
		sp.setSelection(0);
	} else {
		sp.setSelected(false);
	}

	// リスト更新
	listAdapterCard.refreshDataList();
	listAdapterStock.refreshDataList();
	listAdapterSymbol.notifyDataSetChanged();

	// 枚数情報を表示
    viewWrapper.findTextView(R.id.deck_edit_text_num_mon).setText(String.valueOf(mon));
    viewWrapper.findTextView(R.id.deck_edit_text_num_magi).setText(String.valueOf(magi));
    viewWrapper.findTextView(R.id.deck_edit_text_num_trap).setText(String.valueOf(trap));
	// stock件数
    viewWrapper.findTextView(R.id.deck_edit_text_hit_num).setText(String.valueOf(listAdapterStock.getCount()));
	// 登録ボタンのラベルを切り替え
	int cardNum = listAdapterCard.getSearchCondition().getTotalCount();
	// Below 20 cards the button shows the auto-add label, matching the threshold in the register
	// handler, where a click fills the deck instead of saving.
	if (cardNum < 20) {
        viewWrapper.findTextView(R.id.deck_edit_button_submit).setText(getString(R.string.text_dialog_deck_edit_auto_add));
	} else {
        viewWrapper.findTextView(R.id.deck_edit_button_submit).setText(getString(R.string.system_regist));
	}
    }

    /** カード選択判定 */
    private boolean checkSelection(CardData card) {

	// Filters compare text: each card value is turned into the same kind of text the spinners and
	// fields show.
	SortedMap<Integer, AbilityData> dbAbilityData = TCGUtil.getAbilityMap(getmActivity());

	String type = (String) viewWrapper.findSpinner(R.id.search_spinner_type).getSelectedItem();
	String cost = (String) viewWrapper.findSpinner(R.id.search_spinner_cost).getSelectedItem();
	String rare = (String) viewWrapper.findSpinner(R.id.search_spinner_rare).getSelectedItem();
	String color = (String) viewWrapper.findSpinner(R.id.search_spinner_color).getSelectedItem();
	String ability = viewWrapper.findTextView(R.id.search_text_ability).getText().toString();
	String freeword = viewWrapper.findTextView(R.id.search_text_freeword).getText().toString();

	String dtType = TCGUtil.getTypeName(getmActivity(), card.getType());
	// Cost is compared as its decimal string, so a card with cost 3 matches only the entry "3".
	String dtCost = String.valueOf(card.getCost());
	String dtRare = TCGUtil.getRareName(getmActivity(), card.getRare());
	String dtColor = TCGUtil.getColorName(getmActivity(), card.getColor());
	String dtAbility01 = TCGUtil.getAbilityName(dbAbilityData, card.getAbilityId01());
	String dtAbility02 = TCGUtil.getAbilityName(dbAbilityData, card.getAbilityId02());
	String dtAbilDesc01 = TCGUtil.getAbilityDescription(dbAbilityData, card.getAbilityId01());
	// The type test below is skipped when the card's own type name is a special word. Otherwise,
	// selected text containing the monster, magic or trap name requires type 1, 2 or 3. Selected
	// text containing none of these passes every card.
	String dtAbilDesc02 = TCGUtil.getAbilityDescription(dbAbilityData, card.getAbilityId02());

	// 種類による絞り込み
	if (!TCGUtil.isSpecialWord(dtType)) {
	    // モンスターが選択されているが対象外の場合
	    if (type.contains(getString(R.string.tcg_type_mon))
		    && card.getType() != 1) {
		return false; // 魔法が選択されているが対象外の場合
	    } else if (type.contains(getString(R.string.tcg_type_magi))
		    && card.getType() != 2) {
		return false; // 罠が選択されているが対象外の場合
	    } else if (type.contains(getString(R.string.tcg_type_trap))
		    && card.getType() != 3) {
		return false;
	    }

	}

	// コストが選択されているが対象外の場合
	if (!TCGUtil.isSpecialWord(cost) && !cost.equals(dtCost)) {
	    // Cost, rarity and color must equal the selected text unless that text is a special word.
	    // A non-empty ability must equal one of the card's two ability names.
	    return false; // レアリティが選択されているが対象外の場合
	} else if (!TCGUtil.isSpecialWord(rare) && !rare.equals(dtRare)) {
	    return false; // 属性が選択されているが対象外の場合
	} else if (!TCGUtil.isSpecialWord(color) && !color.equals(dtColor)) {
	    return false; // 能力名が選択されているが対象外の場合
	} else if (!CommonUtil.isEmpty(ability) && !ability.equals(dtAbility01)
		&& !ability.equals(dtAbility02)) {
	    return false;
	}

	// フリーワードが選択されていてかつ対象外の場合
	if (!CommonUtil.isEmpty(freeword)
		&& (!card.takeName().contains(freeword)
			&& !dtAbility01.contains(freeword)
			&& !dtAbility02.contains(freeword)
			&& !dtAbilDesc01.contains(freeword)
			&& !dtAbilDesc02.contains(freeword))) {
	    // Reached when the free word is non-empty and appears in none of these five texts: the
	    // name, the two ability names and the two descriptions. String.contains is case-sensitive.
	    return false;
	}

	// The card passed every active filter.
	return true;
    }

    /** カード追加操作 */
    private synchronized void cardIO(int target, boolean io) {
	// Counts stay within 0 to 2: a third add and a removal at zero are ignored. Both handleMessage
	// and the register auto-fill call this method, and it is synchronized.
	if (io) {
	    // 追加の場合
	    if (listAdapterStock.getSearchCondition().takeUsedCard(
		    target) < 2) {
		// 2枚までなら追加する
		listAdapterStock.getSearchCondition().addUsedCard(target);
	    }
	} else {
	    // 削除の場合
	    if (listAdapterStock.getSearchCondition().takeUsedCard(
		    target) > 0) {
		// 0枚より大きければ削除する
		listAdapterStock.getSearchCondition().reduceUsedCard(target);
	    }
	}
    }
    
    /** 検索エリア表示切替 */
    private void switchDisplayForSearchArea() {
        ViewGroup vg = viewWrapper.findViewGroup(R.id.deck_edit_layout_search_area);
        
        // The visibility changes before the animation starts, and the button label then names the
        // next action: search or close.
        if (vg.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getmActivity(), R.anim.slide_out_left);
            vg.setVisibility(View.GONE);
            vg.startAnimation(anim);
            viewWrapper.findButton(R.id.deck_edit_button_search).setText(getString(R.string.text_dialog_deck_edit_search));
        } else {
            Animation anim = AnimationUtils.loadAnimation(getmActivity(), R.anim.slide_in_right);
            vg.setVisibility(View.VISIBLE);
            vg.startAnimation(anim);
            viewWrapper.findButton(R.id.deck_edit_button_search).setText(getString(R.string.text_dialog_deck_edit_search_close));
        }
    }

	/********************************/
	/* Listener */
	/********************************/

    private boolean edit = false;
    /** スピナー1つ目用 */
    private boolean init = false;
    /**
     * Counts cover-spinner selections seen after init. Only the second and later ones set edit, so
     * the first selection reported after setup does not mark the deck as changed.
     */
    private int changeCnt = 0;
    private void attachSpinnerChangeEvent(Spinner spinner) {
	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    if (init) {
			changeCnt++;
			if (changeCnt > 1) {
			    edit = true;
			}
		    }
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	    });
    }
    
	/** 登録ボタンのイベント設定 */
	private void attachRegistBtnEvent(View btn) {
	    btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // カード枚数を取得
		    int cardNum = listAdapterCard.getSearchCondition().getTotalCount();
		    String deckName = viewWrapper.findInputText(R.id.deck_edit_text_name).getTextStr();
		    String deckMemo = viewWrapper.findInputText(R.id.deck_edit_text_memo).getTextStr();
		    ObjResource symbol = (ObjResource) viewWrapper.findSpinner(R.id.deck_edit_spinner_symbol).getSelectedItem();

		    // 20枚未満の場合自動追加をかまして再表示
		    if (cardNum < 20) {
			// Auto-fill marks the deck edited and uses the same stock rule as refreshList (owned
			// count capped at 2, rest above zero) but ignores the search filters.
			edit = true;
			SortedMap<Integer, CardData> dbCardList = TCGUtil
				.getCardMap(getmActivity());
			// 2枚以下ならストックに追加
			List<Integer> stockCardList = new ArrayList<Integer>();
			SortedMap<Integer, Integer> usedCardMap = listAdapterStock
				.getSearchCondition().getUsedCard();
			for (Integer key : dbCardList.keySet()) {
			    CardData card = dbCardList.get(key);
			    int use = CommonUtil.getValue(usedCardMap, key, 0);
			    int have = savedata.takeHaveCard(card.getId());
				have = have >  2 ? 2 : have;
			    int rest = have - use;
			    if (rest > 0) {
				if (2 > use) {
				    // Each id appears once in the candidate list, so one click adds at most one
				    // copy of each card. A card owned twice with none used gains only one copy.
				    stockCardList.add(card.getId());
				}
			    }
			}
			// 20枚になるまで追加
			for (; cardNum < 20 && stockCardList.size() > 0; cardNum++) {
			    // Candidates are drawn at random and removed, so no id is picked twice. Example:
			    // 17 cards and 5 candidates gives three distinct random cards and a total of 20.
			    int rnd = CommonUtil.getRandom(stockCardList.size());
			    int cardId = stockCardList.get(rnd);
			    stockCardList.remove(rnd);
			    cardIO(cardId, true);
			}
			// The candidates ran out before 20. Either way the list refreshes and the method
			// returns, so saving always needs another click.
			if (cardNum < 20) {
			    getmActivity().showMessage(R.string.icon_alert_info, R.string.title_confirm, R.string.hint_dialog_deck_edit_notice_num);
			}
			refreshList();
			return;
		    }

		    // 30枚を超えている場合は通知して戻る
		    else if (30 < cardNum) {
			// A valid deck holds 20 to 30 cards. Below 20 is auto-filled above, and refused there
			// when no card is left to add; above 30 is refused here.
			getmActivity().showMessage(
				R.string.icon_alert_info,
				R.string.title_confirm,
				R.string.hint_dialog_deck_edit_notice_num);
			return;
		    }

		    // デッキの名前が入力されていない場合は通知して戻る
		    if (CommonUtil.isEmpty(deckName)) {
			getmActivity().showMessage(
				R.string.icon_alert_warning,
				R.string.title_input,
				R.string.hint_dialog_deck_edit_notice_input_name);
			return;
		    }

		    // デッキの更新
		    if (savedata.takeRecipe(recipeGroup).size() <= recipeIndex) {
			savedata.takeRecipe(recipeGroup).add(recipeIndex,
				new DeckData());
		    }
		    DeckData deckData = savedata.takeRecipe(recipeGroup).get(
			    recipeIndex);
		    deckData.setName(deckName);
		    deckData.setMemo(deckMemo);
		    deckData.setImg(symbol.getResFileName());
		    // The recipe in the save data is updated here, before the question is shown. Both
		    // answers then save and close; only yes also sets a clone as the current deck.
		    deckData.setCards(listAdapterCard.getSearchCondition().getUsedCardList());

		    /* デッキにセットし、セーブする */
		    String title = getString(R.string.title_confirm);
		    String message = getString(R.string.hint_dialog_deck_edit_question_deck_use);
		    MsgQuestionDialog dlg = new MsgQuestionDialog(getmActivity(),
			    R.style.Theme_MyDialog, title, message);
		    dlg.updBtnClickListenerYes(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // デッキをセット
			    getmSaveData().setDeck(deckData.clone());
			    saveAndClose();
			}
		    });
		    dlg.updBtnClickListenerNo(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    saveAndClose();
			}
		    });
		    showDialogOwn(dlg);
		}
	    });

	}
	/** 検索エリアの開閉ボタンのイベント設定 */
	private void attachSearchBtnEvent(View btn) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 検索エリア表示切替
				switchDisplayForSearchArea();
			}
		});

	}

	/** カードリストはタップでカード詳細へ */
	private void attachCardListSelectEvent(ListView listView,
										   final ListAdapterCard listAdapter) {
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		    int cardId;
		    // The adapters may hold a CardData or a plain Integer card id. Both lead to the same
		    // card id for the detail dialog, which has no buttons.
		    Object obj = listAdapter.getItem(position);
		    if (obj instanceof CardData) {
			cardId = ((CardData) obj).getId();
		    } else {
			cardId = (Integer) obj;
		    }
		    CardDetailDialog dlg = new CardDetailDialog(
			    getmActivity(), R.style.Theme_MyDialog,
			    CardDetailDialog.BUTTON_TYPE.NONE, cardId);
		    showDialogOwn(dlg);
		}
	    });
	}

	// カード検索スピナー初回選択フラグ
	private int searchDispCnt = 0;
	
	/** スピナー用。選択されたら一覧を再検索する */
	private void attachSpinnerSelectedEvent(Spinner spinner) {
	    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
			int i, long l) {
		    // 選択されたら一覧更新
		    if(init) {
		    	// The counter is shared by the five search spinners. The first five callbacks
		    	// after init are ignored, one per spinner if each reports its initial selection
		    	// once. From the sixth on, each callback posts a refresh through the handler and
		    	// scrolls the stock list to the top.
		    	searchDispCnt++;
		    	if (searchDispCnt > 5) {
		    		getmHandler().sendMessage(CommonUtil.createMessage(MSG_REFRESH_LIST));
		    		MyListView lv = (MyListView) viewWrapper.findListView(R.id.deck_edit_list_stock);
		    		lv.scrollTo(0);
		    	}
		    }
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	    });
	}

	/** ラジオボタン用 */
	private void attachRadioCheckedEvent(RadioGroup group) {
	    group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		    // 選択されたら一覧更新
		    if(init) {
			// The ascending check made in reset runs before init is set, so only later changes
			// post a refresh.
			getmHandler().sendMessage(CommonUtil.createMessage(MSG_REFRESH_LIST));
		    }
		}
	    });
	}

	/** リセットボタンのイベント設定 */
	private void attachResetBtnEvent(View btn) {
	    btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // Restores every filter and the sort to its first entry, then refreshes directly
		    // rather than waiting for posted messages.
		    viewWrapper.findSpinner(R.id.search_spinner_type).setSelection(0);
		    viewWrapper.findSpinner(R.id.search_spinner_cost).setSelection(0);
		    viewWrapper.findSpinner(R.id.search_spinner_rare).setSelection(0);
		    viewWrapper.findSpinner(R.id.search_spinner_color).setSelection(0);
		    viewWrapper.findTextView(R.id.search_text_ability).setText("");
		    viewWrapper.findTextView(R.id.search_text_freeword).setText("");
		    viewWrapper.findSpinner(R.id.search_spinner_sort).setSelection(0);
		    viewWrapper.findRadioGroup(R.id.search_group_asc_desc).check(R.id.search_radio_asc);
		    refreshList();
		}
	    });
	}

	/**
	 * The handler given to the constructor, if any, is notified with the id given with it.
	 */
	private void saveAndClose() {
	    // デッキの編集を終了する
	    sendToActivity(CommonUtil.createMessage(900031));
	    // A fixed message goes to the activity first, then the caller's id if a handler was given;
	    // the dialog closes only after both are sent.
	    if (handler != null) {
		handler.sendMessage(CommonUtil.createMessage(msgId));
	    }
	    closeDialogOwn();
	    dismiss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret = true;
	    // Back with unsaved changes asks for confirmation. Yes closes without saving and without
	    // sending saveAndClose's messages. The key is consumed (ret stays true) while the question
	    // is shown.
	    if (keyCode == KeyEvent.KEYCODE_BACK && edit) {
		String title = getString(R.string.title_warning);
		String message = getString(R.string.msg_edit_notice);
		MsgQuestionDialog dlg = new MsgQuestionDialog(getmActivity(),
			R.style.Theme_MyDialog, title, message);
		// A cancelled question only closes itself, and editing continues.
		dlg.setCancelable(true);
		dlg.getButtonRefYes().setOnClickListener(
			new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				// デッキの編集を終了する
				closeDialogOwn();
				dismiss();
			    }
			});

		showDialogOwn(dlg);
	    } else {
		ret = super.onKeyDown(keyCode, event);
	    }
	    return ret;
	}
	
}
