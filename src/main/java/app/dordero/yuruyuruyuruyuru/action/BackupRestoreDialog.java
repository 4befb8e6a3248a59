/*
 * Lets the user back up the current save data to a server under a password and restore it later by
 * ID and password, inside a full-screen dialog. On creation the dialog hides its three panels and
 * starts a background login; the login result arrives on the dialog's handler and reveals the menu
 * panel. From the menu, the user opens either the backup panel or the restore panel, and each
 * submit button starts a network thread whose result comes back to handleMessage as
 * MSG_THREAD_BACKUP or MSG_THREAD_RESTORE. Every user-facing message is queued on the same handler
 * as MSG_SHOW_MESSAGE and shown as a child dialog. The OK button on that child dialog can also
 * close this dialog.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.runnable.InetThread;
import app.dordero.yuruyuruyuruyuru.action.runnable.LoginThread;
import app.dordero.yuruyuruyuruyuru.component.MsgAgreeDialog;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.DeckData;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;

import base.BaseActivity;
import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.JsonConnector;
import base.common.ViewWrapper;
import base.constvalue.NameConst;
import base.constvalue.SystemSetting;
import base.object.SaveData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * バックアップ・リストアダイアログ.
 *
 */
public class BackupRestoreDialog extends BaseAlertDialog implements NameConst, TCGConst, SystemSetting
{

    /**
     * JSONコネクター
     */
    private JsonConnector jc;

    /**
     * ビューラッパ
     */
    private ViewWrapper vw;

    /** メッセージID:ログイン. */
    private final int MSG_THREAD_LOGIN = 1;

    /** メッセージID:バックアップ結果受信. */
    private final int MSG_THREAD_BACKUP = 2;

    /** メッセージID:リストア結果受信. */
    private final int MSG_THREAD_RESTORE = 3;

    /** メッセージID:メッセージ表示. */
    private final int MSG_SHOW_MESSAGE = 14;

    /** リストアで復元してよいクラス(セーブデータが持つもの). */
    private static final List<String> RESTORE_CLASSES = Arrays.asList(
            SaveData.class.getName(), DeckData.class.getName(),
            HashMap.class.getName(), ArrayList.class.getName(),
            Integer.class.getName(), Number.class.getName()
    );

    /**
     * コンストラクタ.
     */
    protected BackupRestoreDialog(Context context)
    {
        // The constructors differ only in whether a theme is passed; both must call init so the
        // view, wrapper and connector exist before onCreate uses them.
        super(context, false);

        init();
    }

    /**
     * コンストラクタ.
     */
    protected BackupRestoreDialog(Context context, int theme)
    {
        super(context, theme, false);

        init();
    }

