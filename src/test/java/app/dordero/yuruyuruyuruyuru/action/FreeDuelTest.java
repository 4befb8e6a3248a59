package app.dordero.yuruyuruyuruyuru.action;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;
import app.dordero.yuruyuruyuruyuru.object.CardData;

import base.object.SaveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The free duel; its battle against the AI is played by taps until it ends. */
@RunWith(RobolectricTestRunner.class)
public class FreeDuelTest {

    private BattleDriver b;

    @After
    public void close() {
        if (b != null) {
            b.close();
        }
    }

    private void openFreeDuel(SaveData save) {
        Host.writeSave(save);
        Host.launch(MainActivity.class, null);
        Host.run(200);
        Host.tap(R.id.main_layout_btn_battle_free);
    }

    /** The tap area of the opponent cell at this position (0-8) of the page shown. */
    private View cell(int position) {
        ViewGroup table = (ViewGroup) Host.find(R.id.dialog_freeduel_select_table_user_list);
        return ((ViewGroup) table.getChildAt(position / 3)).getChildAt(position % 3).findViewById(R.id.btn);
    }

    private void tapCell(int position) {
        cell(position).performClick();
        Host.run(200);
    }

    private String text(int id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    @Test
    public void freeDuelAgainstTheAiIsPlayedToTheEnd() throws Exception {
        // an online id of 1 always goes first (BattleUtil.startBattle): five half-turns to the surrender
        SaveData save = Host.newSave();
        save.setId(1);
        openFreeDuel(save);
        assertTrue(Host.shows("ゴウ"));
        assertFalse(Host.shows("ラスボス"));
        tapCell(0);
        assertEquals("アキト", text(R.id.player_text_name));
        assertEquals("はじめのデッキ", text(R.id.player_text_use_deck_name));
        assertEquals("0", text(R.id.player_text_lose));
        Host.tap(R.id.parent);
        b = BattleDriver.next();
        assertEquals(0, b.system().getBattleMode());

        // own turns 1 and 3: cast a monster when none is out and the mana allows, attack with it, end the turn
        for (b.myTurn(); b.system().getWinner() < 0 && b.system().getTurnCount() < 5; b.myTurn()) {
            BattleCardData mon = b.manager.getFieldData()[5];
            for (int i = 0; i < b.me().takeHandSize() && !mon.exist(); i++) {
                CardData card = TCGUtil.getCardData(b.activity, b.me().takeHand(i));
                if (card.getType() == 1 && card.getCost() <= b.me().getMana()) {
                    b.hand(i);
                    Host.tap(R.id.btn1);
                    b.settle();
                    mon = b.manager.getFieldData()[5];
                    assertEquals(card.getId(), mon.getCardDataField().getId());
                }
            }
            if (mon.exist() && b.system().getTurnCount() > 1) {
                b.field(5);
                b.command(2);
                if (Host.find(R.id.list1) != null) {
                    BattleDriver.target(0);
                }
                b.settle();
                assertEquals(6, mon.getStatusAct());
            }
            b.end();
        }
        assertTrue(b.oppo().getrCastMon() > 0);
        assertTrue(b.me().getrCastMon() > 0);

        // turn 5: surrender from the menu (unless the AI has won already)
        if (b.system().getWinner() < 0) {
            b.tap(R.id.battle_button_menu);
            BattleDriver.pick(2);
            Host.tap(R.id.message_button_yes);
        }
        assertTrue(Host.until(() -> Host.find(R.id.battle_layout_result_root) != null, 5000));
        Host.run(300);
        assertEquals(b.activity.getString(R.string.message_activity_battle_result_lose), text(R.id.battle_text_result_win_lose));
        int total = Integer.parseInt(text(R.id.battle_text_result_total_value));
        assertTrue(total >= (100 + 5) / 2);
        SaveData saved = Host.save();
        assertEquals(1000 + total, saved.getPoint());
        assertEquals(1000 + total, saved.getExp());
        assertEquals(1, saved.takeLoseCount(1));
        assertEquals(0, saved.takeWinCount(1));

        Host.withText(Host.top(), "閉じる").performClick();
        assertTrue(b.activity.isFinishing());
    }

    @Test
    public void playerDialogCopiesAnOwnedDeckOrListsTheMissingCards() throws Exception {
        SaveData save = Host.newSave();
        save.addWinCount(7, 1);
        openFreeDuel(save);
        // all three rows of the page are laid out, the beaten boss among them
        assertTrue(cell(6).getHeight() > 0);
        assertTrue(Host.shows("ラスボス"));

        // player 1 offers no copy
        tapCell(0);
        assertTrue(Host.find(R.id.player_text_use_deck_download) == null);
        BattleDriver.back();
        // ライバル plays the own starter deck: it is copied to the recipes
        tapCell(1);
        assertEquals("炎の軍勢", text(R.id.player_text_use_deck_name));
        Host.tap(R.id.player_text_use_deck_download);
        assertTrue(Host.shows(Host.app().getString(R.string.title_dialog_player_success)));
        assertEquals(2, Host.save().getRecipe().size());
        BattleDriver.back();
        BattleDriver.back();
        // ミドリ's deck holds cards not owned: they are listed and nothing is copied
        tapCell(2);
        Host.tap(R.id.player_text_use_deck_download);
        assertTrue(Host.shows(Host.app().getString(R.string.title_dialog_player_abend)));
        assertTrue(Host.shows("見習い騎士"));
        assertTrue(Host.shows("森の賢者"));
        assertEquals(2, Host.save().getRecipe().size());
    }
}
