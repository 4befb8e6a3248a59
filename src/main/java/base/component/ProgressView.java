package base.component;

import android.app.Dialog;
import android.content.Context;

/**
 * 処理中表示ダイアログ
 */
public class ProgressView extends Dialog {

    /**
     * @param context コンテキスト
     * @param theme テーマ
     * @param layout 表示するレイアウト
     */
    public ProgressView(Context context, int theme, int layout) {
        super(context, theme);
        setContentView(layout);
    }
}
