/*
 * Stand-in for the gardanex OCR cloud API (an outside service, not reachable here): a small HTTPS
 * server on 127.0.0.1. The SDK posts to its fixed https address through java.net's
 * HttpsURLConnection, so the stand-in is reached through the JVM's own settings: the https proxy
 * properties point at this server, which accepts the CONNECT tunnel and speaks TLS with a
 * self-signed certificate for the API host that the JVM's default socket factory is set to trust.
 * Business card recognition (POST .../ocr/bcard/recg) reads the card picture from the request:
 * the vCard in the card's QR code gives the name, title, company, phones, fax, e-mail and address
 * lists. Answers: code "0" with the fields; "4001" without a key; "4102" for an image that can't
 * be decoded; "4103" for a card without a readable vCard; "4044" for other paths.
 */
package com.zalmevel.host.sdk;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class GardanexOcrStandIn implements Closeable {
    private static final String HOST = "api.gardanex.com";

    private final ServerSocket server;
    private final SSLContext serverTls;
    private final SSLSocketFactory clientFactory;
    private SSLSocketFactory previousFactory;
    private final Map<String, String> previousProps = new HashMap<>();
    private volatile int requests;

    public GardanexOcrStandIn() throws Exception {
        KeyPair keyPair = SelfSigned.rsaKeyPair();
        X509Certificate cert = SelfSigned.certificate(keyPair, HOST);
        char[] pass = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("ocr", keyPair.getPrivate(), pass, new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("ocr", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);
        clientFactory = clientTls.getSocketFactory();

        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "gardanex-ocr-standin");
        accept.setDaemon(true);
        accept.start();
    }

    /** Points the JVM's https connections at this server (proxy properties, trusted certificate). */
    public GardanexOcrStandIn pointHttpsHere() {
        for (String key : new String[]{"https.proxyHost", "https.proxyPort"}) {
            previousProps.put(key, System.getProperty(key));
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientFactory);
        return this;
    }

    public int requests() {
        return requests;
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
        if (previousFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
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
        InputStream plain = socket.getInputStream();
        String connect = readHead(plain);
        if (!connect.startsWith("CONNECT " + HOST + ":443")) {
            socket.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        socket.getOutputStream().flush();
        SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(socket, HOST, 443, false);
        tls.setUseClientMode(false);
        InputStream in = tls.getInputStream();
        String head = readHead(in);
        int length = 0;
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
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
        requests++;
        byte[] answer = answer(target, new String(body, 0, read, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        OutputStream out = tls.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
                + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(answer);
        out.flush();
        tls.close();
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

    private static String answer(String target, String body) throws Exception {
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        Map<String, String> query = new HashMap<>();
        if (target.contains("?")) {
            for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        JSONObject reply = new JSONObject();
        String key = query.get("key");
        if (key == null || key.isEmpty() || "null".equals(key)) {
            return reply.put("code", "4001").put("result", "missing key").toString();
        }
        if (!path.endsWith("/ocr/bcard/recg")) {
            return reply.put("code", "4044").put("result", "no such service").toString();
        }
        BufferedImage image;
        try {
            byte[] picture = Base64.getMimeDecoder().decode(new JSONObject(body).getString("image"));
            image = ImageIO.read(new ByteArrayInputStream(picture));
        } catch (RuntimeException e) {
            image = null;
        }
        if (image == null) {
            return reply.put("code", "4102").put("result", "picture can not be decoded").toString();
        }
        String vcard;
        try {
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            vcard = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            vcard = "";
        }
        if (!vcard.startsWith("BEGIN:VCARD")) {
            return reply.put("code", "4103").put("result", "no card text found").toString();
        }
        reply.put("code", "0").put("result", "success");
        for (String line : vcard.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String name = line.substring(0, colon).toUpperCase();
            String value = line.substring(colon + 1).replace(";", " ").trim();
            String field = name.equals("FN") ? "name" : name.equals("TITLE") ? "title" : name.equals("ORG") ? "comp"
                    : name.equals("EMAIL") || name.startsWith("EMAIL;") ? "email" : name.startsWith("ADR") ? "addr"
                    : name.startsWith("TEL") && name.contains("CELL") ? "mobile"
                    : name.startsWith("TEL") && name.contains("FAX") ? "fax" : name.startsWith("TEL") ? "tel" : null;
            if (field != null && !value.isEmpty()) {
                if (!reply.has(field)) {
                    reply.put(field, new JSONArray());
                }
                reply.getJSONArray(field).put(value);
            }
        }
        return reply.toString();
    }
}
