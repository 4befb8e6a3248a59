package app.dordero.yuruyuruyuruyuru.common;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.popup.AbilitySelectDialog;
import app.dordero.yuruyuruyuruyuru.component.EditTextDialog;
import app.dordero.yuruyuruyuruyuru.component.EditTextSingleDialog;

import base.BaseActivity;

/**
 * Each method replaces any existing click listener on the view. A new dialog is built on every
 * click and starts from the view's current text at that moment.
 */
public class InputUtil {

	/**
	 * @param activity アクティビティ
	 * @param targetText 対象テキスト
	 * @param title ﾀｲﾄﾙ
	 * @param inputType 入力制御
	 * @param lengthLimit 文字数制限
	 * @param handler ハンドラ
	 * @param msg メッセージ
	 */
	public static void attachInputCycle(final BaseActivity activity, final TextView targetText, final String title, final int inputType, final int lengthLimit, final Handler handler, final int msg){

		targetText.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				EditTextSingleDialog selDialog = new EditTextSingleDialog(activity, R.style.Theme_MyWindow, title, targetText.getText().toString(), inputType, lengthLimit, handler, msg);
				selDialog.show();
			}
		} );
	}

	/**
	 * @param activity アクティビティ
	 * @param targetText 対象テキスト
	 * @param title ﾀｲﾄﾙ
	 * @param inputType 入力制御
	 * @param lengthLimit 文字数制限
	 */
	public static void attachInputCycle(final BaseActivity activity, final TextView targetText, final String title, final int inputType, final int lengthLimit){

		targetText.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				EditTextSingleDialog selDialog = new EditTextSingleDialog(activity, R.style.Theme_MyWindow, title, targetText.getText().toString(), inputType, lengthLimit, targetText);
				selDialog.show();
			}
		} );
	}

	/**
	 * @param activity アクティビティ
	 * @param targetText 対象テキスト
	 * @param title ﾀｲﾄﾙ
	 * @param inputType 入力制御
	 * @param lengthLimit 文字数制限
	 * @param lineCount 制限行
	 * @param handler ハンドラ
	 * @param msg メッセージ
	 */
	public static void attachInputCycleMultiLine(final BaseActivity activity, final TextView targetText, final String title, final int inputType, final int lengthLimit, final int lineCount, final Handler handler, final int msg){

		targetText.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				EditTextDialog selDialog = new EditTextDialog(activity, R.style.Theme_MyWindow, title, targetText.getText().toString(), inputType, lengthLimit, lineCount, handler, msg);
				selDialog.show();
			}
		} );
	}

	/**
	 * @param activity アクティビティ
	 * @param targetText 対象テキスト
	 * @param title ﾀｲﾄﾙ
	 * @param inputType 入力制御
	 * @param lengthLimit 文字数制限
	 * @param lineCount 制限行
	 */
	public static void attachInputCycleMultiLine(final BaseActivity activity, final TextView targetText, final String title, final int inputType, final int lengthLimit, final int lineCount){

		targetText.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				EditTextDialog selDialog = new EditTextDialog(activity, R.style.Theme_MyWindow, title, targetText.getText().toString(), inputType, lengthLimit, lineCount, targetText);
				selDialog.show();
			}
		} );
	}

	/**
	 * @param activity アクティビティ
	 * @param targetView 対象ビュー
	 * @param handler ハンドラ
	 * @param msg メッセージ
	 * @param permitNothingSelect なしに対して
	 */
	public static void attachAbilitySelectCycle(final BaseActivity activity, final View targetView, final Handler handler, final int msg, final boolean permitNothingSelect){

		targetView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				AbilitySelectDialog selDialog = new AbilitySelectDialog(activity, R.style.Theme_MyWindow, handler, msg, permitNothingSelect);
				selDialog.show();
			}
		} );
	}

}
