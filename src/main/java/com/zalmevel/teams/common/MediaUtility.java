package com.zalmevel.teams.common;

import android.media.AmrInputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a recorded voice (16 kHz, 16-bit mono PCM) into an AMR file: resample to 8 kHz in place,
 * wrap it as WAV, then encode the WAV's samples to AMR-NB (same name, ".amr").
 */
public class MediaUtility {

	private static final int SAMPLE_RATE = 8000;

	/** Halves the sample rate of the PCM file in place (keeps every second sample). */
	public static boolean pcm16topcm8(String pcmPath) {
		File file = new File(pcmPath);
		if (!file.exists()) {
			return false;
		}
		try {
			byte[] data = readAll(new FileInputStream(file));
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 2);
			for (int i = 0; i + 1 < data.length; i += 4) {
				out.write(data[i]);
				out.write(data[i + 1]);
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(out.toByteArray());
			} finally {
				fos.close();
			}
			return true;
		} catch (IOException e) {
			WLog.e("MediaUtility", "pcm16topcm8: " + e.getMessage());
			return false;
		}
	}

	/** Writes the 8 kHz 16-bit mono PCM file as a WAV file. */
	public static void pcm2wav(String pcmPath, String wavPath) {
		try {
			byte[] pcm = readAll(new FileInputStream(pcmPath));
			DataOutputStream out = new DataOutputStream(new FileOutputStream(wavPath));
			try {
			int byteRate = SAMPLE_RATE * 2;
			out.writeBytes("RIFF");
			writeIntLE(out, 36 + pcm.length);
			out.writeBytes("WAVE");
			out.writeBytes("fmt ");
			writeIntLE(out, 16);
			writeShortLE(out, 1);
			writeShortLE(out, 1);
			writeIntLE(out, SAMPLE_RATE);
			writeIntLE(out, byteRate);
			writeShortLE(out, 2);
			writeShortLE(out, 16);
			out.writeBytes("data");
			writeIntLE(out, pcm.length);
			out.write(pcm);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			WLog.e("MediaUtility", "pcm2wav: " + e.getMessage());
		}
	}

	/** Encodes the samples of the WAV file to AMR-NB next to it. */
	public static void wav2amr(String wavPath) throws IOException {
		InputStream in = new FileInputStream(wavPath);
		long skipped = in.skip(44);
		if (skipped < 44) {
			in.close();
			throw new IOException("no wav header");
		}
		AmrInputStream amr = new AmrInputStream(in);
		try {
			OutputStream out = new FileOutputStream(wavPath.replace(".wav", ".amr"));
			try {
				out.write("#!AMR\n".getBytes("US-ASCII"));
				byte[] buffer = new byte[1024];
				int len;
				while ((len = amr.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			amr.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		try {
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	private static void writeIntLE(DataOutputStream out, int v) throws IOException {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
		out.write((v >> 16) & 0xff);
		out.write((v >> 24) & 0xff);
	}

	private static void writeShortLE(DataOutputStream out, int v) throws IOException {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}
}
