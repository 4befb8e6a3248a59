/*
 * Wraps a millisecond instant as a java.sql.Timestamp subclass and adds calendar-field getters,
 * setters and adders, conversions to the other date types, formatting, and several ways to measure
 * the distance to another instant. Field reads and writes all go through getCalendar, which
 * re-syncs one cached Calendar from the current millis on each call, and each setter writes the
 * result back with setTime. The floor helpers build a temporary DateTime and zero fields through
 * those setters. The millis and day-style differences subtract raw millis, the total differences
 * subtract floored values, and the month and year ones step a Calendar.
 */
package base.object;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTime extends java.sql.Timestamp {

  /**
   * Locale parts used for parsing and formatting; they affect names of months and weekdays, not
   * the time zone, which stays the JVM default.
   */
  public static final String COUNTRY	= "JP";
  public static final String LANGUAGE	= "ja";

  /**
   * Millisecond lengths of each unit; a day is 86,400,000, which still fits in an int.
   */
  public static final int UNIT_DAYS	=	1000 * 60 * 60 * 24;
  public static final int UNIT_HOURS	=	1000 * 60 * 60;
  public static final int UNIT_MINUTES	=	1000 * 60;
  public static final int UNIT_SECONDS	=	1000;

  public DateTime(long millis) {
    super(millis);
  }

  public DateTime(Date date) {
    super(date.getTime());
  }

  public DateTime(java.sql.Date date) {
    super(date.getTime());
  }

  public DateTime(java.sql.Time time) {
    super(time.getTime());
  }

  public DateTime(java.sql.Timestamp timestamp) {
    super(timestamp.getTime());
  }

  /**
   * Parses with the given pattern in the ja/JP locale; ParseException propagates when the text
   * cannot be parsed.
   */
  public DateTime(String date, String format) throws ParseException {
    super(new SimpleDateFormat(format, new Locale(LANGUAGE, COUNTRY)).parse(date).getTime());
  }

  public long getTimeMillis() {
    return super.getTime();
  }

  public Date toUtilDate() {
    return new Date(this.getTime());
  }

  /**
   * Clears the time-of-day fields in the default time zone, so the result is local midnight of the
   * same day.
   */
  public java.sql.Date toSqlDate() {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(this.getTime());
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return new java.sql.Date(cal.getTimeInMillis());
  }

  /**
   * Keeps the time of day but moves the date to year 1970, month index 0, day 1, in the default
   * time zone.
   */
  public java.sql.Time toSqlTime() {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(this.getTime());
    cal.set(Calendar.YEAR, 1970);
    cal.set(Calendar.MONTH, 0);
    cal.set(Calendar.DAY_OF_MONTH, 1);
    return new java.sql.Time(cal.getTimeInMillis());
  }

  public Timestamp toSqlTimestamp() {
    return new Timestamp(this.getTime());
  }

  /**
   * Cached Calendar shared by every field getter and setter of this instance; it is overwritten
   * from the current millis before each use.
   */
  private Calendar cal;
  public Calendar getCalendar() {
    if (cal == null) {
      cal = Calendar.getInstance();
    }
    cal.setTimeInMillis(this.getTimeMillis());
    return cal;
  }

  public String toString(String format) {
    SimpleDateFormat sdf = new SimpleDateFormat(format, new Locale(LANGUAGE, COUNTRY));
    return sdf.format(this);
  }

  /**
   * Getters read the synced calendar in the default time zone.
   */
  public int year() {
    return getCalendar().get(Calendar.YEAR);
  }

  public int month() {
    // Calendar months are zero-based, so this returns 1 to 12.
    return getCalendar().get(Calendar.MONTH) + 1;
  }

  public int day() {
    return getCalendar().get(Calendar.DAY_OF_MONTH);
  }

  public int hour() {
    return getCalendar().get(Calendar.HOUR_OF_DAY);
  }

  public int minute() {
    return getCalendar().get(Calendar.MINUTE);
  }

  public int second() {
    return getCalendar().get(Calendar.SECOND);
  }

  public int millisecond() {
    return getCalendar().get(Calendar.MILLISECOND);
  }

  public int week() {
    // DAY_OF_WEEK is 1 for Sunday, so this yields 0 for Sunday up to 6 for Saturday.
    return getCalendar().get(Calendar.DAY_OF_WEEK) - 1;
  }

  public int day_of_Year() {
    return getCalendar().get(Calendar.DAY_OF_YEAR);
  }
  public int day_of_Month() {
    return getCalendar().get(Calendar.DAY_OF_MONTH);
  }
  public int day_of_week() {
    return getCalendar().get(Calendar.DAY_OF_WEEK);
  }

  /**
   * Positive when this instant is later than dt; the unit versions below divide and truncate
   * toward zero, so 59,999 ms gives 0 minutes.
   */
  public long millisFrom(DateTime dt) {
    return this.getTimeMillis() - dt.getTimeMillis();
  }

  public int secondsFrom(DateTime dt) {
    return (int) (millisFrom(dt) / UNIT_SECONDS);
  }

  public int minutesFrom(DateTime dt) {
    return (int) (millisFrom(dt) / UNIT_MINUTES);
  }

  public int hoursFrom(DateTime dt) {
    return (int) (millisFrom(dt) / UNIT_HOURS);
  }

  public int daysFrom(DateTime dt) {
    return (int) (millisFrom(dt) / UNIT_DAYS);
  }

  /**
   * Counts whole calendar months by stepping this instant toward dt. If this is later, count
   * starts at -1 and each step back adds one until the value drops below dt: this at the 10th of
   * month three and dt at the 15th of month one gives 1. If this is earlier, each forward step
   * subtracts one until the value reaches dt: this at the 15th of month one and dt at the 10th of
   * month three gives -2. Equal instants give 0.
   */
  public int monthsFrom(DateTime dt) {
    Calendar cal1 = Calendar.getInstance();
    cal1.setTimeInMillis(this.getTimeMillis());
    Calendar cal2 = Calendar.getInstance();
    cal2.setTimeInMillis(dt.getTimeMillis());

    int count = 0;

    if (cal1.before(cal2)) {
      while (cal1.before(cal2)) {
        cal1.add(Calendar.MONTH, 1);
        count--;
      }
    } else {
      count--;
      while (!cal1.before(cal2)) {
        cal1.add(Calendar.MONTH, -1);
        count++;
      }
    }
    return count;
  }

  public int yearsFrom(DateTime dt) {
    // Integer division truncates toward zero, so 23 months gives 1 and -23 gives -1.
    return monthsFrom(dt) / 12;
  }

  public long totalMillisFrom(DateTime dt) {
    return this.getTimeMillis() - dt.getTimeMillis();
  }

  public long totalSecondsFrom(DateTime dt) {
    // Truncating both sides to whole seconds first means 10:00:00.900 minus 09:59:59.100 counts as
    // 1 second, where secondsFrom gives 0.
    long to = floorMillis(this.getTimeMillis());
    long fm = floorMillis(dt.getTimeMillis());
    return (to - fm) / UNIT_SECONDS;
  }

  public int totalMinutesFrom(DateTime dt) {
    long to = floorSeconds(this.getTimeMillis());
    long fm = floorSeconds(dt.getTimeMillis());
    return (int) ((to - fm) / UNIT_MINUTES);
  }

  public int totalHoursFrom(DateTime dt) {
    long to = floorMinutes(this.getTimeMillis());
    long fm = floorMinutes(dt.getTimeMillis());
    return (int) ((to - fm) / UNIT_HOURS);
  }

  public int totalDaysFrom(DateTime dt) {

    // Both sides are floored to local midnight. Rounding the quotient absorbs days that are 23 or
    // 25 hours long when a daylight-saving change is crossed.
    long to = floorHours(this.getTimeMillis());
    long fm = floorHours(dt.getTimeMillis());
    return (int) Math.round((to - fm) / (double) UNIT_DAYS);
  }

  public int totalMonthsFrom(DateTime dt) {
    Calendar cal1 = Calendar.getInstance();
    // Both sides are reduced to midnight on the first of their month, so only the calendar months
    // differ. For example, the 1st of month three minus the 31st of month one gives 2.
    cal1.setTimeInMillis(floorHours(this.getTimeMillis()));
    cal1.set(Calendar.DAY_OF_MONTH, 1);

    Calendar cal2 = Calendar.getInstance();
    cal2.setTimeInMillis(floorHours(dt.getTimeMillis()));
    cal2.set(Calendar.DAY_OF_MONTH, 1);

    int count = 0;

    if (cal1.before(cal2)) {
      while (cal1.before(cal2)) {
        cal1.add(Calendar.MONTH, 1);
        count--;
      }
    } else {
      count--;
      while (!cal1.before(cal2)) {
        cal1.add(Calendar.MONTH, -1);
        count++;
      }
    }
    return count;
  }

  public int totalYearsFrom(DateTime dt) {
    Calendar cal1 = Calendar.getInstance();
    // The day is set before the month so that no date overflows. Both sides become February 1 at
    // midnight of their own year, so the count is the plain difference in year numbers.
    cal1.setTimeInMillis(floorHours(this.getTimeMillis()));
    cal1.set(Calendar.DAY_OF_MONTH, 1);
    cal1.set(Calendar.MONTH, Calendar.FEBRUARY);

    Calendar cal2 = Calendar.getInstance();
    cal2.setTimeInMillis(floorHours(dt.getTimeMillis()));
    cal2.set(Calendar.DAY_OF_MONTH, 1);
    cal2.set(Calendar.MONTH, Calendar.FEBRUARY);

    int count = 0;

    if (cal1.before(cal2)) {
      while (cal1.before(cal2)) {
        cal1.add(Calendar.YEAR, 1);
        count--;
      }
    } else {
      count--;
      while (!cal1.before(cal2)) {
        cal1.add(Calendar.YEAR, -1);
        count++;
      }
    }
    return count;
  }

  /**
   * Calendar is lenient by default, so out-of-range values roll over: month(13) moves to January
   * of the next year.
   */
  public void year(int year) {
    Calendar cal = this.getCalendar();
    cal.set(Calendar.YEAR, year);
    this.setTime(cal.getTimeInMillis());
  }

  public void month(int month) {
    Calendar cal = this.getCalendar();
    cal.set(Calendar.MONTH, month - 1);
    this.setTime(cal.getTimeInMillis());
  }

  public void day(int day) {
    Calendar cal = this.getCalendar();
    cal.set(Calendar.DAY_OF_MONTH, day);
    this.setTime(cal.getTimeInMillis());
  }

  public void hour(int hour) {
    Calendar cal = this.getCalendar();
    cal.set(Calendar.HOUR_OF_DAY, hour);
    this.setTime(cal.getTimeInMillis());
  }

  public void minute(int minute) {
    Calendar cal = this.getCalendar();
    cal.set(Calendar.MINUTE, minute);
    this.setTime(cal.getTimeInMillis());
  }

  public void second(int second) {
    Calendar cal = this.getCalendar();
    cal.set(Calendar.SECOND, second);
    this.setTime(cal.getTimeInMillis());
  }

  public void millisecond(int millisecond) {
    Calendar cal = this.getCalendar();
    cal.set(Calendar.MILLISECOND, millisecond);
    this.setTime(cal.getTimeInMillis());
  }

  /**
   * Uses Calendar.add, so adding one month to a 31st clamps to the last valid day of the target
   * month.
   */
  public void addYear(int d) {
    Calendar cal = this.getCalendar();
    cal.add(Calendar.YEAR, d);
    this.setTime(cal.getTimeInMillis());
  }

  public void addMonth(int d) {
    Calendar cal = this.getCalendar();
    cal.add(Calendar.MONTH, d);
    this.setTime(cal.getTimeInMillis());
  }

  public void addDay(int d) {
    Calendar cal = this.getCalendar();
    cal.add(Calendar.DAY_OF_MONTH, d);
    this.setTime(cal.getTimeInMillis());
  }

  public void addHour(int d) {
    Calendar cal = this.getCalendar();
    cal.add(Calendar.HOUR_OF_DAY, d);
    this.setTime(cal.getTimeInMillis());
  }

  public void addMinute(int d) {
    Calendar cal = this.getCalendar();
    cal.add(Calendar.MINUTE, d);
    this.setTime(cal.getTimeInMillis());
  }

  public void addSecond(int d) {
    Calendar cal = this.getCalendar();
    cal.add(Calendar.SECOND, d);
    this.setTime(cal.getTimeInMillis());
  }

  public void addMillisecond(int d) {
    Calendar cal = this.getCalendar();
    cal.add(Calendar.MILLISECOND, d);
    this.setTime(cal.getTimeInMillis());
  }

  /**
   * Each floor helper works in the default time zone; floorHours also zeroes the hour, returning
   * local midnight of the given day.
   */
  public static long floorMillis(long millis) {
    DateTime dt = new DateTime(millis);
    dt.millisecond(0);
    return dt.getTimeMillis();
  }

  public static long floorSeconds(long millis) {
    DateTime dt = new DateTime(millis);
    dt.millisecond(0);
    dt.second(0);
    return dt.getTimeMillis();
  }

  public static long floorMinutes(long millis) {
    DateTime dt = new DateTime(millis);
    dt.millisecond(0);
    dt.second(0);
    dt.minute(0);
    return dt.getTimeMillis();
  }

  public static long floorHours(long millis) {
    DateTime dt = new DateTime(millis);
    dt.millisecond(0);
    dt.second(0);
    dt.minute(0);
    dt.hour(0);
    return dt.getTimeMillis();
  }
}
