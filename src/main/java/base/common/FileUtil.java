package base.common;

import android.content.Context;

import base.object.SaveData;

import java.io.File;
import java.util.regex.Pattern;

/**
 * ファイル入出力の便宜クラス
 */
public class FileUtil extends FileIO {
	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param path ファイル
	 * @param tosd システムフォルダならばtrue
	 */
	public FileUtil(Context context, String path, boolean tosd) {
		super( context, path, tosd );
	}

	/**
	 * ファイルの有無を確認します
	 * @return true=あり、false=なし
	 */
	@Override
	public boolean isExistFile() {
		return super.isExistFile();
	}

	/**
	 * 最終更新日時を取得します
	 * @return 最終更新日時
	 */
	public long checkLastModified(){
		File f = super.getFile();
		return f == null ? -1 : f.lastModified();
	}

	/**
	 * 文字列のBOMを除去します
	 * @param str 対象文字列
	 * @return BOMを除去した文字列
	 */
	public static String trimBOM( String str ) {
		return ( str == null ? null : str.replaceFirst( Pattern.quote( "\uFEFF" ), "" ) );
	}

	/**
	 * オブジェクトを読み出します
	 * @return 読み出したオブジェクト
	 */
	public SaveData load() {
		Object obj = super.readObj( true );
		if ( obj == null || !obj.getClass().isAssignableFrom( SaveData.class ) ) {
			return null;
		}

		return ( SaveData ) obj;
	}

	/**
	 * オブジェクトを書き込みます
	 * @param obj 書込オブジェクト
	 * @return true=書込成功、false=書込失敗
	 */
	public boolean save( SaveData obj ) {
		if ( obj == null ) {
			return false;
		}
		return super.writeObj( obj, false, true );
	}
}
