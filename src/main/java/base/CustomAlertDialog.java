package base;

import android.content.Context;
import android.os.Message;

/**
 * アラートダイアログ共通クラス
 */
public class CustomAlertDialog extends BaseAlertDialog {

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public CustomAlertDialog(Context context) {
        // Keyboard handling is off. Dialogs with text input use the boolean constructors, which
        // clear the focus flags in onCreate.
        super(context, false);
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param theme テーマ
     */
    public CustomAlertDialog(Context context, int theme) {
        // Same as above, with a theme; keyboard handling is off.
        super(context, theme, false);
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param hasEditText EditTextの有無
     */
    public CustomAlertDialog(Context context, boolean hasEditText) {
        // EditTextはキーボード設定を有効化する
        super(context, hasEditText);
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param theme テーマ
     * @param hasEditText EditTextの有無
     */
    public CustomAlertDialog(Context context, int theme, boolean hasEditText) {
        // EditTextはキーボード設定を有効化する
        super(context, theme, hasEditText);
    }

    /**
     * 受信したメッセージを処理する
     * @param msg メッセージ
     */
    @Override
    protected void handleMessage(Message msg){
    }
}
