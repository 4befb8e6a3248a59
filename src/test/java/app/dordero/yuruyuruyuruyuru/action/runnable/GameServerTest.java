package app.dordero.yuruyuruyuruyuru.action.runnable;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.object.ObjAction;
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

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game-server stand-in's rules, through the app's own client code (JsonConnector and the runnable threads). */
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {

    private final JsonConnector jc = new JsonConnector();
    private final List<Integer> results = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(msg.arg1);
        }
    };

    @Before
    public void startServer() {
        GameServer.start();
    }

    @After
    public void stopServer() {
        GameServer.stop();
    }

    private ObjUsers lobby(SaveData save) {
        ObjMessage poll = new ObjMessage();
        poll.what = 1;
        poll.arg1 = save.getId();
        poll.option1 = "DEFAULT";
        poll.option2 = save.getName();
        return (ObjUsers) jc.sendObj(poll, 59691, ObjUsers.class);
    }

    private ObjMessage send(int what, long arg1, long arg2, int type, int port) {
        ObjMessage m = new ObjMessage();
        m.setWhat(what);
        m.setArg1(arg1);
        m.setArg2(arg2);
        m.setType(type);
        m.setOption1("DEFAULT");
        return (ObjMessage) jc.sendObj(m, port, ObjMessage.class);
    }

    @Test
    public void newUsersGetIdsAndSeeEachOtherInTheLobby() throws Exception {
        SaveData a = Host.device("アキ", jc, handler);
        SaveData b = Host.device("ハル", jc, handler);
        assertTrue(a.getId() > 0);
        assertTrue(b.getId() > 0 && b.getId() != a.getId());
        assertEquals(1, a.getOnlineInitStatus());
        assertEquals(List.of(1, 1, 1, 1), results);

        lobby(a);
        ObjUsers seen = lobby(b);
        List<Long> ids = new ArrayList<>();
        for (long id : seen.getUserId()) {
            ids.add(id);
        }
        assertTrue(ids.contains(a.getId()));
        assertEquals("アキ", seen.userName[ids.indexOf(a.getId())]);
    }

    @Test
    public void anActionIsDeliveredOnceAndGoneAfterItsDelete() throws Exception {
        SaveData a = Host.device("アキ", jc, handler);
        SaveData b = Host.device("ハル", jc, handler);
        lobby(a);
        lobby(b);
        assertEquals(1, send(11, a.getId(), b.getId(), 0, 59691).getWhat());
        int battleId = send(12, a.getId(), 0, 0, 59691).getWhat();
        assertTrue(battleId > 0);
        assertEquals(battleId, send(12, b.getId(), 0, 0, 59691).getWhat());

        ObjAction act = new ObjAction();
        act.setBattleId(battleId);
        act.setUserId(a.getId());
        act.setOperationTime(1234L);
        act.setAction(new short[]{1, 0, 7, -1, 1121});
        ObjMessage posted = (ObjMessage) jc.sendObj(act, 59695, ObjMessage.class);
        assertEquals(1, posted.getWhat());
        // a resend after a lost reply is not queued twice
        jc.sendObj(act, 59695, ObjMessage.class);

        ObjMessage poll = new ObjMessage();
        poll.setWhat(11);
        poll.setType(battleId);
        poll.setArg1(b.getId());
        poll.setArg2(a.getId());
        ObjAction got = (ObjAction) jc.sendObj(poll, 59692, ObjAction.class);
        assertNotNull(got);
        assertEquals(1234L, got.getOperationTime());
        assertEquals(7, got.getAction()[2]);

        assertEquals(1, send(12, a.getId(), 1234L, battleId, 59692).getWhat());
        ObjAction none = (ObjAction) jc.sendObj(poll, 59692, ObjAction.class);
        assertEquals(99, none.getAction()[0]);
        // the delete is always answered, also when nothing is left to delete
        assertEquals(1, send(12, a.getId(), 1234L, battleId, 59692).getWhat());
    }

    @Test
    public void aReplyCutShortEndsTheRequest() throws Exception {
        try (ServerSocket peer = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = peer.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    in.readByte();
                    byte[] size = new byte[8];
                    in.readFully(size);
                    in.readFully(new byte[Integer.parseInt(new String(size, "UTF-8"))]);
                    // the reply announces 100 bytes, and the peer goes away after 8
                    s.getOutputStream().write("\u000200000100{\"what\":".getBytes("UTF-8"));
                } catch (IOException e) {
                }
            }).start();
            FutureTask<Object> reply = new FutureTask<>(() -> jc.sendObj(new ObjMessage(), peer.getLocalPort(), ObjMessage.class));
            Thread client = new Thread(reply);
            client.setDaemon(true);
            client.start();
            assertNull(reply.get(15, TimeUnit.SECONDS));
        }
    }
}
