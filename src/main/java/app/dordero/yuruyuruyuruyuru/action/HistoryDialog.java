/*
 * Lists the player's past battles fetched from a server and starts a replay of the chosen one.
 * onCreate attaches the list click handler and starts a background InetThread that requests the
 * history for the saved player id. The reply arrives in handleMessage, which hands it to draw to
 * fill the list. Clicking a row sends a second request for that row's context id, and the detail
 * reply goes to startBattle, which builds a BattleInitData and launches BattleActivity. Both
 * requests share one JsonConnector and report back through getmHandler, told apart by the
 * MSG_THREAD_* codes.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.runnable.InetThread;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterHistory;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.BattleInitData;
import app.dordero.yuruyuruyuruyuru.object.HistoryData;
import app.dordero.yuruyuruyuruyuru.object.ObjHistory;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;

import base.BaseAlertDialog;
import base.common.ConvertUtil;
import base.common.JsonConnector;
import base.common.ViewWrapper;
import base.constvalue.NameConst;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 対戦履歴画面のダイアログ
 */
public class HistoryDialog extends BaseAlertDialog implements BattleConst, NameConst, TCGConst {
    private ViewWrapper viewWrapper;

    /**
     * draw sets this, and the click handler reads rows from it; the list has no items to click
     * before the first reply.
     */
    private ListAdapterHistory listAdapterHistory;

    private JsonConnector jc;

    /**
     * Reply codes given to InetThread and matched in handleMessage to route the list response and
     * the detail response.
     */
    private final int MSG_THREAD_GET_HISTORY = 1;
    private final int MSG_THREAD_GET_HISTORY_DETAIL = 2;

    protected HistoryDialog(Context context) {
        super(context, false);
        this.init();
    }

    protected HistoryDialog(Context context, int themeResId) {
        super(context, themeResId, false);
        this.init();
    }

    /**
     * 初期化処理
     */
    private void init() {
        super.setView(R.layout.dialog_history, false);
        this.viewWrapper = new ViewWrapper(this.getmView());
        // One connector is shared by the list request and every detail request.
        this.jc = new JsonConnector();
        super.showFullScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.attachListSelectEvent(this.viewWrapper.findListView(R.id.history_list_history));

        //対戦履歴を取得
        ObjMessage snd = new ObjMessage();
        // Request code 51 carries the saved player id as arg1; the reply is parsed as ObjHistory
        // and comes back tagged MSG_THREAD_GET_HISTORY.
        snd.setWhat(51);
        snd.setArg1(this.getmSaveData().getId());
        InetThread r = new InetThread(jc, this.getmHandler(), MSG_THREAD_GET_HISTORY, 59690, snd, ObjHistory.class);
        Thread thread = new Thread(r);
        // A daemon thread does not keep the process alive while a request is pending.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_THREAD_GET_HISTORY: {
                    //対戦履歴を上書き
                    this.draw((ObjHistory) msg.obj);
                    break;
                }
                case MSG_THREAD_GET_HISTORY_DETAIL: {
                    // Only index 0 of the detail reply is read.
                    this.startBattle(new HistoryData((ObjHistory) msg.obj, 0));
                    break;
                }
                default: {
                    super.handleMessage(msg);
                    break;
                }
            }
        } catch (Exception e) {
            // Errors while drawing or starting a replay are logged, and the dialog stays open.
            Log.e("HistoryDialog", "failed to handle history reply", e);
        }
    }

    /**
     * 画面上の情報を更新する
     *
     * @param history 対戦履歴
     */
    private void draw(ObjHistory history) {
        List<HistoryData> list = new ArrayList<HistoryData>();
        // コンテンツを設定
        for (int i = 0; i < history.getContextId().length; i++) {
            HistoryData data = new HistoryData(history, i);
            list.add(data);
        }
        // Each reply replaces the adapter with a new one.
        this.listAdapterHistory = new ListAdapterHistory(this.getmActivity(), list);
        this.viewWrapper.findListView(R.id.history_list_history).setAdapter(this.listAdapterHistory);
    }

    /**
     * リプレイモードで対戦を開始
     *
     * @param data 対戦履歴
     */
    private void startBattle(HistoryData data) {
        // Actions are a comma-separated int list; Pattern.quote makes split treat the comma
        // literally.
        int[] actionArray = ConvertUtil.castToIntArray(data.getActions().split(Pattern.quote(",")));
        // A replay starts only with at least five action values and a fifth value of 1111 or more.
        // For example "0,0,0,0,1200" passes and "0,0,0,0,900" shows the error message instead.
        if (actionArray != null && actionArray.length >= 5 && actionArray[4] >= 1111) {
            BattleInitData bid = new BattleInitData();
            bid.setInternet(false);
            // The replay is offline in battle mode 4, with the context id as the random seed.
            bid.setBattleMode(4);

            // 初期データ
            bid.setRndSeed(data.getContextId());
            bid.setFriendLobby(false);
            bid.setCompetition(false);

            // 後攻プレイヤー
            bid.setFirstUser(data.getUserId1st());
            // The unsuffixed slot (setId, setName, setDeck…) receives the second player, while
            // setFirstUser still names the first player's id; the 2-suffixed slot receives the
            // first player.
            bid.setId(data.getUserId2nd());
            bid.setName(data.getUserName2nd());
            bid.setImageId(data.getUserImage2nd());
            bid.setDeckName(data.getDeckName2nd());
            bid.setDeckImageId(data.getDeckImage2nd());
            bid.setDeck(ConvertUtil.castToIntArray(data.getDeckCards2nd().split(Pattern.quote(","))));

            // 先攻プレイヤー
            bid.setId2(data.getUserId1st());
            bid.setName2(data.getUserName1st());
            bid.setImageId2(data.getUserImage1st());
            bid.setDeckName2(data.getDeckName1st());
            bid.setDeckImageId2(data.getDeckImage1st());
            bid.setDeck2(ConvertUtil.castToIntArray(data.getDeckCards1st().split(Pattern.quote(","))));

            // The full action string is passed unparsed.
            bid.setActions(data.getActions());

            Intent i = new Intent(this.getmActivity(), BattleActivity.class);
            i.putExtra("BATTLE_INITDATA", bid);
            this.getmActivity().startActivity(i);
        } else {
            this.getmActivity().showMessage(R.string.icon_alert_error, R.string.title_error, R.string.hint_dialog_history_data_old);
        }
    }

    /**
     * 一覧の項目に対してイベントを付与
     *
     * @param listView 一覧
     */
    private void attachListSelectEvent(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //対戦履歴の詳細を取得
                ObjMessage snd = new ObjMessage();
                // Request code 52 carries the clicked row's context id as type and the saved
                // player id as arg1; the reply comes back tagged MSG_THREAD_GET_HISTORY_DETAIL.
                snd.setWhat(52);
                // Position i indexes the adapter's data list, which draw built in reply order.
                snd.setType(listAdapterHistory.getDataList().get(i).getContextId());
                snd.setArg1(getmSaveData().getId());
                InetThread r = new InetThread(jc, getmHandler(), MSG_THREAD_GET_HISTORY_DETAIL, 59690, snd, ObjHistory.class);
                Thread thread = new Thread(r);
                thread.setDaemon(true);
                thread.start();
            }
        });
    }
}
