/*
 * Tests the app's online battle against a GameServer started in the test. It covers matching from
 * the main screen, the deck exchange and action relay on the battle screen, result and good
 * reporting to the ranking, the error with no server, and leaving a lobby. The nested Rival plays
 * the other device with the same JsonConnector requests the app sends, and HistoryTest reuses it.
 * A Rival's calls must follow the order lobby, challenge or started, registerDeck, then
 * act/receive and result. started() fills the battle id, the first flag and the opponent id, and
 * message() stamps these on every later request.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.object.ObjAction;
import app.dordero.yuruyuruyuruyuru.object.ObjDeck;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;
import app.dordero.yuruyuruyuruyuru.object.ObjUsers;

import base.common.AndroidUtil;
import base.common.FileUtil;
import base.common.JsonConnector;
import base.object.SaveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The internet battle against the game-server stand-in; the test plays the other device. */
@RunWith(RobolectricTestRunner.class)
public class InternetBattleTest {

    /**
     * Stops the server after each test, so the test that never starts one really runs without a
     * server.
     */
    @After
    public void stopServer() {
        GameServer.stop();
    }

    /**
     * The other device. It speaks to the server through the app's own JsonConnector with the requests the app's
     * threads send (LoginThread, LoginEntryThread, MatchingMonitorThread, BattleInetInitThread, BattleInetActThread,
     * BattleActionManager.win).
     */
    static final class Rival {
        final JsonConnector jc = new JsonConnector();
        final String name;
        final long id;
        final short[] cards;
        /**
         * battleId, oppo and first stay 0/false until started() succeeds, and message() sends
         * whatever they hold on every request.
         */
        int battleId;
        long oppo;
        boolean first;
        /**
         * Operation times start at construction time and act() raises them by one per action, so
         * two actions from one Rival never share a time, even within the same millisecond.
         */
        private long opTime = System.currentTimeMillis();

        /** Gets an id and enters its profile, as a first use does. */
        Rival(String name, int pkgVer) throws Exception {
            this.name = name;
            ObjMessage login = new ObjMessage();
            login.setWhat(1);
            // The what=1 request on port 59690 answers with the new id in arg1.
            id = ((ObjMessage) jc.sendObj(login, 59690, ObjMessage.class)).getArg1();
            SaveData save = Host.newSave();
            // The profile is a one-user ObjUsers. The constructor fails the test unless the server
            // answers what=1.
            ObjUsers entry = new ObjUsers(1);
            entry.userId[0] = id;
            entry.userName[0] = name;
            entry.userImage[0] = "souta";
            entry.deckName[0] = save.getDeck().getName();
            entry.deckImage[0] = save.getDeck().getImg();
            entry.pkgVer[0] = pkgVer;
            entry.exp[0] = 500;
            assertEquals(1, ((ObjMessage) jc.sendObj(entry, 59693, ObjMessage.class)).getWhat());
            // The fresh save's deck is copied and shuffled, so its order differs from the save's.
            // The app-side test therefore compares decks only after sorting them.
            List<Integer> deck = new ArrayList<>(save.getDeck().getCards());
            Collections.shuffle(deck);
            cards = new short[deck.size()];
            for (int i = 0; i < cards.length; i++) {
                // The Integer is unboxed to int first, because a boxed Integer cannot be cast
                // straight to short.
                cards[i] = (short) (int) deck.get(i);
            }
        }

        /**
         * Base of every request: what is the request code, type the battle id, arg1 this user and
         * arg2 the opponent. Callers overwrite fields when a request needs other values.
         */
        private ObjMessage message(int what) {
            ObjMessage m = new ObjMessage();
            m.setWhat(what);
            m.setType(battleId);
            m.setArg1(id);
            m.setArg2(oppo);
            return m;
        }

        /** Present in the lobby: the lobby's users. */
        ObjUsers lobby(String lobbyId) {
            ObjMessage m = message(1);
            m.setOption1(lobbyId);
            m.setOption2(name);
            return (ObjUsers) jc.sendObj(m, 59691, ObjUsers.class);
        }

        /** Challenges another user in the lobby; true when the server made the match. */
        boolean challenge(Rival other, String lobbyId) {
            ObjMessage m = message(11);
            // arg2 is overwritten with the challenged user's id, because oppo is only known after
            // the match is made.
            m.setArg2(other.id);
            m.setOption1(lobbyId);
            return ((ObjMessage) jc.sendObj(m, 59691, ObjMessage.class)).getWhat() > 0;
        }

        /** Polls for the battle start notice; true once it came. */
        boolean started() {
            ObjMessage rcv = (ObjMessage) jc.sendObj(message(12), 59691, ObjMessage.class);
            // A null reply or what <= 0 means no notice has come yet, which is why callers poll
            // this through Host.until.
            if (rcv == null || rcv.getWhat() <= 0) {
                return false;
            }
            // The notice's what is the battle id, type 1 marks this side as first, and arg2 is the
            // opponent's id.
            battleId = rcv.getWhat();
            first = rcv.getType() == 1;
            oppo = rcv.getArg2();
            return true;
        }

