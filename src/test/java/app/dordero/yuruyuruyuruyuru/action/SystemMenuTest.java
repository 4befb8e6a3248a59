/*
 * Exercises the main screen's system buttons, found by their captions, plus the back key and the
 * crash log. Each test writes a save, launches MainActivity, taps a button and then checks the
 * dialog shown or the save files reloaded through FileUtil. The default uncaught-exception handler
 * is saved before and restored after every test, because the crash test replaces it and the app
 * may install its own at launch.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.popup.HelpDialog;
import app.dordero.yuruyuruyuruyuru.component.EmptyDialog;

import base.common.FileUtil;
import base.object.SaveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, help, credit, exit and back key, and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class SystemMenuTest {

    /**
     * The process-wide default handler as it was before the test, so no handler leaks into later
     * tests.
     */
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void keepHandler() {
        before = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /**
     * The 200 ms run gives the activity's startup work time to finish before the test taps
     * anything.
     */
    private static MainActivity launch(SaveData save) {
        Host.writeSave(save);
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.run(200);
        return main;
    }

    /** Taps the main screen's button with this caption. */
    private static void tapButton(MainActivity main, String caption) {
        // The button is looked up by caption anywhere in the window's view tree.
        Host.button(main.getWindow().getDecorView(), caption).performClick();
        Host.run(200);
    }

    private static FileUtil file(String name) {
        // Opened the same way as the app's own files, with the same flag.
        return new FileUtil(Host.app(), name, true);
    }

    @Test
    public void settingsAreSavedOnSubmit() throws Exception {
        SaveData save = Host.newSave();
        // Battle vibration starts on and notice vibration off, so each click below flips a known
        // state.
        save.setVibrateType((byte) 1);
        save.setNotifyVibrateType((byte) 0);
        save.setNotifyIntervalType((byte) 2);
        MainActivity main = launch(save);
        tapButton(main, "設定");
        CheckBox battle = (CheckBox) Host.find(R.id.check_setting_vibrate_battle);
        assertTrue(battle.isChecked());
        assertFalse(((CheckBox) Host.find(R.id.check_setting_vibrate_notice)).isChecked());
        // After these clicks the expected values are vibrate 1 to 0, notice vibrate 0 to 1, and
        // interval 2 to 1.
        battle.performClick();
        Host.find(R.id.check_setting_vibrate_notice).performClick();
        Host.find(R.id.check_setting_interval_notice).performClick();
        Host.tap(R.id.setting_button_submit);

        // Submitting also closes the settings dialog.
        assertNull(Host.find(R.id.setting_button_submit));
        SaveData saved = file("savedata.dat").load();
        assertEquals(0, saved.getVibrateType());
        assertEquals(1, saved.getNotifyVibrateType());
        assertEquals(1, saved.getNotifyIntervalType());
    }

    @Test
    public void helpLoadsTheTopPageAndCreditOpens() throws Exception {
        MainActivity main = launch(Host.newSave());
        tapButton(main, "ヘルプ");
        assertTrue(main.getmDialog() instanceof HelpDialog);
        WebView web = (WebView) Host.find(R.id.help_web_main);
        assertEquals("file:///android_asset/web/help_top.html", shadowOf(web).getLastLoadedUrl());
        // open throws if the asset is missing, so this checks that the loaded page exists.
        main.getAssets().open("web/help_top.html").close();
        // Moving away first makes the top button's reload of the top page observable.
        web.loadUrl("about:blank");
        Host.tap(R.id.help_button_top);
        assertEquals("file:///android_asset/web/help_top.html", shadowOf(web).getLastLoadedUrl());
        // with no page history, back closes the help like close does
        Host.tap(R.id.help_button_back);
        assertNull(Host.find(R.id.help_web_main));
        tapButton(main, "ヘルプ");
        Host.tap(R.id.help_button_close);
        assertNull(Host.find(R.id.help_web_main));

        tapButton(main, "クレジット");
        assertTrue(main.getmDialog() instanceof EmptyDialog && main.getmDialog().isShowing());
    }

    @Test
    public void exitAndBackKeySaveBothFilesAndFinish() throws Exception {
        MainActivity main = launch(Host.newSave());
        // Changed in memory only, so finding 1234 in the files proves that exit wrote them.
        main.getmSaveData().setPoint(1234);
        // The backup is deleted so that its presence afterwards comes from this exit.
        file("savedata_bak.dat").getFile().delete();
        tapButton(main, "終了");
        assertTrue(main.isFinishing());
        assertEquals(1234, file("savedata.dat").load().getPoint());
        assertEquals(1234, file("savedata_bak.dat").load().getPoint());

        MainActivity again = launch(Host.newSave());
        again.getmSaveData().setPoint(777);
        View decor = again.getWindow().getDecorView();
        // A full down-then-up pair is sent, as a real key press delivers.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.run(100);
        assertTrue(again.isFinishing());
        assertEquals(777, file("savedata.dat").load().getPoint());
        assertEquals(777, file("savedata_bak.dat").load().getPoint());
    }

    @Test
    public void crashOnAThreadIsLoggedAndDeveloperExitShowsTheLog() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        // The test's handler is installed before launch; the single entry asserted below shows the
        // crash was both written to the log and passed on exactly once.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        SaveData save = Host.newSave();
        // In this setup the exit button is expected to show the log instead of finishing.
        save.setFileCreatedTime(0);
        MainActivity main = launch(save);
        // Deleting the log makes sure its text comes from this crash.
        file("error.txt").getFile().delete();

        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash-for-test");
        });
        crash.start();
        // join waits for the thread, so the handler has already run when the asserts read.
        crash.join();
        assertEquals(1, passedOn.size());
        assertTrue(file("error.txt").readString(16384).contains("crash-for-test"));

        tapButton(main, "終了");
        // The activity stays open and the exit shows the error log with the crash message.
        assertFalse(main.isFinishing());
        assertTrue(Host.shows("エラーログ"));
        assertTrue(Host.shows("crash-for-test"));
    }
}
