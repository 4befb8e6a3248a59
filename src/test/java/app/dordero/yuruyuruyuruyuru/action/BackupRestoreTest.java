/*
 * Runs the backup and restore dialog end to end against a GameServer that is started before each
 * test and stopped after it. Each test writes a new save and launches MainActivity, then opens the
 * dialog with open() and fills its fields with Host.type. submit() returns the title and message
 * of the answering dialog, which the test compares with string resources. One test checks the
 * password match on backup, a restore refused for a wrong password and a good restore that brings
 * back the backed-up points and id. The other shows that a backup whose save holds a Date is
 * refused on restore with the data-error message.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;

import base.object.SaveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Backup and restore of the save data against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Kept so the tests can read the activity's in-memory SaveData and its string resources.
     */
    private MainActivity main;

    @Before
    public void startServer() {
        // Opening the dialog logs in, and backup and restore go through this server, so it must
        // run before any test step.
        GameServer.start();
    }

    @After
    public void stopServer() {
        GameServer.stop();
    }

    /** The main screen's backup button, which has no id; the dialog logs in and shows its menu. */
    private void open() {
        // Lets the main screen finish drawing before its first window is searched for the button
        // by its label.
        Host.run(500);
        Host.button(Host.windows().get(0), "バックアップ").performClick();
        // Polls for up to 6000 ms until the menu's backup entry exists, that is, until the dialog
        // has logged in and shown its menu.
        assertTrue(Host.until(() -> Host.find(R.id.backup_restore_button_menu_entry_backup) != null, 6000));
    }

    /** Submits, then waits for the message the dialog answers with and returns its text. */
    private String submit(int button) {
        Host.run(500);
        Host.tap(button);
        assertTrue(Host.until(() -> Host.find(R.id.message_button_ok) != null, 6000));
        // Title and message are joined by one space, the same way the expected strings are built
        // in the tests.
        String text = ((TextView) Host.find(R.id.message_text_title)).getText() + " "
                + ((TextView) Host.find(R.id.message_text_msg)).getText();
        // Dismisses the message so that the next step finds the dialog beneath it.
        Host.tap(R.id.message_button_ok);
        return text;
    }

    @Test
    public void backupRefusesUnequalPasswordsAndRestoreBringsTheSaveBack() throws Exception {
        Host.writeSave(Host.newSave());
        main = Host.launch(MainActivity.class, null);
        open();
        // Read after open(), since the dialog logs in there; the backup screen must show this same
        // id.
        long id = main.getmSaveData().getId();
        assertTrue(id > 0);

        // backup: the id is shown, the password must be typed twice alike
        Host.tap(R.id.backup_restore_button_menu_entry_backup);
        assertEquals(String.valueOf(id), ((TextView) Host.find(R.id.backup_restore_text_backup_id)).getText().toString());
        Host.type(R.id.backup_restore_text_backup_pass, "yuru1");
        Host.type(R.id.backup_restore_text_backup_pass_one_more, "yuru2");
        // "yuru1" against "yuru2" must be refused with the content title and the
        // passwords-must-match message.
        assertEquals(main.getString(R.string.title_content) + " " + main.getString(R.string.msg_dialog_backup_restore_common_match_pass),
                submit(R.id.backup_restore_button_backup_submit));
        // Only the second field is retyped; the first still holds "yuru1".
        Host.type(R.id.backup_restore_text_backup_pass_one_more, "yuru1");
        assertTrue(submit(R.id.backup_restore_button_backup_submit).startsWith(main.getString(R.string.msg_dialog_backup_restore_common_success_title)));
        Host.run(200);
        // After a successful backup the backup layout is gone.
        assertEquals(null, Host.find(R.id.backup_restore_layout_backup));

        // the points change after the backup
        SaveData save = main.getmSaveData();
        // Points drop to 1 in the stored save, so a restore is visible: the backup holds the new
        // save's 1000.
        save.setPoint(1);
        Host.writeSave(save);

        // restore: a wrong password is refused, the right one brings the backed-up save back
        open();
        Host.tap(R.id.backup_restore_button_menu_entry_restore);
        Host.type(R.id.backup_restore_text_restore_id, String.valueOf(id));
        Host.type(R.id.backup_restore_text_restore_pass, "yuru2");
        assertEquals(main.getString(R.string.title_dialog_backup_restore_error_restore_data) + " "
                + main.getString(R.string.hint_dialog_backup_restore_error_restore_data), submit(R.id.backup_restore_button_restore_submit));
        // A refused restore leaves the stored save untouched at 1 point.
        assertEquals(1, Host.save().getPoint());
        Host.type(R.id.backup_restore_text_restore_pass, "yuru1");
        assertTrue(submit(R.id.backup_restore_button_restore_submit).startsWith(main.getString(R.string.msg_dialog_backup_restore_common_success_title)));
        // Both the stored save and the activity's in-memory save return to 1000 points with the
        // same id.
        assertEquals(1000, Host.save().getPoint());
        assertEquals(1000, main.getmSaveData().getPoint());
        assertEquals(id, main.getmSaveData().getId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void restoreRefusesABackupHoldingAClassThatNoSaveHolds() throws Exception {
        Host.writeSave(Host.newSave());
        main = Host.launch(MainActivity.class, null);
        open();
        long id = main.getmSaveData().getId();
        ((Map<String, Object>) (Map<String, ?>) main.getmSaveData().getClearCount()).put("date", new Date());
        Host.tap(R.id.backup_restore_button_menu_entry_backup);
        Host.type(R.id.backup_restore_text_backup_pass, "yuru1");
        Host.type(R.id.backup_restore_text_backup_pass_one_more, "yuru1");
        assertTrue(submit(R.id.backup_restore_button_backup_submit).startsWith(main.getString(R.string.msg_dialog_backup_restore_common_success_title)));

        open();
        Host.tap(R.id.backup_restore_button_menu_entry_restore);
        Host.type(R.id.backup_restore_text_restore_id, String.valueOf(id));
        Host.type(R.id.backup_restore_text_restore_pass, "yuru1");
        // The refusal comes as the data-error title and message, not as the wrong-password
        // message.
        assertEquals(main.getString(R.string.msg_data_error_title) + " " + main.getString(R.string.msg_data_error),
                submit(R.id.backup_restore_button_restore_submit));
    }
}
