/*
 * Buys card packs in the shop opened from the main screen with a fresh save of 1000 points. It
 * checks the detail dialog's count and points after, the drawn cards against the album and owned
 * counts, and the refusal when points run short. The checks read the save from Host after the
 * purchase, the object the shop changes in place, and one test also reloads savedata.dat to see
 * that the new points were written.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.widget.ListView;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.constvalue.PackArray;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;

import base.common.FileUtil;
import base.object.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shop - buying packs with points. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private MainActivity openShop() throws Exception {
        Host.writeSave(Host.newSave());
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.run(200);
        Host.tap(R.id.main_layout_btn_shop);
        return main;
    }

    private String text(int id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    /** Taps the row of the shown list with this id. */
    private void tapRow(int id, int pos) {
        ListView list = (ListView) Host.find(id);
        // A ListView has children only for shown rows, so the child index is the position minus
        // the first visible position.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        Host.run(150);
    }

    @Test
    public void buyingPacksSpendsPointsAndAddsTheCardsDrawn() throws Exception {
        MainActivity main = openShop();
        assertEquals("1000", text(R.id.shop_text_point));
        assertEquals(PackArray.name.length, ((ListView) Host.find(R.id.shop_list_pack)).getCount());

        tapRow(R.id.shop_list_pack, 1);
        assertEquals(PackArray.name[1], text(R.id.shop_detail_text_pack));
        // Down at count 1 leaves 1, so the count cannot drop below 1. Up then raises it to 2.
        Host.tap(R.id.shop_detail_btn_down);
        assertEquals("1", text(R.id.shop_detail_text_num));
        Host.tap(R.id.shop_detail_btn_up);
        assertEquals("2", text(R.id.shop_detail_text_num));
        // Points after = 1000 - price × count, so for a price p two packs leave 1000 - 2p.
        int after = 1000 - PackArray.price[1] * 2;
        assertEquals(String.valueOf(after), text(R.id.shop_detail_text_point_after));

        SaveData save = Host.save();
        // Copies are taken before the purchase, because the save's maps change in place.
        Map<Integer, Integer> album = new HashMap<>(save.getAlbumCard());
        Map<Integer, Integer> have = new HashMap<>(save.getHaveCard());
        Host.tap(R.id.shop_detail_btn_decide);

        // the result list names the 20 cards drawn, all from the pack
        assertTrue(Host.shows(main.getString(R.string.title_dialog_shop_detail_result)));
        ListView result = (ListView) Host.find(R.id.list);
        assertEquals(20, result.getCount());
        Map<Integer, Integer> drawn = new HashMap<>();
        for (int i = 0; i < result.getCount(); i++) {
            drawn.merge(((BattleCardData) result.getItemAtPosition(i)).getCardDataOrigin().getId(), 1, Integer::sum);
        }
        for (int id : PackArray.card[1]) {
            int n = drawn.getOrDefault(id, 0);
            // The album count grows by every copy drawn. The owned count grows too but is capped
            // at 2, so 1 owned plus 3 drawn gives 2.
            assertEquals("album " + id, album.getOrDefault(id, 0) + n, save.takeAlbumCard(id));
            assertEquals("owned " + id, Math.min(2, have.getOrDefault(id, 0) + n), save.takeHaveCard(id));
            // Removing each pack card from drawn leaves only cards from outside the pack, and
            // there must be none.
            drawn.remove(id);
        }
        assertTrue(drawn.isEmpty());
        assertEquals(after, save.getPoint());
        assertEquals(after, new FileUtil(main, "savedata.dat", true).load().getPoint());
        assertEquals(String.valueOf(after), text(R.id.shop_text_point));
    }

    @Test
    public void tooFewPointsIsRefusedButAllPointsMayBeSpent() throws Exception {
        MainActivity main = openShop();
        tapRow(R.id.shop_list_pack, 0);
        // Up10 adds ten to the count of 1, which gives 11.
        Host.tap(R.id.shop_detail_btn_up10);
        assertEquals("11", text(R.id.shop_detail_text_num));
        assertEquals(String.valueOf(1000 - PackArray.price[0] * 11), text(R.id.shop_detail_text_point_after));

        SaveData save = Host.save();
        Map<Integer, Integer> album = new HashMap<>(save.getAlbumCard());
        Map<Integer, Integer> have = new HashMap<>(save.getHaveCard());
        Host.tap(R.id.shop_detail_btn_decide);
        assertTrue(Host.shows(main.getString(R.string.hint_dialog_shop_detail_decide_err_point)));
        // The refused purchase must change neither the points nor either card map.
        assertEquals(1000, save.getPoint());
        assertEquals(album, save.getAlbumCard());
        assertEquals(have, save.getHaveCard());
        Host.tap(R.id.message_image_close);
        assertFalse(Host.shows(main.getString(R.string.hint_dialog_shop_detail_decide_err_point)));

        // ten packs at 100 leave exactly 0 points, which is allowed
        Host.tap(R.id.shop_detail_btn_down);
        // A purchase that leaves exactly 0 points goes through, and the result dialog shows.
        Host.tap(R.id.shop_detail_btn_decide);
        assertTrue(Host.shows(main.getString(R.string.title_dialog_shop_detail_result)));
        assertEquals(0, save.getPoint());
    }
}