        /** Registers its deck for the battle. */
        void registerDeck() {
            ObjDeck d = new ObjDeck();
            d.setContextId(battleId);
            d.setUserId(id);
            d.setUserName(name);
            d.setUserImage("souta");
            d.setDeckName("ライバルデッキ");
            d.setDeckImage("blank");
            d.setDeckMemo("");
            d.setSize(cards.length);
            d.setCards(cards);
            assertEquals(1, ((ObjMessage) jc.sendObj(d, 59694, ObjMessage.class)).getWhat());
        }

        /** The opponent's deck, or null while the opponent has not registered it. */
        ObjDeck opponentDeck() {
            ObjDeck d = (ObjDeck) jc.sendObj(message(1), 59692, ObjDeck.class);
            // A reply with fewer than 20 cards is treated as not yet registered, so the caller
            // keeps polling.
            return d == null || d.getSize() < 20 ? null : d;
        }

        /** Posts one action [cmd, actor, target1, target2, reverseInfo]. */
        void act(int... action) {
            ObjAction a = new ObjAction();
            a.setBattleId(battleId);
            a.setUserId(id);
            a.setOperationTime(++opTime);
            // Exactly five values are read: fewer arguments throw ArrayIndexOutOfBoundsException
            // and extra ones are ignored. Each int is narrowed to short, so -1 stays -1.
            short[] s = new short[5];
            for (int i = 0; i < 5; i++) {
                s[i] = (short) action[i];
            }
            a.setAction(s);
            assertEquals(1, ((ObjMessage) jc.sendObj(a, 59695, ObjMessage.class)).getWhat());
        }

        /** The opponent's next action, acknowledged and deleted at the server; null when none is pending. */
        short[] receive() {
            ObjAction rcv = (ObjAction) jc.sendObj(message(11), 59692, ObjAction.class);
            // Command 99 in the first slot is treated like a null reply, meaning no action is
            // pending.
            if (rcv == null || rcv.getAction()[0] == 99) {
                return null;
            }
            // The deletion is keyed by the received action's battle id, sender id and operation
            // time. Only that one action is removed, so the next receive() returns the following
            // one.
            ObjMessage del = message(12);
            del.setType(rcv.getBattleId());
            del.setArg1(rcv.getUserId());
            del.setArg2(rcv.getOperationTime());
            assertEquals(1, ((ObjMessage) jc.sendObj(del, 59692, ObjMessage.class)).getWhat());
            return rcv.getAction();
        }

        /** Waits, while the app works, for the opponent's next action. */
        short[] await() {
            short[][] got = new short[1][];
            // The one-element array lets the lambda pass the received action out. Host.until keeps
            // polling, letting the app run, for up to 15 s.
            assertTrue("no action from the app", Host.until(() -> (got[0] = receive()) != null, 15000));
            return got[0];
        }

        /** Reports its result: 1 won, 2 lost, 3 draw. */
        void result(int type) {
            // type carries the result code, and the battle id goes as a string in option1.
            ObjMessage m = message(31);
            m.setType(type);
            m.setOption1(String.valueOf(battleId));
            assertEquals(1, ((ObjMessage) jc.sendObj(m, 59692, ObjMessage.class)).getWhat());
        }

        /** A ranking page (59690 what=21..24). */
        ObjUsers ranking(int what) {
            // message() still sends battleId, id and oppo; only what chooses the page.
            return (ObjUsers) jc.sendObj(message(what), 59690, ObjUsers.class);
        }
    }

    /** Opens the matching dialog from the main screen of a first use. */
    private static MainActivity openMatching() throws Exception {
        // A fresh save starts with id 0, as the no-server test checks, so opening matching makes
        // the app obtain an id first.
        Host.writeSave(Host.newSave());
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.run(200);
        Host.tap(R.id.main_layout_btn_battle_internet);
        return main;
    }

    /**
     * Both sorted overloads turn a deck into a sorted list of ints, so two decks with the same
     * cards compare equal whatever their order.
     */
    private static List<Integer> sorted(List<Integer> cards) {
        List<Integer> s = new ArrayList<>(cards);
        Collections.sort(s);
        return s;
    }

    private static List<Integer> sorted(short[] cards) {
        List<Integer> s = new ArrayList<>();
        for (short c : cards) {
            s.add((int) c);
        }
        Collections.sort(s);
        return s;
    }

