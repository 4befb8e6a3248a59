/*
 * Runs one card battle for a BattleActivity by holding the shared battle state (system data, a
 * seeded Random, the battle clock and three synchronized action lists) and wiring eight
 * sub-managers that each get this object and reach that state through its getters. The constructor
 * only stores the activity, so init must run before prepare, because prepare reads the system data
 * and view manager that init creates. prepare then seeds the Random and takes one of three start
 * paths: server, constant or normal. For an online battle, startBattleWithServer later draws the
 * screen, advances the phase and starts the monitor and action threads, and stop interrupts them.
 * Synchronized methods serialize drawing with the lock, interrupt and timer counters and with
 * queuing of outgoing actions.
 */
package app.dordero.yuruyuruyuruyuru.action.manager;

import android.view.View;
import android.view.ViewGroup;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.action.runnable.BattleInetActThread;
import app.dordero.yuruyuruyuruyuru.action.runnable.BattleMonitorThread;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;
import app.dordero.yuruyuruyuruyuru.object.BattleInitData;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;
import app.dordero.yuruyuruyuruyuru.object.BattleSystemData;
import app.dordero.yuruyuruyuruyuru.object.CommandData;
import app.dordero.yuruyuruyuruyuru.object.ObjAction;

import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.common.ViewWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * バトルのデータ・イベント管理クラス
 */
public class BattleManager implements BattleConst, TCGConst {

    /** 先読みフラグ */
    private boolean deamon = false;

    /** バトルアクティビティ */
    private BattleActivity activity;

    /** バトルデータ */
    private BattleSystemData systemData;

    /** 非同期通信用リスト */
    private List<ObjAction> actionSendList;
    /**
     * Incoming actions. In replay mode 4, init pre-fills this list from the recorded action
     * string.
     */
    private List<ObjAction> actionReceiveList;
    private List<ObjAction> actionReceiveMsgList;

    /** 演算ランダム */
    private Random rnd;

    /** ビューラッパー */
    private ViewWrapper viewWrapper;
    private ViewUtil viewUtil;

    /** バトルマネージャー */
    private BattleDataManager dataManager;
    /**
     * Built in init, each with this manager, so they share its state rather than holding their own
     * copies.
     */
    private BattleViewManager viewManager;
    private BattleCalcManager calcManager;
    private BattleAbilityManager abilityManager;
    private BattleHandleManager handleManager;
    private BattleActionManager actionManager;
    private BattleCommandManager commandManager;
    private BattleSelectionManager selectionManager;

    /** スレッド情報 */
    private Thread mainThread;
    /**
     * Thread handles kept so that startMonitorThread can replace them and stop can interrupt them;
     * each may be null until it is set.
     */
    private Thread monitorThread;
    private Thread inetInitThread;
    private Thread inetActThread;
    private Thread timerThread;
    private long lastMsgTime;

    /** バトルの時間 */
    private long time;

    /**
     * コンストラクタ
     *
     * @param activity バトルアクティビティ
     */
    public BattleManager(BattleActivity activity) {
        this.activity = activity;
    }

    /**
     * 初期化する
     * (バトルデータの登録)
     *
     * @param battleInitData バトルデータ(受信データ)
     */
    public void init(BattleInitData battleInitData) {
        // ビューラッパーの生成
        if (isDeamon()) {
            // In pre-read (daemon) mode, views come from the activity's separate daemon view
            // instead of the content root; draw skips all drawing in this mode.
            viewWrapper = new ViewWrapper(activity.getDeamonView());
        } else {
            viewWrapper = new ViewWrapper(activity.findViewById(android.R.id.content));
        }
        viewUtil = new ViewUtil(activity);

        // リストの生成
        this.actionSendList = Collections.synchronizedList(new ArrayList<ObjAction>());
        this.actionReceiveList = Collections.synchronizedList(new ArrayList<ObjAction>());
        this.actionReceiveMsgList = Collections.synchronizedList(new ArrayList<ObjAction>());

        // インスタンス生成
        this.dataManager = new BattleDataManager(this);
        this.viewManager = new BattleViewManager(this);
        this.calcManager = new BattleCalcManager(this);
        this.abilityManager = new BattleAbilityManager(this);
        this.handleManager = new BattleHandleManager(this);
        this.actionManager = new BattleActionManager(this);
        this.commandManager = new BattleCommandManager(this);
        this.selectionManager = new BattleSelectionManager(this);

        // コンテンツレイアウトを設定
        ViewGroup parent = viewWrapper.findViewGroup(R.id.battle_layout_maincontent);
        // Inflating with a parent attaches the battle content under battle_layout_maincontent.
        activity.getLayoutInflater().inflate(R.layout.activity_battle_content, parent);

        // リプレイ再現用の登録
        this.systemData = this.dataManager.createSystemData(battleInitData);
        // Replay mode: the comma-separated string holds five values per action, and only actions
        // whose first value is below 70 are kept. For example, "10,1,2,3,4,75,0,0,0,0" queues
        // {10,1,2,3,4} and drops the record starting with 75. A count that is not a multiple of
        // five overruns the array at i + 4.
        if (battleInitData.getBattleMode() == 4) {
            int[] strs = ConvertUtil.castToIntArray(battleInitData.getActions().split(Pattern.quote(",")));
            short[] actions = ConvertUtil.castToShortArray(strs);
            for (int i = 0; i < actions.length; i += 5) {
                if (actions[i] < 70) {
                    ObjAction data = new ObjAction();
                    data.setAction(new short[] {actions[i], actions[i + 1], actions[i + 2], actions[i + 3], actions[i + 4]});
                    this.actionReceiveList.add(data);
                }
            }
        }
    }

