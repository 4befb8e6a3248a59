/*
 * Creates and dismisses loading dialogs: showProgress builds a ProgressView with the progress
 * theme and layout and falls back to a plain Dialog if that constructor throws, while
 * closeProgress ignores null and swallows any exception from dismiss.
 */
package app.dordero.yuruyuruyuruyuru.common;

import android.app.Activity;
import android.app.Dialog;

import app.dordero.yuruyuruyuruyuru.R;

import base.component.ProgressView;

public class Progress {
	public static Dialog showProgress(Activity activity) {

		Dialog progress;

		try {
			progress = new ProgressView(activity, R.style.Theme_MyProgress, R.layout.dialog_progress);
		} catch (Exception e) {
			progress = new Dialog(activity);
		}

		return progress;
	}

	public static void closeProgress(Dialog myDialog) {
		//ダイアログが開いていれば閉じる
		if (myDialog != null) {
			try {
				myDialog.dismiss();
			} catch (Exception e) {
				//何もしない
			}
		}
	}
}
