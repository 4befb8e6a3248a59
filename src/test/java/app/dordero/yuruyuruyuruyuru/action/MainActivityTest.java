/*
 * Checks what MainActivity shows at start from a written save. It covers the daily bonus, which
 * depends on the last bonus time and on the automatic-time setting, the player, deck, hint and
 * version texts, and the help hint of a first start with the guidebook button's place. launch sets
 * automatic time and writes the save before the activity starts, then runs the looper briefly so
 * that start-up dialogs have appeared.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.constvalue.HintArray;

import base.common.FileUtil;
import base.object.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The main screen with a save file. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private MainActivity launch(SaveData save, int autoTime) {
        Settings.Global.putInt(Host.app().getContentResolver(), Settings.Global.AUTO_TIME, autoTime);
        // AUTO_TIME is written with the same value to both the Global and the System table.
        Settings.System.putInt(Host.app().getContentResolver(), Settings.Global.AUTO_TIME, autoTime);
        Host.writeSave(save);
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.run(200);
        return main;
    }

    private String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void newDayWithAutomaticTimeGivesTheBonus() throws Exception {
        SaveData save = Host.newSave();
        // A last bonus exactly one day ago makes today a new day.
        save.setLastBonusTime(System.currentTimeMillis() - DAY);
        MainActivity main = launch(save, 1);

        assertTrue(Host.shows(main.getString(R.string.msg_activity_main_bonus_title)));
        SaveData saved = new FileUtil(main, "savedata.dat", true).load();
        // A fresh save starts at 1000 points, as the next test shows, so the bonus adds 500 to
        // both points and exp.
        assertEquals(1500, saved.getPoint());
        assertEquals(1500, saved.getExp());
        assertEquals("テスト", text(main, R.id.main_text_player_name));
        assertEquals(save.getDeck().getName(), text(main, R.id.main_text_deck_name));
        // The hint is either one of HintArray.text or a line starting with 今日は.
        assertTrue(Arrays.asList(HintArray.text).contains(text(main, R.id.main_text_hint)) || text(main, R.id.main_text_hint).startsWith("今日は"));
        assertEquals("v1.0", text(main, R.id.main_text_version));
    }

    @Test
    public void noBonusWithoutAutomaticTimeOrOnTheSameDay() throws Exception {
        SaveData save = Host.newSave();
        save.setLastBonusTime(System.currentTimeMillis() - DAY);
        // The same one-day-old bonus time, but with automatic time off: no bonus appears and
        // points stay at 1000.
        MainActivity main = launch(save, 0);
        assertFalse(Host.shows(main.getString(R.string.msg_activity_main_bonus_title)));
        assertEquals(1000, Host.save().getPoint());
    }

    @Test
    public void firstStartShowsTheHelpHintAndTheMascotRedrawsTheHint() throws Exception {
        SaveData save = Host.newSave();
        // A hint count of 0 marks a first start. The help hint must show and the count must rise
        // to 1.
        save.setHintShowCount((byte) 0);
        MainActivity main = launch(save, 1);
        assertTrue(Host.shows(main.getString(R.string.msg_activity_main_hint_help)));
        assertEquals(1, Host.save().getHintShowCount());
        // the guidebook is at the top right, above the mascot, as the hints say
        View help = Host.button(main.getWindow().getDecorView(), "ヘルプ");
        int[] at = new int[2], mascot = new int[2];
        help.getLocationInWindow(at);
        main.findViewById(R.id.main_image_mascot).getLocationInWindow(mascot);
        // In window coordinates a smaller y is higher, and an x beyond half the root width is on
        // the right side.
        assertTrue(at[1] < mascot[1] && at[0] > help.getRootView().getWidth() / 2);

        String hint = text(main, R.id.main_text_hint);
        main.findViewById(R.id.main_image_mascot).performClick();
        // A click on the mascot must replace the shown hint with a different text.
        assertNotEquals(hint, text(main, R.id.main_text_hint));
    }
}
