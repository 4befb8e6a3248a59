package app.dordero.yuruyuruyuruyuru.action;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCommand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of a battle against the AI, played by taps on the player's own turns. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

    private BattleDriver b;

    @After
    public void close() {
        if (b != null) {
            b.close();
        }
    }

    private String hint() {
        return ((TextView) Host.find(R.id.btn1).findViewById(R.id.hint)).getText().toString();
    }

    @Test
    public void handCardsAreCastDisposedOrRefused() throws Exception {
        b = BattleDriver.freeDuel(1);
        b.myTurn();
        assertEquals(1, b.system().getTurnCount());
        b.me().setMana(3);
        b.holding(17, 11, 10, 2, 4);

        // cost 5 > mana 3: refused
        b.hand(0);
        assertEquals(b.activity.getString(R.string.hint_activity_battle_cast_disable), hint());
        Host.tap(R.id.btn1);
        Host.tap(R.id.card_image_close);
        // a trap on turn 1: refused
        b.hand(1);
        assertEquals(b.activity.getString(R.string.hint_activity_battle_cast_disable_trap_turn), hint());
        Host.tap(R.id.card_image_close);
        b.settle();
        assertEquals(Arrays.asList(17, 11, 10, 2, 4), b.me().getHand());
        assertEquals(3, b.me().getMana());

        // magic 投石: 3 damage to the opponent, the card goes to the grave
        b.hand(2);
        Host.tap(R.id.btn1);
        b.settle();
        assertEquals(17, b.oppo().getLife());
        assertEquals(2, b.me().getMana());
        assertEquals(Arrays.asList(10), b.me().getGrave());

        // monster ゴブリン onto the first own slot
        b.hand(2);
        Host.tap(R.id.btn1);
        b.settle();
        assertEquals(2, b.manager.getFieldData()[5].getCardDataField().getId());
        assertEquals(1, b.me().getMana());

        // dispose 森の狼 after the question
        b.hand(2);
        Host.tap(R.id.btn2);
        Host.tap(R.id.message_button_yes);
        b.settle();
        assertEquals(Arrays.asList(17, 11), b.me().getHand());
        assertTrue(b.me().getGrave().contains(4));

        // a later turn: the trap is set, a second one is refused, then it is removed
        b.system().setTurnCount(3);
        b.holding(11, 22);
        b.hand(0);
        Host.tap(R.id.btn1);
        b.settle();
        assertEquals(11, b.manager.getTrapData()[1].getCardDataField().getId());
        assertEquals(0, b.me().getMana());
        b.me().setMana(5);
        b.hand(0);
        assertEquals(b.activity.getString(R.string.hint_activity_battle_cast_disable_trap), hint());
        Host.tap(R.id.card_image_close);
        b.tap(R.id.battle_include_trap_mine);
        Host.tap(R.id.parent);
        Host.tap(R.id.message_button_yes);
        b.settle();
        assertFalse(b.manager.getTrapData()[1].exist());
        assertTrue(b.me().getGrave().contains(11));
    }

    @Test
    public void monstersAttackUseTheirAbilityAndAreRecycled() throws Exception {
        b = BattleDriver.freeDuel(1);
        b.myTurn();
        // the opponent has スライム (atk 2, def 1) out
        b.oppo().getHand().add(0, 1);
        b.run(() -> b.manager.getCommandManager().castCard(0, 0, 0));
        b.system().setTurnCount(3);
        b.me().setMana(10);
        b.holding(13, 9, 4);
        for (int i = 0; i < 3; i++) {
            b.hand(0);
            Host.tap(R.id.btn1);
            b.settle();
        }
        assertEquals(2, b.me().getMana());
        int life = b.me().getLife();

        // オーガ (atk 6) attacks the only defender: its def falls to 0 and it goes to the grave
        b.field(5);
        b.command(2);
        b.settle();
        assertFalse(b.manager.getFieldData()[0].exist());
        assertEquals(Arrays.asList(1), b.oppo().getGrave());
        assertEquals(20, b.oppo().getLife());
        // with no defender left, 癒しの僧侶 (atk 2) hits the player
        b.field(6);
        b.command(2);
        b.settle();
        assertEquals(18, b.oppo().getLife());
        assertEquals(6, b.manager.getFieldData()[6].getStatusAct());

        // its ability 恩恵 (heal 3, cost 1) once per turn
        b.field(6);
        b.command(3);
        b.settle();
        assertEquals(life + 3, b.me().getLife());
        assertEquals(1, b.me().getMana());
        b.field(6);
        assertFalse(((ListAdapterCommand) ((ListView) Host.find(R.id.list)).getAdapter()).getDataList().get(1).isActive());
        BattleDriver.back();

        // recycling 森の狼 (cost 2) puts it under the deck and gives its cost back as life
        b.me().setMana(2);
        b.field(7);
        b.command(7);
        b.settle();
        assertFalse(b.manager.getFieldData()[7].exist());
        assertEquals(4, (int) b.me().getDeck().get(b.me().takeDeckSize() - 1));
        assertEquals(life + 5, b.me().getLife());
        assertEquals(0, b.me().getMana());
    }

    @Test
    public void menuLogPlayerPilesAndCardDetails() throws Exception {
        b = BattleDriver.freeDuel(1);
        b.myTurn();

        // menu before turn 5: help and chat message, no surrender
        b.tap(R.id.battle_button_menu);
        assertEquals(2, ((ListView) Host.find(R.id.list)).getAdapter().getCount());
        BattleDriver.pick(0);
        assertTrue(Host.find(R.id.help_web_main) != null);
        Host.tap(R.id.help_button_close);
        b.tap(R.id.battle_button_menu);
        BattleDriver.pick(1);
        BattleDriver.pick(0);
        assertEquals(70, b.manager.getActionSendList().get(b.manager.getActionSendList().size() - 1).getAction()[0]);

        // the log
        b.tapView((View) Host.find(R.id.battle_text_log1).getParent());
        assertTrue(Host.shows("テスト の先攻です"));
        BattleDriver.back();

        // the opponent's info
        b.tap(R.id.battle_image_player_oppo);
        assertEquals("アキト", text(R.id.player_text_name));
        assertEquals("はじめのデッキ", text(R.id.player_text_use_deck_name));
        assertEquals("20", text(R.id.player_text_life));
        Host.tap(R.id.player_image_close);

        // the top of the own deck, and the grave list with a card's detail
        b.pile(R.id.battle_include_deck_mine);
        assertEquals(String.format("%03d", b.me().takeDeck(0)), text(R.id.card_text_number));
        Host.tap(R.id.card_image_close);
        b.me().getGrave().addAll(Arrays.asList(10, 2));
        b.manager.draw(0);
        b.pile(R.id.battle_include_grave_mine);
        assertEquals(2, ((ListView) Host.find(R.id.list)).getAdapter().getCount());
        BattleDriver.pick(0);
        assertTrue(Host.find(R.id.card_text_number) != null);
        Host.tap(R.id.card_image_close);

        // trap 落とし穴 (power 3) lowers the attack of the opponent's オーガ (atk 6) that attacks
        b.me().getHand().add(0, 11);
        b.run(() -> b.manager.getCommandManager().castCard(1, 0, 11));
        b.oppo().getHand().add(0, 13);
        b.oppo().setMana(4);
        b.run(() -> b.manager.getCommandManager().castCard(0, 0, 0));
        int life = b.me().getLife();
        b.run(() -> b.manager.getCommandManager().attack(0, -1));
        assertEquals(life - 3, b.me().getLife());
        assertFalse(b.manager.getTrapData()[1].exist());
        assertTrue(b.me().getGrave().contains(11));
        // its detail shows the field value, the toggle the printed one
        b.settle();
        b.field(0);
        assertEquals("3", text(R.id.card_text_atk));
        Host.tap(R.id.parent);
        assertEquals("6", text(R.id.card_text_atk));
        Host.tap(R.id.card_image_close);
    }

    @Test
    public void turnEndRulesAndTheTimeout() throws Exception {
        b = BattleDriver.freeDuel(1);
        b.myTurn();

        // no turn end with a full hand
        b.holding(1, 2, 3, 4, 5, 6, 7);
        b.tap(R.id.battle_button_end);
        assertTrue(Host.shows(b.activity.getString(R.string.title_activity_battle_alert_hand)));
        Host.tap(R.id.message_image_close);
        assertEquals(5, b.system().getPhase());

        // an empty deck takes the grave back and costs 2 life
        b.holding(1);
        b.me().getDeck().clear();
        b.me().getGrave().addAll(Arrays.asList(2, 3, 4));
        b.run(() -> b.manager.getActionManager().drawFromDeck(1, 1, false));
        assertEquals(2, b.me().takeDeckSize());
        assertEquals(0, b.me().takeGraveSize());
        assertEquals(2, b.me().takeHandSize());
        assertEquals(18, b.me().getLife());

        // after turn 50 the higher life wins
        b.system().setTurnCount(50);
        b.oppo().setLife(10);
        b.end();
        assertTrue(Host.until(() -> Host.find(R.id.battle_layout_result_root) != null, 10000));
        Host.run(300);
        assertEquals(b.activity.getString(R.string.message_activity_battle_result_win), text(R.id.battle_text_result_win_lose));
        int total = Integer.parseInt(text(R.id.battle_text_result_total_value));
        assertTrue(total >= 105);
        assertEquals(1000 + total, Host.save().getPoint());
        assertEquals(1, Host.save().takeWinCount(1));
        assertEquals(0, Host.save().takeLoseCount(1));
    }

    private String text(int id) {
        return ((TextView) Host.find(id)).getText().toString();
    }
}
