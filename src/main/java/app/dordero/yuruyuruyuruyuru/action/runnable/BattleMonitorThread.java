/*
 * Checks the connection every 20 seconds while keep-alive is set, sending one fixed request: what
 * 21, the battle id, then the ids of slot 1 and slot 0. A reply of 1 resets the failure count, 99
 * clears keep-alive and posts 700131, and -1 posts 700131 followed by 700140. Other non-zero
 * replies change nothing. A null or zero reply counts as a failure, and the fourth in a row clears
 * keep-alive and posts 700131. During phase 5 no request is made.
 */
package app.dordero.yuruyuruyuruyuru.action.runnable;

import android.os.Handler;

import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleManager;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.object.BattleSystemData;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;

import base.common.CommonUtil;
import base.common.JsonConnector;
import base.constvalue.MsgCodeConst;
import base.constvalue.SystemSetting;

/**
////////////////////////////////////////////////////////////////////////////////
通信スレッド:接続監視
////////////////////////////////////////////////////////////////////////////////
**/
public class BattleMonitorThread implements Runnable, BattleConst, MsgCodeConst, SystemSetting {

    private BattleActivity activity;
    private BattleManager manager;
    private JsonConnector jc;
    private Handler handler;

    public BattleMonitorThread(BattleManager bm) {
        this.manager = bm;
        this.activity = manager.getActivity();
        this.jc = activity.getJc();
        this.handler = activity.getmHandler();
    }

    @Override
    public void run() {

        int error = 0;
        BattleSystemData systemData = manager.getSystemData();
        ObjMessage snd = new ObjMessage();
        ObjMessage rcv = null;

        snd.setWhat(21);
        snd.setType(systemData.getBattleId());
        snd.setArg1(systemData.getPlayerData()[1].getId());
        snd.setArg2(systemData.getPlayerData()[0].getId());

        while(systemData.isKeepAlive()) {

            // During phase 5 the failure count is left as it is, and the 500 ms recheck lets
            // polling resume soon after the phase changes.
            if (systemData.getPhase() == 5) {
                // フェーズ5の間は通信せずに待機する
                if (!CommonUtil.sleep(500)) {
                    break;
                }
                continue;
            }

            rcv = (ObjMessage) jc.sendObj(snd, 59692, ObjMessage.class);

            if (rcv != null && rcv.getWhat() != 0) {

                if (rcv.getWhat() == 1) {

                    // 接続成功
                    error = 0;

                } else if (rcv.getWhat() == 99) {

                    // 接続エラー
                    manager.updKeepAlive(false);
                    handler.sendMessage(CommonUtil.createMessage(700131));
                    break;

                } else if (rcv.getWhat() == -1) {

                    // 接続終了
                    manager.updKeepAlive(false);
                    handler.sendMessage(CommonUtil.createMessage(700131));
                    handler.sendMessage(CommonUtil.createMessage(700140));
                    break;
                }
            } else {
                // 応答なし・失敗
                error++;
                // Error must reach 4, so three failed requests in a row are tolerated.
                if (error > 3) {
                    manager.updKeepAlive(false);
                    handler.sendMessage(CommonUtil.createMessage(700131));
                    break;
                }
            }

            // The 20-second wait follows every request, so four failures in a row span at least a
            // minute before the battle is stopped.
            if (!CommonUtil.sleep(20000)) {
                break;
            }
        }
    }
}
