/*
 * Drives the deck screens of MainActivity through Robolectric. Each test writes a save, launches
 * the activity, taps rows, buttons and menu items, then checks both the views and the save that
 * Host reads back. Rows are reached through the list adapters, so the helpers build a fresh row
 * view for a position instead of finding the one on screen. menu() opens the recipe list only when
 * it is not already shown, so calls can follow one another while the dialog stays open. Menu items
 * are picked by index, as the tests use them: 0 use, 1 test battle, 2 up, 3 down, 4 previous
 * group, 5 next group, 6 view, 7 edit, 8 duplicate, 9 delete.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.object.BattleInitData;
import app.dordero.yuruyuruyuruyuru.object.DeckData;

import base.common.FileUtil;
import base.object.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deck select (the main screen's recipe list) and deck edit (DeckSelectDialog, its recipe menu, DeckEditDialog). */
@RunWith(RobolectricTestRunner.class)
public class DeckTest {

    /**
     * Set by launch; tests read views and strings from this activity.
     */
    private MainActivity main;

    private void launch(SaveData save) {
        // The save goes to disk before the launch, so the activity starts from it rather than
        // taking the first-run path.
        Host.writeSave(save);
        main = Host.launch(MainActivity.class, null);
        Host.run(200);
    }

    /** A recipe holding the given card ids. */
    private static DeckData recipe(String name, Integer... cards) {
        // Every recipe gets the same picture, and card ids may repeat, so 1, 1, 2 means two copies
        // of card 1 and one of card 2.
        DeckData d = new DeckData();
        d.setName(name);
        d.setImg("zzz001");
        d.getCards().addAll(Arrays.asList(cards));
        return d;
    }

    private static ListView list(int listId) {
        return (ListView) Host.find(listId);
    }

    private static void tapRow(int listId, int position) {
        ListView lv = list(listId);
        // The clicked view is a new one the adapter builds for that position, not one of the
        // list's laid-out children, so rows out of sight can be tapped too.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
        Host.run(150);
    }

