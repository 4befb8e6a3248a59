package base.common;

import android.util.Base64;

import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 共有鍵(128bit)によるデータ暗号・復号
 */

public class Crypto {
	
	//--------------------------------------------------
	//定数
	//--------------------------------------------------
	// 暗号方式
	private static final String TYPE = "AES";
	
	// 暗号モード PKCS5Padは標準のパディング
	private static final String MODE = "AES/CBC/PKCS5Padding";
	
	// PBKDF2アルゴリズム。鍵からハッシュ値を作る際に利用
	private static final String ALGORITHM = "PBKDF2WithHmacSHA1";
	
	// 鍵サイズ
	private static final int KEY_LENGTH = 128;
	
	// ソルトサイズ
	private static final int SALT_LENGTH = 16;
	
	// INITIALIZATION_VECTOR_LENGTH:暗号化ブロックサイズ(128bitなので16byte)
	private static final int IV_LENGTH = 16;
	
	
	/**
	 * dataをKEYで暗号化
	 * @param sKey 共有鍵
	 * @param plain 暗号化するbyte配列
	 * @return 暗号化されたbyte配列
	 * @throws Exception
	 */
	public static byte[] encrypt(String sKey, byte[] plain) throws Exception {
		Cipher cipher = createEncryptCipher(sKey);
		return cipher.doFinal(plain);
	}
	
	
	/**
	 * dataをKEYで復号
	 * @param sKey 共有鍵
	 * @param encrypted 暗号化されたbyte配列
	 * @return 復号化されたbyte配列
	 * @throws Exception
	 */
	public static byte[] decrypt(String sKey, byte[] encrypted) throws Exception {
		Cipher cipher = createDecryptCipher(sKey);
		return cipher.doFinal(encrypted);
	}
	
	/**
	 * 文字列をKEYで暗号化
	 * @param sKey 共有鍵
	 * @param plain 暗号化する文字列
	 * @return 暗号化された文字列
	 * @throws Exception
	 */
	public static String encrypt(String sKey, String plain) throws Exception {
		return Base64.encodeToString(encrypt(sKey, plain.getBytes()), Base64.DEFAULT);
	}
	
	
	/**
	 * 文字列をKEYで復号
	 * @param sKey 共有鍵
	 * @param encrypted 暗号化された文字列
	 * @param charsetName 文字列のキャラセット
	 * @return 復号化された文字列
	 * @throws Exception
	 */
	public static String decrypt(String sKey, String encrypted, String charsetName) throws Exception {
		byte[] enc = Base64.decode(encrypted.getBytes(), Base64.DEFAULT);
		byte[] result = decrypt(sKey, enc);
		return new String(result, charsetName);
	}
	
	
	/**
	 * KEYによる暗号化
	 * @param sKey 共有鍵
	 * @return KEYによる暗号Cipher
	 * @throws Exception
	 */
	public static Cipher createEncryptCipher(String sKey) throws Exception {
		// SaltとIVは固定値(全て0)のため、復号時にも同じ鍵とIVが生成される
		SecureRandom random = new SecureRandom();
		
		// 秘密鍵を生成
		SecretKeySpec key = createKey(random, sKey);
		
		IvParameterSpec iv = createIV(random);
		
		// 暗号を実行
		Cipher cipher = Cipher.getInstance(MODE);
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		
		return cipher;
	}
	
	
	/**
	 * KEYによる復号
	 * @param sKey 共有鍵
	 * @return KEYによる復号Cipher
	 * @throws Exception
	 */
	public static Cipher createDecryptCipher(String sKey) throws Exception {
		// Salt、IVは暗号時と同じものが必要(固定値)
		SecureRandom random = new SecureRandom();
		
		// 秘密鍵を生成
		SecretKeySpec key = createKey(random, sKey);
		
		// IV
		IvParameterSpec iv = createIV(random);
		
		// 復号を実行
		Cipher cipher = Cipher.getInstance(MODE);
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		
		return cipher;
	}
	
	
	/**
	 * 暗号鍵を生成
	 * @param random 未使用
	 * @param sKey 共有鍵
	 * @return 暗号鍵となるSecretKeySpecのオブジェクト
	 * @throws Exception
	 */
	private static SecretKeySpec createKey(SecureRandom random, String sKey) throws Exception {
		// Salt(全て0)
		byte[] bSalt = new byte[SALT_LENGTH];
		
		// このKEYからKEY_LENGTHの鍵を生成
		KeySpec spec = new PBEKeySpec(sKey.toCharArray(), bSalt, 1000, KEY_LENGTH);
		SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
		byte[] bKey = factory.generateSecret(spec).getEncoded();
		
		// パスワードを消去
		((PBEKeySpec)spec).clearPassword();
		
		return new SecretKeySpec(bKey, TYPE);
	}
	
	
	/**
	 * 初期化ベクトル生成
	 * @param random 未使用
	 * @return IVとなるIvParameterSpecのオブジェクト(全て0)
	 * @throws Exception
	 */
	private static IvParameterSpec createIV(SecureRandom random) throws Exception {
		byte[] bIV = new byte[IV_LENGTH];
		return new IvParameterSpec(bIV);
	}
	
	
}
