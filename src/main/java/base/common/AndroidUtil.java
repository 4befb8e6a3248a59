/*
 * Reads this app's package version data and the device's automatic-time setting through the given
 * activity. Each method catches its own lookup failure and returns a fixed fallback instead of
 * throwing.
 */
package base.common;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class AndroidUtil {
	
	
	//--------------------------------------------------
	//getPkgVer
	//--------------------------------------------------
	public static int getPkgVer(Activity activity) {
		// Stays -1 when the package manager cannot find this app's own package.
		int pkgVer = -1;
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			pkgVer = info.versionCode;
		} catch(PackageManager.NameNotFoundException nameNotFound) {
		}
		return pkgVer;
	}
	
	
	//--------------------------------------------------
	//getPkgVerName
	//--------------------------------------------------
	public static String getPkgVerName(Activity activity) {
		// Falls back to an empty string if the package lookup fails.
		String pkgVerName = "";
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			pkgVerName = info.versionName;
		} catch(PackageManager.NameNotFoundException nameNotFound) {
		}
		return pkgVerName;
	}
	
	
	//--------------------------------------------------
	//isAutoAdjustClock
	//--------------------------------------------------
	public static boolean isAutoAdjustClock(Activity activity) {
		boolean result = false;
		try {
			// Below API level 17 the System settings name is read; from 17 on, the Global name is
			// passed to the same getInt call. Any value above zero counts as on.
			if (Build.VERSION.SDK_INT < 17) {
				if (Settings.System.getInt(activity.getContentResolver(), Settings.System.AUTO_TIME) > 0) {
					result = true;
				} else {
					result = false;
				}
			} else {
				if (Settings.System.getInt(activity.getContentResolver(), Settings.Global.AUTO_TIME) > 0) {
					result = true;
				} else {
					result = false;
				}
			}
		} catch (Settings.SettingNotFoundException e) {
			// A missing setting is treated as automatic time being on.
			result = true;
		}
		return result;
	}

}
