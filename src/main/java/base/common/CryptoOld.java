package base.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 旧形式の共有鍵(128bit)による復号
 * 鍵文字列のバイト列をそのままAESの鍵とする(16文字=128bit)
 */

public class CryptoOld {
	
	//--------------------------------------------------
	//定数
	//--------------------------------------------------
	// 暗号方式
	private static final String TYPE = "AES";
	
	
	/**
	 * KEYによる復号
	 * @param sKey 共有鍵
	 * @return KEYによる復号Cipher
	 * @throws Exception
	 */
	public Cipher createDecryptCipher(String sKey) throws Exception {
		// 秘密鍵を生成
		SecretKeySpec key = new SecretKeySpec(sKey.getBytes(), TYPE);
		
		// 復号を実行
		Cipher cipher = Cipher.getInstance(TYPE);
		cipher.init(Cipher.DECRYPT_MODE, key);
		
		return cipher;
	}
	
	
}