    @Test
    public void aBattleWithAnotherDeviceIsPlayedRelayedAndRanked() throws Exception {
        GameServer.start();
        MainActivity main = openMatching();
        assertTrue(Host.until(() -> Host.find(R.id.matching_layout_lobby_default) != null, 10000));
        // the first use got an id and saved it
        long me = Host.save().getId();
        // Reading the file on disk shows that the id and init status 1 were written, and not only
        // kept in memory.
        SaveData saved = new FileUtil(main, "savedata.dat", true).load();
        assertTrue(me > 0);
        assertEquals(me, saved.getId());
        assertEquals(1, saved.getOnlineInitStatus());

        // the user enters lobby DEFAULT, sees the rival there and challenges it
        Rival rival = new Rival("ハル", AndroidUtil.getPkgVer(main));
        rival.lobby("DEFAULT");
        Host.tap(R.id.matching_layout_lobby_default);
        assertTrue(Host.until(() -> Host.shows("ハル"), 5000));
        ListView list = (ListView) Host.find(R.id.matching_list_room_user);
        ListAdapter adapter = list.getAdapter();
        // Row 0 is the rival, the only other user in the lobby. Clicking it sends the challenge,
        // which the toast confirms.
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        String sent = main.getString(R.string.title_dialog_matching_success_select_user);
        assertTrue(Host.until(() -> Host.toast().contains(sent), 5000));
        // Polling started() until it returns true also fills rival.oppo, which must be the app's
        // id.
        assertTrue(Host.until(rival::started, 5000));
        assertEquals(me, rival.oppo);
        rival.registerDeck();

        // the battle screen starts online; the decks are exchanged
        assertTrue(Host.until(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 5000));
        BattleDriver b = BattleDriver.next();
        assertTrue(b.system().isInternet());
        assertEquals(rival.battleId, b.system().getBattleId());
        ObjDeck[] mine = new ObjDeck[1];
        // The deck the app registered, as the rival receives it, must hold the save's cards in any
        // order.
        assertTrue(Host.until(() -> (mine[0] = rival.opponentDeck()) != null, 10000));
        assertEquals(me, mine[0].getUserId());
        assertEquals(sorted(Host.save().getDeck().getCards()), sorted(mine[0].getCards()));
        assertTrue(Host.until(() -> "ハル".equals(b.oppo().getName()), 10000));
        assertEquals("ライバルデッキ", b.oppo().getDeckName());

        // the rival's turn end reaches the app, the app's turn end reaches the rival, then the rival gives up
        if (rival.first) {
            rival.act(0, -1, -1, -1, 1111);
        }
        b.myTurn();
        b.end();
        // The app's turn end must reach the rival as command 0, the same code the rival sends for
        // its own turn end.
        assertEquals(0, rival.await()[0]);
        // Command 9 from the rival must bring up the result layout and the surrender line on the
        // app's side.
        rival.act(9, -1, -1, -1, 1111);
        assertTrue(Host.until(() -> Host.find(R.id.battle_layout_result_root) != null, 10000));
        assertTrue(b.system().getMessageLog().contains("ハルは降参した・・・"));
        // The rival reports a loss (2) after the app has shown its result.
        rival.result(2);

        // the results of both sides and the good are counted at the server
        Host.tap(R.id.battle_button_result_good);
        ObjUsers[] ranking = new ObjUsers[1];
        // Page 21 is read again and again until the rival's good count is above 0. The good is
        // sent after the tap, not at once.
        assertTrue(Host.until(() -> (ranking[0] = rival.ranking(21)).getGood()[index(ranking[0], rival.id)] > 0, 5000));
        ObjUsers total = ranking[0];
        int theirs = index(total, rival.id);
        // The app's user must be row 0 with one win and no loss, and the rival the reverse.
        assertEquals(0, index(total, me));
        assertEquals(1, total.getWin()[0]);
        assertEquals(0, total.getLose()[0]);
        assertEquals(0, total.getWin()[theirs]);
        assertEquals(1, total.getLose()[theirs]);
        b.close();
    }

    /**
     * Linear search by user id, returning -1 when the id is absent. The lobby test uses -1 to show
     * the user has left.
     */
    private static int index(ObjUsers users, long id) {
        for (int i = 0; i < users.getUserId().length; i++) {
            if (users.getUserId()[i] == id) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void withoutTheServerTheMatchingDialogShowsTheServerError() throws Exception {
        // No GameServer.start() here, so the matching dialog must show the server error and the
        // save must keep id 0.
        MainActivity main = openMatching();
        Dialog dialog = main.getmDialog();
        assertTrue(Host.until(() -> Host.shows(main.getString(R.string.msg_server_error)), 10000));
        assertEquals(0, Host.save().getId());
        Host.tap(R.id.message_button_ok);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backInALobbyLogsOutAndClosesTheDialog() throws Exception {
        GameServer.start();
        MainActivity main = openMatching();
        assertTrue(Host.until(() -> Host.find(R.id.matching_layout_lobby_default) != null, 10000));
        Rival rival = new Rival("ハル", AndroidUtil.getPkgVer(main));
        Host.tap(R.id.matching_layout_lobby_default);
        long me = Host.save().getId();
        // Polls the rival's view of the lobby until the app's id appears, which shows that the tap
        // entered the lobby.
        assertTrue(Host.until(() -> index(rival.lobby("DEFAULT"), me) >= 0, 5000));

        Dialog dialog = main.getmDialog();
        // Only ACTION_DOWN of back is sent. It must close the dialog and remove the app's user
        // from the lobby.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Host.until(() -> !dialog.isShowing(), 5000));
        assertEquals(-1, index(rival.lobby("DEFAULT"), me));
    }
}
