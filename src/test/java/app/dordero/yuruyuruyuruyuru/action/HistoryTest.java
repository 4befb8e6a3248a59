/*
 * Plays a short online battle between two Rival clients against a GameServer started in the test,
 * then opens the battle history on the main screen as one of them and replays the recorded battle.
 * The Rival from InternetBattleTest sends the server requests. Host launches MainActivity, taps
 * and polls the Robolectric UI, and BattleDriver.next takes the battle activity that the history
 * row starts. The server must be running before any Rival is built, because the Rival constructor
 * already requests an id.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.widget.ListAdapter;
import android.widget.ListView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.InternetBattleTest.Rival;

import base.object.SaveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The battle history from the game-server stand-in and the replay of a recorded battle. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Runs after the test, pass or fail, so the static GameServer does not stay up into the next
     * test.
     */
    @After
    public void stopServer() {
        GameServer.stop();
    }

    @Test
    public void theRecordedBattleIsListedAndItsReplayPlaysToTheSameEnd() throws Exception {
        // two devices play an online battle through the client code: the first ends its turn, the second gives up
        GameServer.start();
        // Both rivals give package version 1, and each one gets its server id inside the
        // constructor.
        Rival aki = new Rival("アキ", 1);
        Rival haru = new Rival("ハル", 1);
        aki.lobby("DEFAULT");
        haru.lobby("DEFAULT");
        // started() only turns true after the challenge has made the match. It also fills
        // battleId, first and oppo, which every later request carries.
        assertTrue(aki.challenge(haru, "DEFAULT"));
        assertTrue(aki.started() && haru.started());
        aki.registerDeck();
        haru.registerDeck();
        // opponentDeck returns null for a deck of fewer than 20 cards, so a non-null result means
        // the peer's full deck has arrived.
        assertNotNull(aki.opponentDeck());
        assertNotNull(haru.opponentDeck());
        // The server decides who moves first (type 1 in the start notice), so the two roles are
        // assigned from aki.first rather than fixed.
        Rival first = aki.first ? aki : haru;
        Rival second = aki.first ? haru : aki;
        // Command 0 and then command 9 are what the replay must reproduce: two turns, checked
        // later by getTurnCount() == 2 and by the surrender message.
        first.act(0, -1, -1, -1, 1111);
        assertEquals(0, second.receive()[0]);
        second.act(9, -1, -1, -1, 1111);
        assertEquals(9, first.receive()[0]);
        // Each side reports its own result, 2 lost for the one who gave up and 1 won for the
        // other.
        second.result(2);
        first.result(1);

        // アキ opens the history on this device
        SaveData save = Host.newSave();
        // The save carries アキ's server id and init status 1, the value a finished first online use
        // writes, as InternetBattleTest checks.
        save.setId(aki.id);
        save.setOnlineInitStatus((byte) 1);
        Host.writeSave(save);
        Host.launch(MainActivity.class, null);
        Host.run(200);
        Host.tap(R.id.main_layout_btn_battle_history);
        // Waits up to 5 s for the row titled with the battle id. Index 0 is then read, because
        // this server has seen only one battle.
        assertTrue(Host.until(() -> Host.shows("No." + aki.battleId), 5000));
        assertEquals(first.name, Host.texts(Host.find(R.id.list_history_text_name_user_1st)).get(0));
        assertEquals(second.name, Host.texts(Host.find(R.id.list_history_text_name_user_2nd)).get(0));

        // the row replays the battle to its end
        ListView list = (ListView) Host.find(R.id.history_list_history);
        ListAdapter adapter = list.getAdapter();
        // Clicking the adapter's view of position 0 starts the replay activity. The wait lasts
        // until Robolectric records that start, and only then is the driver taken.
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        assertTrue(Host.until(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 5000));
        BattleDriver replay = BattleDriver.next();
        // The replay runs in battle mode 4 and not online, with the first player as "me".
        assertEquals(4, replay.system().getBattleMode());
        assertFalse(replay.system().isInternet());
        assertEquals(first.name, replay.me().getName());
        // getWinner() stays below 0 until the replay reaches its end, and the wait allows up to 20
        // s for that.
        assertTrue(Host.until(() -> replay.system().getWinner() >= 0, 20000));
        assertTrue(replay.system().getMessageLog().contains(second.name + "は降参した・・・"));
        assertTrue(replay.system().getMessageLog().contains(first.name + "の勝利！！！"));
        assertEquals(2, replay.system().getTurnCount());
        replay.close();
    }
}
