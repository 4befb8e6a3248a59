/*
 * Shows a paged 3×3 grid of opponents for free battles and opens a player detail dialog from which
 * a battle can start. onCreate wires the prev/next buttons, the ten numbered page buttons and the
 * nine grid cells, restores the saved page, then calls draw. draw fills each cell from playerMap
 * and deckMap and highlights the current page button. Every page change updates currentPage and
 * redraws, and a cell click recomputes the player id from currentPage with the same formula draw
 * uses. onStop writes currentPage back to the save data and notifies the activity.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.LayoutManager;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.DeckData;
import app.dordero.yuruyuruyuruyuru.object.PlayerData;

import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.common.ViewWrapper;
import base.constvalue.NameConst;

import java.util.SortedMap;

/**
 * 自由対戦選択画面のダイアログ
 */
public class FreeDuelSelectDialog extends BaseAlertDialog implements NameConst, TCGConst {
    /**
     * The grid holds SIZE_ROW × SIZE_COLUMN = 9 player cells per page, so page p covers player ids
     * (p-1)*9+1 through p*9.
     */
    private final int SIZE_COLUMN = 3;
    private final int SIZE_ROW = 3;
    /**
     * Wrap-around bound for the prev/next buttons and the upper limit for accepting a saved page;
     * it matches the 2 rows × SIZE_COLUMN_BUTTON = 10 page buttons.
     */
    private final int MAX_PAGE_NO = 10;

    /**
     * Buttons per row in the page-button table, which onCreate and draw both walk as two rows.
     */
    private final int SIZE_COLUMN_BUTTON = 5;

    /**
     * Loaded once in init and keyed by player id, which is also the cell's position across all
     * pages.
     */
    private SortedMap<Integer, PlayerData> playerMap;
    /**
     * Keyed by deck id; draw looks up each shown player's deck name here.
     */
    private SortedMap<Integer, DeckData> deckMap;

    private ViewWrapper viewWrapper;
    private ViewUtil viewUtil;

    /**
     * 1-based page shown in the grid, persisted to save data in onStop.
     */
    private int currentPage = 1;

    protected FreeDuelSelectDialog(Context context) {
        super(context, false);
        this.init();
    }

    protected FreeDuelSelectDialog(Context context, int themeResId) {
        super(context, themeResId, false);
        this.init();
    }

    /**
     * 初期化処理
     */
    private void init() {
        // The layout is set first so that getmView returns the view that viewWrapper wraps; both
        // maps are loaded only here, so the grid shows the data present when the dialog was built.
        super.setView(R.layout.dialog_freeduel_select, false);
        this.viewWrapper = new ViewWrapper(this.getmView());
        this.viewUtil = new ViewUtil(this.getmActivity());

        this.playerMap = TCGUtil.getPlayerMap(this.getmActivity());
        this.deckMap = TCGUtil.getDeckMap(this.getmActivity());

        super.showFullScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.attachPrevBtnEvent(this.viewWrapper.findButton(R.id.dialog_freeduel_select_button_perv));
        this.attachNextBtnEvent(this.viewWrapper.findButton(R.id.dialog_freeduel_select_button_next));
        // ページ切り替えボタンにイベントを付与
        for (int i = 0; i < 2; i++) {
            TableRow tableRow = (TableRow) this.viewWrapper.findTableLayout(R.id.dialog_freeduel_select_table_pagebutton).getChildAt(i);
            for (int j = 0; j < this.SIZE_COLUMN_BUTTON; j++) {
                Button btn = (Button) tableRow.getChildAt(j);
                attachPageBtnEvent(btn);
            }
        }
        // 対戦相手リストにイベントを付与
        for (int i = 0; i < this.SIZE_ROW; i++) {
            TableRow tableRow = (TableRow) this.viewWrapper.findTableLayout(R.id.dialog_freeduel_select_table_user_list).getChildAt(i);
            for (int j = 0; j < this.SIZE_COLUMN; j++) {
                View view = ((ViewGroup) tableRow.getChildAt(j)).findViewById(R.id.btn);

                // idx is the cell's 0-based position within a page, e.g. row 1, column 2 gives
                // 1*3+2 = 5; the page offset is added at click time, so one listener serves every
                // page.
                int idx = i * this.SIZE_COLUMN + j;
                this.attachPlayerIconEvent(view, idx);
            }
        }

        // The saved page is a byte; any value outside 1..MAX_PAGE_NO, including 0, leaves
        // currentPage at 1.
        byte saveData = this.getmSaveData().getCurrentPageFreeDuel();
        if (saveData > 0 && saveData <= MAX_PAGE_NO) {
            this.currentPage = saveData;
        }

        // draw runs after all listeners are attached: setOnClickListener makes a view clickable,
        // and draw then turns locked cells back to unclickable.
        this.draw();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Storing the page lets the next onCreate restore it; afterwards message 900031 goes to
        // the activity.
        this.getmSaveData().setCurrentPageFreeDuel((byte) this.currentPage);
        this.sendToActivity(CommonUtil.createMessage(900031));
    }

