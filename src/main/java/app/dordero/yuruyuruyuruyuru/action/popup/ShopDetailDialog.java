/*
 * Shows one card pack and lets the player buy from 1 to 99 of it. The screen lists the pack's
 * cards with how many of each the album holds, the pack's image and name, and the point balance
 * before and after buying the chosen quantity. packNo indexes every PackArray table; num is the
 * quantity, changed only by the four step buttons and read by draw, the decide check and buy. buy
 * spends the points, draws ten weighted cards per pack, records them in save data, shows them in a
 * ListDialog, redraws, and then sends msgId to the caller's handler.
 */
package app.dordero.yuruyuruyuruyuru.action.popup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCard;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCardDetail;
import app.dordero.yuruyuruyuruyuru.component.ListDialog;
import app.dordero.yuruyuruyuruyuru.constvalue.PackArray;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;
import app.dordero.yuruyuruyuruyuru.object.CardData;

import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * ショップ詳細ダイアログ
 * 
 */
public class ShopDetailDialog extends BaseAlertDialog implements TCGConst {
    // ///////////////////////////////////////////////////////////////////////
    // 変数

    private ViewWrapper viewWrapper;
    /**
     * ALBUM-mode adapter that lists the pack's cards; draw clears and refills it on every redraw.
     */
    private ListAdapterCard listAdapterCard;
    /**
     * Index into every PackArray table (card, img, name, price); both constructors overwrite the
     * -1 default.
     */
    private int packNo = -1;
    /**
     * Number of packs to buy. It starts at 1 and the step buttons keep it within 1..99.
     */
    private int num = 1;

    /**
     * The caller's handler, which receives msgId once after each completed purchase.
     */
    private Handler handler;
    private int msgId;

    // ///////////////////////////////////////////////////////////////////////
    // コンストラクタ

    /**
     * 
     * @param context
     * @param packNo
     * @param handler
     */
    public ShopDetailDialog(Context context, int packNo, Handler handler,
            int msgId) {
        super(context, false);
        this.packNo = packNo;
        this.handler = handler;
        this.msgId = msgId;
        init();
    }

    /**
     * 
     * @param context
     * @param theme
     */
    public ShopDetailDialog(Context context, int theme, int packNo,
            Handler handler, int msgId) {
        super(context, theme, false);
        this.packNo = packNo;
        this.handler = handler;
        this.msgId = msgId;
        init();
    }

    // ///////////////////////////////////////////////////////////////////////
    // 画面用メソッド

    /** コンストラクタからの初期化用メソッド */
    private void init() {

        super.setView(R.layout.dialog_shop_detail, false);

        viewWrapper = new ViewWrapper(getmView());

        super.showFullScreen();
    }

    /** 初期化 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // リスト用のアダプタ
        listAdapterCard = new ListAdapterCard(getmActivity(),
                ListAdapterCard.MODE.ALBUM);
        viewWrapper.findListView(R.id.shop_detail_list_card).setAdapter(
                listAdapterCard);

        // ////////
        // リスナー定義

        // リスト選択
        attachListSelectEvent(viewWrapper.findListView(R.id.shop_detail_list_card));

        // The two flags are (up, multiple), so these four calls give steps of +1, -1, +10 and -10.
        attachUpDownBtnEvent(viewWrapper.findView(R.id.shop_detail_btn_up),
                true, false);
        attachUpDownBtnEvent(viewWrapper.findView(R.id.shop_detail_btn_down),
                false, false);
        attachUpDownBtnEvent(viewWrapper.findView(R.id.shop_detail_btn_up10),
                true, true);
        attachUpDownBtnEvent(viewWrapper.findView(R.id.shop_detail_btn_down10),
                false, true);

        // The decide button checks the balance before calling buy.
        attachDecideBtnEvent(viewWrapper.findView(R.id.shop_detail_btn_decide));

        // ////////
        // 初期化

        // 画面をセット
        draw();

    }

    @Override
    public void handleMessage(Message msg) {
        // Exceptions raised while the base class handles the message are caught and ignored.
        try {
            int what = msg.what;
            super.handleMessage(msg);
        } catch (Exception ex) {

        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // メソッド

    /**
     * カードリストを再描画
     */
    private void draw() {

        // Everything is cleared first, because draw runs again after every quantity change and
        // purchase, and the loop below only adds entries.
        listAdapterCard.clear();
        listAdapterCard.getSearchCondition().getUsedCard().clear();
        listAdapterCard.getSearchCondition().getKeyList().clear();
        listAdapterCard.getSearchCondition().getValueList().clear();

        int albumCard;
        CardData cardData;
        // Each pack card is added once as a row, and once more as a used card for each copy the
        // album holds: an album count of 3 adds the id three times.
        for (int cardId : PackArray.card[packNo]) {

            cardData = TCGUtil.getCardData(getmActivity(), cardId);

            // リスト追加
            listAdapterCard.addDataList(cardData, false);

            albumCard = getmSaveData().takeAlbumCard(cardId);

            for (int i = 0; i < albumCard; i++) {
                listAdapterCard.getSearchCondition().addUsedCard(cardId);
            }

        }

        listAdapterCard.refreshDataList();

        // パック画像
        viewWrapper.findImageView(R.id.shop_detail_image_pack).setImageResource(
                PackArray.img[packNo]);

        // パック情報
        TextView tx = viewWrapper.findTextView(R.id.shop_detail_text_pack);
        tx.setText(PackArray.name[packNo]);

        // 購入後ポイント計算
        long pointBefore = getmSaveData().getPoint();
        // The balance after purchase is the current points minus price × num. For example, 500
        // points, price 150 and num 4 give 500 - 600 = -100, which turns this text the
        // font_negative color.
        long pointAfter = pointBefore - PackArray.price[packNo] * num;

        // 所持ポイント
        tx = viewWrapper.findTextView(R.id.shop_detail_text_point_before);
        tx.setText(String.valueOf(pointBefore));

        // 購入後ポイント
        tx = viewWrapper.findTextView(R.id.shop_detail_text_point_after);
        tx.setText(String.valueOf(pointAfter));
        if (pointAfter < 0) {
            tx.setTextColor(getmActivity().getResColor(R.color.font_negative));

        } else {
            tx.setTextColor(getmActivity().getResColor(R.color.font_reverse));
        }

        // 個数
        tx = viewWrapper.findTextView(R.id.shop_detail_text_num);
        tx.setText(String.valueOf(num));
        // The quantity text follows the same rule, so a count the player cannot afford shows in
        // the negative color as well.
        if (pointAfter < 0) {
            tx.setTextColor(getmActivity().getResColor(R.color.font_negative));

        } else {
            tx.setTextColor(getmActivity().getResColor(R.color.font_reverse));
        }

    }

