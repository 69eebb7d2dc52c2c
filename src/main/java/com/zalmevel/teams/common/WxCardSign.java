package com.zalmevel.teams.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Signature of a WeChat card request: the values are sorted as text, joined and hashed with SHA-1
 * (40 lower-case hex digits).
 */
public class WxCardSign {

	private final ArrayList<String> mParams = new ArrayList<>();

	public void AddData(String value) {
		mParams.add(value == null ? "" : value);
	}

	public void AddData(Object value) {
		AddData(value == null ? "" : value.toString());
	}

	public String GetSignature() {
		ArrayList<String> sorted = new ArrayList<>(mParams);
		Collections.sort(sorted);
		StringBuilder sb = new StringBuilder();
		for (String s : sorted) {
			sb.append(s);
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
