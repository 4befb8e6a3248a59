/*
 * Runs a polling loop that uploads this side's queued actions and downloads the other side's
 * actions for as long as the battle's keep-alive flag stays set. When the manager's send list has
 * entries, each pass sends the head of that list, and removes it only when the reply's what is 1.
 * When the list is empty, the pass polls for a remote action with a fixed request, files any new
 * one into the manager's message list or action list, and then asks for that action to be deleted.
 * One failure counter is shared by uploads and delete requests; more than five failures in a row
 * clear keep-alive and post 700131 to the activity's handler.
 */
package app.dordero.yuruyuruyuruyuru.action.runnable;

import android.os.Handler;

import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleManager;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.object.BattleSystemData;
import app.dordero.yuruyuruyuruyuru.object.ObjAction;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;

import base.common.CommonUtil;
import base.common.JsonConnector;
import base.constvalue.MsgCodeConst;
import base.constvalue.SystemSetting;

import java.util.List;

/**
////////////////////////////////////////////////////////////////////////////////
通信スレッド:選択アクション送信
////////////////////////////////////////////////////////////////////////////////
**/
public class BattleInetActThread implements Runnable, BattleConst, MsgCodeConst, SystemSetting {
    
    private BattleActivity activity;
    private BattleManager manager;
    private JsonConnector jc;
    private Handler handler;
    
    /**
     * Takes the activity, connector and handler from the manager once and keeps those references
     * for the whole run.
     */
    public BattleInetActThread(BattleManager bm) {
        manager = bm;
        activity = manager.getActivity();
        jc = activity.getJc();
        handler = activity.getmHandler();
    }
    
    @Override
    public void run() {
        // Counts consecutive failed uploads or delete requests; each acknowledged one resets it,
        // and the sixth failure in a row (error becomes 6) stops the thread.
        int error = 0;
        
        BattleSystemData systemData = manager.getSystemData();
        
        // The poll request is built once and reused on every pass: what 11, the battle id as type,
        // then the ids of player slot 1 and slot 0.
        ObjMessage snd = new ObjMessage();
        snd.setWhat(11);
        snd.setType(systemData.getBattleId());
        snd.setArg1(systemData.getPlayerData()[1].getId());
        snd.setArg2(systemData.getPlayerData()[0].getId());
        
        while(systemData.isKeepAlive()) {
            
            List<ObjAction> actionSendList = manager.getActionSendList();
            // Uploading takes priority: while anything is queued, no remote actions are fetched.
            if (actionSendList != null && actionSendList.size() > 0) {
                
                // Only the head is sent per pass, and it is removed only after an acknowledged
                // reply, so a failed send retries the same action and keeps the queue order.
                ObjAction action = actionSendList.get(0);
                ObjMessage rcv = (ObjMessage) jc.sendObj(action, 59695, ObjMessage.class);
                
                if (rcv != null && rcv.getWhat() == 1) {
                    error = 0;
                    actionSendList.remove(0);
                } else {
                    error++;
                    // Keep-alive is cleared before the handler is told, so this loop's condition
                    // is false as well.
                    if (error > 5) {
                        manager.updKeepAlive(false);
                        handler.sendMessage(CommonUtil.createMessage(700131));
                        break;
                    }
                    // A failed upload waits one second and then still falls through to the
                    // half-second sleep at the end of the pass, about 1.5 seconds per retry.
                    if (!CommonUtil.sleep(1000)) {
                        break;
                    }
                }
                
            } else {
                
                ObjAction rcv = (ObjAction) jc.sendObj(snd, 59692, ObjAction.class);
                
                // A null reply or an action code of 99 means there is nothing to take; the pass
                // just sleeps and polls again.
                if (rcv != null && rcv.getAction()[0] != 99) {
                    
                    // The operation time serves as the action's identity: a reply with the same
                    // time as the last stored one is a repeat and is not queued a second time.
                    if (rcv.getOperationTime() != systemData.getLastReceiveAction()) {
                        
                        systemData.setLastReceiveAction(rcv.getOperationTime());
                        // 70〜98 はメッセージ用リストへ振り分ける
                        if (70 <= rcv.getAction()[0]
                                && rcv.getAction()[0] < 99) {
                            manager.getActionReceiveMsgList().add(rcv);
                        } else {
                            manager.getActionReceiveList().add(rcv);
                        }
                        
                        // The delete request goes out only after a half-second pause; if that
                        // sleep returns false the thread ends without sending it.
                        if (CommonUtil.sleep(500)) {
                            
                            // 受信済みアクションの削除を依頼する
                            ObjMessage del = new ObjMessage();
                            del.setWhat(12);
                            del.setType(rcv.getBattleId());
                            del.setArg1(rcv.getUserId());
                            del.setArg2(rcv.getOperationTime());
                            
                            // Retries the delete until the reply's what is 1, using the same error
                            // counter; inside this nested loop, giving up has to return rather
                            // than break.
                            while(systemData.isKeepAlive()) {
                                
                                ObjMessage result = (ObjMessage) jc.sendObj(del, 59692, ObjMessage.class);
                                
                                if (result != null && result.getWhat() == 1) {
                                    error = 0;
                                    break;
                                }
                                
                                error++;
                                if (error > 5) {
                                    manager.updKeepAlive(false);
                                    handler.sendMessage(CommonUtil.createMessage(700131));
                                    return;
                                }
                                
                                if (!CommonUtil.sleep(1000)) {
                                    return;
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
            
            if (!CommonUtil.sleep(500)) {
                break;
            }
        }
    }
}
