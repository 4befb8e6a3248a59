/*
 * Shows or hides the soft keyboard through InputMethodManager; hiding looks up a window token from
 * the focused view or the window's decor view.
 */
package base.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * ソフトキーボード表示制御
 */
public class KeyboardUtil {

	/**
	 * キーボードを表示
	 * @param context コンテキスト
	 * @param edit 入力先
	 */
	public static void show(Context context, EditText edit) {
		// Focus is moved first so the keyboard attaches to this field.
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is a request the system may decline.
		imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * キーボードを隠す(フォーカス中のビュー)
	 * @param activity アクティビティ
	 */
	public static void hide(Activity activity) {
		View v = activity.getCurrentFocus();
		if (v == null) {
			// Nothing has focus, so the decor view supplies the window token.
			v = activity.getWindow().getDecorView();
		}
		hide(activity, v);
	}

	/**
	 * キーボードを隠す
	 * @param context コンテキスト
	 * @param v ビュー
	 */
	public static void hide(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hides the keyboard however it was opened.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

}
