/*
 * Decodes a flat key blob laid out as a 4-byte symmetric algorithm id, a 4-byte length followed by
 * that many wrapped-key bytes, a 4-byte bit count, and a 4-byte length followed by the encrypted
 * data. Each 4-byte field is reversed before BytesUtil.byteArrayToInt reads it.
 */
package com.mividex.escert.envelope;

import com.mividex.esbase.utils.BytesUtil;

public final class EsSkfRsaEnvelopedKeyBlob {
	private int ulSymAlgID;
	private byte[] pbWrappedKey;
	private int ulBits;
	private byte[] pbEncryptedData;
	
	/**
	 * Used only by parseNativeData, which fills every field itself.
	 */
	private EsSkfRsaEnvelopedKeyBlob() {
		
	}
	
	public EsSkfRsaEnvelopedKeyBlob(int ulSymAlgID, byte[] pbWrappedKey, int ulBits, byte[] pbEncryptedData) {
		this.ulSymAlgID = ulSymAlgID;
		this.pbWrappedKey = pbWrappedKey;
		this.ulBits = ulBits;
		this.pbEncryptedData = pbEncryptedData;
	}
	
	public static EsSkfRsaEnvelopedKeyBlob parseNativeData(byte[] pbBlob) {
		EsSkfRsaEnvelopedKeyBlob blob = new EsSkfRsaEnvelopedKeyBlob();
		// Reused for all four integers; each read overwrites all 4 bytes before reversing.
		byte[] temp = new byte[4];
		int pos = 0;
		
		// Input shorter than a declared field makes System.arraycopy throw
		// IndexOutOfBoundsException.
		System.arraycopy(pbBlob, pos, temp, 0, 4);
		BytesUtil.reverse(temp);
		blob.ulSymAlgID = BytesUtil.byteArrayToInt(temp);
		pos += 4;
		
		System.arraycopy(pbBlob, pos, temp, 0, 4);
		BytesUtil.reverse(temp);
		int value = BytesUtil.byteArrayToInt(temp);
		// A decoded negative length throws NegativeArraySizeException.
		blob.pbWrappedKey = new byte[value];
		pos += 4;
		System.arraycopy(pbBlob, pos, blob.pbWrappedKey, 0, value);
		pos += value;
		
		System.arraycopy(pbBlob, pos, temp, 0, 4);
		BytesUtil.reverse(temp);
		blob.ulBits = BytesUtil.byteArrayToInt(temp);
		pos += 4;
		
		System.arraycopy(pbBlob, pos, temp, 0, 4);
		BytesUtil.reverse(temp);
		value = BytesUtil.byteArrayToInt(temp);
		blob.pbEncryptedData = new byte[value];
		pos += 4;
		// Bytes past the encrypted data are ignored.
		System.arraycopy(pbBlob, pos, blob.pbEncryptedData, 0, value);
		
		return blob;
	}
	
	public int getUlSymAlgID() {
		return ulSymAlgID;
	}

	public byte[] getPbWrappedKey() {
		return pbWrappedKey;
	}

	public int getUlBits() {
		return ulBits;
	}

	public byte[] getPbEncryptedData() {
		return pbEncryptedData;
	}

	@Override
	public String toString() {
		return "SkfRsaEnvelopedKeyBlob{" +
				"ulSymAlgID=" + ulSymAlgID +
				", pbWrappedKey=" + BytesUtil.bytesToHexString(pbWrappedKey) +
				", ulBits=" + ulBits +
				", pbEncryptedData=" + BytesUtil.bytesToHexString(pbEncryptedData) +
				'}';
	}
}
