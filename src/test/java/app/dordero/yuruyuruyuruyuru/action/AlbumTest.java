/*
 * Drives the album dialog of the main screen under Robolectric. Each test writes a fresh save,
 * launches MainActivity and taps the album button, then reads the hit counter and the rows that
 * the list adapter builds. Spinner choices, row taps and typed words go through Host, each
 * followed by a short Host.run, so the dialog has refiltered before the next assertion reads it.
 * The tests cover three areas: listing and the card detail; the combined filters, sort and reset,
 * including the ability picker; and the free-word commands, which take effect only after
 * "#sysadmin" has been typed.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;

import base.object.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The album (AlbumDialog) with its search panel and the ability picker. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Kept from openAlbum so the tests can read string resources and the card and player maps
     * through the running activity.
     */
    private MainActivity main;

    /**
     * The save is written before the launch, so the main screen starts with this save data; the
     * 200 ms run lets the screen settle before the album button is tapped.
     */
    private void openAlbum(SaveData save) {
        Host.writeSave(save);
        main = Host.launch(MainActivity.class, null);
        Host.run(200);
        Host.tap(R.id.main_layout_btn_album);
    }

    /**
     * The counter is compared as text, so expected values are strings such as "30".
     */
    private static String hits() {
        return ((TextView) Host.find(R.id.album_text_hit_num)).getText().toString();
    }

    private static void select(int spinnerId, int position) {
        ((Spinner) Host.find(spinnerId)).setSelection(position);
        // Gives the spinner's selection time to reach the album, so the hit count read next
        // already reflects the new filter.
        Host.run(150);
    }

    /** The texts of the row at this position, as the list draws it. */
    private static List<String> row(int listId, int position) {
        // Builds a fresh row view from the adapter with no recycled view, so any position can be
        // checked, not only the rows on screen.
        ListView lv = (ListView) Host.find(listId);
        return Host.texts(lv.getAdapter().getView(position, null, lv));
    }

    private static void tapRow(int listId, int position) {
        ListView lv = (ListView) Host.find(listId);
        // Passes the row's view, position and id to the list's item-click listener as a real tap
        // would; the run lets the resulting dialog appear.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
        Host.run(150);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as drawn
    public void albumListsOwnedCardsFiltersByTypeAndOpensTheDetail() throws Exception {
        openAlbum(Host.newSave());

        // every card of the database, the owned ones with their count
        assertEquals("30", hits());
        assertEquals(List.of("No.", "1", "スライム", "所持 2枚"), row(R.id.album_list_card, 0));
        assertEquals(List.of("No.", "3", "見習い騎士", "未所持"), row(R.id.album_list_card, 2));

        select(R.id.search_spinner_type, 2); // 魔法
        assertEquals("2", hits());
        TextView chosen = (TextView) ((Spinner) Host.find(R.id.search_spinner_type)).getSelectedView();
        // An ellipsis count of 0 on the first line means the chosen type was drawn in full; this
        // depends on the native graphics mode set on this test.
        assertEquals(0, chosen.getLayout().getEllipsisCount(0)); // the chosen value has room
        assertEquals("投石", row(R.id.album_list_card, 0).get(2));
        assertEquals("火球", row(R.id.album_list_card, 1).get(2));

        // Row 1 under the 魔法 filter is 火球, so the detail opened on top must show that name next to
        // its close button.
        tapRow(R.id.album_list_card, 1);
        View detail = Host.top();
        assertNotNull(detail.findViewById(R.id.card_image_close));
        assertNotNull(Host.withText(detail, "火球"));
    }

    @Test
    public void costRareColourAbilityAndFreeWordNarrowTheListSortAndResetRestoreIt() throws Exception {
        openAlbum(Host.newSave());

        // The filters combine: rare 3 leaves 5 cards, cost 5 cuts that to 4, and colour 3 to the
        // single ドラゴン; reset then clears all three back to 30.
        select(R.id.search_spinner_rare, 3); // rare 3
        assertEquals("5", hits());
        select(R.id.search_spinner_cost, 6); // cost 5
        assertEquals("4", hits());
        select(R.id.search_spinner_color, 3); // colour 3
        assertEquals("1", hits());
        assertEquals("ドラゴン", row(R.id.album_list_card, 0).get(2));
        Host.tap(R.id.search_button_reset);
        assertEquals("30", hits());

        // the ability picker: its own filters, then a choice filters the album; the blank row clears it
        Host.tap(R.id.search_text_ability);
        // The picker keeps a hit counter of its own, which starts at 3 abilities.
        assertEquals("3", ((TextView) Host.find(R.id.abilityselect_text_hit_num)).getText().toString());
        select(R.id.abilityselect_spinner_activetype, 2); // activated: 恩恵, 投擲
        assertEquals("2", ((TextView) Host.find(R.id.abilityselect_text_hit_num)).getText().toString());
        select(R.id.abilityselect_spinner_skilltype, 2); // skill type 2: 投擲
        assertEquals("1", ((TextView) Host.find(R.id.abilityselect_text_hit_num)).getText().toString());
        // Row 0 of the picker shows only the system_empty text; this is the blank choice tapped
        // later to clear the ability filter.
        assertEquals(List.of(main.getString(R.string.system_empty)), row(R.id.abilityselect_list_ability, 0));
        tapRow(R.id.abilityselect_list_ability, 1);
        // After a choice the album list is reachable again, and the chosen ability name fills the
        // search field.
        assertNotNull(Host.find(R.id.album_list_card));
        assertEquals("投擲", ((TextView) Host.find(R.id.search_text_ability)).getText().toString());
        assertEquals("2", hits()); // 投石, 火球
        Host.tap(R.id.search_text_ability);
        tapRow(R.id.abilityselect_list_ability, 0);
        // The blank row empties the ability field and brings all 30 cards back.
        assertEquals("", ((TextView) Host.find(R.id.search_text_ability)).getText().toString());
        assertEquals("30", hits());

        // the free word: a name without the race, '%' dropped; an ability's description
        Host.type(R.id.search_text_freeword, "騎士%");
        assertEquals("2", hits());
        Host.type(R.id.search_text_freeword, "ファンタジー");
        assertEquals("0", hits());
        Host.type(R.id.search_text_freeword, "ダメージ");
        assertEquals("2", hits());
        Host.tap(R.id.search_button_reset);

        // sort by attack, then descending
        select(R.id.search_spinner_sort, 4);
        assertEquals("投石", row(R.id.album_list_card, 0).get(2)); // atk 0
        Host.tap(R.id.search_radio_desc);
        assertEquals("ドラゴン", row(R.id.album_list_card, 0).get(2)); // atk 8
        Host.tap(R.id.search_button_reset);
        // Reset also restores the default order, so スライム (No. 1) is first again.
        assertEquals("スライム", row(R.id.album_list_card, 0).get(2));
        assertEquals("30", hits());
    }

    @Test
    public void freeWordCommandsWorkOnlyAfterSysadmin() throws Exception {
        openAlbum(Host.newSave());
        // Taken once before the commands run; the later assertions read their changes through this
        // same object.
        SaveData save = Host.save();

        Host.type(R.id.search_text_freeword, "#allcard");
        assertEquals("0", hits()); // a plain search word without admin rights
        // Before "#sysadmin", "#allcard" grants nothing: card 3 stays unowned.
        assertEquals(0, save.takeHaveCard(3));

        Host.type(R.id.search_text_freeword, "#sysadmin");
        assertTrue(save.isAdmin());
        Host.type(R.id.search_text_freeword, "#allcard");
        // Every card in the database must end with 3 owned and 3 recorded in the album.
        for (int id : TCGUtil.getCardMap(main).keySet()) {
            assertEquals(3, (int) save.getHaveCard().get(id));
            assertEquals(3, (int) save.getAlbumCard().get(id));
        }
        Host.type(R.id.search_text_freeword, "#unlock");
        assertEquals(1, save.getAddPlayerImage());
        Host.type(R.id.search_text_freeword, "#win");
        for (int id : TCGUtil.getPlayerMap(main).keySet()) {
            assertEquals(1, save.takeWinCount(id));
        }
        // "#err" must add exactly one window, and the command word must not remain shown anywhere.
        int windows = Host.windows().size();
        Host.type(R.id.search_text_freeword, "#err");
        assertEquals(windows + 1, Host.windows().size()); // the debug log
        assertFalse(Host.shows("#err"));
    }
}
