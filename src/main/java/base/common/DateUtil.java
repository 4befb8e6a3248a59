/*
 * Turns a Calendar day-of-week number into its one-character Japanese weekday name, with Sunday as
 * 1 and Saturday as 7.
 */
package base.common;

import base.constvalue.SystemSetting;

public class DateUtil implements SystemSetting {
	
	//--------------------------------------------------
	//getWeekString
	//--------------------------------------------------
	public static String getWeekString(int dayOfWeek) {
		// Any value outside 1 to 7, such as 0 or 8, matches no branch and returns this empty
		// string.
		String week = "";
		if (dayOfWeek == 1) {
			week = "日";		// GregorianCalendar.SUNDAY
		} else if (dayOfWeek == 2) {
			week = "月";		// GregorianCalendar.MONDAY
		} else if (dayOfWeek == 3) {
			week = "火";		// GregorianCalendar.TUESDAY
		} else if (dayOfWeek == 4) {
			week = "水";		// GregorianCalendar.WEDNESDAY
		} else if (dayOfWeek == 5) {
			week = "木";		// GregorianCalendar.THURSDAY
		} else if (dayOfWeek == 6) {
			week = "金";		// GregorianCalendar.FRIDAY
		} else if (dayOfWeek == 7) {
			week = "土";		// GregorianCalendar.SATURDAY
		}
		return week;
	}

}
