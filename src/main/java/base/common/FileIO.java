/*
 * Reads and writes one file, either in the app's private file area through the Context or at a
 * path under the external storage root. getFile resolves the File from the toSystem flag and
 * caches it in the file field; isExistFile and getOutputStream resolve it only while that field is
 * still null. getInputStream and getOutputStream pick Context streams or plain file streams from
 * the same flag. The read and write methods wrap those streams for Java serialization (optionally
 * sealed with a cipher), UTF-8 text or a line array, and both write methods call scanFile
 * afterwards.
 */
package base.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import base.constvalue.SystemSetting;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SealedObject;

/**
 * ファイル入出力クラス
 */
public class FileIO implements SystemSetting {
	/**
	 * コンテキスト
	 */
	private Context context;
	/**
	 * ファイルパス
	 */
	private String filePath;
	/**
	 * システムフォルダフラグ（true=システムフォルダ、false=外部ストレージ）
	 */
	private boolean toSystem;
	/**
	 * 対象ファイル
	 */
	private File file;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param path ファイル
	 * @param tosd システムフォルダフラグ（true=システムフォルダ、false=外部ストレージ）
	 */
	public FileIO( Context context, String path, boolean tosd ) {
		// The constructor only stores its arguments; no file is resolved until getFile or a stream
		// method needs it.
		this.context = context;
		this.filePath = path;
		this.toSystem = tosd;
	}

	/**
	 * ファイルを取得します
	 * @return ファイル
	 */
	public File getFile() {
		// Recomputes the File on every call and overwrites the cached field; the internal branch
		// maps filePath into the app's private files directory, while the external branch joins it
		// to the storage root with the platform separator.
		if ( toSystem ) {
			// システムフォルダ
			file = context.getFileStreamPath( filePath );
		} else {
			// 外部ストレージ
			String path = Environment.getExternalStorageDirectory().getPath();
			// Any failure while building the path leaves file null, which callers treat as no
			// file.
			try {
				file = new File( path + File.separator + filePath );
			} catch ( Exception e ) {
				file = null;
			}
		}
		return file;
	}

	/**
	 * ファイルの有無を確認します
	 * @return true=あり、false=なし
	 */
	public boolean isExistFile() {
		// The file is resolved only while the cached field is null; a null result reports false,
		// otherwise exists() is checked on the cached File.
		return ( file == null && getFile() == null ? false : file.exists() );
	}

	/**
	 * 入力ストリームを取得します
	 * @return 入力ストリーム
	 * @throws Exception
	 */
	private InputStream getInputStream() throws Exception {
		// A missing file yields a null stream rather than an exception, so readObj and readString
		// test for null.
		if ( !isExistFile() ) {
			return null;
		}

		// Internal files are opened through the Context by name, external ones through the
		// resolved File.
		return ( toSystem ? context.openFileInput( filePath ) : new FileInputStream( file ) );
	}

	/**
	 * 出力ストリームを取得します
	 * @param append 追記フラグ（true=追記する、false=上書き）
	 * @return 出力ストリーム
	 * @throws Exception
	 */
	private OutputStream getOutputStream( boolean append ) throws Exception {
		// Resolves the file if it is not yet cached, then creates missing parent directories so a
		// new path can be written.
		if ( file == null && getFile() == null ) {
			return null;
		}
		File dir = file.getParentFile();
		if ( dir != null && !dir.exists() ) {
			dir.mkdirs();
		}

		// MODE_APPEND keeps existing content, while MODE_PRIVATE truncates, matching the
		// append=false overwrite of the external branch.
		if ( toSystem ) {
			// 内部ストレージ
			int mode = ( append ? Context.MODE_APPEND : Context.MODE_PRIVATE );
			return context.openFileOutput( filePath, mode );
		} else {
			// 外部ストレージ
			return new FileOutputStream( file, append );
		}
	}

	/**
	 * ファイルをスキャンします
	 */
	protected void scanFile() {
		// 外部ストレージの場合
		if ( !toSystem ) {
			try {
				// 書き込んだファイルを検索対象にする
				int ver = Build.VERSION.SDK_INT;
				// From API 19 a single-file scan broadcast is sent for the written file; older
				// versions get a media-mounted broadcast for the whole external storage root.
				if ( ver >= 19 ) {
					Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
					Uri uri = Uri.fromFile( file );
					intent.setData( uri );
					context.sendBroadcast( intent );
				} else {
					Intent intent = new Intent( Intent.ACTION_MEDIA_MOUNTED, Uri.parse( "file://" + Environment.getExternalStorageDirectory() ) );
					context.sendBroadcast( intent );
				}
			} catch ( Exception e ) {
				// Scan errors are only printed, so they never change a write's result.
				e.printStackTrace();
			}
		}
	}

