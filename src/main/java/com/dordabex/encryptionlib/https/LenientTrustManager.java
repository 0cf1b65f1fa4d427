/*
 * Delegates certificate checks to the first X509TrustManager from the platform's default
 * TrustManagerFactory. A failed server chain check is rethrown as IllegalArgumentException and
 * aborts the handshake. A failed client chain check is only logged, and the method returns
 * normally. If no default manager was found, both checks throw and getAcceptedIssuers returns an
 * empty array.
 */
package com.dordabex.encryptionlib.https;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import com.dordabex.encryptionlib.utils.AsaLicenseLogger;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class LenientTrustManager implements X509TrustManager {
    /**
     * Stays null when the factory can't be created or offers no X509TrustManager.
     */
    private X509TrustManager defaultTrustManager = null;

    public LenientTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            AsaLicenseLogger.debug("TrustAllCerts" + e.toString());
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        if (null == defaultTrustManager) {
            AsaLicenseLogger.debug("checkClientTrusted  trustManager null ");
            // Thrown before delegation, so a missing default manager fails the check instead of
            // silently passing it.
            throw new IllegalArgumentException(" checkClientTrusted trustManager null ");
        }

        try {
            defaultTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            AsaLicenseLogger.debug("checkClientTrusted " + e.toString());
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        if (null == defaultTrustManager) {
            AsaLicenseLogger.debug("checkServerTrusted  trustManager null ");
            throw new IllegalArgumentException(" checkServerTrusted trustManager null ");
        }

        try {
            defaultTrustManager.checkServerTrusted(chain, authType);
        } catch (Exception e) {
            // Any exception, CertificateException included, is rethrown unchecked with its text,
            // which fails the handshake.
            throw new IllegalArgumentException("  checkServerTrusted Exception " + e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (defaultTrustManager != null) {
            return defaultTrustManager.getAcceptedIssuers();
        }
        return new X509Certificate[0];
    }
}