    /**
     * バトル開始の準備
     */
    public void prepare() {
        // The init flag is set before any data is loaded or the battle starts.
        systemData.setInit(true);

        // データ準備
        TCGUtil.loadDatabase(activity);
        this.viewManager.initLayout();
        // Created only here, after init; the same seed always gives the same sequence of draws.
        this.rnd = new Random(systemData.getRndSeed());

        // バトル開始
        if (systemData.isInternet()) {
            initBattleWithServer();
        } else if (CommonUtil.isIn(systemData.getBattleMode(), new int[] {1, 4})) {
            startBattleWithConst();
        } else {
            startBattleWithNormal();
        }

        // Runs after whichever start path was taken.
        viewManager.updStatusBar();
    }

    /**
     * ※ターンの用意：サーバーで開始する
     */
    private void initBattleWithServer() {
        // Only prepares the battle data; the phase is not advanced and no thread starts until
        // startBattleWithServer is called.
        dataManager.initBattleInfoForServer();
    }

    /**
     * Second step of an online start: draws all areas, logs the first player's name in place of %s
     * in the message, advances the phase, then starts the threads.
     */
    public void startBattleWithServer() {
        // 描画
        draw(0);

        // 先攻・後攻ユーザーの表示
        String firstUserName = getPlayerData()[getSystemData().getFirstPlayer()].getName();
        String log = activity.getString(R.string.msg_activity_battle_first_user).replace("%s", firstUserName);
        addLog(log);

        commandManager.nextPhase();
        startMonitorThread();
    }

    /**
     * ※ターンの用意：定数ファイルで開始する
     */
    private void startBattleWithConst() {
        dataManager.initBattleInfoForConst();
        commandManager.nextPhase();
    }

    /**
     * ※ターンの用意：標準バトルで開始する
     */
    private void startBattleWithNormal() {
        dataManager.initBattleInfoForNormal();
        commandManager.nextPhase();
    }

    /**
     * 監視スレッドを開始する
     */
    private void startMonitorThread() {
        // 監視スレッドを開始する
        Thread monitorThread = getMonitorThread();
        if (monitorThread != null && monitorThread.isAlive()) {
            monitorThread.interrupt();
        }
        BattleMonitorThread monitor = new BattleMonitorThread(this);
        monitorThread = new Thread(monitor);
        // Daemon threads do not keep the process alive on their own.
        monitorThread.setDaemon(true);
        monitorThread.start();
        setMonitorThread(monitorThread);
        
        // 行動スレッドを開始する
        Thread inetActThread = getInetActThread();
        if (inetActThread != null && inetActThread.isAlive()) {
            inetActThread.interrupt();
        }
        BattleInetActThread actThread = new BattleInetActThread(this);
        inetActThread = new Thread(actThread);
        inetActThread.setDaemon(true);
        inetActThread.start();
        setInetActThread(inetActThread);
    }

    /**
     * バトルスレッドの停止
     */
    public void stop() {
        // バトルを終了する
        updKeepAlive(false);
        
        // 各スレッドを停止する
        if (mainThread != null) {
            mainThread.interrupt();
        }
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
        if (inetInitThread != null) {
            inetInitThread.interrupt();
        }
        if (inetActThread != null) {
            inetActThread.interrupt();
        }
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }

