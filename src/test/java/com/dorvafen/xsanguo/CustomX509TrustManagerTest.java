/*
 * Checks that CustomX509TrustManager holds an added certificate unused until reloadTrustManager
 * rebuilds its trust. After the reload it accepts a chain made of that certificate and lists it
 * after the standard issuers.
 */
package com.dorvafen.xsanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

import testsupport.SdkTestCase;

public class CustomX509TrustManagerTest extends SdkTestCase {

    /** A self-signed EC certificate (keytool, CN=s, valid 2000-2199). */
    private static final String PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBMDCB2KADAgECAgkAx2Ta6SjT8EYwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAxMB"
            + "czAgFw0wMDAxMDEwNTA3NDRaGA8yMTk5MTExMzA1MDc0NFowDDEKMAgGA1UEAxMB"
            + "czBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABD69PmwwJvypjHcuacqtsl6OVg5j"
            + "/PydUqjE4l2kde0xuhzbPETrfrYFdm91jXMOzduh/zRrhMu5ON1xntXeMrGjITAf"
            + "MB0GA1UdDgQWBBSqVjzACKeFozh/PB/FKpMcVWvX0TAKBggqhkjOPQQDAgNHADBE"
            + "AiBx9wgX4WcHxQhlH3imL7hFrBvSjSfwVV1WwfV0vTROgAIga0IhzFUQV6WQhHAn"
            + "sOOGzMrlBt8995z3FDgdGCMBa9s=\n-----END CERTIFICATE-----\n";

    /** An added certificate is trusted only after reloadTrustManager, and its issuer is appended. */
    @Test
    public void trustsAddedCertificateAfterReload() throws Exception {
        // The chain holds only the self-signed certificate, so it passes only if that certificate
        // is itself an accepted anchor.
        X509Certificate[] chain = {(X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(PEM.getBytes()))};
        CustomX509TrustManager manager = new CustomX509TrustManager();
        // Counting the issuers first lets the test prove that exactly one was appended and that it
        // sits last, at index standard.
        int standard = manager.getAcceptedIssuers().length;
        manager.addCertificate("s.crt", new ByteArrayInputStream(PEM.getBytes()));
        // Before the reload the certificate is stored but not yet in force, so the check must
        // still throw. The ECDHE_ECDSA auth type matches the certificate's EC key.
        assertThrows(CertificateException.class, () -> manager.checkServerTrusted(chain, "ECDHE_ECDSA"));
        manager.reloadTrustManager();
        manager.checkServerTrusted(chain, "ECDHE_ECDSA");
        X509Certificate[] issuers = manager.getAcceptedIssuers();
        assertEquals(standard + 1, issuers.length);
        assertEquals(chain[0], issuers[standard]);
    }
}