    /**
     * 初期化処理を行います.
     */
    private void init()
    {
        // The layout is set first because the ViewWrapper on the next line wraps getmView(), which
        // is read after this call.
        super.setView(R.layout.dialog_backup_restore, false);
        vw = new ViewWrapper(this.getmView());
        // One connector instance is created per dialog and is passed to the login thread and to
        // every backup or restore thread.
        jc = new JsonConnector();

        super.showFullScreen();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // All three panels start hidden, so nothing can be pressed until the login result shows
        // the menu panel.
        super.onCreate(savedInstanceState);

        // ビュー全体を非表示にする
        vw.findViewGroup(R.id.backup_restore_layout_menu)
                .setVisibility(View.GONE);
        vw.findViewGroup(R.id.backup_restore_layout_backup)
                .setVisibility(View.GONE);
        vw.findViewGroup(R.id.backup_restore_layout_restore)
                .setVisibility(View.GONE);

        // ボタン設定
        attachBackupEntryBtnEvent(
                vw.findButton(R.id.backup_restore_button_menu_entry_backup)
        );
        attachRestoreEntryBtnEvent(
                vw.findButton(R.id.backup_restore_button_menu_entry_restore)
        );
        attachBackupSubmitBtnEvent(
                vw.findButton(R.id.backup_restore_button_backup_submit)
        );
        attachRestoreSubmitBtnEvent(
                vw.findButton(R.id.backup_restore_button_restore_submit)
        );

        // ログイン
        getmActivity().showProgress();
        // The progress indicator stays up until handleMessage receives MSG_THREAD_LOGIN, which
        // closes it whatever the login outcome.
        LoginThread r = new LoginThread(
                getmActivity(), jc, getmHandler(), MSG_THREAD_LOGIN
        );
        Thread thread = new Thread(r);
        // As a daemon, the login thread does not keep the process alive if everything else ends
        // first.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        // Stopping also closes any child message dialog and the activity's progress indicator, so
        // neither is left on screen after this dialog goes away.
        closeDialogOwn();
        getmActivity().closeProgress();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOnCancelListener(OnCancelListener listener)
    {
    	// Whatever listener is passed in, the one installed closes the child dialog and the
    	// progress indicator when the dialog is cancelled.
    	super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                closeDialogOwn();
                getmActivity().closeProgress();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener)
    {
    	// Dismissal gets the same cleanup as cancel; the argument passed in is not registered.
    	super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                closeDialogOwn();
                getmActivity().closeProgress();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleMessage(Message msg)
    {
        try {
            // msg.what selects the handler branch. Each of the three thread results closes the
            // progress indicator first, and any other code is passed on to the base class.
            switch (msg.what) {
                case MSG_THREAD_LOGIN: {
                    getmActivity().closeProgress();
                    // ログイン成功
                    if (msg.arg1 == 1) {
                        vw.findViewGroup(R.id.backup_restore_layout_menu).
                                setVisibility(View.VISIBLE);
                    } else if (msg.arg1 < 0) {
                        invokeShowMessage(
                                R.string.title_dialog_backup_restore_error_login,
                                R.string.hint_dialog_backup_restore_error_login_permit,
                                true
                        );
                    } else {
                        invokeShowMessage(
                                R.string.msg_server_error_title,
                                R.string.msg_server_error,
                                true
                        );
                    }

                    // Message code 800001 is sent to the activity after every login result,
                    // successful or not. The error dialogs queued above are only shown later, when
                    // the handler processes MSG_SHOW_MESSAGE.
                    sendToActivity(CommonUtil.createMessage(
                            800001
                    ));
                    break;
                }
                case MSG_THREAD_BACKUP: {
                    getmActivity().closeProgress();
                    // 受信成功の場合
                    if (msg.obj != null) {
                        ObjMessage rcvObj = (ObjMessage) msg.obj;
                        // バックアップ成功
                        if (rcvObj.getWhat() == 1) {
                            invokeShowMessage(
                                    R.string.msg_dialog_backup_restore_common_success_title,
                                    R.string.msg_dialog_backup_restore_common_success_title,
                                    true
                            );
                        } else {
                            invokeShowMessage(
                                    R.string.msg_server_error_title,
                                    R.string.msg_server_error,
                                    false
                            );
                        }
                    // 通信に失敗した場合
                    } else {
                        invokeShowMessage(
                                R.string.msg_server_error_title,
                                R.string.msg_server_error,
                                false
                        );
                    }
                    break;
                }
                case MSG_THREAD_RESTORE: {
                    getmActivity().closeProgress();
                    // 受信成功の場合
                    if (msg.obj != null) {
                        ObjMessage rcvObj = (ObjMessage) msg.obj;
                        // リストア成功
                        if (rcvObj.getWhat() == 1) {
                            ByteArrayInputStream bis = null;
                            ObjectInput in = null;
                            try {
                                // option2 of the reply carries the Base64 text of a
                                // Java-serialized SaveData, which is the reverse of what the
                                // backup button sends.
                                bis = new ByteArrayInputStream(Base64.decode(
                                        rcvObj.getOption2(), Base64.DEFAULT
                                ));
                                in = new ObjectInputStream(bis) {
                                    @Override
                                    protected Class<?> resolveClass(ObjectStreamClass desc)
                                            throws IOException, ClassNotFoundException {
                                        // Any class descriptor in the stream whose name is not in
                                        // RESTORE_CLASSES makes readObject fail with
                                        // InvalidClassException. The catch below turns that
                                        // failure into the data error message, and the current
                                        // save data is left unchanged.
                                        if (!RESTORE_CLASSES.contains(desc.getName())) {
                                            throw new InvalidClassException(desc.getName());
                                        }
                                        return super.resolveClass(desc);
                                    }
                                };
                                // The cast also fails into the catch block if the top-level object
                                // is not a SaveData.
                                SaveData savedata = (SaveData) in.readObject();

                                // The restored data replaces the application's save data before
                                // the activity is told about it with code 900032, so the activity
                                // already sees the new data when it handles that message.
                                getmApplication().setSaveData(savedata, true);

                                sendToActivity(CommonUtil.createMessage(
                                        900032
                                ));

                                invokeShowMessage(
                                        R.string.msg_dialog_backup_restore_common_success_title,
                                        R.string.msg_dialog_backup_restore_common_success_title,
                                        true
                                );
                            } catch (Exception ex) {
                                invokeShowMessage(
                                        R.string.msg_data_error_title,
                                        R.string.msg_data_error,
                                        false
                                );
                            } finally {
                                // Both streams are closed, and close failures are ignored, whether
                                // the restore succeeded or not.
                                if (bis != null) {
                                    try {bis.close();}
                                    catch (Exception ex) {}
                                }
                                if (in != null) {
                                    try {in.close();}
                                    catch (Exception ex) {}
                                }
                            }
                        } else if (rcvObj.getWhat() < 0) {
                            invokeShowMessage(
                                    R.string.title_dialog_backup_restore_error_restore_data,
                                    R.string.hint_dialog_backup_restore_error_restore_data,
                                    false
                            );
                        } else {
                            invokeShowMessage(
                                    R.string.msg_server_error_title,
                                    R.string.msg_server_error,
                                    false
                            );
                        }
                    // 通信に失敗した場合
                    } else {
                        invokeShowMessage(
                                R.string.msg_server_error_title,
                                R.string.msg_server_error,
                                false
                        );
                    }
                    break;
                }
                case MSG_SHOW_MESSAGE: {
                    // arg1 and arg2 are string resource IDs and obj is a Boolean, exactly as
                    // invokeShowMessage packs them.
                    String title = getString(msg.arg1);
                    String hint = getString(msg.arg2);
                    final boolean close = (Boolean) msg.obj;

                    final MsgAgreeDialog dlg = new MsgAgreeDialog(
                            this.getmActivity(), R.style.Theme_MyDialog,
                            title, hint
                    );

                    // OKボタンを押下した場合
                    dlg.updBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The OK button first closes the message dialog. If close was set,
                            // closeThis then closes and notifies the activity; it calls
                            // closeDialogOwn a second time as part of that.
                            closeDialogOwn();
                            if (close)
                                closeThis();
                        }
                    });

                    showDialogOwn(dlg);

                    break;
                }
                default:
                    // Codes not handled here, including 800001-style activity codes if ever posted
                    // to this handler, fall through to the base class.
                    super.handleMessage(msg);
                    break;
            }
        } catch (Exception e) {}
    }

    /**
     * バックアップエントリボタンのイベントを設定します.
     *
     * @param v バックアップエントリボタン
     */
    private void attachBackupEntryBtnEvent(View v)
    {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the backup panel shows the current save data's ID, which the user needs
                // later as the restore ID.
                vw.findViewGroup(R.id.backup_restore_layout_menu)
                        .setVisibility(View.GONE);
                vw.findViewGroup(R.id.backup_restore_layout_backup)
                        .setVisibility(View.VISIBLE);
                vw.findTextView(R.id.backup_restore_text_backup_id)
                        .setText(String.valueOf(getmSaveData().getId()));
            }
        });
    }

    /**
     * リストアエントリボタンのイベントを設定します.
     *
     * @param v リストアエントリボタン
     */
    private void attachRestoreEntryBtnEvent(View v)
    {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching panels only changes visibility; the previous panel's input fields keep
                // their text.
                vw.findViewGroup(R.id.backup_restore_layout_menu)
                        .setVisibility(View.GONE);
                vw.findViewGroup(R.id.backup_restore_layout_restore)
                        .setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * バックアップサブミットボタンのイベントを設定します.
     *
     * @param v バックアップサブミットボタン
     */
    private void attachBackupSubmitBtnEvent(View v)
    {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click within 500 ms of the last accepted click on either submit button is
                // ignored (see check).
                if (!check())
                    return;

                String pass = vw.findInputText(R.id.backup_restore_text_backup_pass).
                        getTextStr();
                String passOneMore = vw.findInputText(R.id.backup_restore_text_backup_pass_one_more).
                        getTextStr();

                // An empty password is rejected first. Only after that is the confirmation field
                // compared, using String.equals, so the two fields must match exactly.
                if (CommonUtil.isEmpty(pass)) {
                    invokeShowMessage(
                            R.string.title_input,
                            R.string.msg_dialog_backup_restore_common_input_pass,
                            false
                    );
                    return;
                }
                if (!pass.equals(passOneMore)) {
                    invokeShowMessage(
                            R.string.title_content,
                            R.string.msg_dialog_backup_restore_common_match_pass,
                            false
                    );
                    return;
                }

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutput out = null;
                try {
                    // The current save data is serialized with standard Java serialization.
                    // Restore can only read it back if every class in the resulting stream is
                    // listed in RESTORE_CLASSES.
                    out = new ObjectOutputStream(bos);
                    out.writeObject(getmSaveData());

                    // 送信アイテムの生成
                    ObjMessage snd = new ObjMessage();
                    // Request code 31 goes with arg1 = the save ID, option1 = the password and
                    // option2 = the Base64 text of the serialized data.
                    snd.setWhat(31);
                    snd.setArg1(getmSaveData().getId());
                    snd.setOption1(pass);
                    // toByteArray copies the bytes into the String here, so closing the streams in
                    // finally after the thread starts does not change what is sent.
                    snd.setOption2(Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
                    // 送信
                    getmActivity().showProgress();
                    InetThread r = new InetThread(
                            jc, getmHandler(), MSG_THREAD_BACKUP,
                            59690, snd, ObjMessage.class
                    );
                    Thread thread = new Thread(r);
                    thread.setDaemon(true);
                    // The result returns on the handler as MSG_THREAD_BACKUP, which closes the
                    // progress indicator.
                    thread.start();
                } catch (Exception ex) {
                    invokeShowMessage(
                            R.string.msg_data_error_title,
                            R.string.msg_data_error,
                            false
                    );
                } finally {
                    if (out != null) {
                        try {out.close();}
                        catch (Exception ex) {}
                    }
                    if (bos != null) {
                        try {bos.close();}
                        catch (Exception ex) {}
                    }
                }
            }
        });
    }

    /**
     * リストアサブミットボタンのイベントを設定します.
     *
     * @param v リストアサブミットボタン
     */
    private void attachRestoreSubmitBtnEvent(View v)
    {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!check())
                    return;

                String id = vw.findInputText(R.id.backup_restore_text_restore_id).
                        getTextStr();
                String pass = vw.findInputText(R.id.backup_restore_text_restore_pass).
                        getTextStr();

                // The ID must be non-empty and pass CommonUtil.isNumber before it is parsed as a
                // long on the send path.
                if (CommonUtil.isEmpty(id) || !CommonUtil.isNumber(id)) {
                    invokeShowMessage(
                            R.string.title_input,
                            R.string.msg_dialog_backup_restore_common_input_id,
                            false
                    );
                    return;
                }
                if (CommonUtil.isEmpty(pass)) {
                    invokeShowMessage(
                            R.string.title_input,
                            R.string.msg_dialog_backup_restore_common_input_pass,
                            false
                    );
                    return;
                }

                // 送信アイテムの生成
                ObjMessage snd = new ObjMessage();
                // Request code 32 sends the ID as arg1 and the password as option1. option2 is
                // left empty because the server's reply carries the data.
                snd.setWhat(32);
                snd.setArg1(Long.parseLong(id));
                snd.setOption1(pass);
                snd.setOption2("");
                // 送信
                getmActivity().showProgress();
                // The same endpoint value and connector are used as for backup; only the request
                // code and the reply message ID differ.
                InetThread r = new InetThread(
                        jc, getmHandler(), MSG_THREAD_RESTORE,
                        59690, snd, ObjMessage.class
                );
                Thread thread = new Thread(r);
                thread.setDaemon(true);
                thread.start();
            }
        });
    }

    /**
     * ダイアログを閉じます.
     */
    private void closeThis()
    {
        // Two codes go to the activity on close: 800001, also sent after login, and 900012.
        closeDialogOwn();
        // アクティビティへ通知する
        sendToActivity(CommonUtil.createMessage(
                800001
        ));
        sendToActivity(CommonUtil.createMessage(
                900012
        ));
    }

    /** 最終クリック時刻 */
    private long lastClickTime = 0;

    /**
     * チェック処理を行います.
     *
     * @return true:チェック成功　false:チェック失敗
     */
    private boolean check()
    {
        // With an accepted click at 1000 ms, a click at 1300 ms gives 300 < 500 and is rejected
        // without moving lastClickTime. A click at 1600 ms then gives 600 and is accepted,
        // becoming the new reference. One field serves both submit buttons.
        boolean result = true;

        // 短い間隔でクリックをした場合
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < 500) {
            result = false;
        } else {
            lastClickTime = currentTime;
        }

        return result;
    }

    /**
     * メッセージ表示を要求します.
     *
     * @param titleId タイトルID
     * @param hintId 内容ID
     * @param close OK押下時にダイアログを閉じるかどうか
     */
    public void invokeShowMessage(int titleId, int hintId, boolean close)
    {
        // The message is posted rather than shown directly. That lets worker-side code and click
        // handlers both request it, and it is always displayed from the handler in order after
        // earlier queued messages.
        getmHandler().sendMessage(CommonUtil.createMessage(
                MSG_SHOW_MESSAGE, titleId, hintId, close
        ));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;

        switch (keyCode) {
            // Back runs the same close-and-notify path as an OK with close set, and returning true
            // stops the default back handling from also running.
            case KeyEvent.KEYCODE_BACK: {
                closeThis();
                result = true;
                break;
            }
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BaseActivity getmActivity()
    {
        // Delegates to the base class; calls inside this dialog resolve to this override.
        return super.getmActivity();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Handler getmHandler()
    {
        return super.getmHandler();
    }

    /**
     * @return the jc
     */
    public JsonConnector getJc()
    {
        // Returns the connector shared by the login, backup and restore threads.
        return jc;
    }

}