    @Override
    public void handleMessage(Message msg) {
        // Any exception from the base handler is discarded here, so it never leaves handleMessage.
        try {
            super.handleMessage(msg);
        } catch (Exception e) {
        }
    }

    /**
     * 画面上の情報を更新する
     */
    private synchronized void draw() {
        // 自分のダイアログは閉じる
        this.closeDialogOwn();

        // st is the first player id on the current page: page 2 gives (2-1)*3*3+1 = 10.
        int st = (this.currentPage - 1) * this.SIZE_ROW * this.SIZE_COLUMN + 1;

        int imgSize = this.getDimenInt(R.dimen.sw600_128);

        for (int i = 0; i < this.SIZE_ROW; i++) {
            TableRow tableRow = (TableRow) this.viewWrapper.findTableLayout(R.id.dialog_freeduel_select_table_user_list).getChildAt(i);
            for (int j = 0; j < this.SIZE_COLUMN; j++) {
                ViewGroup contentLayout = (ViewGroup) tableRow.getChildAt(j);
                ViewWrapper vw = new ViewWrapper(contentLayout);
                // コンテンツを設定
                int id = i * this.SIZE_COLUMN + st + j;
                // A cell shows a player only if the id exists and is unlocked: admin saves see
                // every player, ids 1–6 always show, and other ids need a win count above zero.
                // Example: page 2, row 1, column 2 gives id 1*3+10+2 = 15.
                if (this.playerMap.containsKey(id) && (this.getmSaveData().isAdmin() || id <= 6 || this.getmSaveData().takeWinCount(id) > 0)) {
                    PlayerData player = this.playerMap.get(id);
                    vw.findTextView(R.id.name).setText(player.getName());
                    vw.findImageView(R.id.image).setImageBitmap(this.viewUtil.getBitmap(player.getImg(), imgSize, imgSize));
                    // The deck name is found in deckMap through the player's deck id.
                    vw.findTextView(R.id.value).setText(this.deckMap.get(Integer.valueOf(player.getDeckId())).getName());
                    // コンテンツの背景色を更新
                    vw.findViewGroup(R.id.layout_maincontent).setBackgroundResource(this.getBackgroundResId(player.getRank()));
                    // クリックイベントを活性化
                    vw.findView(R.id.btn).setClickable(true);
                } else {
                    // Missing or locked ids get the unknown-name text, the image looked up for an
                    // empty name, no deck text and the rank -1 background.
                    vw.findTextView(R.id.name).setText(this.getString(R.string.system_unknown));
                    vw.findImageView(R.id.image).setImageResource(this.viewUtil.getImgResId(""));
                    vw.findTextView(R.id.value).setText("");
                    // コンテンツの背景色を設定
                    vw.findViewGroup(R.id.layout_maincontent).setBackgroundResource(this.getBackgroundResId(-1));
                    // クリックイベントを無効化
                    vw.findView(R.id.btn).setClickable(false);
                }
            }
        }

        // Each page button is highlighted when its numeric label equals currentPage, parsed the
        // same way attachPageBtnEvent reads it.
        for (int i = 0; i < 2; i++) {
            TableRow tableRow = (TableRow) this.viewWrapper.findTableLayout(R.id.dialog_freeduel_select_table_pagebutton).getChildAt(i);
            for (int j = 0; j < this.SIZE_COLUMN_BUTTON; j++) {
                Button btn = (Button) tableRow.getChildAt(j);
                int page = ConvertUtil.convertToInt(btn.getText().toString(), 0);
                if (page == this.currentPage) {
                    btn.setBackgroundResource(R.drawable.bk_button_default_positive);
                } else {
                    btn.setBackgroundResource(R.drawable.bk_button_default_neutral);
                }
            }
        }
    }

