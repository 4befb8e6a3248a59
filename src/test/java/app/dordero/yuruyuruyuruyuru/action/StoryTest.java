/*
 * Drives story mode end to end under Robolectric through the Host helpers: each test writes a save
 * file, launches MainActivity, opens the story list and advances the talk by tapping its message
 * area until a condition holds. The first test follows a chapter through a choice into a battle,
 * fakes the battle's outcome by editing the save and relaunching, then checks the cleared chapter
 * and the unlocked next one. The loss test starts from a save already at the battle, and the last
 * test checks that a player name is inserted into the talk as written.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.object.BattleInitData;

import base.common.FileUtil;
import base.object.SaveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Story mode from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

    /** Closes the talk that a test leaves open, so that its threads stop with the test and post nothing into the next. */
    @After
    public void closeTalk() {
        // Iterates over a copy, so dismissing a dialog never changes the list being walked.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            dialog.dismiss();
        }
    }

    @Test
    public void chapterTalkChoiceBattleWinThenClearUnlocksNextChapter() throws Exception {
        // A fresh save has only the first chapter open, which the count of 1 below relies on.
        Host.writeSave(Host.newSave());
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.run(200);
        // Titles are read up front; the second one must appear once the first chapter is cleared.
        String[] titles = main.getResources().getStringArray(R.array.array_dialog_story_title);
        Host.tap(R.id.main_layout_btn_story);
        assertEquals(1, list(R.id.story_list_story).getCount());
        pick(R.id.story_list_story, 0);
        // the first talk, typed to its end, shows whole
        TextView message = (TextView) Host.find(R.id.story_text_message);
        // Both checks are needed: the text ending in its last phrase means typing has finished,
        // and a layout no taller than the view means nothing is clipped.
        assertTrue(Host.until(() -> message.getText().toString().endsWith("みましょう。") && message.getLayout().getHeight() <= message.getHeight(), 5000));

        // 101 talk, then the choice 102: option 2 goes through the talk 105 to the battle 103.
        assertTrue(Host.tapUntil(R.id.story_layout_message, () -> Host.find(R.id.list) != null, 10000));
        assertTrue(Host.shows("すぐに勝負する") && Host.shows("まず話をする"));
        // Position 1 is the second option, the one that leads through the extra talk before the
        // battle.
        pick(R.id.list, 1);
        assertTrue(Host.until(() -> Host.shows("ぼくも始めたばかり"), 5000));
        // The message area disappearing marks the end of the talk and the start of the battle.
        assertTrue(Host.tapUntil(R.id.story_layout_message, () -> Host.find(R.id.story_layout_message) == null, 10000));

        // Robolectric records started activities instead of running them, so the battle intent is
        // read back here.
        Intent battle = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(BattleActivity.class.getName(), battle.getComponent().getClassName());
        BattleInitData init = (BattleInitData) battle.getSerializableExtra("BATTLE_INITDATA");
        assertEquals(5, init.getBattleMode());
        assertEquals(1L, init.getId());
        assertEquals("アキト", init.getName());
        // The save keeps the story position at the battle, so a relaunch can pick the story up
        // after it.
        assertEquals("001103", Host.save().getCurrentStory());

        // The battle is won: it leaves battleResult 1 in the save, and the main screen comes back.
        main.finish();
        Host.save().setBattleResult((byte) 1);
        Host.writeSave(Host.save());
        main = Host.launch(MainActivity.class, null);
        // On relaunch the stored result resumes the talk that follows the won battle.
        assertTrue(Host.until(() -> Host.shows("まいった"), 5000));
        assertTrue(Host.tapUntil(R.id.story_layout_message, () -> Host.find(R.id.story_layout_message) == null, 10000));

        // Reloaded from the file, so these checks cover what was written to disk and not only
        // memory.
        SaveData saved = new FileUtil(main, "savedata.dat", true).load();
        assertEquals(1, saved.takeClearCount("0011"));
        assertEquals("", saved.getCurrentStory());
        assertEquals(0, saved.getBattleResult());

        Host.tap(R.id.main_layout_btn_story);
        // Clearing the first chapter grows the list from 1 row to 2.
        assertEquals(2, list(R.id.story_list_story).getCount());
        assertTrue(Host.shows(titles[1]));
    }

    @Test
    public void battleLostShowsGameOverAndClearsTheStory() throws Exception {
        // The save is set as if a battle had just been lost, with the story still at the battle
        // step and result 2.
        SaveData save = Host.newSave();
        save.setCurrentStory("001103");
        save.setBattleResult((byte) 2);
        Host.writeSave(save);
        Activity main = Host.launch(MainActivity.class, null);
        assertTrue(Host.until(() -> Host.shows(main.getString(R.string.title_dialog_story_game_over)), 5000));
        Host.tap(R.id.message_button_ok);

        // No talk goes on and no battle is started after the game over.
        assertNull(Host.find(R.id.story_layout_message));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        SaveData saved = new FileUtil(main, "savedata.dat", true).load();
        assertEquals("", saved.getCurrentStory());
        assertEquals(0, saved.getBattleResult());
        // A lost chapter leaves no clear-count entry at all, not even a zero.
        assertFalse(saved.getClearCount().containsKey("0011"));
    }

    @Test
    public void aNameWithADollarSignShowsInTheTalk() throws Exception {
        SaveData save = Host.newSave();
        // A '$' has a special meaning in java.util.regex replacement strings, so this name checks
        // that it is inserted literally.
        save.setName("Ca$h");
        Host.writeSave(save);
        Host.launch(MainActivity.class, null);
        Host.run(200);
        Host.tap(R.id.main_layout_btn_story);
        pick(R.id.story_list_story, 0);
        assertTrue(Host.until(() -> Host.shows("Ca$hさん、丘の上に"), 5000));
    }

    private static ListView list(int id) {
        return (ListView) Host.find(id);
    }

    /** Taps a row of the shown list. */
    private static void pick(int id, int position) {
        // Running the looper first lets the list lay out its rows; getChildAt counts from the
        // first visible row, so this works for rows shown from the top.
        ListView lv = list(id);
        Host.run(100);
        lv.performItemClick(lv.getChildAt(position), position, lv.getItemIdAtPosition(position));
        // The second run lets the work posted by the click happen before the caller checks the
        // screen.
        Host.run(150);
    }
}