    /**
     * バトルシーンを描画する
     *
     * @param area 描画するエリア(0は全エリア)
     */
    public synchronized void draw(int area) {
        // バトルシーンを描画する　※先読み拒否
        if (!isDeamon() && systemData != null && systemData.getWinner() < 0) {
            switch (area) {
            case 0:
                // 通知を非表示にする
                if (systemData.getPhase() != 0) {
                    activity.getmNotificationManager().cancel(R.string.app_name_full);
                }

                // それぞれのエリアを描画する
                viewManager.drawHand();         // 手札のカードの描画
                viewManager.drawPlayer();       // 自分のプレイヤー情報
                viewManager.drawLife();         // ライフ表示の描画
                viewManager.drawCardPool();     // カードプールの描画
                viewManager.drawField();        // フィールドの描画
                viewManager.drawBackground();   // 背景の描画
                viewManager.drawTimer();        // 時間表示の描画
                viewManager.drawExtra();        // EXTRA
                break;
            case 1:
                viewManager.drawHand();         // 手札のカードの描画
                break;
            case 2:
                viewManager.drawPlayer();       // プレイヤー情報の描画
                break;
            case 3:
                viewManager.drawLife();         // ライフ表示の描画
                break;
            case 4:
                viewManager.drawCardPool();     // カードプールの描画
                break;
            case 5:
                viewManager.drawField();        // フィールドの描画
                break;
            case 6:
                viewManager.drawBackground();   // 背景の描画
                break;
            case 7:
                viewManager.drawTimer();        // 時間表示の描画
                break;
            case 8:
                viewManager.drawExtra();        // EXTRA
                break;
            }
        }
    }

