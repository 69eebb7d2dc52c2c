/*
 * Holds an RSA key envelope whose byte layout is built and split by two native functions. Building
 * extracts raw RSA key components, lets the native builder write into a fixed buffer, trims the
 * result, then parses it again. Parsing recovers two algorithm ids and two encrypted key blobs and
 * keeps the original bytes. Non-RSA keys or any nonzero native status yield null instead of an
 * exception.
 */
package com.mividex.escert.envelope;

import com.mividex.algorithm.asymkey.EsRsaPriKey;
import com.mividex.algorithm.asymkey.EsRsaPubKey;
import com.mividex.algorithm.asymkey.IEsPubKey;
import com.mividex.algorithm.asymkey.handler.EsAsymKeyPair;
import com.mividex.esbase.log.EsLog;
import com.mividex.esbase.utils.BytesUtil;

import java.util.Arrays;

public final class EsCfcaRsaEnvelope {
	private final int asymAlgId;
	private final int symmAlgId;
	private final byte[] encSymmKey;
	private final byte[] encAsymKey;
	
	private byte[] data;
	
	private EsCfcaRsaEnvelope(final byte[] data, int asymAlgId, int symmAlgId, 
			final byte[] encSymmKey, final byte[] encAsymKey) {
		this.data = data;
		this.asymAlgId = asymAlgId;
		this.symmAlgId = symmAlgId;
		this.encSymmKey = encSymmKey;
		this.encAsymKey = encAsymKey;
	}

	public static EsCfcaRsaEnvelope create(int symmAlgId, final IEsPubKey certPubKey, EsAsymKeyPair exchangeKeyPair) {
		// Both the certificate key and the exchange private key must be RSA; a null
		// exchangeKeyPair throws NullPointerException here.
		if (certPubKey instanceof EsRsaPubKey && exchangeKeyPair.priKey instanceof EsRsaPriKey) {
			byte[] pbPubKeyN = certPubKey.getData();
			byte[] pbPubKeyE = ((EsRsaPubKey)certPubKey).getE();
			byte[] pbEnvelopKeyN = exchangeKeyPair.pubKey.getData();
			byte[] pbEnvelopKeyE = ((EsRsaPubKey) exchangeKeyPair.pubKey).getE();
			byte[] pbEnvelopKeyD = ((EsRsaPriKey) exchangeKeyPair.priKey).getD();
			// The one-element length array is in/out: it carries the 2048-byte capacity in and the
			// count of bytes written back.
			byte[] pbEnvelopData = new byte[2048];
			int[] pulEnvelopDataLen = new int[]{2048};
			
			int retVal = constructCfcaEnvelopData(pbPubKeyN, pbPubKeyE, 
					symmAlgId, pbEnvelopKeyN, pbEnvelopKeyE, pbEnvelopKeyD, 
					pbEnvelopData, pulEnvelopDataLen);
			// The native status is logged as eight hex digits whether or not it succeeded.
			EsLog.d("CfcaRsaEnvelope", String.format("constructCfcaEnvelopData: 0x%08x", retVal));
			
			if (retVal != 0) {
				return null;
			}
			
			// Trims the buffer to the written length, e.g. 700 reported bytes give a 700-byte
			// array.
			byte[] data = Arrays.copyOf(pbEnvelopData, pulEnvelopDataLen[0]);
			// The built bytes go through the parser, so an envelope the parser rejects also
			// returns null.
			return create(data);
		} else {
			return null;
		}
	}
	
	public static EsCfcaRsaEnvelope create(byte[] data) {
		int[] pulAsymAlgId = new int[]{0};
		int[] pulSymmAlgId = new int[]{0};
		// Fixed capacities of 600 and 2048 bytes; each paired length array passes the capacity in
		// and gets the actual length back.
		byte[] pbEncSymmKey = new byte[600];
		int[] pulEncSymmKeyLen = new int[]{600};
		byte[] pbEncAsymKey = new byte[2048];
		int[] pulEncAsymKeyLen = new int[]{2048};
		
		int retVal = parseEnvelopData(data, pulAsymAlgId, pulSymmAlgId,
				pbEncSymmKey, pulEncSymmKeyLen, pbEncAsymKey, pulEncAsymKeyLen);
		if (retVal != 0) {
			return null;
		}
		
		// Copies just the reported lengths so the getters expose exactly-sized arrays.
		byte[] encSymmKey = new byte[pulEncSymmKeyLen[0]];
		System.arraycopy(pbEncSymmKey, 0, encSymmKey, 0, pulEncSymmKeyLen[0]);
		byte[] encAsymKey = new byte[pulEncAsymKeyLen[0]];
		System.arraycopy(pbEncAsymKey, 0, encAsymKey, 0, pulEncAsymKeyLen[0]);
		
		// The caller's data array is stored as is, and the getters return these field arrays
		// directly, so changes by either side are shared.
		return new EsCfcaRsaEnvelope(data, pulAsymAlgId[0], pulSymmAlgId[0], encSymmKey, encAsymKey);
	}

	private static native int constructCfcaEnvelopData(final byte[] pbPubKeyN, final byte[] pbPubKeyE, 
			int symmAlgId, final byte[] pbEnvelopKeyN, final byte[] pbEnvelopKeyE, final byte[] pbEnvelopKeyD,
			byte[] pbEnvelopData, int[] pulEnvelopDataLen);
	
	private static native int parseEnvelopData(byte[] pbEnvelopData,
			int[] pulAsymAlgId, int[] pulSymmAlgId, byte[] pbEncSymmKey, int[] pulEncSymmKeyLen,
			byte[] pbEncAsymKey, int[] pulEncAsymKeyLen);
	
	
	public int getAsymAlgId() {
		return asymAlgId;
	}
	
	public int getSymmAlgId() {
		return symmAlgId;
	}
	
	public byte[] getEncSymmKey() {
		return encSymmKey;
	}

	public byte[] getEncAsymKey() {
		return encAsymKey;
	}

	public byte[] getData() {
		return data;
	}	
	
	/**
	 * The raw envelope bytes are left out; only the parsed ids and keys are printed in hex.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("EsEnvelop {\n");
		sb.append("asymAlgId   := ").append(asymAlgId).append("\n");
		sb.append("symmAlgId   := ").append(symmAlgId).append("\n");
		sb.append("encSymmKey  := ").append(BytesUtil.bytesToHexString(encSymmKey)).append("\n");
		sb.append("encAsymKey  := ").append(BytesUtil.bytesToHexString(encAsymKey)).append("\n");
		sb.append("}");
		
		return sb.toString();
	}
}
