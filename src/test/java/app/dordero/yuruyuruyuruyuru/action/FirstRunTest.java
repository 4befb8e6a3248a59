/*
 * Plays the first run with no save file: MainActivity finishes itself and hands over to
 * CreateInitdataActivity, whose story is tapped through until the entry form appears. The form is
 * first submitted empty to see the name warning, then filled and confirmed, and the rest of the
 * story is tapped until that activity finishes. The test then checks the written save and that
 * MainActivity, started next, shows the chosen name and deck.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;

import base.common.FileUtil;
import base.object.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first run, from the launcher activity with no save file. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void prologueCreateDataSecondPrologueThenMainScreen() {
        Activity main = Host.launch(MainActivity.class, null);
        assertTrue(main.isFinishing());
        Activity init = Host.startNext();
        assertTrue(init instanceof CreateInitdataActivity);

        // Each tap on the message area moves the story on, and the condition is checked until the
        // submit button exists or the limit runs out.
        assertTrue(Host.tapUntil(R.id.story_layout_message, () -> Host.find(R.id.create_initdata_button_submit) != null, 20000));

        Host.tap(R.id.create_initdata_button_submit);
        assertTrue(Host.shows(init.getString(R.string.hint_dialog_create_initdata_warning_name)));
        Host.tap(R.id.message_button_ok);

        Host.type(R.id.create_initdata_text_name, "ユウ");
        ((Spinner) Host.find(R.id.create_initdata_spinner_player_image)).setSelection(1);
        // This choice is what the deck id of 2 below is checked against.
        Host.tap(R.id.radio2);
        Host.tap(R.id.create_initdata_button_submit);
        Host.tap(R.id.message_button_yes);

        assertTrue(Host.tapUntil(R.id.story_layout_message, init::isFinishing, 20000));
        assertTrue(new FileUtil(init, "savedata.dat", true).isExistFile());
        SaveData save = new FileUtil(init, "savedata.dat", true).load();
        assertEquals("ユウ", save.getName());
        assertEquals(init.getResources().getStringArray(R.array.array_dialog_create_initdata_player_image)[1], save.getImg());
        assertEquals(1000, save.getPoint());
        assertEquals(2, save.getDeck().getId());
        // Each card id in the starting deck is owned exactly twice, repeated ids included.
        for (int id : save.getDeck().getCards()) {
            assertEquals(2, save.takeHaveCard(id));
        }

        Activity next = Host.startNext();
        assertTrue(next instanceof MainActivity);
        assertEquals("ユウ", ((TextView) next.findViewById(R.id.main_text_player_name)).getText().toString());
        assertEquals(save.getDeck().getName(), ((TextView) next.findViewById(R.id.main_text_deck_name)).getText().toString());
    }
}
