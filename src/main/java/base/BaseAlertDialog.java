/*
 * Base for dialogs owned by a BaseActivity: the constructor stores the context, makes that
 * Activity the owner and creates a weakly bound handler. A subclass inflates its layout with
 * setView(int, boolean) before showing; onCreate then installs it and, when the keyboard flag is
 * set, makes the window accept text input. Strings, dimensions, colors, save data and the
 * application all come through the owner activity. Close buttons either dismiss this dialog
 * directly or send message 900012 or 900021 to the activity's handler. A nested dialog can be
 * tracked separately with showDialogOwn.
 */
package base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import base.common.CommonUtil;
import base.common.KeyboardUtil;
import base.constvalue.MsgCodeConst;
import base.object.SaveData;

import java.lang.ref.WeakReference;

/**
 * アラートダイアログ共通クラス
 */
public abstract class BaseAlertDialog extends AlertDialog implements MsgCodeConst {

    /**
     * When true, onCreate clears the window flags that block the soft keyboard.
     */
    private boolean useKeyboard;
    /**
     * Nested dialog shown from this one, independent of the activity's tracked alert.
     */
    private AlertDialog alert;
    /**
     * Layout inflated by setView(int, boolean) and set as content in onCreate; stays null if that
     * was never called.
     */
    protected View v;
    protected Context context;
    protected Handler handler;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    protected BaseAlertDialog(Context context, boolean useKeyboard) {
        super(context);
        this.context = context;
        this.useKeyboard = useKeyboard;
        init();

    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param theme テーマ
     */
    protected BaseAlertDialog(Context context, int theme, boolean useKeyboard) {
        super(context, theme);
        this.context = context;
        this.useKeyboard = useKeyboard;
        init();
    }

    private void init(){
        // The context must be an Activity or this cast throws; later helpers cast the owner
        // further to BaseActivity.
        setOwnerActivity((Activity)context);

        handler = new IncomingHandler(this);
    }

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an inflated view, content is left to whatever the subclass or AlertDialog sets.
        if(v != null){
            setContentView(v);
        }

        if(useKeyboard) {
            // Clearing these flags lets an EditText take focus and receive the IME, and
            // STATE_VISIBLE opens the keyboard when the dialog appears.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * setView
     * @param layoutId レイアウトID
     */
    protected void setView(int layoutId, boolean titleVisible){

        // Features must be requested before content is added, so this has to run before show
        // triggers onCreate.
        if(!titleVisible) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout_* attributes are not applied.
        v = inflater.inflate(layoutId, null);
    }

    /**
     * setView
     * @param view ビュー
     */
    @Override
    public void setView(View view){
        // Routes every plain setView through AlertDialog's spacing overload with fixed left, top,
        // right and bottom spacing of 12, 16, 12 and 24 pixels.
        setView(view, 12, 16, 12, 24);
    }

    /**
     * 画面フル表示(Show後に何度でも呼べる)
     */
    protected void showFullScreen(){

        // The window exists only after show, so the dialog is shown before the flags and layout
        // are set; later calls just reapply them.
        if(!this.isShowing()){
            this.show();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * ダイアログ表示
     * @param dialog ダイアログ
     */
    protected void showDialogOwn(AlertDialog dialog){

        // Only one nested dialog is kept: the earlier one is dismissed before the field is
        // replaced.
        closeDialogOwn();
        try{
            alert = dialog;
            if(alert != null && !alert.isShowing()){
                alert.show();
            }
        }catch(Exception e){
        }
    }

    /**
     * ダイアログを閉じる
     */
    protected void closeDialogOwn(){
        if(alert != null){
            if(alert.isShowing()) {
                alert.dismiss();
            }
            alert = null;
        }
    }

    /**
     * 閉じるボタンリスナー設定
     * @param btn ボタン
     */
    protected void attachCloseEvent(View btn){
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                // Code 900012 makes the activity run closeDialog, which dismisses this dialog only
                // if it is the activity's tracked alert.
                sendToActivity(CommonUtil.createMessage(900012));
            }
        });
    }

    /**
     * 閉じるボタンリスナー設定(Own)
     * @param btn ボタン
     */
    protected void attachCloseOwnEvent(View btn){
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                // Dismisses directly, leaving the activity's alert field unchanged.
                dismiss();
            }
        });
    }

    /**
     * 閉じるボタンリスナー設定(アクティビティを終了する為の特別なイベント)
     * @param btn ボタン
     */
    protected void attachFinishEvent(View btn){
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                // Code 900021 makes the activity close its tracked dialog and then finish.
                sendToActivity(CommonUtil.createMessage(900021));
            }
        });
    }

    /**
     * キーボードを隠す
     * @param v View
     */
    protected void hideKeyboard(View v){
        try{
            KeyboardUtil.hide(context, v);
        }catch(Exception e){
        }
    }

    /**
     * アクティビティへメッセージ送信
     */
    public void sendToActivity(Message msg){
        try{
            // Any failure, such as no owner activity or a null handler, is swallowed and the
            // message is lost.
            getmActivity().getmHandler().sendMessage(msg);
        }catch(Exception e){
        }
    }

    /**
     * 文字取得
     * @param id 文字ID
     * @return 文字
     */
    protected String getString(int id){

        // Resolved through the owner activity set in init, not through this dialog's context.
        return getmActivity().getString(id);
    }

    /**
     * 文字配列取得
     * @param id 文字ID
     * @return 文字配列
     */
    protected String[] getStringArray(int id){

        return getmActivity().getStringArray(id);
    }

    /**
     * float取得
     * @param id ID
     * @return float
     */
    protected float getDimen(int id){

        return getmActivity().getDimen(id);
    }

    /**
     * int取得
     * @param id ID
     * @return int
     */
    protected int getDimenInt(int id){
        return getmActivity().getDimenInt(id);
    }

    /**
     * カラー取得
     * @param id カラーID
     * @return カラー
     */
    protected int getColor(int id){

        return getmActivity().getResColor(id);
    }

    /**
     * アクティビティ
     */
    protected BaseActivity getmActivity() {

        // Throws ClassCastException if the owner is an Activity that does not extend BaseActivity.
        return (BaseActivity)getOwnerActivity();
    }

    /**
     * セーブデータ
     */
    protected SaveData getmSaveData() {

        return ((BaseActivity)getOwnerActivity()).getmSaveData();
    }

    /**
     * アプリケーション
     */
    protected BaseApplication getmApplication() {

        BaseActivity kun = getmActivity();
        return (BaseApplication)kun.getApplication();
    }

    /**
     * コンテキスト
     */
    protected Context getmContext() {
        return context;
    }

    /**
     * 受信ハンドラー
     */
    protected Handler getmHandler() {
        return handler;
    }

    /**
     * View
     */
    protected View getmView() {
        return v;
    }

    /**
     * 受信したメッセージを処理する
     * @param msg メッセージ
     */
    protected void handleMessage(Message msg){

        // Has no cases here; subclasses override this to act on messages sent to getmHandler.
        try{

            switch(msg.what){
            }
        }
        catch(Exception e){
        }
    }

    /**
     * Weak reference so pending messages do not keep a dismissed dialog reachable; messages for a
     * collected dialog are dropped.
     */
    static class IncomingHandler extends Handler {
        private final WeakReference<BaseAlertDialog> mDialog;

        IncomingHandler(BaseAlertDialog dialog) {
            mDialog = new WeakReference<BaseAlertDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseAlertDialog dialog = mDialog.get();
            if (dialog != null) {
                try{
                    dialog.handleMessage(msg);
                }catch(Exception e){
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
