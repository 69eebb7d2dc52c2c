package com.zalmevel.app.util.net;

import android.text.TextUtils;

import com.zalmevel.app.util.log.AppLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Network helpers of the web commands: sends a UDP datagram on the calling thread.
 */
public class NetVertifyUtil {

    /** Sends data (UTF-8) to udpAddress ("host:port"); failures are logged. */
    public static void sendUdpDataWithNoThread(String udpAddress, String data) {
        if (TextUtils.isEmpty(udpAddress) || data == null) {
            return;
        }
        int colon = udpAddress.lastIndexOf(':');
        if (colon <= 0) {
            AppLog.e("NetVertifyUtil", "udp address without port: " + udpAddress);
            return;
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            String host = udpAddress.substring(0, colon).replace("udp://", "");
            int port = Integer.parseInt(udpAddress.substring(colon + 1).trim());
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(host), port));
        } catch (Exception e) {
            AppLog.e("NetVertifyUtil", "send udp failed: " + e.getMessage());
        }
    }

    /*
     * hghsa, qgnfaa, ujswr and lsecw hand AppEncrptyUtils.assadfad hidden pieces of a cipher name.
     * Those pieces are not in this build and none is made up here: asking for one fails.
     */
    public static String hghsa() {
        throw hiddenPiece();
    }

    public static String qgnfaa() {
        throw hiddenPiece();
    }

    public static String ujswr() {
        throw hiddenPiece();
    }

    public static String lsecw() {
        throw hiddenPiece();
    }

    private static UnsupportedOperationException hiddenPiece() {
        return new UnsupportedOperationException("a hidden piece of the cipher name is not in this build");
    }
}
