/*
 * Opens the profile from the main screen's player area and checks its name, points, exp, album
 * size, local and internet win/lose counts and titles. It then renames the player, picks an owned
 * monster card as the icon, closes the profile with back, and checks the main screen and the save
 * file. Every step reads and changes the one SaveData held by Host, so the main screen shows the
 * new name and icon before anything is written. The test calls onPause to get them into
 * savedata.dat.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.app.Instrumentation;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.constvalue.TitleArray;

import base.common.FileUtil;
import base.object.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The profile from the player area of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static String text(int id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    /**
     * The Robolectric shadow of the drawable gives the resource id it was created from, which
     * identifies the image an ImageView shows.
     */
    private static int shownImage(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void profileShowsTheSaveRenamesAndPicksAnIcon() throws Exception {
        SaveData save = Host.newSave();
        // Counts are kept per key. Keys 1 and 2 make the local wins 7 (3+4), and key 999 makes the
        // internet wins 5. Losses split the same way: key 3 gives 1 local loss and key 999 gives 2
        // internet losses.
        save.putWinCount(1, 3);
        save.putWinCount(2, 4);
        save.putWinCount(999, 5);
        save.putLoseCount(3, 1);
        save.putLoseCount(999, 2);
        save.putTitleCount(0, 1);
        Host.writeSave(save);
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.run(200);

        ((View) main.findViewById(R.id.main_image_player_icon).getParent()).performClick();
        Host.run(200);
        assertEquals("テスト", text(R.id.profile_text_name));
        assertEquals("1000", text(R.id.profile_text_point));
        assertEquals("1000", text(R.id.profile_text_exp));
        assertEquals(String.valueOf(save.getHaveCard().size()), text(R.id.profile_text_album));
        assertEquals("7", text(R.id.profile_text_win_local));
        assertEquals("1", text(R.id.profile_text_lose_local));
        assertEquals("5", text(R.id.profile_text_win_internet));
        assertEquals("2", text(R.id.profile_text_lose_internet));
        // A save with no server id shows the big hyphen where the id would be.
        assertEquals(main.getString(R.string.sys_hyphen_big), text(R.id.profile_text_id));
        assertEquals(TitleArray.name.length, ((ListView) Host.find(R.id.profile_list_title)).getAdapter().getCount());
        // No unformatted %1 placeholder may be left anywhere on screen.
        assertFalse(Host.shows("%1"));

        // renaming
        Host.type(R.id.profile_text_name, "ゆるゆる");
        // The typed name reaches the shared save at once, with no save or confirm step.
        assertEquals("ゆるゆる", Host.save().getName());

        // the icon picker: players first, then the owned monster cards; a card becomes the icon
        Host.tap(R.id.profile_button_edit_image);
        // The first page of the icon picker lists 6 entries.
        assertEquals("6", text(R.id.iconselect_text_hit_num));
        ((Spinner) Host.find(R.id.iconselect_spinner_type)).setSelection(1);
        Host.run(200);
        ListView icons = (ListView) Host.find(R.id.iconselect_list_icon);
        assertEquals(main.getString(R.string.text_dialog_iconselect_info_mon), text(R.id.iconselect_text_description));
        assertEquals(String.valueOf(icons.getAdapter().getCount()), text(R.id.iconselect_text_hit_num));
        String card = ((base.object.ObjResource) icons.getAdapter().getItem(0)).getResFileName();
        // Clicking item 0 with a null view must make that card's resource name the save's image
        // and show it in the profile.
        icons.performItemClick(null, 0, 0);
        Host.run(200);
        assertEquals(card, Host.save().getImg());
        int cardRes = new ViewUtil(main).getImgResId(card);
        assertEquals(cardRes, shownImage(Host.find(R.id.profile_image_main)));

        // closing the profile with the back key redraws the main screen
        View profile = Host.top();
        // Both DOWN and UP of back are sent to the profile's top view.
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.run(200);
        assertNotNull(Host.find(R.id.main_image_player_icon));
        assertEquals(cardRes, shownImage(main.findViewById(R.id.main_image_player_icon)));
        assertEquals("ゆるゆる", ((TextView) main.findViewById(R.id.main_text_player_name)).getText().toString());

        // the activity writes the renamed save when it goes to the background
        new Instrumentation().callActivityOnPause(main);
        SaveData saved = new FileUtil(main, "savedata.dat", true).load();
        assertEquals("ゆるゆる", saved.getName());
        assertEquals(card, saved.getImg());
    }
}
