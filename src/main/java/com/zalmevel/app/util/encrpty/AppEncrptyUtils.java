/*
 * Static helpers that turn strings into Base64 text and back: DES encryption and decryption with a
 * fixed key literal and the IV from EncrptyKeys, two RSA private-key decryption routines that
 * split ciphertext into blocks, and an MD5 hex digest. The DES pair mirrors itself: setEncrpty
 * takes UTF-8 bytes, encrypts and Base64-encodes, and getDecrypty undoes those steps in reverse.
 * rsaSegmentDecrypt uses fixed 128-byte blocks and a transformation assembled by assadfad, while
 * rsaDecrypt sizes its blocks from the key's modulus through rsaCrypt, decodePrivateKey and
 * decodeKey. No state is kept between calls.
 */
package com.zalmevel.app.util.encrpty;

import android.util.Base64;

import com.blankj.utilcode.util.EncryptUtils;
import com.zalmevel.app.util.net.NetVertifyUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class AppEncrptyUtils {

	public static String setEncrpty(String origStr) {
		return setEncrpty(null,origStr);
	}

	public static String setEncrpty(EncrptyKeys.TransformationType transformationType, String origStr) {

		// A null type falls back to DES CBC, which the one-argument overload relies on by passing
		// null.
		if(transformationType == null) {
			transformationType = EncrptyKeys.TransformationType.TRAN_ENCRPTY_DES_CBC;
		}

		// A null origStr throws here, outside the try, so it reaches the caller instead of
		// producing null.
		byte[] resultByte = EncryptUtils.encryptDES(origStr.getBytes(StandardCharsets.UTF_8), "DES_KEY_PLACEHOLDER".getBytes(),
				transformationType.getTranfrmation(), EncrptyKeys.iv);

		// Only the Base64 step is guarded; any exception there is printed and null is returned.
		try {
			return Base64.encodeToString(resultByte, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getDecrypty(String origStr) {
		return getDecrypty(null,origStr);
	}

	public static String getDecrypty(EncrptyKeys.TransformationType transformationType, String origStr) {

		if(transformationType == null) {
			transformationType = EncrptyKeys.TransformationType.TRAN_ENCRPTY_DES_CBC;
		}

		// Decodes with DEFAULT flags, matching the DEFAULT output of setEncrpty, which may contain
		// line breaks.
		byte[] resultByte = EncryptUtils.decryptDES(Base64.decode(origStr, Base64.DEFAULT), "DES_KEY_PLACEHOLDER".getBytes(),
				transformationType.getTranfrmation(), EncrptyKeys.iv);
		try {
			// A null resultByte makes this constructor throw, and the catch turns that into a null
			// return.
			return new String(resultByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * 分段解密<br/>
	 *
	 * @param msg 加密后的字符串
	 * @param privateKeyStr 解密的密钥
	 */
	public static String rsaSegmentDecrypt(String msg, String privateKeyStr) throws Exception {

		byte[] data = Base64.decode(msg, Base64.DEFAULT);
		byte[] privateKeyByte = Base64.decode(privateKeyStr, Base64.DEFAULT);
		// 得到私钥对象
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKeyByte);
		// RSA_ALGORITHM is declared further down, which is fine for a static final constant.
		KeyFactory kf = KeyFactory.getInstance(RSA_ALGORITHM);
		PrivateKey privateK = kf.generatePrivate(pkcs8KeySpec);
		// 数据解密
		Cipher cipher = Cipher.getInstance(assadfad());
		cipher.init(Cipher.DECRYPT_MODE, privateK);
		int inputLen = data.length;
		System.out.println(inputLen);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;

		// 对数据分段解密
		while (inputLen - offSet > 0) {
			// Blocks are at most 128 bytes; a 256-byte input is decrypted by two doFinal calls, at
			// offsets 0 and 128.
			if (inputLen - offSet > 128) {
				cache = cipher.doFinal(data, offSet, 128);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			// The offset is recomputed from the block counter rather than incremented by the bytes
			// read.
			offSet = i * 128;

		}
		byte[] decryptedData = out.toByteArray();
		out.close();
		return new String(decryptedData, "utf-8");

	}

	/**
	 * 由各片段拼出RSA的transformation
	 */
	public static String assadfad() {
		// Concatenates ten fragments in a fixed order, four of them from NetVertifyUtil; changing
		// any fragment or the order changes the string that rsaSegmentDecrypt passes to
		// Cipher.getInstance.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(asd());
		stringBuilder.append(qvvdf());
		stringBuilder.append(NetVertifyUtil.hghsa());
		stringBuilder.append(avas());
		stringBuilder.append(NetVertifyUtil.qgnfaa());
		stringBuilder.append(sdafkl());
		stringBuilder.append(ygs());
		stringBuilder.append(aafnsd());
		stringBuilder.append(NetVertifyUtil.ujswr());
		stringBuilder.append(NetVertifyUtil.lsecw());
		return stringBuilder.toString();
	}

	/**
	 * This and the other one-line fragment methods below each return a constant piece that
	 * assadfad appends.
	 */
	public static String asd() {
		return "R";
	}

	public static String ygs() {
		return "S1";
	}

	public static String qvvdf() {
		return "SA"
				+ "/";
	}

	public static String avas() {
		return "B"
				+ "/";
	}

	public static String sdafkl() {
		return "C";
	}

	public static String aafnsd() {
		return "Pa";
	}

	private static final String RSA_ALGORITHM = "RSA";

	/**
	 * Hashes the string's default-charset bytes and returns 32 lowercase hex digits; any
	 * exception, including a null str, yields null.
	 */
	public static final String MD5(String str) {
		char[] md5String = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] strTemp = str.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char[] chars = new char[j * 2];
			int k = 0;
			for (int byteIndex = 0; byteIndex < j; byteIndex++) {
				byte byte0 = md[byteIndex];
				// The byte widens to an int with sign extension and the 0xf mask removes it: 0xAB
				// (-85) gives 'a' here and 'b' on the next line.
				chars[k++] = md5String[byte0 >>> 4 & 0xf];
				chars[k++] = md5String[byte0 & 0xf];
			}
			return new String(chars);
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Null ciphertext is rejected up front; any failure inside rsaCrypt comes back as null, so a
	 * null return means decryption failed.
	 */
	public static String rsaDecrypt(String cipherText, String privatekey)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		if (cipherText == null) {
			throw new IllegalArgumentException("cipherText cannot be null");
		}
		byte[] bs = rsaCrypt(Base64.decode(cipherText, Base64.NO_WRAP), Cipher.DECRYPT_MODE, decodePrivateKey(privatekey));
		return bs == null ? null : new String(bs, StandardCharsets.UTF_8);
	}

	private static byte[] rsaCrypt(byte[] dataBytes, int opmode, Key key) {
		try {
			// The check is required because the block size below casts the key to RSAKey to read
			// its modulus.
			if (!(key instanceof RSAKey)) {
				throw new InvalidKeyException("RSA key is required");
			}

			Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
			cipher.init(opmode, key);

			// Modulus bits are rounded up to bytes: a 2048-bit key gives 256, so encryption takes
			// 245-byte blocks (11 bytes of PKCS#1 padding) and decryption takes 256-byte blocks.
			int modulusSize = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
			int blockSize = opmode == Cipher.ENCRYPT_MODE ? modulusSize - 11 : modulusSize;
			if (blockSize <= 0) {
				throw new InvalidKeyException("RSA key is too small for PKCS#1 padding");
			}

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			for (int offSet = 0; offSet < dataBytes.length; offSet += blockSize) {

				// The final block may be shorter, e.g. 300 bytes at a block size of 256 give
				// blocks of 256 and 44.
				int len = Math.min(blockSize, dataBytes.length - offSet);
				byte[] cache = cipher.doFinal(dataBytes, offSet, len);
				byteArrayOutputStream.write(cache, 0, cache.length);

			}

			return byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 把密钥字符串转换成私钥PrivateKey
	 *
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	private static PrivateKey decodePrivateKey(String key)
			throws NoSuchAlgorithmException, InvalidKeySpecException {

		// The key must be PKCS#8 encoded once the Base64 is removed.
		KeyFactory kf = KeyFactory.getInstance(RSA_ALGORITHM);
		return kf.generatePrivate(new PKCS8EncodedKeySpec(decodeKey(key)));
	}

	private static byte[] decodeKey(String key) {
		if (key == null || key.trim().isEmpty()) {
			throw new IllegalArgumentException("RSA key cannot be null or empty");
		}

		// Removes PEM header and footer lines and all whitespace, so both PEM text and bare Base64
		// decode the same way.
		String sanitized = key
				.replaceAll("-----BEGIN (PUBLIC|PRIVATE) KEY-----", "")
				.replaceAll("-----END (PUBLIC|PRIVATE) KEY-----", "")
				.replaceAll("\\s", "");
		return Base64.decode(sanitized, Base64.NO_WRAP);
	}
}
