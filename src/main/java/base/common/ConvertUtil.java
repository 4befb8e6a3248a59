package base.common;

import base.constvalue.SystemSetting;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

/**
 * 型変換ユーティリティ
 */
public class ConvertUtil implements SystemSetting {

	//--------------------------------------------------
	//convertToInt
	//--------------------------------------------------
	/**
	 * 文字列を数値に変換
	 * @param val 文字列
	 * @param def 変換できない場合(null・空文字・数値以外)の値
	 * @return 数値
	 */
	public static int convertToInt(String val, int def) {
		if (val == null) {
			return def;
		}
		try {
			return Integer.parseInt(val.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	//--------------------------------------------------
	//castToIntArray
	//--------------------------------------------------
	/**
	 * 文字列配列を数値配列に変換
	 * @param vals 文字列配列
	 * @return 数値配列(１つでも変換できなければnull)
	 */
	public static int[] castToIntArray(String[] vals) {
		if (vals == null) {
			return null;
		}
		int[] ret = new int[vals.length];
		try {
			for (int i = 0; i < vals.length; i++) {
				ret[i] = Integer.parseInt(vals[i].trim());
			}
		} catch (Exception e) {
			return null;
		}
		return ret;
	}

	//--------------------------------------------------
	//castToShortArray
	//--------------------------------------------------
	/**
	 * 数値配列をshort配列に変換(要素ごとに切り詰め)
	 * @param vals 数値配列
	 * @return short配列
	 */
	public static short[] castToShortArray(int[] vals) {
		short[] ret = new short[vals.length];
		for (int i = 0; i < vals.length; i++) {
			ret[i] = (short) vals[i];
		}
		return ret;
	}

	//--------------------------------------------------
	//convertToArray
	//--------------------------------------------------
	/**
	 * リストを数値配列に変換
	 * @param list リスト
	 * @return 数値配列(リストと同じ順)
	 */
	public static int[] convertToArray(List<Integer> list) {
		int[] ret = new int[list.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = list.get(i);
		}
		return ret;
	}

	//--------------------------------------------------
	//convertToList
	//--------------------------------------------------
	/**
	 * 数値配列をリストに変換
	 * @param vals 数値配列
	 * @return 変更可能なリスト(配列と同じ順)
	 */
	public static List<Integer> convertToList(int[] vals) {
		List<Integer> ret = new ArrayList<Integer>();
		for (int val : vals) {
			ret.add(val);
		}
		return ret;
	}

	/**
	 * 文字列配列をリストに変換
	 * @param vals 文字列配列
	 * @return 変更可能なリスト(配列と同じ順)
	 */
	public static List<String> convertToList(String[] vals) {
		List<String> ret = new ArrayList<String>();
		for (String val : vals) {
			ret.add(val);
		}
		return ret;
	}

	/**
	 * マップのVALUEをKEY順にリストへ変換
	 * @param map マップ
	 * @return 変更可能なVALUEリスト
	 */
	public static List<Integer> convertToList(SortedMap<Integer, Integer> map) {
		return new ArrayList<Integer>(map.values());
	}

	//--------------------------------------------------
	//convertToKeyList
	//--------------------------------------------------
	/**
	 * マップのKEYを順にリストへ変換
	 * @param map マップ
	 * @return 変更可能なKEYリスト
	 */
	public static List<Integer> convertToKeyList(SortedMap<Integer, Integer> map) {
		return new ArrayList<Integer>(map.keySet());
	}

	//--------------------------------------------------
	//reverseNumber
	//--------------------------------------------------
	/**
	 * 0と1を反転
	 * @param val 0または1
	 * @return 0なら1、それ以外は0
	 */
	public static int reverseNumber(int val) {
		return val == 0 ? 1 : 0;
	}

	//--------------------------------------------------
	//absoluteValue
	//--------------------------------------------------
	/**
	 * 絶対値
	 * @param val 数値
	 * @return 絶対値
	 */
	public static int absoluteValue(int val) {
		return Math.abs(val);
	}

	//--------------------------------------------------
	//convertToString
	//--------------------------------------------------
	/**
	 * 日時を書式に従って文字列に変換
	 * @param time 日時
	 * @param pattern 書式(SimpleDateFormat)
	 * @return 文字列
	 */
	public static String convertToString(Timestamp time, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(time);
	}

}