    /**
     * プレイヤー詳細画面を表示
     *
     * @param playerId プレイヤーID
     */
    private void showPlayerDetailDialog(final int playerId) {
        // An id with no entry in playerMap opens nothing.
        if (this.playerMap.containsKey(playerId)) {
            PlayerDialog dlg = new PlayerDialog(this.getmActivity(),
                    R.style.Theme_MyDialog,
                    PlayerDialog.BUTTON_TYPE.SINGLE,
                    playerId);

            String buttonText = this.getString(R.string.text_dialog_freeduel_select_detail_battle);
            String hint = this.getString(R.string.hint_dialog_freeduel_select_detail_battle);
            dlg.setBtnProp(
                    buttonText,
                    hint,
                    LayoutManager.BTN_STATE.NEGATIVE,
                    false);
            dlg.getButton(false).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FreeDuelSelectDialog.this.closeDialogOwn();
                    // The detail dialog closes before the battle starts; the player is looked up
                    // again by the captured id.
                    BattleUtil.startBattle(FreeDuelSelectDialog.this.getmActivity(), 0, playerMap.get(Integer.valueOf(playerId)));
                }
            });

            this.showDialogOwn(dlg);
        }
    }

    /**
     * ランクに応じた背景リソースを返却
     *
     * @param rank ランク
     * @return 背景リソースのID
     */
    private int getBackgroundResId(int rank) {
        // Every rank, including the -1 used for empty cells, falls to default and gets the same
        // drawable.
        switch (rank) {
            default:
                return R.drawable.bk_radius_less_black;
        }
    }

    /**
     * 前ページボタンにイベントを付与
     *
     * @param v 前ページボタン
     */
    private void attachPrevBtnEvent(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPage--;
                // Going back from page 1 wraps to MAX_PAGE_NO.
                if (currentPage < 1) {
                    currentPage = MAX_PAGE_NO;
                }

                draw();
            }
        });
    }

    /**
     * 次ページボタンにイベントを付与
     *
     * @param v 次ページボタン
     */
    private void attachNextBtnEvent(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPage++;
                // Going past MAX_PAGE_NO wraps to page 1.
                if (currentPage > MAX_PAGE_NO) {
                    currentPage = 1;
                }

                draw();
            }
        });
    }

    /**
     * ページボタンにイベントを付与
     *
     * @param btn ページボタン
     */
    private void attachPageBtnEvent(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String btnText = ((Button) view).getText().toString();
                // The page number comes from the button's label, and a non-numeric label yields 0.
                currentPage = ConvertUtil.convertToInt(btnText, 0);
                draw();
            }
        });
    }

    /**
     * プレイヤーアイコンにイベントを付与
     *
     * @param v   プレイヤーアイコン
     * @param idx インデックス
     */
    private void attachPlayerIconEvent(View v, final int idx) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same start formula as draw, evaluated at click time so it matches
                // the page now shown: on page 3, (3-1)*9+1 = 19, and idx 4 opens player 23.
                int st = (currentPage - 1) * SIZE_ROW * SIZE_COLUMN + 1;
                int id = st + idx;
                showPlayerDetailDialog(id);
            }
        });
    }
}
