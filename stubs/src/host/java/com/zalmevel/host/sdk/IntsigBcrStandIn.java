/*
 * Stand-in for the business-card recognition service that the business-card screen posts a card
 * picture to (SiteVcardService: POST http://bcr1.intsig.net/BCRService/BCR_VCF2, an outside
 * service, not reachable here): a small HTTP proxy on 127.0.0.1. The app's OkHttp client takes the
 * JVM's default proxy selector, so the stand-in is reached through the JVM's http proxy properties
 * (127.0.0.1 itself stays direct). The picture comes as the multipart part "upfile"; the vCard in
 * the card's QR code is the recognised card and is answered as the vCard text (BEGIN ... END).
 * A picture without a readable vCard is answered "ErrorCode: 2" / "ErrorMsg: ..." lines, another
 * path "ErrorCode: 4" lines.
 */
package com.zalmevel.host.sdk;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class IntsigBcrStandIn implements Closeable {
    private static final String SERVICE = "http://bcr1.intsig.net/BCRService/BCR_VCF2";

    private final ServerSocket server;
    private final Map<String, String> previousProps = new HashMap<>();

    public IntsigBcrStandIn() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "intsig-bcr-standin");
        accept.setDaemon(true);
        accept.start();
    }

    /** Points the JVM's plain http connections to outside hosts at this server. */
    public IntsigBcrStandIn pointHttpHere() {
        for (String key : new String[]{"http.proxyHost", "http.proxyPort"}) {
            previousProps.put(key, System.getProperty(key));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        return this;
    }

    @Override
    public void close() throws IOException {
        for (Map.Entry<String, String> e : previousProps.entrySet()) {
            if (e.getValue() == null) {
                System.clearProperty(e.getKey());
            } else {
                System.setProperty(e.getKey(), e.getValue());
            }
        }
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serve(socket);
            } catch (Exception e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        String head = readHead(in);
        int length = 0;
        String contentType = "";
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring(13).trim();
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) break;
            read += n;
        }
        String target = head.substring(head.indexOf(' ') + 1, head.indexOf(' ', head.indexOf(' ') + 1));
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        String answer = SERVICE.equals(path) ? recognise(part(body, contentType, "upfile"))
                : "ErrorCode: 4\nErrorMsg: no such service\n";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** The content of the named part of a multipart/form-data body, null when it has none. */
    private static byte[] part(byte[] body, String contentType, String name) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.US_ASCII);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String partHead = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (partHead.contains("name=\"" + name + "\"")) {
                int from = headEnd + 4;
                int to = next - 2; // the CRLF before the boundary
                byte[] content = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, content, 0, content.length);
                return content;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String recognise(byte[] picture) {
        String vcard = "";
        try {
            BufferedImage image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
            if (image != null) {
                int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                vcard = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
            }
        } catch (Exception e) {
            vcard = "";
        }
        if (!vcard.startsWith("BEGIN:VCARD")) {
            return "ErrorCode: 2\nErrorMsg: no card found in the picture\n";
        }
        return vcard;
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int state = 0;
        int b;
        while (state < 4 && (b = in.read()) >= 0) {
            head.write(b);
            state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
        }
        return head.toString("US-ASCII");
    }
}
