/*
 * Base for every screen: onCreate drops the title bar, sets keyboard panning, takes the save data
 * from BaseApplication and builds a handler and a JsonConnector, onResume rebuilds any of those
 * left null, and onPause writes the save data back. The activity tracks three overlays
 * independently: one alert dialog, one loading dialog and one progress dialog. Each show call
 * closes the earlier dialog of its kind. Other threads and dialogs reach the main thread by
 * sending numbered messages to the handler, which handleMessage maps to show/close dialog, toast,
 * finish, load or save. Subclasses can override handleMessage to add their own codes.
 */
package base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.Progress;
import app.dordero.yuruyuruyuruyuru.common.Toaster;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.component.EmptyDialog;
import app.dordero.yuruyuruyuruyuru.component.MessageDialog;

import base.common.CommonUtil;
import base.common.FileIO;
import base.common.JsonConnector;
import base.common.KeyboardUtil;
import base.component.OnKeyboardVisibilityListener;
import base.constvalue.MsgCodeConst;
import base.constvalue.SystemSetting;
import base.object.SaveData;

import java.lang.ref.WeakReference;

/**
 * アクティビティ共通クラス
 */
public abstract class BaseActivity extends Activity implements MsgCodeConst,SystemSetting {

    /**
     * The one alert dialog showDialog tracks; showing another, or message 900012, dismisses it and
     * clears the field.
     */
    private AlertDialog alert = null;
    /**
     * Loading overlay kept apart from alert, created fresh on each showLoading.
     */
    private AlertDialog loading = null;
    /**
     * Progress dialog touched only inside runnables posted to the main handler.
     */
    private Dialog progress = null;

    /**
     * Time in milliseconds of the last click checkClick accepted; 0 means none yet.
     */
    private long lastClickTime = 0;
    private SaveData savedata;
    private Handler handler;
    private JsonConnector jsonConnector;


    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature must happen before content is set, so subclasses have to
        // call super.onCreate before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Panning keeps the layout size unchanged when the keyboard opens, and the keyboard starts
        // hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Runs before the handler and connector exist, so an override of load must not use them;
        // savedata stays null when no save file exists.
        load();

