/*
 * A trust manager that checks certificate chains first against the platform's default trust
 * manager and, when that fails, against a second manager built from its own KeyStore.
 * addCertificate only writes into that KeyStore, so a new certificate counts only after
 * reloadTrustManager rebuilds the second manager. The order of use is therefore: construct, add
 * certificates, then reload. Until the first reload there is no second manager, and a chain that
 * fails the default check is rejected.
 */
package com.dorvafen.xsanguo;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomX509TrustManager implements X509TrustManager {

    /**
     * Built with a null KeyStore, which makes the factory use the platform's default trust store.
     */
    private X509TrustManager standardTrustManager;
    private X509TrustManager customTrustManager;
    /**
     * Loaded from the given stream; with the no-argument constructor the stream is null, which
     * KeyStore.load treats as creating an empty store.
     */
    private KeyStore keyStore;
    private boolean trustAll = false;


    public CustomX509TrustManager() throws Exception {
        this(null, null);
    }

    public CustomX509TrustManager(InputStream trustStore, char[] trustStorePassword) throws Exception {
        standardTrustManager = getTrustManager(null);
        keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(trustStore, trustStorePassword);
    }

    /**
     * Returns the first X509TrustManager that the default factory produces for the given store, or
     * null if the algorithm or the store fails. If this returns null during reloadTrustManager,
     * the fallback stays off.
     */
    public static X509TrustManager getTrustManager(KeyStore keyStore) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            TrustManager[] trustManagers = factory.getTrustManagers();
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses one X.509 certificate from the stream and stores it under the alias. It takes effect
     * only after reloadTrustManager.
     */
    public void addCertificate(String alias, InputStream trustStore) throws CertificateException, KeyStoreException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate cer = (X509Certificate) cf.generateCertificate(trustStore);
        addCertificate(alias, cer);
    }

    /**
     * Storing a certificate under an alias that is already used replaces the earlier certificate
     * entry.
     */
    public void addCertificate(String alias, X509Certificate cer) throws KeyStoreException {
        keyStore.setCertificateEntry(alias, cer);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // When the fallback exists, its exception is the one the caller sees and the default
        // manager's exception is dropped.
        try {
            standardTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            if (customTrustManager == null) {
                throw e;
            }

            customTrustManager.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // Same fallback as for client chains: the default check's failure is rethrown only when no
        // custom manager has been loaded.
        try {
            standardTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            if (customTrustManager == null) {
                throw e;
            }

            customTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns the default issuers followed by the custom ones. For example, with 3 default and
        // 2 custom, copyOf grows the array to 5 and the custom issuers are copied into slots 3 and
        // 4 (5 − 2 = 3).
        X509Certificate[] issuers = standardTrustManager.getAcceptedIssuers();
        if (customTrustManager != null) {
            X509Certificate[] issuers2 = customTrustManager.getAcceptedIssuers();
            issuers = Arrays.copyOf(issuers, issuers.length + issuers2.length);
            System.arraycopy(issuers2, 0, issuers, issuers.length - issuers2.length, issuers2.length);
        }
        return issuers;
    }

    /**
     * Rebuilds the fallback from the KeyStore's current entries, so it must be called again after
     * further addCertificate calls.
     */
    public void reloadTrustManager() throws Exception {
        customTrustManager = getTrustManager(keyStore);
    }

    public void setTrustAll(boolean trustAll) {
        this.trustAll = trustAll;
    }

    public boolean isTrustAll() {
        return trustAll;
    }
}
