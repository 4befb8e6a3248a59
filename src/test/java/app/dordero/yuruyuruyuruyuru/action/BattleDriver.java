package app.dordero.yuruyuruyuruyuru.action;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleManager;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCommand;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;
import app.dordero.yuruyuruyuruyuru.object.BattleSystemData;

import base.object.SaveData;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** Plays the human side of a battle the way a user does: taps on the battle screen and its dialogs. */
final class BattleDriver {

    final BattleActivity activity;
    final BattleManager manager;

    private BattleDriver(BattleActivity activity) throws Exception {
        this.activity = activity;
        Field f = BattleActivity.class.getDeclaredField("manager");
        f.setAccessible(true);
        this.manager = (BattleManager) f.get(activity);
    }

    /** The battle screen that the app started last. */
    static BattleDriver next() throws Exception {
        return new BattleDriver((BattleActivity) Host.startNext());
    }

    /**
     * A free duel against this opponent, started from the main screen as the free-duel dialog starts it. The
     * player's online id is 1, so the player goes first (BattleUtil.startBattle).
     */
    static BattleDriver freeDuel(int opponentId) throws Exception {
        SaveData save = Host.newSave();
        save.setId(1);
        Host.writeSave(save);
        MainActivity main = Host.launch(MainActivity.class, null);
        BattleUtil.startBattle(main, 0, TCGUtil.getPlayerMap(main).get(opponentId));
        return next();
    }

    BattleSystemData system() {
        return manager.getSystemData();
    }

    BattlePlayerData me() {
        return manager.getPlayerData()[1];
    }

    BattlePlayerData oppo() {
        return manager.getPlayerData()[0];
    }

    /** Waits until the player may act in their own main phase, or the battle has ended. */
    void myTurn() {
        assertTrue("no own turn", Host.until(() -> ready() || system().getWinner() >= 0, 30000));
    }

    boolean ready() {
        return system().getPhase() == 5 && system().getLockButton() == 0 && system().getWinner() < 0;
    }

    /** Taps a view of the battle screen; its handlers take a press only 250 ms after the last one. */
    void tap(int id) {
        pause();
        Host.tap(id);
    }

    /** Taps a view of the battle screen that has no id of its own. */
    void tapView(View v) {
        pause();
        v.performClick();
        Host.run(150);
    }

    private void pause() {
        long since = System.currentTimeMillis() - system().getLastButtonTime();
        if (since < 260) {
            Host.run(260 - since);
        }
    }

    /** Taps the own hand card at this index (0-6). */
    void hand(int index) {
        int[] ids = {R.id.battle_include_hand_mine1, R.id.battle_include_hand_mine2, R.id.battle_include_hand_mine3,
                R.id.battle_include_hand_mine4, R.id.battle_include_hand_mine5, R.id.battle_include_hand_mine6,
                R.id.battle_include_hand_mine7};
        tap(ids[index]);
    }

    /** Taps the field slot at this place (0-4 opponent, 5-9 own). */
    void field(int place) {
        tap(manager.getViewManager().getViewIdOfField(place));
    }

    /** Taps the command with this code (2 attack, 3/4 ability, 7 recycle, 99 detail) in the command list shown. */
    void command(int code) {
        ListView list = (ListView) Host.find(R.id.list);
        ListAdapterCommand adapter = (ListAdapterCommand) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getDataList().get(i).getId1() == code) {
                pick(i);
                return;
            }
        }
        throw new AssertionError("no command " + code);
    }

    /** Taps the row at this position of the list dialog shown. */
    static void pick(int position) {
        ListView list = (ListView) Host.find(R.id.list);
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        Host.run(150);
    }

    /** Taps the row at this position of the first list of the target dialog shown. */
    static void target(int position) {
        ListView list = (ListView) Host.find(R.id.list1);
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    /** The back key on the top window. */
    static void back() {
        View top = Host.top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.run(150);
    }

    /** Taps the own deck or grave pile (a layout_maincontent inside its include). */
    void pile(int includeId) {
        pause();
        Host.find(includeId).findViewById(R.id.layout_maincontent).performClick();
        Host.run(150);
    }

    /** Puts these cards in the own hand, as if drawn, and redraws. */
    void holding(Integer... ids) {
        me().getHand().clear();
        me().getHand().addAll(Arrays.asList(ids));
        manager.draw(0);
    }

    /** Runs a command of the battle on its own thread, as the battle's threads do, and waits until it is done. */
    void run(Runnable command) {
        Thread t = new Thread(command);
        t.start();
        assertTrue(Host.until(() -> !t.isAlive(), 15000));
        settle();
    }

    /** Waits until the actions started by the last tap are done: the player may act again for 300 ms. */
    void settle() {
        long[] since = {0};
        assertTrue("still busy", Host.until(() -> {
            if (!ready() && system().getWinner() < 0) {
                since[0] = 0;
            } else if (since[0] == 0) {
                since[0] = System.currentTimeMillis();
            }
            return since[0] > 0 && System.currentTimeMillis() - since[0] >= 300;
        }, 15000));
    }

    /** Ends the own turn with the end button. */
    void end() {
        tap(R.id.battle_button_end);
        assertTrue("turn not ended", Host.until(() -> system().getPhase() != 5 || system().getWinner() >= 0, 5000));
    }

    /** Finishes the battle screen so that its threads stop. */
    void close() {
        manager.stop();
        activity.finish();
        Host.run(100);
    }
}