	/**
	 * オブジェクトを読み出します
	 * @param serial 暗号フラグ（true=暗号化されている、false=暗号化されていない）
	 * @return 読込オブジェクト
	 */
	public Object readObj( boolean serial ) {
		Object readobj = null;
		InputStream is = null;
		ObjectInputStream ois = null;
		try {
			is = getInputStream();
			if ( is == null ) {
				return null;
			}
			ois = new ObjectInputStream( is );

			if ( !serial ) {
				// そのまま取り出す
				readobj = ois.readObject();
			} else {
				// With serial=true the stream must hold a SealedObject. It is opened with the
				// current cipher first, and if that throws, with the CryptoOld cipher.
				SealedObject sealedObject = ( SealedObject ) ois.readObject();
				try {
					readobj = sealedObject.getObject( Crypto.createDecryptCipher( "CHANGE_ME_KEY_16" ) );
				} catch ( Exception e ) {
					// 旧暗号
					readobj = sealedObject.getObject( new CryptoOld().createDecryptCipher( "CHANGE_ME_KEY_16" ) );
				}
			}
		} catch ( Exception e ) {
			// Read, class or cipher failures are printed and null is returned.
			System.out.println( Log.getStackTraceString( e ) );
		} finally {
			// Each close has its own try, so a null or failing stream does not skip the other
			// close.
			try { ois.close(); } catch ( Exception e ) { }
			try {
				is.close();
			} catch ( Exception e ) {
			}
		}

		return readobj;
	}

	/**
	 * オブジェクトを書き出します
	 * @param obj 書込オブジェクト
	 * @param append 追記フラグ（true=追記する、false=上書き）
	 * @param serial 暗号フラグ（true=暗号化する、false=暗号化しない）
	 * @return true=書込成功、false=書込失敗
	 */
	public boolean writeObj( Object obj, boolean append, boolean serial ) {
		OutputStream out = null;
		ObjectOutputStream oos = null;
		try {
			// A null stream means the file could not be resolved; false is returned, though
			// finally still calls scanFile.
			out = getOutputStream( append );
			if ( out == null ) {
				return false;
			}
			oos = new ObjectOutputStream( out );

			if ( !serial ) {
				// そのまま書き込む
				oos.writeObject( obj );
			} else {
				// A non-Serializable object makes the cast throw and the method return false; this
				// sealed form is what readObj(true) expects.
				SealedObject sealedObject = new SealedObject( ( Serializable ) obj, Crypto.createEncryptCipher( "CHANGE_ME_KEY_16" ) );
				oos.writeObject( sealedObject );
			}

			// The finally block runs after this return, closing the streams and scanning the file.
			return true;
		} catch ( Exception e ) {
			System.out.println( Log.getStackTraceString( e ) );
		} finally {
			try { oos.close(); } catch ( Exception e ) { }
			try {
				out.close();
			} catch ( Exception e ) {
			}
			scanFile();
		}

		return false;
	}

	/**
	 * 文字列を読み出します
	 * @param maxSize バッファサイズ
	 * @return 文字列
	 */
	public String readString( int maxSize ) {
		String str = null;
		InputStream is = null;
		try {
			is = getInputStream();
			if ( is == null ) {
				return null;
			}
			// maxSize is only the chunk size for each read, and the whole file is accumulated:
			// e.g. 10000 bytes with maxSize 4096 reads 4096, 4096 and 1808.
			byte[] bytes = new byte[maxSize];
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int readSize;
			while ( ( readSize = is.read( bytes, 0, bytes.length ) ) != -1 ) {
				buffer.write( bytes, 0, readSize );
			}

			// Decoding happens after the full read, so UTF-8 characters split across chunks stay
			// intact; errors are swallowed and leave null.
			str = buffer.toString( "UTF-8" );
		} catch ( Exception e ) {
		} finally {
			if ( is != null ) {
				try {
					is.close();
				} catch ( Exception e ) {
				}
			}
		}

		return str;
	}

	/**
	 * 文字列の配列を出力します
	 * @return 文字列の配列
	 */
	public String[] readTextArray() {
		String[] ret = null;
		InputStream is = null;
		BufferedReader reader = null;
		try {
			is = getInputStream();
			// For a missing file, is is null and this constructor throws; the exception is
			// swallowed, so the result is null rather than an empty array.
			reader = new BufferedReader( new InputStreamReader( is, "UTF-8" ) );

			List<String> list = new ArrayList<>();
			String line = reader.readLine();
			while ( line != null ) {
				list.add( line );
				line = reader.readLine();
			}

			// readLine strips line terminators, and an empty file gives a zero-length array.
			ret = list.toArray( new String[0] );
		} catch ( Exception e ) {
		} finally {
			if ( reader != null ) {
				try {
					reader.close();
				} catch ( Exception e ) {
				}
			}
			if ( is != null ) {
				try {
					is.close();
				} catch ( Exception e ) {
				}
			}
		}

		return ret;
	}

	/**
	 * 文字列をファイルに書き込みます
	 * @param txt 書込文字列
	 * @param append 追記フラグ（true=追記する、false=上書き）
	 * @param maxSize バッファサイズ
	 * @return true=書込成功、false=書込失敗
	 */
	public boolean writeString( String txt, boolean append, int maxSize ) {
		OutputStream out = null;
		BufferedOutputStream os = null;
		try {
			out = getOutputStream( append );
			// maxSize sets the buffer capacity; zero or less makes this constructor throw and the
			// method return false, as does a null txt.
			os = new BufferedOutputStream( out, maxSize );
			byte[] buf = txt.getBytes( "UTF-8" );
			os.write( buf, 0, buf.length );
			// The flush is inside the try so that a write error is caught before true is returned;
			// the flush in finally swallows errors.
			os.flush();

			return true;
		} catch ( Exception e ) {
		} finally {
			if ( os != null ) {
				try {
					os.flush();
				} catch ( Exception e ) {
				}
				try {
					os.close();
				} catch ( Exception e ) {
				}
			}
			if ( out != null ) {
				try {
					out.close();
				} catch ( Exception e ) {
				}
			}
			// This runs whether or not the write succeeded.
			scanFile();
		}

		return false;
	}
}
