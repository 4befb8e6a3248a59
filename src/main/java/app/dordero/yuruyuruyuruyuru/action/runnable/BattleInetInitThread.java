/*
 * Performs the online battle's setup exchange in two stages. First it shuffles the deck list held
 * by player slot 1 and sends it, together with the saved user and deck details. It repeats this
 * with a fresh shuffle every two seconds until the reply's what is 1. Then it polls for the other
 * side's deck and copies its card ids, name and images into player slot 0. The handler receives
 * the thread id paired with 1 when the second stage ends, or with 0 when either stage gives up.
 */
package app.dordero.yuruyuruyuruyuru.action.runnable;

import android.os.Handler;

import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleManager;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;
import app.dordero.yuruyuruyuruyuru.object.BattleSystemData;
import app.dordero.yuruyuruyuruyuru.object.DeckData;
import app.dordero.yuruyuruyuruyuru.object.ObjDeck;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;

import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.common.JsonConnector;
import base.constvalue.SystemSetting;
import base.object.SaveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BattleInetInitThread implements Runnable, SystemSetting, BattleConst, TCGConst {

    private BattleActivity activity;
    private BattleManager manager;
    private JsonConnector jc;
    private Handler handler;
    private int threadId;

    /**
     * tId is sent back as the first value of each message this thread posts to the handler.
     */
    public BattleInetInitThread(BattleManager bm, int tId) {
        this.manager = bm;
        this.activity = manager.getActivity();
        this.handler = activity.getmHandler();
        this.jc = activity.getJc();
        this.threadId = tId;
    }

    @Override
    public void run() {

        BattleSystemData systemData = manager.getSystemData();
        SaveData savedata = activity.getmSaveData();

        List<Integer> deckList;
        ObjDeck snd = null;
        ObjDeck rcv = null;
        ObjMessage rcvm = null;
        int error = 0;
        while (systemData.isKeepAlive()) {
            deckList = manager.getPlayerData()[1].getDeck();
            // Each attempt reshuffles the deck list before sending it, so a retry sends a
            // different order.
            Collections.shuffle(deckList);

            snd = new ObjDeck();
            DeckData deckData = savedata.getDeck();
            snd.setContextId(systemData.getBattleId());
            snd.setUserId(savedata.getId());
            snd.setUserName(savedata.getName());
            snd.setUserImage(savedata.getImg());
            snd.setDeckName(deckData.getName());
            snd.setDeckImage(deckData.getImg());
            snd.setDeckMemo("");
            snd.setSize(deckData.getCards().size());
            // The Integer list is turned into an array and then narrowed to shorts for the
            // request.
            snd.setCards(ConvertUtil.castToShortArray(ConvertUtil.convertToArray(deckList)));

            rcvm = (ObjMessage) jc.sendObj(snd, 59694, ObjMessage.class);

            if (rcvm != null && rcvm.getWhat() == 1) {
                break;

            } else if (error < 5) {
                error ++;
                if (!CommonUtil.sleep(2000)) {
                    return;
                }

            } else {
                handler.sendMessage(CommonUtil.createMessage(threadId, 0));
                return;
            }
        }

        error = 0;
        // At most one pass does real work: every outcome ends with break or return, and continue
        // is used only for retries.
        while (true) {
            // When keep-alive is already off, the fetch is skipped and the handler still gets the
            // thread id with 1.
            if (systemData.isKeepAlive()) {
                ObjMessage snd2 = new ObjMessage();
                snd2.setWhat(1);
                snd2.setType(systemData.getBattleId());
                snd2.setArg1(manager.getPlayerData()[1].getId());
                snd2.setArg2(manager.getPlayerData()[0].getId());

                rcv = (ObjDeck)jc.sendObj(snd2, 59692, ObjDeck.class);

                // A deck of fewer than 20 cards is treated as not yet available; it is retried up
                // to ten times, 1.5 seconds apart, and the eleventh miss reports 0.
                if (rcv == null || rcv.getSize() < 20) {
                    if (error < 10) {
                        error++;
                        if (!CommonUtil.sleep(1500)) {
                            return ;
                        }
                        continue;
                    }
                    handler.sendMessage(CommonUtil.createMessage(threadId, 0));
                    return;
                }

                BattlePlayerData p = manager.getPlayerData()[0];
                // The old deck is replaced with a new list, and only positive ids are added, so
                // zero entries in the received array are dropped.
                p.setDeck(new ArrayList<Integer>());
                short[] deck = rcv.getCards();
                for (int c: deck) {
                    if (c > 0) p.addDeck(c);
                }
                p.setName(rcv.getUserName());
                p.setImageId(rcv.getUserImage());
                p.setDeckName(rcv.getDeckName());
                p.setDeckImageId(rcv.getDeckImage());
            }

            // 終了を通知する
            handler.sendMessage(CommonUtil.createMessage(threadId, 1));
            break;
        }
    }

}
