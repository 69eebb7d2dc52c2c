/*
 * Reads an input stream either as text or as a byte array, and closes a Closeable while ignoring
 * null and any close error.
 */
package com.zalmevel.teams.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtil {

    public static String convertStreamToString(InputStream is) {

        // Uses the platform default charset. readLine drops line terminators, so lines come back
        // joined with no separator. An IOException ends reading and returns the text read so far.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();

        String line = null;

        try {

            while ((line = reader.readLine()) != null) {

                sb.append(line);

            }

        } catch (IOException e) {

        } finally {

            try {

                is.close();

            } catch (IOException e) {

            }

        }

        return sb.toString();

    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    public static byte[] InputStreamToByte(InputStream in) throws IOException {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int ch;
        // Reads one byte at a time until -1; the input stream is left open for the caller to
        // close.
        while ((ch = in.read()) != -1) {
            bos.write(ch);
        }
        bytes = bos.toByteArray();
        bos.close();
        return bytes;
    }
}
