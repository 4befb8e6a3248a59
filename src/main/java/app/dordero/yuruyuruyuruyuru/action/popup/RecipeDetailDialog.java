/*
 * Shows one saved deck recipe full screen: its image, its name, counts of trap, type-1 and type-2
 * cards, and its card kinds split across two lists. The constructor stores the recipe group and
 * number, then builds the view. onCreate wires row clicks, creates fresh adapters in reset, and
 * fills them in refreshList. refreshList reads the recipe from save data, sorts its cards, counts
 * the copies of each id, and hands ids and counts to the adapters. Tapping a row in either list
 * opens a CardDetailDialog for that card id.
 */
package app.dordero.yuruyuruyuruyuru.action.popup;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCard;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.DeckData;
import app.dordero.yuruyuruyuruyuru.object.comparator.CardTypeCostNumberComparator;

import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.ViewWrapper;
import base.constvalue.NameConst;
import base.object.SaveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * レシピ詳細ダイアログ
 * 
 */
public class RecipeDetailDialog extends BaseAlertDialog
        implements
            NameConst,
            TCGConst {

    // ///////////////////////////////////////////////////////////////////////
    // 変数

    private SaveData savedata;
    /**
     * viewUtil turns the deck's image value into a drawable resource id; viewWrapper looks up
     * every widget inside this dialog's view.
     */
    private ViewUtil viewUtil;
    private ViewWrapper viewWrapper;
    /**
     * Together with recipeNo, picks the recipe that refreshList reads through SaveData.takeRecipe;
     * both are set once in the constructor.
     */
    private int recipeGrp;
    private int recipeNo;

    /**
     * One adapter per list. reset replaces both, and refreshList fills the left one with the first
     * half of the card kinds and the right one with the rest.
     */
    private ListAdapterCard listAdapterCardLeft;
    private ListAdapterCard listAdapterCardRight;

    // ///////////////////////////////////////////////////////////////////////
    // コンストラクタ

    /**
     * 
     * @param context
     */
    public RecipeDetailDialog(Context context, int recipeGrp, int recipeNo) {
        super(context, false);
        this.recipeGrp = recipeGrp;
        this.recipeNo = recipeNo;
        init();
    }

    /**
     * 
     * @param context
     * @param theme
     */
    public RecipeDetailDialog(Context context, int theme, int recipeGrp, int recipeNo) {
        super(context, theme, false);
        this.recipeGrp = recipeGrp;
        this.recipeNo = recipeNo;
        init();
    }

    // ///////////////////////////////////////////////////////////////////////
    // 画面用メソッド

    /** コンストラクタからの初期化用メソッド */
    private void init() {

        // Set the layout first, because viewWrapper below wraps getmView and every later lookup
        // goes through it.
        super.setView(R.layout.dialog_recipe, false);

        savedata = getmActivity().getmSaveData();
        viewUtil = new ViewUtil(getmActivity());
        viewWrapper = new ViewWrapper(getmView());

        super.showFullScreen();
    }

    /** 初期化 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ////////
        // リスナー定義

        // リスト選択
        attachCardListSelectEvent(viewWrapper.findListView(R.id.recipe_list_card_left), true);
        // The flag tells the shared listener which adapter to read the tapped id from: true for
        // the left list, false for the right.
        attachCardListSelectEvent(viewWrapper.findListView(R.id.recipe_list_card_right), false);

        // ////////
        // 初期化

        // リスト用のアダプタ
        reset();

        // refreshList writes into the adapters that reset creates, so reset must run before it.
        refreshList();

    }

    @Override
    public void handleMessage(Message msg) {
        // Any exception thrown while the base class handles the message is caught and dropped
        // here, so it never reaches the caller.
        try {
            int what = msg.what;
            super.handleMessage(msg);
        } catch (Exception ex) {

        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // メソッド

    private void reset() {
        // リスト用のアダプタ
        listAdapterCardLeft = new ListAdapterCard(getmActivity(), ListAdapterCard.MODE.DECK);
        // Both lists use DECK mode. Each call builds new adapter objects and sets them on the
        // views, so earlier rows and search conditions are not carried over.
        listAdapterCardRight = new ListAdapterCard(getmActivity(), ListAdapterCard.MODE.DECK);
        viewWrapper.findListView(R.id.recipe_list_card_left).setAdapter(listAdapterCardLeft);
        viewWrapper.findListView(R.id.recipe_list_card_right).setAdapter(listAdapterCardRight);

    }

    private void refreshList() {
        // ////////
        // 変数定義

        int lastReadId;
        int cardId;
        CardData cardData;
        int mon;
        int magi;
        int trap;

        List<CardData> tmpCardList;

        // ////////
        // メイン

        // レシピ

        DeckData deckData = savedata.takeRecipe(recipeGrp, recipeNo);

        // 並び順を整える

        tmpCardList = new ArrayList<CardData>();

        // cardList is cleared and refilled in sorted order further down, so it is taken from the
        // clone rather than from deckData directly.
        List<Integer> cardList = deckData.clone().getCards();

        // kindTotal counts runs of equal ids in stored order. For example, [5,5,7,7,7,9] gives 3
        // runs, because a run starts whenever an id differs from the one before it.
        int kindTotal = 0;
        lastReadId = -1;
        mon = 0;
        magi = 0;
        trap = 0;
        for (int i = 0; i < cardList.size(); i++) {
            cardId = cardList.get(i);

            if (cardId != lastReadId) {
                lastReadId = cardId;
                kindTotal++;
            }

            // カードマスタからデータを取得

            cardData = TCGUtil.getCardData(getmActivity(), cardId);

            // 集計
            if (cardData.isTrap()) {
                trap++;
            } else {
                // A trap card counts only as a trap, whatever its type. Among the other cards only
                // types 1 and 2 are counted, so any other type adds to no total.
                if (cardData.getType() == 1) {
                    mon++;
                } else if (cardData.getType() == 2) {
                    magi++;
                }
            }

            // カードデータリストに詰め込む
            tmpCardList.add(cardData);
        }

        // カードデータリストを並び替え

        Collections.sort(tmpCardList, new CardTypeCostNumberComparator());

        // カードリストを並び替え

        cardList.clear();

        // Refill cardList with the ids in the comparator's order; both the copy count and the
        // left/right split below walk this order.
        for (int i = 0; i < tmpCardList.size(); i++) {
            cardList.add(tmpCardList.get(i).getId());
        }

        // デッキ画像

        int deckImgResId = viewUtil.getImgResId(deckData.getImg());

        viewWrapper.findImageView(R.id.recipe_image_deck).setImageResource(deckImgResId);

        // デッキ名

        viewWrapper.findTextView(R.id.recipe_text_name_deck).setText(deckData.getName());

        // デッキの枚数情報

        viewWrapper.findTextView(R.id.recipe_text_num_mon).setText(String.valueOf(mon));
        viewWrapper.findTextView(R.id.recipe_text_num_magi).setText(String.valueOf(magi));
        viewWrapper.findTextView(R.id.recipe_text_num_trap).setText(String.valueOf(trap));

        // CommonUtil.addValue is given 1 for each occurrence, so valueMap maps each id to its
        // number of copies: three entries of id 7 give 7 → 3.
        Map<Integer, Integer> valueMap = new HashMap<Integer, Integer>();

        for (int i = 0; i < cardList.size(); i++) {
            // 個数の数え上げ
            CommonUtil.addValue(valueMap, cardList.get(i), 1);
        }

        // カードを表示

        int kindRead;
        listAdapterCardLeft.clear();
        listAdapterCardRight.clear();

        List<Integer> keyListLeft = new ArrayList<Integer>();
        List<Integer> keyListRight = new ArrayList<Integer>();
        List<Integer> valueListLeft = new ArrayList<Integer>();
        List<Integer> valueListRight = new ArrayList<Integer>();

        // Each new run in the sorted list is one kind. Kinds up to (kindTotal + 1) / 2 go left and
        // the rest go right, so the left list takes the extra kind when the count is odd:
        // kindTotal 5 gives 3 left and 2 right, and kindTotal 4 gives 2 and 2.
        kindRead = 0;
        lastReadId = -1;
        for (int i = 0; i < cardList.size(); i++) {
            cardId = cardList.get(i);

            if (cardId != lastReadId) {
                lastReadId = cardId;
                kindRead++;

                // 先にデータ構造に詰め込んでおく

                if (kindRead <= (kindTotal + 1) / 2) {
                    // Only the first id of each run is added, paired with its full copy count from
                    // valueMap, so each kind appears as one row.
                    keyListLeft.add(cardId);
                    valueListLeft.add(valueMap.get(cardId));
                } else {
                    keyListRight.add(cardId);
                    valueListRight.add(valueMap.get(cardId));
                }
            }
        }
        // アダプタに渡す
        listAdapterCardLeft.getSearchCondition().setKeyList(keyListLeft);
        // Key and value lists line up by index: the i-th id is shown with the i-th count.
        listAdapterCardLeft.getSearchCondition().setValueList(valueListLeft);
        listAdapterCardRight.getSearchCondition().setKeyList(keyListRight);
        listAdapterCardRight.getSearchCondition().setValueList(valueListRight);
        // refreshDataList rebuilds each list's rows from the key and value lists just set.
        listAdapterCardLeft.refreshDataList();
        listAdapterCardRight.refreshDataList();

    }

    // ///////////////////////////////////////////////////////////////////////
    // リスナー内クラス

    /**
     * カードクリック
     */
    private void attachCardListSelectEvent(ListView listView, final boolean left) {
        // Each tap opens a new CardDetailDialog with button type NONE for the tapped card, shown
        // through showDialogOwn.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                    long id) {

                int card;
                if (left) {
                    // The cast assumes getItem returns the card id as an Integer; an item of any
                    // other type throws ClassCastException here.
                    card = (Integer) listAdapterCardLeft.getItem(pos);

                } else {
                    card = (Integer) listAdapterCardRight.getItem(pos);

                }
                // Dialog表示
                showDialogOwn(
                        new CardDetailDialog(getmActivity(), R.style.Theme_MyDialog,
                                CardDetailDialog.BUTTON_TYPE.NONE, card)
                    );

            }
        });
    }

}