    /** Taps the row button (add/remove) of the card with this name. */
    private static void tapCardButton(int listId, String name) {
        ListView lv = list(listId);
        // Only the first row whose shown name matches is tapped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (((TextView) row.findViewById(R.id.card_text_name)).getText().toString().equals(name)) {
                row.findViewById(R.id.card_button_tool_btn).performClick();
                Host.run(150);
                return;
            }
        }
        // Failing with the name makes an absent card show in the test output instead of surfacing
        // as a null view.
        throw new AssertionError("no row " + name);
    }

    /** The names of the recipes the recipe list shows. */
    private static List<String> recipeNames() {
        ListView lv = list(R.id.deck_select_list_recipe);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Names come out in adapter order, so comparing lists checks the order as well as the
            // contents.
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.deck_text_name)).getText().toString());
        }
        return out;
    }

    private static String text(int id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    private static void back() {
        // Both the down and the up event are sent to whatever Host.top returns.
        Host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.run(150);
    }

    /** Main screen, deck edit button, then the recipe menu item of the first group's recipe at this position. */
    private void menu(int position, int item) {
        // Position counts within the group currently shown, not across all recipes.
        if (Host.find(R.id.deck_select_list_recipe) == null) {
            Host.button(Host.top(), "デッキ編集").performClick();
            Host.run(150);
        }
        tapRow(R.id.deck_select_list_recipe, position);
        // The recipe menu appears as R.id.list, and item is a row index into it, not an id.
        tapRow(R.id.list, item);
    }

    @Test
    public void deckSelectMakesAnotherRecipeTheCurrentDeck() throws Exception {
        SaveData save = Host.newSave();
        // The new save's own recipe is row 0, so this 20-card recipe is row 1 of the chooser.
        save.getRecipe().add(recipe("はじめのデッキ", 1, 1, 2, 2, 4, 4, 6, 6, 8, 8, 9, 9, 10, 10, 11, 11, 13, 13, 17, 17));
        launch(save);

        ((View) main.findViewById(R.id.main_text_deck_name).getParent()).performClick();
        Host.run(150);
        // Tapping the parent of the deck name label is what opened the chooser.
        assertTrue(Host.shows(main.getString(R.string.title_dialog_deck_select_recipe)));
        tapRow(R.id.list, 1);

        assertEquals("はじめのデッキ", ((TextView) main.findViewById(R.id.main_text_deck_name)).getText().toString());
        assertEquals("はじめのデッキ", Host.save().getDeck().getName());
        assertEquals(20, Host.save().getDeck().getCards().size());
        // Picking a recipe closes the chooser, so its list is gone.
        assertNull(Host.find(R.id.list));
    }

    @Test
    public void deckEditRemovesAndAddsOwnedCardsAndSubmits() throws Exception {
        SaveData save = Host.newSave();
        // Owned cards beyond the deck: two of card 3 and one of card 5, shown as two stock
        // entries.
        save.putHaveCard(3, 2);
        save.putHaveCard(5, 1);
        launch(save);
        menu(0, 7); // edit

        assertEquals("炎の軍勢", text(R.id.deck_edit_text_name));
        // The starter recipe splits into 16 monsters, 2 magic and 2 traps, 20 cards in all.
        assertEquals("16", text(R.id.deck_edit_text_num_mon));
        assertEquals("2", text(R.id.deck_edit_text_num_magi));
        assertEquals("2", text(R.id.deck_edit_text_num_trap));
        assertEquals("2", text(R.id.deck_edit_text_hit_num)); // stock: 見習い騎士 x2, スケルトン x1

        // Taking a card out of the deck returns it to the stock, and below 20 cards the submit
        // button turns into auto-add.
        tapCardButton(R.id.deck_edit_list_card, "スライム");
        assertEquals("15", text(R.id.deck_edit_text_num_mon));
        assertEquals(main.getString(R.string.text_dialog_deck_edit_auto_add), text(R.id.deck_edit_button_submit));
        assertEquals("3", text(R.id.deck_edit_text_hit_num)); // スライム is back with one left
        // Two stock cards go in, so the deck holds 20 - 1 + 2 = 21 cards, 17 of them monsters, and
        // the button reads as register again.
        tapCardButton(R.id.deck_edit_list_stock, "見習い騎士");
        tapCardButton(R.id.deck_edit_list_stock, "スケルトン");
        assertEquals("17", text(R.id.deck_edit_text_num_mon));
        assertEquals(main.getString(R.string.system_regist), text(R.id.deck_edit_button_submit));
        // the one owned スケルトン is used up; 見習い騎士 has one more
        assertEquals("2", text(R.id.deck_edit_text_hit_num));
        assertTrue(Host.texts(list(R.id.deck_edit_list_stock)).contains("残り 1枚"));

        // the search panel narrows the stock
        Host.tap(R.id.deck_edit_button_search);
        assertEquals(main.getString(R.string.text_dialog_deck_edit_search_close), text(R.id.deck_edit_button_search));
        ((Spinner) Host.find(R.id.search_spinner_cost)).setSelection(2); // cost 1
        Host.run(150);
        assertEquals("1", text(R.id.deck_edit_text_hit_num)); // スライム
        // Reset clears the cost filter, and both stock entries come back.
        Host.tap(R.id.search_button_reset);
        assertEquals("2", text(R.id.deck_edit_text_hit_num));

        Host.type(R.id.deck_edit_text_name, "新しいデッキ");
        Host.type(R.id.deck_edit_text_memo, "メモ");
        ((Spinner) Host.find(R.id.deck_edit_spinner_symbol)).setSelection(2); // the pictures of the deck's cards: 1, 2, 3, ...
        // A valid submit asks whether to use the recipe; yes also makes it the current deck.
        Host.tap(R.id.deck_edit_button_submit);
        Host.tap(R.id.message_button_yes); // use it

        DeckData recipe = Host.save().getRecipe().get(0);
        assertEquals("新しいデッキ", recipe.getName());
        assertEquals("メモ", recipe.getMemo());
        assertEquals("zzz003", recipe.getImg());
        List<Integer> cards = new ArrayList<>(recipe.getCards());
        assertEquals(21, cards.size());
        assertEquals(1, Collections.frequency(cards, 1));
        assertEquals(1, Collections.frequency(cards, 3));
        assertEquals(1, Collections.frequency(cards, 5));
        // Answering yes copied the recipe's cards into the current deck in the same order.
        assertEquals(cards, Host.save().getDeck().getCards());
        assertEquals("新しいデッキ", text(R.id.deck_select_text_name)); // the deck select dialog again
        // Reading the file back shows the submit wrote the save to disk, not only to memory.
        SaveData saved = new FileUtil(main, "savedata.dat", true).load();
        assertEquals("新しいデッキ", saved.getRecipe().get(0).getName());

        // Closing the chooser returns to the main screen, whose label now shows the new name.
        back();
        assertEquals("新しいデッキ", ((TextView) main.findViewById(R.id.main_text_deck_name)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as drawn
    public void newRecipeAutoAddsUpTo20OwnedCardsAndIsAppended() throws Exception {
        // Thirty owned ids with two copies each give a stock of 30 entries.
        SaveData save = Host.newSave();
        for (int id = 1; id <= 30; id++) {
            save.putHaveCard(id, 2);
        }
        launch(save);
        Host.button(Host.top(), "デッキ編集").performClick();
        Host.run(150);
        // the group's number and the whole caption of the new button fit at the default screen
        assertTrue(Host.find(R.id.deck_select_text_group_no).getWidth() > 0);
        assertEquals(1, ((TextView) Host.find(R.id.deck_select_button_new)).getLineCount());
        Host.tap(R.id.deck_select_button_new);

        assertEquals("30", text(R.id.deck_edit_text_hit_num));
        // On an empty deck the first submit only fills it, and nothing is saved until the second
        // one.
        Host.tap(R.id.deck_edit_button_submit); // auto-add
        assertEquals(main.getString(R.string.system_regist), text(R.id.deck_edit_button_submit));
        assertEquals(20, list(R.id.deck_edit_list_card).getAdapter().getCount()); // 20 cards, one of each

        Host.type(R.id.deck_edit_text_name, "自動デッキ");
        Host.tap(R.id.deck_edit_button_submit);
        Host.tap(R.id.message_button_no); // keep the current deck

        // A new recipe goes after the existing ones in the group, and answering no leaves the
        // current deck unchanged.
        assertEquals(List.of("炎の軍勢", "自動デッキ"), recipeNames());
        assertEquals(20, Host.save().getRecipe().get(1).getCards().size());
        assertEquals("炎の軍勢", Host.save().getDeck().getName());
    }

    @Test
    public void submitIsRefusedWithItsMessage() throws Exception {
        SaveData save = Host.newSave();
        save.putHaveCard(3, 2);
        // a second recipe of 30 cards: 1, 2, 4, 6, 8, 9, 10, 11, 13, 17 and 3, 5, 7, 12, 14 twice each
        DeckData full = recipe("三十枚", 3, 3, 5, 5, 7, 7, 12, 12, 14, 14);
        // The starter's 20 cards plus the ten above make 30, the most a recipe may hold.
        full.getCards().addAll(save.getRecipe().get(0).getCards());
        save.getRecipe().add(full);
        // Card 3 is owned twice already, so six ids with two copies each give only 12 cards, too
        // few to fill a new recipe to 20.
        for (int id : new int[]{5, 7, 12, 14, 15}) {
            save.putHaveCard(id, 2);
        }
        launch(save);

        // no name
        menu(0, 7);
        // An empty name is refused and the stored recipe keeps its old name.
        Host.type(R.id.deck_edit_text_name, "");
        Host.tap(R.id.deck_edit_button_submit);
        assertTrue(Host.shows(main.getString(R.string.hint_dialog_deck_edit_notice_input_name)));
        assertEquals("炎の軍勢", Host.save().getRecipe().get(0).getName());
        // The first back closes the notice and the second closes the editor, leaving the chooser
        // open for the next row tap.
        back();
        back();
        assertNull(Host.find(R.id.deck_edit_button_submit));

        // more than 30
        tapRow(R.id.deck_select_list_recipe, 1);
        tapRow(R.id.list, 7);
        // One more card makes 31, one over the limit, and the save still holds 30.
        tapCardButton(R.id.deck_edit_list_stock, "重装騎士");
        Host.tap(R.id.deck_edit_button_submit);
        assertTrue(Host.shows(main.getString(R.string.hint_dialog_deck_edit_notice_num)));
        assertEquals(30, Host.save().getRecipe().get(1).getCards().size());
        back();
        back();
        // Leaving an edited deck asks first, and yes discards the change.
        Host.tap(R.id.message_button_yes); // leave the edit unsaved
        assertNull(Host.find(R.id.deck_edit_button_submit));
        assertFalse(Host.shows(main.getString(R.string.hint_dialog_deck_edit_notice_num)));

        // fewer than 20 and too few owned cards left to fill up
        Host.tap(R.id.deck_select_button_new);
        Host.tap(R.id.deck_edit_button_submit);
        assertTrue(Host.shows(main.getString(R.string.hint_dialog_deck_edit_notice_num)));
        assertEquals(main.getString(R.string.text_dialog_deck_edit_auto_add), text(R.id.deck_edit_button_submit));
        assertEquals(2, Host.save().getRecipe().size());
    }

    @Test
    public void recipeMenuDuplicatesDeletesMovesAndPages() throws Exception {
        SaveData save = Host.newSave();
        // Group 1 starts as 炎の軍勢, B, C.
        save.getRecipe().add(recipe("B", 1));
        save.getRecipe().add(recipe("C", 2));
        launch(save);

        // A duplicate is appended at the end of the group.
        menu(0, 8); // duplicate
        assertEquals(List.of("炎の軍勢", "B", "C", "炎の軍勢"), recipeNames());
        menu(1, 9); // delete, confirmed
        Host.tap(R.id.message_button_yes);
        assertEquals(List.of("炎の軍勢", "C", "炎の軍勢"), recipeNames());
        menu(0, 2); // up from the top goes to the bottom
        // Moving wraps around: [炎の軍勢, C, 炎の軍勢] becomes [C, 炎の軍勢, 炎の軍勢]; the two copies share a
        // name, so only C's place shows the move.
        assertEquals(List.of("C", "炎の軍勢", "炎の軍勢"), recipeNames());
        menu(0, 3); // down
        assertEquals(List.of("炎の軍勢", "C", "炎の軍勢"), recipeNames());
        menu(1, 2); // up
        assertEquals(List.of("C", "炎の軍勢", "炎の軍勢"), recipeNames());
        menu(2, 3); // down from the bottom goes to the top
        assertEquals(List.of("炎の軍勢", "C", "炎の軍勢"), recipeNames());

        menu(1, 5); // to the next group, which is then shown
        assertEquals("2", text(R.id.deck_select_text_group_no));
        assertEquals(List.of("C"), recipeNames());
        // takeRecipe takes the group number, counted from 1, and the row within that group.
        assertEquals("C", Host.save().takeRecipe(2, 0).getName());
        menu(0, 4); // back to the previous group
        assertEquals("1", text(R.id.deck_select_text_group_no));
        // A recipe moved into a group lands at its end, not where it was before.
        assertEquals(List.of("炎の軍勢", "炎の軍勢", "C"), recipeNames());

        Host.tap(R.id.deck_select_button_perv); // 1 wraps to 5
        assertEquals("5", text(R.id.deck_select_text_group_no));
        assertEquals(List.of(), recipeNames());
        // There are five groups: the previous button wraps from 1 to 5 and the next button from 5
        // to 1.
        Host.tap(R.id.deck_select_button_next);
        assertEquals("1", text(R.id.deck_select_text_group_no));
    }

    @Test
    public void recipeMenuUsesViewsAndStartsATestBattle() throws Exception {
        SaveData save = Host.newSave();
        // Cards 3, 3, 10 and 11 count in the viewer as two monsters, one magic and one trap.
        save.getRecipe().add(recipe("B", 3, 3, 10, 11));
        launch(save);

        menu(1, 6); // view
        assertEquals("B", text(R.id.recipe_text_name_deck));
        assertEquals(List.of("2", "1", "1"), List.of(text(R.id.recipe_text_num_mon), text(R.id.recipe_text_num_magi), text(R.id.recipe_text_num_trap)));
        back();

        // Using row 1 changes the current deck but leaves the chooser open.
        menu(1, 0); // use
        assertEquals("B", text(R.id.deck_select_text_name));
        assertEquals("B", Host.save().getDeck().getName());

        menu(0, 1); // test battle with the recipe, against player 1
        Host.tap(R.id.message_button_yes);
        // The battle starts as a new activity, with its setup passed in the extra BATTLE_INITDATA.
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BattleActivity.class.getName(), next.getComponent().getClassName());
        BattleInitData init = (BattleInitData) next.getSerializableExtra("BATTLE_INITDATA");
        assertEquals(3, init.getBattleMode());
        assertEquals(1, init.getId());
        // The deck name comes from row 0's recipe, even though B is now the current deck.
        assertEquals("炎の軍勢", init.getDeckName());
    }

    @Test
    public void aFullGroupTakesNoMoreRecipes() throws Exception {
        SaveData save = Host.newSave();
        // Starting at 1 leaves group 1 with 200 recipes, counting the save's own, the same as
        // group 5 below.
        for (int i = 1; i < 200; i++) {
            save.getRecipe().add(recipe("R" + i, 1));
        }
        for (int i = 0; i < 200; i++) {
            save.getRecipe5().add(recipe("F" + i, 1));
        }
        launch(save);

        // Both duplicating and creating stop at the count alert, and the editor never opens.
        menu(0, 8); // duplicate
        assertTrue(Host.shows(main.getString(R.string.title_dialog_deck_select_alert_recipe_count)));
        back();
        Host.tap(R.id.deck_select_button_new);
        assertTrue(Host.shows(main.getString(R.string.title_dialog_deck_select_alert_recipe_count)));
        assertNull(Host.find(R.id.deck_edit_button_submit));
        back();
        // Moving row 0 to the previous group wraps from group 1 to group 5, which is full, so a
        // separate group alert shows and nothing moves.
        menu(0, 4); // to group 5, which is full
        assertTrue(Host.shows(main.getString(R.string.title_dialog_deck_select_alert_recipe_count_group)));
        assertEquals(200, Host.save().getRecipe().size());
        assertEquals(200, Host.save().getRecipe5().size());
    }
}