    /**
     * Expects the balance to cover price × num, which the decide listener checks before calling.
     * Points are deducted first, then draws are made and saved, and only then are the activity,
     * the result dialog and the caller's handler updated.
     */
    private void buy() {

        // カウントポイントを削る

        getmSaveData().addPoint(PackArray.price[packNo] * -1 * num);

        // 抽選リスト

        List<Integer> list = new ArrayList<Integer>();

        CardData cardData;
        int bias;
        // Each card enters the draw pool 7 - 2 × rare times: rare 0 gives 7 entries, 1 gives 5, 2
        // gives 3, 3 gives 1, and rare 4 or more gives none. A pack with one rare-0 and one rare-2
        // card makes a pool of 10 entries, 7 of them the first card.
        for (int cardId : PackArray.card[packNo]) {
            cardData = TCGUtil.getCardData(getmActivity(), cardId);

            // 排出数調整
            bias = 7 - cardData.getRare() * 2;

            for (int i = 0; i < bias; i++) {
                list.add(cardId);
            }
        }

        // 抽選

        List<BattleCardData> result = new ArrayList<BattleCardData>();

        int idx;
        int cardId;
        BattleCardData data;
        // Ten draws per pack bought, so num 3 draws 30. Each draw picks from the same unchanged
        // pool, so one card can come up more than once.
        for (int i = 0; i < num * 10; i++) {

            idx = CommonUtil.getRandom(list.size());

            cardId = list.get(idx);

            data = BattleUtil.createBattleCardData(
                TCGUtil.getCardData(getmActivity(), cardId), -1);

            // 未所持のカードの場合
            if (getmSaveData().takeHaveCard(cardId) <= 0) {
                // The held count is checked before addHaveCard below. A card not held before the
                // purchase is therefore flagged only on its first draw; later copies in the same
                // purchase already see a count of one.
                data.setNoEntity(true);
            }

            // 追加していく
            result.add(data);

            // アルバムに新しく追加
            getmSaveData().addAlbumCard(cardId, 1);

            // 所持カード更新
            getmSaveData().addHaveCard(cardId, 1);

        }

        // Activityへ通知
        sendToActivity(CommonUtil.createMessage(900031));

        // 結果表示

        ListAdapterCardDetail adapter = new ListAdapterCardDetail(getmActivity());
        // The result list holds the drawn cards in the order they were drawn.
        adapter.setDataList(result, true);

        ListDialog dlg = new ListDialog(getmActivity(),
                getString(R.string.title_dialog_shop_detail_result), adapter);

        showDialogOwn(dlg);

        // Redraw after saving so the balance, the after-purchase value and the album counts
        // reflect the purchase; the caller's handler is notified only after this.
        draw();

        // 呼び出し元へ通知
        handler.sendMessage(CommonUtil.createMessage(msgId));

    }

    // ///////////////////////////////////////////////////////////////////////
    // リスナー内クラス

    /**
     * リストのアイテムタップ
     */
    private void attachListSelectEvent(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int pos, long id) {

                // Rows in ALBUM mode are CardData objects, and the card id is read from the row.
                CardData cardData = (CardData) listAdapterCard.getItem(pos);

                int cardId = cardData.getId();

                // Dialog表示
                showDialogOwn(new CardDetailDialog(getmActivity(),
                        R.style.Theme_MyDialog, CardDetailDialog.BUTTON_TYPE.NONE, cardId));

            }
        });

    }

    /**
     * 購入個数の増減
     */
    private void attachUpDownBtnEvent(View btn, final boolean up,
            final boolean multiple) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (multiple) {
                    num += (up ? 10 : -10);
                } else {
                    num += (up ? 1 : -1);
                }

                // Clamp after stepping: 95 + 10 gives 105, which becomes 99, and 5 - 10 gives -5,
                // which becomes 1.
                if (num < 1)
                    num = 1;
                else if (num > 99)
                    num = 99;

                // Redraw so the after-purchase balance and the colors follow the new quantity.
                draw();
            }
        });
    }

    /**
     * 購入確定
     */
    private void attachDecideBtnEvent(View btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long pointBefore = getmSaveData().getPoint();

                // This uses the same formula as draw's after-purchase balance. The purchase is
                // refused only when the result would go below zero; ending at exactly zero is
                // allowed.
                if (pointBefore - PackArray.price[packNo] * num < 0) {

                    getmActivity().showMessage(R.string.icon_alert_warning,
                        R.string.title_dialog_shop_detail_decide_err,
                        R.string.hint_dialog_shop_detail_decide_err_point);

                    return;
                }

                buy();

            }
        });
    }
}
