/*
 * Stateless static helpers for string checks and display width, character filtering, int-array
 * arithmetic, list and map updates, Android Message building, a view's screen geometry, point
 * mirroring by quadrant, and combination generation. Error logging formats a timestamped stack
 * trace and passes it to FileUtil. Several helpers use ConvertUtil to move between int arrays and
 * Integer lists. Each public combination builder seeds a recursive overload, which appends
 * finished combinations to one shared result list; the builder then converts each combination to
 * an int array.
 */
package base.common;

import android.content.Context;
import android.graphics.Point;
import android.os.Message;
import android.util.Log;
import android.view.View;

import base.constvalue.SystemSetting;

import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil implements SystemSetting {
	
	
	//--------------------------------------------------
	//outputErrorLog
	//--------------------------------------------------
	public static void outputErrorLog(Context context, Throwable th) {
		// Defaults toSystem to true for the FileUtil log target.
		outputErrorLog(context, th, true);
	}
		
		
	//--------------------------------------------------
	//outputErrorLog
	//--------------------------------------------------
	public static void outputErrorLog(Context context, Throwable th, boolean toSystem) {
		// The record is the current time, a CRLF, the full stack trace and another CRLF. It goes
		// to FileUtil.writeString for "error.txt", with false and 16384 passed on unchanged.
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		Timestamp time = new Timestamp(System.currentTimeMillis());
		sb.append(time.toString());
		sb.append("\r\n");
		sb.append(Log.getStackTraceString(th));
		sb.append("\r\n");
		FileUtil log = new FileUtil(context, "error.txt", toSystem);
		log.writeString(sb.toString(), false, 16384);
	}
	
	
	//--------------------------------------------------
	//isEmpty
	//--------------------------------------------------
	public static boolean isEmpty(String val) {
		// A whitespace-only string counts as empty because the value is trimmed first.
		return (val == null || val.trim().length() <= 0);
	}
	
	
	//--------------------------------------------------
	//isEmpty
	//--------------------------------------------------
	public static boolean isEmpty(Object[] val) {
		return (val == null || val.length <= 0);
	}
	
	
	//--------------------------------------------------
	//isEmpty
	//--------------------------------------------------
	public static boolean isEmpty(List<?> val) {
		return (val == null || val.size() <= 0);
	}
	
	
	//--------------------------------------------------
	//isNumber
	//--------------------------------------------------
	public static boolean isNumber(String val) {
		boolean result = false;
		if (val != null) {
			// Surrounding whitespace is ignored, so " 12 " can pass.
			val = val.trim();
			char[] charArray = val.toCharArray();
			
			// 文字列に対して処理を行う
			int len = val.length(); 
			// An empty or all-space value fails here. Otherwise one leading sign is skipped, and
			// after it only digits and at most one dot may follow.
			if (len > 0) { 
				// 符号チェック 
				int start = ((charArray[0] == '-' || charArray[0] == '+') ? 1 : 0); 
				boolean dotFlag = false;
				boolean numFlag = false;
				for (int i = start; i < len; i++) { 
					if ('0' <= charArray[i] && charArray[i] <= '9') { 
						numFlag = true;
					} else if (charArray[i] == '.' && !dotFlag) { 
						dotFlag = true;
					} else { 
						return result;
					} 
				}
				// At least one digit is required. "-.5" and "3." pass, while "+", ".", "1.2.3" and
				// "1e3" fail.
				if (numFlag) {
					result = true;
				}
			}
		}
		return result;
	}
	
	
	//--------------------------------------------------
	//isDate
	//--------------------------------------------------
	public static boolean isDate(String val, String format) {
		boolean result = false;
		SimpleDateFormat sdf = new SimpleDateFormat(format, new DateFormatSymbols());
		try {
			Date date = sdf.parse(val);
			// Formatting the parsed date back and comparing it rejects input that the lenient
			// parser rolls over or only partly reads. With "yyyy/MM/dd", "2013/02/30" parses to
			// March 2 and "2013/2/3" reformats as "2013/02/03", so both give false. A null or
			// unparseable value lands in the catch and also gives false.
			if (val.equals(sdf.format(date))) {
				result = true;
			}
		} catch(Exception e) {
			result = false;
		}
		return result;
	}
	
	
	//--------------------------------------------------
	//getEms
	//--------------------------------------------------
	public static int getEms(String str) {
		int ems = 0;
		for (int i=0; i<str.length(); i++) {
			char c = str.charAt(i);
			// Characters above 126 count as width 2, except the two listed code points and the
			// U+FF61 to U+FF9F block, which count as 1 like ASCII. For example, "aあ" gives 1 + 2 =
			// 3.
			if (c > 126 && 
					c != 165 && c != 8254 && 
					!(c >= 0xff61 && c <= 0xff9f)) {
				ems += 2;
			} else {
				ems++;
			}
		}
		return ems;
	}
	
	
	//--------------------------------------------------
	//substringByEms
	//--------------------------------------------------
	public static String substringByEms(String str, int maxEms) {
		String ret = "";
		int tmpEms = 0;
		for (int i=0; i<str.length(); i++) {
			char c = str.charAt(i);
			if (c > 126 && 
					c != 165 && c != 8254 && 
					!(c >= 0xff61 && c <= 0xff9f)) {
				tmpEms += 2;
			} else {
				tmpEms++;
			}
			// A character is kept only while the running width stays within maxEms. The width only
			// grows, so nothing after the first overflow is kept: with maxEms 2, "aあb" yields "a"
			// (widths 1, 3, 4).
			if (tmpEms <= maxEms) {
				ret += str.substring(i, i+1);
			}
		}
		return ret;
	}
	
	
	//--------------------------------------------------
	//replaceAll
	//--------------------------------------------------
	public static String replaceAll(String src, String pattern, String replace) {
		String result = src;
		if (src != null) {
			// Quoting makes both the pattern and the replacement literal, so "." or "$" are not
			// treated as regex syntax. A null src is returned as null.
			result = src.replaceAll(Pattern.quote(pattern), Matcher.quoteReplacement(replace));
		}
		return result;
	}

	
	//--------------------------------------------------
	//replaceAllNG
	//--------------------------------------------------
	public static String replaceAllNG(String src, String replace, boolean permitMultiByteNumericAndAlphabet,
			String[]... exceptChar) {
		String result = src;
		// With no exception lists given, the filter still runs. If the first list passed is null,
		// the string is returned unchanged.
		if (src != null && (exceptChar.length <= 0 || exceptChar[0] != null)) {
			for (int i=0; i<result.length(); i++) {
			    String range = result.substring(i, i + 1);
			    boolean isExcept = false;
			    for (String[] exceptList : exceptChar) {
			        for (String except : exceptList) {
			            // A character found in any exception list is kept before the other checks
			            // are tried.
			            if (range.equals(except)) {
			                isExcept = true;
			                break;
			            }
			        }
			        if (isExcept) {
			            break;
			        }
			    }
			    if (isExcept) {
			    	continue;
			    }
			    // Full-width digits and Latin letters are kept only when the flag is set.
			    if (permitMultiByteNumericAndAlphabet && (
			    		Pattern.matches("^[０-９ａ-ｚＡ-Ｚ]*$", range)
			    		)) {
			    	continue;
			    }
			    // ASCII letters and digits, hiragana, katakana and the listed kanji range are
			    // always kept.
			    if (Pattern.matches("^[0-9a-zA-Zぁ-んァ-ヶ一-龠]*$", range)) {
			        continue;
			    }
			    // Every occurrence of the rejected character in the whole string is replaced at
			    // once, then i moves past the inserted text. With "**", "a!b" becomes "a**b" and i
			    // goes from 1 to 2, so the loop resumes at "b". With an empty replacement i steps
			    // back one, so the character that slid into place is checked.
			    result = replaceAll(result, range, replace);
			    i += replace.length() - 1;
			}
		}
		return result;
	}
	
	
	//--------------------------------------------------
	//addNewLine
	//--------------------------------------------------
	public static String addNewLine(String base, String add) {
		String ret = add;
		// A null or whitespace-only base is dropped, so the result is add alone with no leading
		// newline.
		if (!isEmpty(base)) {
			ret = base + "\n" + add;
		}
		return ret;
	}
	
	
	//--------------------------------------------------
	//divide
	//--------------------------------------------------
	public static int divide(int n1, int n2) {
		// A zero divisor returns n1 unchanged instead of throwing. Otherwise integer division
		// truncates toward zero, so divide(-7, 2) is -3.
		return (n2 != 0 ? n1 / n2 : n1);
	}
	
	
	//--------------------------------------------------
	//sum
	//--------------------------------------------------
	public static int sum(int[] array) {
		int sum = 0;
		for (int i=0; i<array.length; i++) {
			sum += array[i];
		}
		return sum;
	}

	
	//--------------------------------------------------
	//minus
	//--------------------------------------------------
	public static int[] minus(int[] array) {
		int[] ret = new int[array.length];
		for (int i=0; i<array.length; i++) {
			ret[i] = array[i] * -1;
		}
		return ret;
	}
	
	
	//--------------------------------------------------
	//count
	//--------------------------------------------------
	public static int count(int[] array) {
		int count = 0;
		for (int i : array) {
			// Only strictly positive values are counted; zeros and negatives are skipped.
			if (i > 0) count++;
		}
		return count;
	}
	
	
	//--------------------------------------------------
	//equals
	//--------------------------------------------------
	public static boolean equals(int[] array1, int[] array2) {
		boolean result = true;
		// Two null arrays count as equal; a null array against a non-null one does not.
		if (array1 == null && array2 == null) {
			result = true;
		} else if (array1 == null || array2 == null) {
			result = false;
		} else if (array1.length != array2.length) {
			result = false;
		} else {
			for (int i=0; i<array1.length; i++) {
				if (array1[i] != array2[i]) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	
	//--------------------------------------------------
	//sub
	//--------------------------------------------------
	public static int[] sub(int[] array1, int[] array2) {
		return sum(array1, array2, true);
	}
	
	
	//--------------------------------------------------
	//sum
	//--------------------------------------------------
	public static int[] sum(int[] array1, int[] array2) {
		return sum(array1, array2, false);
	}
	
	
	//--------------------------------------------------
	//sum
	//--------------------------------------------------
	public static int[] sum(int[] array1, int[] array2, boolean isMinus) {
		// The result takes array1's length, and only indexes present in both arrays are filled, so
		// any extra slots stay 0. For example, [5,6,7] plus [1,2] gives [6,8,0].
		int[] ret = new int[array1.length];
		int i = -1;
		// The multiplier makes array2 subtracted (-1) or added (1).
		if (isMinus) {
			i = -1;
		} else {
			i = 1;
		}
		for (int x=0; x<array1.length && x<array2.length; x++) {
			ret[x] = array1[x] + (array2[x] * i);
		}
		return ret;
	}
	
	
	//--------------------------------------------------
	//getExceptList
	//--------------------------------------------------
	public static List<Integer> getExceptList(List<Integer> list, int... except) {
		List<Integer> exceptList = ConvertUtil.convertToList(except);
		return getExceptList(list, exceptList);
	}
	public static List<Integer> getExceptList(List<Integer> list, List<Integer> exceptList) {
		List<Integer> ret = new ArrayList<Integer>();
		// Keeps the list's order and duplicates, dropping every element equal to a value in
		// exceptList. contains compares with equals, so Integers match by value.
		for (int i=0; i<list.size(); i++) {
			Integer element = list.get(i);
			if (!exceptList.contains(element)) {
				ret.add(element);
			}
		}
		return ret;
	}
	
	
	//--------------------------------------------------
	//clone
	//--------------------------------------------------
	public static <T> List<T> clone(List<T> list) {
		List<T> ret = new ArrayList<T>();
		// The copy is shallow: the new list holds the same element references.
		for (int i=0; i<list.size(); i++) {
			ret.add(list.get(i));
		}
		return ret;
	}
	
	
	//--------------------------------------------------
	//getValue
	//--------------------------------------------------
	public static <T1, T2> T2 getValue(Map<T1, T2> map, T1 key, T2 dfElement) {
		// containsKey is checked rather than testing get for null, so a key mapped to null yields
		// null, not the default.
		return (map.containsKey(key) ? map.get(key) : dfElement);
	}
	
	
	//--------------------------------------------------
	//putValue
	//--------------------------------------------------
	public static <T1, T2> Map<T1, T2> putValue(Map<T1, T2> map, T1 key, T2 element) {
		// The map is changed in place and returned. Removing before putting means an
		// insertion-ordered map moves the key to the end.
		if (map.containsKey(key)) {
			map.remove(key);
		}
		map.put(key, element);
		return map;
	}
	public static <T> Map<T, Integer> addValue(Map<T, Integer> map, T key, int sum) {
		if (map.containsKey(key)) {
			// An existing value is added to sum, so with {k=3}, addValue(map, k, 2) stores 5. An
			// absent key simply stores sum.
			sum += map.get(key);
			map.remove(key);
		}
		map.put(key, sum);
		return map;
	}
	
	
	//--------------------------------------------------
	//isIn
	//--------------------------------------------------
	public static boolean isIn(int lvalue, int... rvalue) {
		boolean result = false;
		for (int r : rvalue) {
			if (lvalue == r) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	
	//--------------------------------------------------
	//isIn
	//--------------------------------------------------
	public static boolean isIn(String lvalue, String... rvalue) {
		List<String> list = ConvertUtil.convertToList(rvalue);
		return list.contains(lvalue);
	}


	//--------------------------------------------------
	//createMessage
	//--------------------------------------------------
	public static Message createMessage(int what, int arg1, int arg2, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj  = obj;
		return msg;
	}


	//--------------------------------------------------
	//createMessage
	//--------------------------------------------------
	public static Message createMessage(int what, int arg1, int arg2) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj  = null;
		return msg;
	}
	public static Message createMessage(int what, int arg1) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		// Arguments that are left out become -1, and obj becomes null.
		msg.arg2 = -1;
		msg.obj  = null;
		return msg;
	}
	public static Message createMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = -1;
		msg.arg2 = -1;
		msg.obj  = null;
		return msg;
	}

	
	//--------------------------------------------------
	//getRandom
	//--------------------------------------------------
	public static int getRandom(int of) {
		// For a positive of, the result runs from 0 to of - 1, since Math.random stays below 1.
		return (int)(Math.random() * of);
	}
	
	
	//--------------------------------------------------
	//sleep
	//--------------------------------------------------
	public static boolean sleep(long during, boolean isDryRun) {
		// A dry run passes 0 ms and returns at once. The result is false only when the sleep is
		// interrupted.
		return sleep(isDryRun ? 0 : during);
	}
	public static boolean sleep(long during) {
		boolean result = false;
		try {
			Thread.sleep(during);
			result = true;
		} catch (InterruptedException e) {
			result = false;
		}
		return result;
	}


	//--------------------------------------------------
	//rotatePoint
	//--------------------------------------------------
	public static Point rotatePoint(int x, int y, int maxX, int maxY, int degree) {
		// Quadrants are numbered 0 for low x and low y, 1 for high x, 2 for both high, and 3 for
		// high y only. Halves use integer division, so with maxX 101 an x of 50 falls on the low
		// side.
		int point = 0;
		if (x > maxX / 2) {
			if (y > maxY / 2) {
				point = 2;
			} else {
				point = 1;
			}
		} else {
			if (y > maxY / 2) {
				point = 3;
			}
		}
		// At 90 degrees even quadrants mirror x and odd ones mirror y, 180 mirrors both, and 270
		// swaps the roles of 90. Any other degree leaves the point as is. With maxX 100 and maxY
		// 200, (80, 30) is in quadrant 1, so 90 gives (80, 170).
		if (degree == 90) {
			if (point % 2 == 0) {
				x = maxX - x;
			} else {
				y = maxY - y;
			}
		} else if (degree == 180) {
			x = maxX - x;
			y = maxY - y;
		} else if (degree == 270) {
			if (point % 2 == 0) {
				y = maxY - y;
			} else {
				x = maxX - x;
			}
		}
		Point p = new Point();
		p.x = x;
		p.y = y;
		return p;
	}
	
	
	//--------------------------------------------------
	//getPointOfView
	//--------------------------------------------------
	public static Map<String, Integer> getPointOfView(View v) {
		// A null view yields a null map, not an empty one.
		Map<String, Integer> map = null;
		if (v != null) {
			int[] pos = new int[2];
			v.getLocationOnScreen(pos);
			int x0 = pos[0];
			int y0 = pos[1];
			int w  = v.getWidth();
			int h  = v.getHeight();
			
			// The suffixes 0, 50 and 100 mark the start, middle and end of each axis in screen
			// coordinates, using integer halves. "x" and "y" repeat the top-left corner.
			int x100 = x0 + w;
			int y100 = y0 + h;
			int x50  = x0 + w / 2;
			int y50  = y0 + h / 2;
			
			map = new HashMap<String, Integer>();
			map.put("x0", x0);
			map.put("x50", x50);
			map.put("x100", x100);
			map.put("y0", y0);
			map.put("y50", y50);
			map.put("y100", y100);
			map.put("x", x0);
			map.put("y", y0);
			map.put("w", w);
			map.put("h", h);
		}
		return map;
	}


	//--------------------------------------------------
	//getCombinationListExcept
	//--------------------------------------------------
	public static List<int[]> getCombinationListExcept(int[] seeds, int depth) {
		ArrayList<ArrayList<Integer>> resultList = new ArrayList<ArrayList<Integer>>();
		// The recursive overload gets depth - 1, the nest level at which a combination is
		// complete, and starts from an empty prefix at index 0.
		CommonUtil.getCombinationListExcept(
				resultList, 
				new ArrayList<Integer>(), 
				ConvertUtil.convertToList(seeds), 
				0, 
				depth - 1, 
				0);
		List<int[]> list = new ArrayList<int[]>();
		for (int i=0; i<resultList.size(); i++) {
			list.add(ConvertUtil.convertToArray(resultList.get(i)));
		}
		return list;
	}
	public static void getCombinationListExcept(
			ArrayList<ArrayList<Integer>> resultList, 
			ArrayList<Integer> combList, 
			List<Integer> seeds, 
			int nest, 
			int depth, 
			int startI) {
		
		// Each branch copies the prefix, so sibling choices never share a list with each other or
		// with stored results.
		ArrayList<Integer> tempList = new ArrayList<Integer>(combList);
		// Each level picks only indexes above the previous pick, giving combinations without
		// repetition in seed order: seeds {1,2,3} with depth 2 give {1,2}, {1,3}, {2,3}. The bound
		// can pass the list end, and the i < size check skips those indexes. A depth of 1 or less
		// yields single-element lists, and a depth above the seed count yields none.
		for (int i=startI; i<seeds.size() - depth + startI; i++) {
			if (i < seeds.size()) {
				ArrayList<Integer> combList1 = new ArrayList<Integer>(tempList);
				combList1.add(seeds.get(i));
				if (nest < depth) {
					CommonUtil.getCombinationListExcept(
							resultList, 
							combList1, 
							seeds, 
							nest + 1, 
							depth, 
							i + 1);
				} else if (nest >= depth) {
					// At the last level the finished combination is stored in the shared result
					// list.
					resultList.add(combList1);
				}
			}
		}
	}
	
	
	//--------------------------------------------------
	//getCombinationListAll
	//--------------------------------------------------
	public static List<int[]> getCombinationListAll(int[] seeds, int depth) {
		ArrayList<ArrayList<Integer>> resultList = new ArrayList<ArrayList<Integer>>();
		
		// Set up the same way as getCombinationListExcept, but the recursive overload lets a seed
		// repeat.
		CommonUtil.getCombinationListAll(
				resultList, 
				new ArrayList<Integer>(), 
				ConvertUtil.convertToList(seeds), 
				0, 
				depth - 1, 
				0);
		
		List<int[]> list = new ArrayList<int[]>();
		for (int i=0; i<resultList.size(); i++) {
			list.add(ConvertUtil.convertToArray(resultList.get(i)));
		}
		return list;
	}
	public static void getCombinationListAll(
			ArrayList<ArrayList<Integer>> resultList, 
			ArrayList<Integer> combList, 
			List<Integer> seeds, 
			int nest, 
			int depth, 
			int startI) {
		
		ArrayList<Integer> tempList = new ArrayList<Integer>(combList);
		// Recursing with i rather than i + 1 lets the same seed be picked again. The results are
		// combinations with repetition in non-decreasing index order: seeds {1,2} with depth 2
		// give {1,1}, {1,2}, {2,2}.
		for (int i=startI; i<seeds.size() + startI; i++) {
			if (i < seeds.size()) {
				ArrayList<Integer> combList1 = new ArrayList<Integer>(tempList);
				combList1.add(seeds.get(i));
				if (nest < depth) {
					CommonUtil.getCombinationListAll(
							resultList, 
							combList1, 
							seeds, 
							nest + 1, 
							depth, 
							i);
				} else if (nest >= depth) {
					resultList.add(combList1);
				}
			}
		}
	}
	

}