    /**
     * カットインを表示する
     *
     * @param cmdData カットインの内容
     */
    public void cutIn(CommandData cmdData) {
        ViewGroup parent = viewWrapper.findViewGroup(R.id.battle_layout_cut_in_parent);
        // An inactive cut-in is hidden with INVISIBLE, so its layout space stays reserved.
        if (cmdData.isActive()) {
            parent.setVisibility(View.VISIBLE);
            viewWrapper.findImageView(R.id.battle_image_cut_in_left).setImageResource(cmdData.getId1());
            viewWrapper.findImageView(R.id.battle_image_cut_in_right).setImageResource(cmdData.getId2());
            viewWrapper.findTextView(R.id.battle_text_cut_in_top).setText(cmdData.getTitle());
            viewWrapper.findTextView(R.id.battle_text_cut_in_bottom).setText(cmdData.getDescription());
        } else {
            parent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 勝敗の確認
     */
    public void winLose() {
        // 表示を切り替えて結果を評価する
        viewManager.switchDisplay(3);
        // The winner is read only after evalBattleResult has run.
        dataManager.evalBattleResult();

        // バトルモード5の場合は結果を保存する
        if (systemData.getBattleMode() == 5) {
            byte waveResult = (byte)BattleUtil.getBattleResult(systemData.getWinner());
            activity.getmSaveData().setBattleResult(waveResult);
        }
    }

    /**
     * バトルログの追加
     *
     * @param log ログ
     */
    public void addLog(String log) {
        addLog(log, true);
    }

    /**
     * バトルログの追加
     *
     * @param log ログ
     * @param isAutoScroll ハンドラ経由で追加するか
     */
    public void addLog(String log, boolean isAutoScroll) {
        // The true path passes handleManager, so system data can post the log through it; the
        // false path adds the log directly.
        if (isAutoScroll) {
            systemData.addLog(handleManager, log);
        } else {
            systemData.addLog(log);
        }
    }

    /**
     * エリアのロックをかける
     */
    public synchronized boolean isLocked() {
        // Locked while the lock counter is above 0, before system data exists, or within 250 ms of
        // the last accepted press.
        boolean isLock = false;

        // 処理中
        if (systemData == null || systemData.getLockButton() > 0) {
            isLock = true;
        }

        // 0.25秒間の間は押せない
        long now = System.currentTimeMillis();
        if (systemData != null && now - systemData.getLastButtonTime() < 250L) {
            isLock = true;
        }

        // Only accepted presses move the timestamp, so rejected presses do not extend the window.
        // For example, with an accepted press at 1000, a press at 1200 is rejected (200 < 250) and
        // one at 1260 is accepted.
        if (!isLock) {
            systemData.setLastButtonTime(now);
        }

        return isLock;
    }

    /**
     * Adds a signed delta to the interrupt counter, and 0 resets it. For example, from 2, a count
     * of -1 gives 1, while a count of 0 gives 0.
     */
    public synchronized void updInterruptState(int count) {
        int finalCount = count;
        if (finalCount != 0) {
            finalCount += systemData.getInterrupt();
        }
        systemData.setInterrupt(finalCount);
    }

    /**
     * Same rule for the button lock counter that isLocked checks: a nonzero count adds to it, and
     * 0 clears it.
     */
    public synchronized void updLockState(int count) {
        int finalCount = count;
        if (finalCount != 0) {
            finalCount += systemData.getLockButton();
        }
        systemData.setLockButton(finalCount);
    }

    /**
     * バトル状態の更新
     *
     * @param d バトルを継続するか
     */
    public synchronized void updKeepAlive(boolean d) {
        systemData.setKeepAlive(d);
    }

    /**
     * ※時間の更新：刻む時間を指定する
     *
     * @param d 刻む時間[ms]
     */
    public synchronized void updTimer(int d) {
        // Adds d milliseconds to the battle clock, while 0 resets it; negative values subtract.
        if (d != 0) {
            this.time += d;
        } else {
            this.time = 0;
        }
    }

    /**
     * データを通信リストに追加する
     *
     * @param d 追加するデータ
     */
    public synchronized void addOperationData(int[] d) {
        // 時間の更新：操作コードが0以上70未満の場合は時間をリセットする
        if (d[0] >= 0 && d[0] < 70) {
            updTimer(0);
        }

        // 次のアクションを生成する
        long now = System.currentTimeMillis();
        long lastSend = systemData.getLastSendAction();
        // Operation times are kept strictly increasing even when calls fall in the same
        // millisecond. For example, with lastSend 5000 and now 5000, the action is stamped 5001.
        if (now <= lastSend) {
            now = lastSend + 1;
        }
        ObjAction data = new ObjAction();
        data.setBattleId(getSystemData().getBattleId());
        // The sender id always comes from player index 1.
        data.setUserId(getPlayerData()[1].getId());
        data.setOperationTime(now);
        // The int codes are narrowed to shorts for sending.
        data.setAction(ConvertUtil.castToShortArray(d));
        actionSendList.add(data);
        // Recorded after queuing, so the next call compares against this stamp.
        systemData.setLastSendAction(now);
    }

    /*
     * Getter/Setter
     */
    public boolean isDeamon() {
        return deamon;
    }
    public void setDeamon(boolean isDeamon) {
        this.deamon = isDeamon;
    }
    public BattleActivity getActivity() {
        return activity;
    }
    public BattleSystemData getSystemData() {
        return systemData;
    }
    public void setSystemData(BattleSystemData systemData) {
        this.systemData = systemData;
    }
    public BattlePlayerData[] getPlayerData() {
        // Delegates to system data, so it fails before init.
        return systemData.getPlayerData();
    }
    public BattleCardData[] getFieldData() {
        return systemData.getFieldData();
    }
    public BattleCardData[] getTrapData() {
        return systemData.getTrapData();
    }
    public BattleDataManager getDataManager() {
        return dataManager;
    }
    public BattleViewManager getViewManager() {
        return viewManager;
    }
    public BattleCalcManager getCalcManager() {
        return calcManager;
    }
    public BattleAbilityManager getAbilityManager() {
        return abilityManager;
    }
    public BattleHandleManager getHandleManager() {
        return handleManager;
    }
    public BattleActionManager getActionManager() {
        return actionManager;
    }
    public BattleCommandManager getCommandManager() {
        return commandManager;
    }
    public BattleSelectionManager getSelectionManager() {
        return selectionManager;
    }
    public Thread getMainThread() {
        return mainThread;
    }
    public void setMainThread(Thread mainThread) {
        this.mainThread = mainThread;
    }
    public Thread getMonitorThread() {
        return monitorThread;
    }
    public void setMonitorThread(Thread monitorThread) {
        this.monitorThread = monitorThread;
    }
    public Thread getInetInitThread() {
        return inetInitThread;
    }
    public void setInetInitThread(Thread inetInitThread) {
        this.inetInitThread = inetInitThread;
    }
    public Thread getInetActThread() {
        return inetActThread;
    }
    public void setInetActThread(Thread inetActThread) {
        this.inetActThread = inetActThread;
    }
    public Thread getTimerThread() {
        return timerThread;
    }
    public void setTimerThread(Thread timerThread) {
        this.timerThread = timerThread;
    }
    public List<ObjAction> getActionSendList() {
        return actionSendList;
    }
    public List<ObjAction> getActionReceiveList() {
        return actionReceiveList;
    }
    public List<ObjAction> getActionReceiveMsgList() {
        return actionReceiveMsgList;
    }
    public ViewWrapper getViewWrapper() {
        return viewWrapper;
    }
    public ViewUtil getViewUtil() {
        return viewUtil;
    }
    public Random getRnd() {
        // Null until prepare creates it.
        return rnd;
    }
    public void setRnd(Random rnd) {
        this.rnd = rnd;
    }
    public long getTime() {
        // Milliseconds accumulated through updTimer since its last reset.
        return time;
    }
    public long getLastMsgTime() {
        // Only stored and returned here; no method of this class sets it itself.
        return lastMsgTime;
    }
    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }
}
