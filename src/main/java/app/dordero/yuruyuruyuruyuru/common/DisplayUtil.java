/*
 * Wraps text between the sys_kagi_big_s and sys_kagi_big_e string resources of the given activity.
 */
package app.dordero.yuruyuruyuruyuru.common;

import android.app.Activity;

import app.dordero.yuruyuruyuruyuru.R;

import base.constvalue.SystemSetting;

public class DisplayUtil implements SystemSetting {

	public static String surroundByKagiBig(Activity activity, String text){
		String buildText = activity.getString(R.string.sys_kagi_big_s);
		buildText += text;
		buildText += activity.getString(R.string.sys_kagi_big_e);
		return buildText;
	}
}
