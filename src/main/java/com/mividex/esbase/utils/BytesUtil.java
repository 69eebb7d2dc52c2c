package com.mividex.esbase.utils;

import java.util.Arrays;

public class BytesUtil {

	/**
	 * for example, input {0x00, 0x01, 0x02, 0x03}, and return 0x00010203
	 *
	 * @param b
	 * @return
	 */
	public static int byteArrayToInt(byte[] b) {
		int res = 0;
		// Needs at least 4 bytes. Only b[0..3] are read, in big-endian order.
		for (int i = 0; i < 4; i++) {
			int n = (b[i] & 0xff) << (8 * (3 - i));
			res |= n;
		}
		return res;
	}

	public static String byteToHexString(byte bytes) {
		byte[] buf = new byte[1];
		buf[0] = bytes;
		return bytesToHexString(buf);
	}

	/**
	 * The byte is read as unsigned, 0..255. For example, (byte) 0xFF gives 255.
	 */
	public static int byteToInt(byte bytes) {
		byte[] buf = new byte[4];
		buf[3] = bytes;
		return byteArrayToInt(buf);
	}

	public static String bytesToHexString(byte[] src) {
		return bytesToHexString(src, 0, src.length);
	}

	public static String bytesToHexString(byte[] src, int offset, int count) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Returns null, not an empty string, for a null source or a non-positive count.
		if (src == null || count <= 0) {
			return null;
		}
		for (int i = 0; i < count; i++) {
			// & 0xFF turns negative bytes into 00..ff. Single-digit values get a leading zero, so
			// 0x0A becomes "0a". Output is lower case.
			int v = src[offset + i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	public static int bytesToInt(byte byte0, byte byte1) {
		// Big-endian unsigned 16-bit value, 0..65535. For example, 0x12, 0x34 gives 0x1234.
		return (byte0 & 0xff) << 8 | (byte1 & 0xff);
	}

	/**
	 * convert bytes to int, big endian/small endian
	 *
	 * @param bytes
	 * @param offset
	 * @param isBigEndian
	 * @return
	 * @throws IllegalArgumentException if fewer than 4 bytes follow the offset
	 */
	public static int bytesToInt(byte[] bytes, int offset, boolean isBigEndian) {
		if (bytes.length - offset < 4) {
			throw new IllegalArgumentException("invalid input length or offset");
		}
		int res = 0;
		if (isBigEndian) {
			res |= (bytes[offset] & 0xff) << 24;
			res |= (bytes[offset + 1] & 0xff) << 16;
			res |= (bytes[offset + 2] & 0xff) << 8;
			res |= (bytes[offset + 3] & 0xff);
		} else {
			res |= (bytes[offset] & 0xff);
			res |= (bytes[offset + 1] & 0xff) << 8;
			res |= (bytes[offset + 2] & 0xff) << 16;
			res |= (bytes[offset + 3] & 0xff) << 24;
		}
		return res;
	}

	public static int bytesToInt(byte[] bytes, boolean isBigEndian) {
		// Requires exactly 4 bytes, unlike the offset overload, which accepts longer arrays.
		if (bytes.length != 4) {
			throw new IllegalArgumentException("invalid input length");
		}
		int res = 0;
		if (isBigEndian) {
			for (int i = 0; i < bytes.length; i++) {
				res |= (bytes[i] & 0xff) << ((bytes.length - 1 - i) * 8);
			}
		} else {
			for (int i = 0; i < bytes.length; i++) {
				res |= (bytes[i] & 0xff) << (i * 8);
			}
		}
		return res;
	}

	/**
	 * join several bytes together
	 *
	 * @param bytes
	 * @param moreBytes
	 * @return
	 */
	public static byte[] concat(byte[] bytes, byte... moreBytes) {
		// Neither argument may be null. With no extra bytes the result is a copy of bytes.
		byte[] ret = new byte[bytes.length + moreBytes.length];
		System.arraycopy(bytes, 0, ret, 0, bytes.length);
		System.arraycopy(moreBytes, 0, ret, bytes.length, moreBytes.length);
		return ret;
	}

	/**
	 * get int value in based on the bit offset and bit length
	 *
	 * @param data      data source
	 * @param bitOffset bit offset
	 * @param bitValue  bit lengths
	 * @return int value
	 */
	public static int getInt(byte[] data, int bitOffset, int bitValue) {
		// too many bytes
		if (bitValue == 0 || bitValue > 32) {
			// bitValue 0 or over 32 yields 0, the same as a real zero field.
			return 0;
		}

		// get bytes
		int startOff = bitOffset / 8;
		// Bits are numbered from the most significant bit of data[0]. Example: bitOffset 4,
		// bitValue 8 gives startOff 0 and endOff 1. Two bytes are read, shifted right by 16 - 12 =
		// 4, and masked with 0xFF.
		int endOff = (bitOffset + bitValue - 1) / 8;

		// copy bytes
		long value = 0;
		// At most 5 bytes are read (32 bits starting mid-byte), so the long cannot overflow. data
		// must reach index endOff.
		for (int i = startOff; i < endOff + 1; ++i) {
			value <<= 8;
			long temp = 0x00ff;
			temp &= data[i];
			value |= temp;
		}

		// shift
		value >>= ((endOff - startOff + 1) * 8) - (bitOffset + bitValue - 8 * startOff);

		// get result
		long mask = 0;
		// For bitValue 32 the mask is 0xFFFFFFFF, and the int cast may give a negative result.
		for (int i = 0; i < bitValue; ++i) {
			mask <<= 1;
			mask |= 0x01;
		}
		value &= mask;

		return (int) value;
	}

	/**
	 * get int value in based on the byte offset + bit in byte offset + bit length
	 *
	 * @param data      data source
	 * @param byteOff   byte offset
	 * @param bitInByte bit in byte
	 * @param bitValue  bit lengths of
	 * @return int value
	 */
	public static int getInt(byte[] data, int byteOff, int bitInByte, int bitValue) {
		// calculate bit offset
		int bitOffset = (byteOff * 8) + bitInByte;

		// get int
		return getInt(data, bitOffset, bitValue);
	}

	public static byte hexStringToByte(String src) {
		// Throws on null or empty input, since hexStringToBytes returns null for those.
		return hexStringToBytes(src)[0];
	}

	public static byte[] hexStringToBytes(String src) {
		if (null == src || src.equals("")) {
			return null;
		}
		// Upper-casing lets lowercase digits match the lookup table. An odd trailing character is
		// dropped because len rounds down.
		src = src.toUpperCase();
		int len = src.length() / 2;
		char[] hexs = src.toCharArray();

		byte[] res = new byte[len];

		byte b = 0;
		for (int i = 0; i < len; i++) {
			b = (byte) "0123456789ABCDEF".indexOf(hexs[2 * i]);
			b = (byte) (b << 4);
			b = (byte) (b | (byte) "0123456789ABCDEF".indexOf(hexs[2 * i + 1]));
			res[i] = b;
		}

		return res;
	}

	public static byte[] intToByteArray(int value) {
		// Big-endian. >> versus >>> makes no difference here, because the cast keeps only the low
		// 8 bits.
		return new byte[]{(byte) (value >>> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	public static byte[] intToBytes(int value, boolean isBigEndian) {
		byte[] res = new byte[4];

		if (isBigEndian) {
			res[0] = (byte) (value >>> 24);
			res[1] = (byte) (value >>> 16);
			res[2] = (byte) (value >>> 8);
			res[3] = (byte) value;
		} else {
			// little endian
			res[0] = (byte) value;
			res[1] = (byte) (value >>> 8);
			res[2] = (byte) (value >>> 16);
			res[3] = (byte) (value >>> 24);
		}

		return res;
	}

	public static String intToHexString(int i) {
		return bytesToHexString(intToByteArray(i));
	}

	public static String intToHexStringOneByte(int i) {
		String hexString = intToHexString(i);
		// Keeps the last two hex digits, i.e. the low byte, so 0x1234 gives "34".
		return hexString.substring(hexString.length() - 2, hexString.length());
	}

	public static byte[] intsToBytes(int[] ints) {
		byte[] bytes = new byte[ints.length * 4];
		for (int i = 0; i < ints.length; i++) {
			bytes[i * 4] = (byte) (ints[i] >>> 24);
			bytes[i * 4 + 1] = (byte) (ints[i] >>> 16);
			bytes[i * 4 + 2] = (byte) (ints[i] >>> 8);
			bytes[i * 4 + 3] = (byte) ints[i];
		}
		return bytes;
	}

	/**
	 * check whether bytes in range [start, end] are all zero
	 *
	 * @param bytes
	 * @param start included
	 * @param end   included
	 * @return
	 */
	public static boolean isAllZeroInRange(byte[] bytes, int start, int end) {
		// When start > end nothing is checked and the result is true.
		for (int i = start; i <= end; i++) {
			if (bytes[i] != 0) {
				return false;
			}
		}

		return true;
	}

	public static byte[] longToBytes(long value, boolean isBigEndian) {
		byte[] res = new byte[8];

		if (isBigEndian) {
			res[0] = (byte) (value >>> 56);
			res[1] = (byte) (value >>> 48);
			res[2] = (byte) (value >>> 40);
			res[3] = (byte) (value >>> 32);

			res[4] = (byte) (value >>> 24);
			res[5] = (byte) (value >>> 16);
			res[6] = (byte) (value >>> 8);
			res[7] = (byte) value;
		} else {
			// little endian
			res[0] = (byte) value;
			res[1] = (byte) (value >>> 8);
			res[2] = (byte) (value >>> 16);
			res[3] = (byte) (value >>> 24);

			res[4] = (byte) (value >>> 32);
			res[5] = (byte) (value >>> 40);
			res[6] = (byte) (value >>> 48);
			res[7] = (byte) (value >>> 56);
		}

		return res;
	}

	public static String longToHexString(long value) {
		StringBuilder hexBuilder = new StringBuilder(Long.toHexString(value));
		// Left-pads to 16 digits. Negative values already print all 16 in two's complement.
		while (hexBuilder.length() < 16) {
			hexBuilder.insert(0, "0");
		}
		return hexBuilder.toString();
	}

	/**
	 * move the front n bytes of the source array to the end of it
	 *
	 * @param bytes byte array to be operated
	 * @param n     count of bytes
	 */
	public static void moveRangeBytesToRight(byte[] bytes, int n) {
		moveRangeBytesToRight(bytes, 0, bytes.length - 1, n);
	}

	public static byte[] mergeTwoByteArray(byte[] array1, byte[] array2) {
		byte[] mergeArray = new byte[array1.length + array2.length];
		System.arraycopy(array1, 0, mergeArray, 0, array1.length);
		System.arraycopy(array2, 0, mergeArray, array1.length, array2.length);
		return mergeArray;
	}

	/**
	 * move the front n bytes of the range [start, end] to the end of that range
	 *
	 * @param bytes source byte array to be operated
	 * @param start start position of op. included
	 * @param end   end position of op. included
	 * @param n     count of bytes
	 */
	public static void moveRangeBytesToRight(byte[] bytes, int start, int end, int n) {
		// Rotates the range left by n. Example: {1,2,3,4,5} with start 0, end 4, n 2 gives
		// {3,4,5,1,2}. The front is saved first because the overlapping copy overwrites it. n must
		// lie between 0 and the range length.
		byte[] temp = Arrays.copyOfRange(bytes, start, start + n);
		System.arraycopy(bytes, start + n, bytes, start, end - n - start + 1);
		System.arraycopy(temp, 0, bytes, end - n + 1, temp.length);
	}

	public static void reverse(byte[] bytes) {
		reverse(bytes, 0, bytes.length - 1);
	}

	public static void reverse(byte[] bytes, int start, int end) {
		// Both ends are inclusive. An empty array passes end -1, so nothing is swapped.
		int i = start, j = end;
		byte myByte;

		while (i < j) {
			myByte = bytes[i];
			bytes[i] = bytes[j];
			bytes[j] = myByte;
			i++;
			j--;
		}
	}

	public static String shortsToHexString(short[] src, int offset, int count) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || count <= 0) {
			return null;
		}
		for (int i = 0; i < count; i++) {
			// Only the low 8 bits of each short are printed, two hex digits per element.
			int v = src[offset + i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * xor the two byte arrays, requiring bytes1.length == bytes2.length
	 *
	 * @param bytes1
	 * @param bytes2
	 * @return
	 */
	public static byte[] xor(byte[] bytes1, byte[] bytes2) {
		// check the length
		if (bytes1.length != bytes2.length) {
			throw new IllegalArgumentException(
					"the length of bytes1 is not equal to the bytes2's");
		}

		// xor
		byte[] ret = new byte[bytes1.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) (bytes1[i] ^ bytes2[i]);
		}

		return ret;
	}
}
