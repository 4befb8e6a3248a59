/*
 * Tests the notification switch on the main screen, the handling of push messages and the push
 * token refresh, each against a game server started fresh for the test. online() writes a save for
 * a fixed user id, tokens are put where the app reads them (shared preferences "preferences", key
 * "refreshedToken"), and the server is then asked what token and flag it holds for that id. Push
 * messages go straight into GcmIntentService.onMessageReceived, and posted notifications are read
 * back from Robolectric's notification manager, keyed by the id they were posted under.
 */
package app.dordero.yuruyuruyuruyuru.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.MainActivity;
import app.dordero.yuruyuruyuruyuru.action.MatchingDialog;

import base.object.SaveData;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import server.GameServer;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notify toggle, push messages and the push token refresh. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    /**
     * Fixed user id; the server's token and flag lookups are keyed by it.
     */
    private static final long ID = 4242;

    @Before
    public void startServer() {
        // A new server for each test, so tokens and flags from one test never show up in the next.
        GameServer.start();
    }

    @After
    public void stopServer() {
        GameServer.stop();
    }

    /** Save data of a user who has an id from the server. */
    private SaveData online(int notify) throws Exception {
        SaveData save = Host.newSave();
        save.setId(ID);
        // Online status 1 marks the user as already registered with the server.
        save.setOnlineInitStatus((byte) 1);
        save.setNotifyActiveFlg((byte) notify);
        Host.writeSave(save);
        return save;
    }

    private void storeToken(String token) {
        // commit writes synchronously, so the token is already there when the app reads it.
        Host.app().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putString("refreshedToken", token).commit();
    }

    private String notifyText(MainActivity main) {
        return ((TextView) main.findViewById(R.id.main_text_state_notify)).getText().toString();
    }

    private int notifyIcon(MainActivity main) {
        // The shadow reports which drawable resource the icon was created from, and the tests
        // compare against that.
        return shadowOf(((ImageView) main.findViewById(R.id.main_image_btn_notify)).getDrawable()).getCreatedFromResId();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void push(Map<String, String> data) {
        // The service is taken through create before its handler is called, as the system would
        // do.
        Robolectric.buildService(GcmIntentService.class).create().get().onMessageReceived(new RemoteMessage("sender", data));
    }

    @Test
    public void toggleSendsTheTokenAndFlipsTheIcon() throws Exception {
        online(0);
        storeToken("token-a");
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.run(200);
        assertEquals("通知OFF", notifyText(main));

        Host.tap(R.id.main_layout_btn_notify);
        assertEquals("通知ON", notifyText(main));
        assertEquals(R.drawable.ic_audio_notification_am_alpha, notifyIcon(main));
        assertEquals(1, Host.save().getNotifyActiveFlg());
        // Registration reaches the server asynchronously, so the check polls for up to 3 seconds.
        assertTrue(Host.until(() -> "token-a".equals(GameServer.pushToken(ID)), 3000));
        assertEquals(1, GameServer.notifyFlag(ID));

        // Lets the first toggle's pending work run before the token changes.
        Host.run(500);
        // A new token shows that each toggle sends the token stored at that moment.
        storeToken("token-b");
        Host.tap(R.id.main_layout_btn_notify);
        assertEquals("通知OFF", notifyText(main));
        assertEquals(R.drawable.ic_audio_notification_mute_am_alpha, notifyIcon(main));
        assertEquals(0, Host.save().getNotifyActiveFlg());
        assertTrue(Host.until(() -> "token-b".equals(GameServer.pushToken(ID)), 3000));
        assertEquals(0, GameServer.notifyFlag(ID));
    }

    @Test
    public void withoutATokenTheToggleChangesNothing() throws Exception {
        online(0);
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.run(200);
        // Without a stored token the tap changes neither the screen, the save nor the server.
        Host.tap(R.id.main_layout_btn_notify);
        Host.run(300);
        assertEquals("通知OFF", notifyText(main));
        assertEquals(0, Host.save().getNotifyActiveFlg());
        assertNull(GameServer.pushToken(ID));
    }

    @Test
    public void aChallengePostsTheBattleNotification() throws Exception {
        online(0);
        // A challenge is posted under the app_name_full id, even though notifications are off in
        // this save.
        push(Map.of("message", "matching"));
        Notification n = notifications().getNotification(R.string.app_name_full);
        assertEquals("対戦を挑まれました！", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.notify_battle, n.getSmallIcon().getResId());
    }

    @Test
    public void aMessageIsShownOnlyWhenNotificationsAreOnAndOpensMatching() throws Exception {
        online(0);
        push(Map.of("title", "777", "message", "hello,12:30"));
        // With notifications off, an ordinary message posts nothing.
        assertEquals(0, notifications().size());

        // Set on the save Host.save() returns, with no file write, and the pushes that follow see
        // it.
        Host.save().setNotifyActiveFlg((byte) 1);
        // a message titled with the user's own id is the user's own
        push(Map.of("title", String.valueOf(ID), "message", "hello,12:30"));
        assertEquals(0, notifications().size());

        push(Map.of("title", "777", "message", "hello,12:30"));
        // The message is split at its comma: "hello,12:30" gives the title "hello" and the text
        // built from "12:30".
        Notification n = notifications().getNotification(R.string.app_name);
        assertEquals("hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("12:30に受信", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.notify_normal, n.getSmallIcon().getResId());

        // The intent stored in the notification's PendingIntent, which is what a tap would start.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("MAIN_FROM_NOTIFY", false));
        // Launching with that intent opens the matching dialog, cancels the notification and
        // removes the flag extra.
        MainActivity main = Host.launch(MainActivity.class, open);
        Host.run(200);
        assertTrue(main.getmDialog() instanceof MatchingDialog);
        assertTrue(main.getmDialog().isShowing());
        assertNull(notifications().getNotification(R.string.app_name));
        assertFalse(main.getIntent().hasExtra("MAIN_FROM_NOTIFY"));
    }

    @Test
    public void aTokenRefreshStoresAndRegistersTheToken() throws Exception {
        online(1);
        // A refresh stores the new token and registers it with the server, keeping the flag 1 from
        // the save.
        Robolectric.buildService(InstanceIdListenerService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, Host.app().getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("refreshedToken", null));
        assertTrue(Host.until(() -> token.equals(GameServer.pushToken(ID)), 3000));
        assertEquals(1, GameServer.notifyFlag(ID));
    }
}