        // Created on the main thread, so its messages are handled there.
        handler = new IncomingHandler(this);
        jsonConnector = new JsonConnector(isLan());
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The activity may have been recreated or load may have found no file, so each missing
        // piece is rebuilt rather than assuming onCreate's results survive.
        if(savedata == null){
            load();
        }
        if(handler == null){
            handler = new IncomingHandler(this);
        }
        if(jsonConnector == null){
            jsonConnector = new JsonConnector(isLan());
        }

    }

    /**
     * onPause
     */
    @Override
    protected void onPause() {
        super.onPause();

        // BaseApplication.setSaveData with force false only adopts savedata if it holds none, then
        // writes its own copy; a null savedata writes nothing.
        save();

    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * onConfigurationChanged
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    /**
     * セーブデータ読込
     */
    protected void load(){

        // With force false the application returns its cached object if it has one, so every
        // activity shares the same SaveData reference.
        savedata = ((BaseApplication)this.getApplication()).getSaveData(this, false);
        if(savedata != null){
            savedata.CreateIfNull();
        }
    }

    /**
     * セーブデータ保存
     */
    protected void save(){
        ((BaseApplication)this.getApplication()).setSaveData(savedata, false);
    }

    /**
     * セーブデータバックアップ保存
     */
    protected void saveBackup(){
        ((BaseApplication)this.getApplication()).setSaveDataBackup(savedata);
    }


    /**
     * 非同期のダイアログ表示
     * @param dialog ダイアログ
     */
    public void showDialogAsync(AlertDialog dialog){

        // Safe to call off the main thread: the dialog is shown later by handleMessage case 900011
        // on the handler's thread.
        handler.sendMessage(CommonUtil.createMessage(900011,0,0,dialog));
    }

    /**
     * 非同期のダイアログを閉じる
     */
    public void closeDialogAsync(){

        // Queued as code 900012, which runs closeDialog on the main thread.
        handler.sendMessage(CommonUtil.createMessage(900012));
    }

    /**
     * ダイアログ表示
     *
     * @param dialog ダイアログ
     */
    public void showDialog(AlertDialog dialog){

        // Dismisses the previous tracked dialog first, so at most one is ever held in alert.
        closeDialog();
        // Any exception from show is ignored, leaving alert pointing at the unshown dialog.
        try {
            alert = dialog;
            if (alert != null && !alert.isShowing()) {
                alert.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * ダイアログを閉じる
     */
    public void closeDialog(){
        if(alert != null){
            if(alert.isShowing()) {
                alert.dismiss();
            }
            alert = null;
        }
    }

    /**
     * ローディング画面を表示する
     */
    public void showLoading(){
        showLoading(false);
    }

    /**
     * ローディング画面を表示する(キャンセルボタン押下可能)
     */
    public void showLoading(boolean cancel){

        // This clears the tracked alert dialog and any earlier loading dialog; loading is tracked
        // separately.
        closeDialog();
        closeLoading();
        try{
            // A new dialog each time; the earlier one was dismissed just above.
            loading = new EmptyDialog(this, R.style.Theme_MyPopUp3, R.layout.dialog_loading, true);
            // cancel decides whether back or an outside touch can dismiss the loading overlay.
            loading.setCancelable(cancel);
            if(!loading.isShowing()) {
                loading.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * ローディング画面を閉じる
     */
    public void closeLoading(){
        if(loading != null) {
            if(loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }

    /**
     * プログレス表示
     */
    public void showProgress(){

        Thread checkerThread = null;

        // The worker thread only posts to the main handler; the dialog is replaced on the main
        // thread, closing any existing progress first so only one stays on screen.
        checkerThread = new Thread(new Runnable() {
            public void run() {

                getmHandler().post(new Runnable() {
                    public void run() {

                        if(progress != null) {
                            Progress.closeProgress(progress);
                        }
                        progress = Progress.showProgress(BaseActivity.this);
                    }
                });
            }
        });

        checkerThread.start();
    }

    /**
     * プログレス終了
     */
    public void closeProgress(){

        Thread checkerThread = null;

        checkerThread = new Thread(new Runnable() {
            public void run() {

                // Waits 500 ms before checking, then posts a close every 100 ms while progress is
                // non-null; the loop ends after one posted close has run on the main thread and
                // set it to null.
                CommonUtil.sleep(500);
                while(progress != null) {
                    getmHandler().post(new Runnable() {
                        public void run() {

                            Progress.closeProgress(progress);
                            progress = null;
                        }
                    });
                    CommonUtil.sleep(100);
                }
            }
        });

        checkerThread.start();
    }

    /**
     * キーボードを隠す
     */
    protected void hideKeyboard(){

        try{
            KeyboardUtil.hide(this);
        }catch(Exception e){
        }
    }

    /**
     * リソース文字配列取得
     * @param id 文字ID
     * @return 文字配列
     */
    public String[] getStringArray(int id){
        return getResources().getStringArray(id);
    }

    /**
     * リソース寸法取得
     * @param id 寸法ID
     * @return float値
     */
    public float getDimen(int id){
        return getResources().getDimension(id);
    }

    /**
     * リソース寸法取得
     * @param id 寸法ID
     * @return int値
     */
    public int getDimenInt(int id){
        // Truncates toward zero, so a dimension of 12.7 px gives 12.
        return (int)getResources().getDimension(id);
    }

    /**
     * リソースカラー取得
     * @param id カラーID
     * @return カラー
     */
    public int getResColor(int id){
        return getResources().getColor(id);
    }

    /**
     * メッセージ表示
     * @param iconId アイコンID
     * @param titleId タイトルID
     * @param msgId メッセージID
     */
    public void showMessage(int iconId, int titleId, int msgId, int buttonId){

        // Variant with an explicit button label from buttonId; all four ids must be string
        // resources.
        ViewUtil kun = new ViewUtil();
        kun.showCustomMessageDialog(this, getString(iconId),
                getString(titleId),
                getString(msgId),
                getString(buttonId),
                true,
                R.style.Theme_MyDialog);
    }

    /**
     * メッセージ表示
     * @param iconId アイコンID
     * @param titleId タイトルID
     * @param msgId メッセージID
     */
    public void showMessage(int iconId, int titleId, int msgId){
        // Delegates with this activity as the context.
        showMessage(this, iconId, titleId, msgId);
    }

    /**
     * メッセージ表示
     * @param context コンテキスト
     * @param iconId アイコンID
     * @param titleId タイトルID
     * @param msgId メッセージID
     */
    public void showMessage(Context context, int iconId, int titleId, int msgId){

        ViewUtil kun = new ViewUtil();
        kun.showCustomMessageDialog(this, getString(iconId),
                getString(titleId),
                getString(msgId),
                true, R.style.Theme_MyDialog);
    }

    /**
     * メッセージダイアログ作成
     * @param iconId アイコンID
     * @param titleId タイトルID
     * @param msgId メッセージID
     */
    public MessageDialog createMessage(int iconId, int titleId, int msgId){
        // Uses the dialog's default button, no custom text, and allows cancel.
        return createMessage(this, iconId, titleId, msgId,true, "", true);
    }

    /**
     * メッセージダイアログ作成
     * @param iconId アイコンID
     * @param titleId タイトルID
     * @param msgId メッセージID
     */
    public MessageDialog createMessage(int iconId, int titleId, int msgId, String text){
        // Custom button text with cancel true; an empty text would force cancel to true anyway in
        // the overload.
        return createMessage(this, iconId, titleId, msgId, false, text,true);
    }

    /**
     * メッセージダイアログ作成
     * @param context コンテキスト
     * @param iconId アイコンID
     * @param titleId タイトルID
     * @param msgId メッセージID
     * @param text ボタンテキスト
     * @param cancel キャンセル可能か
     */
    public MessageDialog createMessage(Context context, int iconId, int titleId, int msgId, boolean defaultButton, String text, boolean cancel){

        MessageDialog kun = null;
        ViewUtil viewUtil = new ViewUtil();

        // defaultButton picks the overload without button text; otherwise the caller's text labels
        // the button.
        if(defaultButton){
            kun = viewUtil.createCustomMessageDialog(context, getString(iconId),
                    getString(titleId),
                    getString(msgId),
                    cancel,
                    R.style.Theme_MyDialog);
        }else{

            // テキスト未設定の場合は、画面タッチキャンセル設定にセット(設定有の場合は、設定値を優先)
            if(CommonUtil.isEmpty(text)){
                cancel = true;
            }

            kun = viewUtil.createCustomMessageDialog(context, getString(iconId),
                    getString(titleId),
                    getString(msgId),
                    text,
                    cancel,
                    R.style.Theme_MyDialog);
        }

        return kun;
    }

    /**
     * メッセージを受け取るハンドラ
     */
    public Handler getmHandler() {

        return handler;
    }

    /**
     * 受信したメッセージを処理する
     * @param msg メッセージ
     */
    protected void handleMessage(Message msg){

        try{

            // Codes: 900011 show msg.obj as an alert, 900012 close it, 900001 toast with title and
            // text ids in arg1/arg2 and a Boolean error flag in obj, 900021 close and finish,
            // 900032 reload, 900031 save; unknown codes are ignored.
            switch(msg.what){

                case 900011 : {
                    showDialog((AlertDialog)msg.obj);
                    break;
                }
                case 900012 : {
                    closeDialog();
                    break;
                }
                case 900001 : {
                    String title = getString(msg.arg1);
                    String text = getString(msg.arg2);
                    // A missing or non-Boolean obj throws here; the catch below prints it and the
                    // toast is skipped.
                    boolean error = (Boolean)msg.obj;
                    Toaster.showToast(this, title, text, error);
                    break;
                }
                // Sent by BaseAlertDialog.attachFinishEvent, so a dialog button can end its
                // activity.
                case 900021 : {
                    closeDialog();
                    finish();
                    break;
                }
                case 900032 : {
                    load();
                    break;
                }
                case 900031 : {
                    save();
                    break;
                }
                default: {
                    break;
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity reachable; once
     * it is collected, messages are dropped silently.
     */
    static class IncomingHandler extends Handler {
        private final WeakReference<BaseActivity> mActivity;

        IncomingHandler(BaseActivity activity) {
            mActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mActivity.get();
            if (activity != null) {
                try{
                    // Exceptions escaping an override of handleMessage are swallowed here, so the
                    // message loop keeps running.
                    activity.handleMessage(msg);
                }catch(Exception e){
                }
            }
        }
    }

    /**
     * ボタン二重押し防止
     * @return 結果(true:押下可能、false:押下不可)
     */
    public boolean checkClick(){

        // Example: accepted click at 1000 ms, next at 1300 gives 300 < 500 and is refused without
        // moving lastClickTime, then 1600 gives 600 and is accepted. The first click ever always
        // passes because lastClickTime starts at 0.
        long time = System.currentTimeMillis();
        long check = time - lastClickTime;
        if(check < 500){
            return false;
        }
        lastClickTime = time;

        return true;
    }

    /**
     * 利用者判定
     */
    public boolean isDeveloper(){

        boolean ret = false;
        long now = Long.parseLong("9999999999");
        long check = savedata != null ? savedata.getFileCreatedTime() : now;
        // True when the save file time is below 9999999999. No savedata, which load can leave,
        // gives false.
        if(check < now){
            ret = true;
        }
        return ret;
    }

    /**
     * LAN回線判定
     * @return 判定結果
     */
    public boolean isLan(){
        // Returns false here; onCreate and onResume pass the result to JsonConnector, and
        // subclasses can override it.
        return false;
    }

    /**
     * デバッグトースト表示
     * @param msg メッセージ
     */
    public void showDebugToast(final String msg){
        // デバッグモード時のみ実行
        if(((BaseApplication)getApplication()).isDebugMode()){
            try {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // If the direct toast throws, the same toast is retried through the main handler.
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * エラー出力ログ表示
     */
    public void showDebugLog(){

        // Reads error.txt through FileIO with a 16384 limit and shows its text in a dialog with
        // empty icon, title and button strings.
        FileIO io = new FileIO(this, "error.txt", true);
        String log = io.readString(16384);
        ViewUtil util = new ViewUtil();
        util.showMessageDialog(this, "", "", log, "", true, R.style.Theme_MyWindow);
    }



    /**
     * 申し訳表示
     */
    public void showSorryDialog(){
        ViewUtil kun = new ViewUtil(this);
        kun.showCustomMessageDialog(getString(R.string.icon_alert_info),
                getString(R.string.msg_out_of_order_title),
                getString(R.string.msg_out_of_order),
                getString(R.string.text_button_close),
                true,
                R.style.Theme_MyDialog);
    }

    /**
     * キーボードhide/show検知
     */
    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {

        // Needs setContentView to have run already; with no content child, getChildAt(0) is null
        // and the next line throws.
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private boolean wasOpened;

            private final Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                activityRootView.getWindowVisibleDisplayFrame(r);

                // Height of the root view minus the visible window area; for example, 1920 - 1200
                // = 720 > 100, so the keyboard counts as open.
                int heightDiff = activityRootView.getRootView()
                        .getHeight() - r.height();
                boolean isOpen = heightDiff > 100;
                // The listener only hears changes, not every layout pass; wasOpened starts false,
                // so a closed keyboard is never reported first.
                if (isOpen == wasOpened) {
                    return;
                }

                wasOpened = isOpen;
                listener.onVisibilityChanged(isOpen);
            }
        });
    }

    /**
     * Null when no save file was found on load.
     */
    public SaveData getmSaveData() {
        return savedata;
    }

    public JsonConnector getJsonConnector() {
        return jsonConnector;
    }

    public AlertDialog getmDialog() {
        return alert;
    }
}
