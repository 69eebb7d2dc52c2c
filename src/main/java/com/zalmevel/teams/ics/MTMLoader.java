package com.zalmevel.teams.ics;

import android.content.Context;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Prepares the HTTPS connections of the calendar subscriptions: they check the server certificate
 * against the system's trusted certificates.
 */
public class MTMLoader {

    private static SSLContext sslContext;

    private static synchronized SSLContext getSslContext() throws Exception {
        if (sslContext == null) {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, factory.getTrustManagers(), null);
            sslContext = context;
        }
        return sslContext;
    }

    public static void prepareHttpsURLConnection(Context context, HttpsURLConnection connection) {
        try {
            connection.setSSLSocketFactory(getSslContext().getSocketFactory());
        } catch (Exception e) {
            // The connection keeps the default factory.
            e.printStackTrace();
        }
    }
}
