/*
 * X509 trust manager for the SSL socket factory that hands every client and server check to the
 * platform's default trust manager, found once at construction. If no platform manager is found,
 * both checks reject every chain with CertificateException and no accepted issuers are reported.
 */
package cn.velvinor.paymgr.core;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllCertsManager implements X509TrustManager {
	final SslSocketFactory client;
	// Platform trust manager that performs the actual certificate validation
	private final X509TrustManager systemTrustManager;

	TrustAllCertsManager(SslSocketFactory socketFactory) {
		this.client = socketFactory;
		this.systemTrustManager = findSystemTrustManager();
	}

	/**
	 * Returns the first X509TrustManager the default-algorithm factory offers, or null when there
	 * is none or setup throws.
	 */
	private static X509TrustManager findSystemTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted CA store.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		systemTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		systemTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// An empty array, not null, when no platform manager exists, so callers can iterate it
		// without a null check.
		return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
	}
}
