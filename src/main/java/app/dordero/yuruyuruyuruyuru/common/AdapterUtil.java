/*
 * Builds spinner ArrayAdapters from a string array. Both methods use the platform single-choice
 * dialog row for the drop-down list and differ only in the layout used for the closed spinner.
 */
package app.dordero.yuruyuruyuruyuru.common;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.dordero.yuruyuruyuruyuru.R;

public class AdapterUtil {

	/**
	 * @param context コンテキスト
	 * @param array 値配列
	 * @return スピナ設定用ArrayAdapter
	 */
	public static ArrayAdapter<CharSequence> createSpinnerAdapterMiddleText(Context context, String[] array){
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.spinner_item, array);
    	adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		return adapter;
	}

	/**
	 * @param context コンテキスト
	 * @param array 値配列
	 * @return スピナ設定用ArrayAdapter
	 */
	public static ArrayAdapter<CharSequence> createSpinnerAdapterSmallText(Context context, String[] array){
		// Same as above, except that the closed spinner uses spinner_item_small.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.spinner_item_small, array);
		adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		return adapter;
	}
}
