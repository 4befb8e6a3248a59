/*
 * Plays two battles and three goods among three users directly through JsonConnector, then opens
 * the ranking dialog as one of them. It checks each page's rows and the "my rank" line. A
 * GameServer runs for each test, from @Before to @After. Rows on screen are compared both with
 * fixed orders and with what the server returns for the same page request, so the screen's order
 * must follow the server's.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;
import app.dordero.yuruyuruyuruyuru.object.ObjUsers;

import base.common.JsonConnector;
import base.object.SaveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ranking's three pages against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    private final JsonConnector jc = new JsonConnector();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Before
    public void startServer() {
        GameServer.start();
    }

    @After
    public void stopServer() {
        GameServer.stop();
    }

    /**
     * Sends one ObjMessage and returns the reply. type and option1 carry a result code, a battle
     * id or a lobby, depending on the request.
     */
    private ObjMessage send(int port, int what, long arg1, long arg2, int type, String option1) {
        ObjMessage m = new ObjMessage();
        m.setWhat(what);
        m.setArg1(arg1);
        m.setArg2(arg2);
        m.setType(type);
        m.setOption1(option1);
        return (ObjMessage) jc.sendObj(m, port, ObjMessage.class);
    }

    /** Both meet in the lobby, the winner challenges, and each device reports its result of the room. */
    private void battle(SaveData winner, SaveData loser) {
        // Both users enter lobby DEFAULT first, and the challenge must answer what=1.
        send(59691, 1, winner.getId(), 0, 0, "DEFAULT");
        send(59691, 1, loser.getId(), 0, 0, "DEFAULT");
        assertEquals(1, send(59691, 11, winner.getId(), loser.getId(), 0, "DEFAULT").getWhat());
        // The winner's start notice carries the battle id in what. The loser also polls, so both
        // sides have started before they report results.
        int battleId = send(59691, 12, winner.getId(), 0, 0, "DEFAULT").getWhat();
        send(59691, 12, loser.getId(), 0, 0, "DEFAULT");
        // Each side puts itself in arg1 and the opponent in arg2, with 1 for won, 2 for lost and
        // the battle id as a string.
        send(59692, 31, winner.getId(), loser.getId(), 1, "" + battleId);
        send(59692, 31, loser.getId(), winner.getId(), 2, "" + battleId);
    }

    /** The "good" button: arg1 the giver, arg2 the opponent. */
    private void good(SaveData from, SaveData to) {
        send(59692, 41, from.getId(), to.getId(), 0, null);
    }

    /** Rank and name of each row of the list, as its adapter draws them (the screen holds only the first few). */
    private static List<String> rows() {
        ListView list = (ListView) Host.find(R.id.ranking_list_ranking);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView is called for every position, so rows outside the visible area are read too.
            // The first two texts of a row are its rank and its name.
            List<String> t = Host.texts(list.getAdapter().getView(i, null, list));
            rows.add(t.get(0) + " " + t.get(1));
        }
        return rows;
    }

    private static String message() {
        return ((TextView) Host.find(R.id.ranking_text_message_rank)).getText().toString();
    }

    /** Waits for the page's reply; the rank line shows "loading" until it is in. */
    private static void loaded(MainActivity main) {
        // Waits up to 6 s for the rank line to leave the loading text, then runs 100 ms more.
        assertTrue(Host.until(() -> !message().equals(main.getString(R.string.loading)), 6000));
        Host.run(100);
    }

    /**
     * Builds the expected rows from the server's reply to page what. The rank is the 1-based index
     * padded to three digits, so index 0 gives 001.
     */
    private List<String> stand(int what, long myId) {
        ObjMessage m = new ObjMessage();
        m.setWhat(what);
        m.setArg1(myId);
        ObjUsers u = (ObjUsers) jc.sendObj(m, 59690, ObjUsers.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < u.userName.length; i++) {
            rows.add(String.format("%03d", i + 1) + " " + u.userName[i]);
        }
        return rows;
    }

    @Test
    public void threePagesShowTheStandInsOrderAndMyRank() throws Exception {
        SaveData me = Host.device("アキ", jc, handler);
        SaveData haru = Host.device("ハル", jc, handler);
        SaveData natsu = Host.device("ナツ", jc, handler);
        // After these calls アキ and ナツ have one win each and ハル two losses. ハル has two goods, ナツ
        // one and アキ none.
        battle(me, haru);
        battle(natsu, haru);
        good(me, haru);
        good(natsu, haru);
        good(haru, natsu);

        Host.writeSave(me);
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.run(200);
        Host.tap(R.id.main_layout_btn_ranking);
        String prefix = main.getString(R.string.text_dialog_ranking_message_rank_prefix) + " ";
        String unit = " " + main.getString(R.string.text_dialog_ranking_message_rank_unit);

        // this week by wins: Natsu and I won once, Natsu has a good more
        loaded(main);
        assertEquals(List.of("001 ナツ", "002 アキ", "003 ハル"), rows());
        // Page what=22 must give the same rows. アキ is second, so the rank line reads prefix + 2 +
        // unit.
        assertEquals(stand(22, me.getId()), rows());
        assertEquals(prefix + 2 + unit, message());

        // last week nobody played: out of the ranking
        Host.run(500);
        Host.tap(R.id.ranking_button_page2);
        loaded(main);
        assertEquals(List.of(), rows());
        assertEquals(prefix + main.getString(R.string.text_dialog_ranking_message_rank_out), message());

        // all time by wins, then by good
        Host.run(500);
        Host.tap(R.id.ranking_button_page3);
        loaded(main);
        // All time by wins (what=21) gives the same order as this week, so アキ is again second.
        assertEquals(stand(21, me.getId()), rows());
        assertEquals(prefix + 2 + unit, message());
        Host.tap(R.id.radio2);
        loaded(main);
        // By goods (radio2, what=24) the order is ハル 2, ナツ 1, アキ 0, which puts アキ third.
        assertEquals(List.of("001 ハル", "002 ナツ", "003 アキ"), rows());
        assertEquals(stand(24, me.getId()), rows());
        assertEquals(prefix + 3 + unit, message());
    }
}
