package cn.velvinor.paymgr.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Apache HttpClient socket factory for the billing requests of HttpRequester. Its TLS context
 * checks certificates through TrustAllCertsManager, which hands every check to the platform's
 * trust manager. Every instance counts as equal, so the scheme registry sees them as one factory.
 */
public class SslSocketFactory implements LayeredSocketFactory, SocketFactory {

	private SSLContext sslContext = null;

	/**
	 * Any provider or init failure is rethrown as an IOException that keeps only the message.
	 */
	private SSLContext createContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new TrustAllCertsManager(this) },
					new SecureRandom());
			return context;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Built on the first call and reused after that.
	 */
	private SSLContext getSslContext() throws IOException {
		if (null == sslContext) {
			sslContext = createContext();
		}
		return sslContext;
	}

	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		SSLSocket sslSocket = (SSLSocket) ((null != sock) ? sock : createSocket());

		if ((null != localAddress) || (0 < localPort)) {
			if (0 > localPort) {
				localPort = 0;
			}
			sslSocket.bind(new InetSocketAddress(localAddress, localPort));
		}

		sslSocket.connect(remoteAddress, connTimeout);
		sslSocket.setSoTimeout(soTimeout);
		return verifyHost(sslSocket, host);
	}

	/**
	 * Returns the socket once its certificate names host; otherwise closes it and throws.
	 */
	private SSLSocket verifyHost(SSLSocket sslSocket, String host) throws IOException {
		try {
			new BrowserCompatHostnameVerifier().verify(host, sslSocket);
		} catch (IOException e) {
			sslSocket.close();
			throw e;
		}
		return sslSocket;
	}

	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		return verifyHost(sslSocket, host);
	}

	public boolean equals(Object o) {
		return ((null != o) && o.getClass().equals(SslSocketFactory.class));
	}

	public int hashCode() {
		return SslSocketFactory.class.hashCode();
	}

	public boolean isSecure(Socket socket) {
		return true;
	}
}
