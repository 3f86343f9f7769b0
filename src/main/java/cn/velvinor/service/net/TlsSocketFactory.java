/*
 * Socket factory for Apache HttpClient that opens TLS sockets from a lazily built SSLContext using
 * the platform's default key and trust managers. Plain connections go through connectSocket, which
 * binds an optional local address, connects with the connection timeout from HttpParams, applies
 * the read timeout and checks the certificate's host name. Sockets layered over an existing
 * connection go through createSocket(Socket, ...) and get the same host-name check.
 */
package cn.velvinor.service.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory  {

    private SSLContext sslContext = null;

    private SSLContext createContext() throws IOException {
        try {

            SSLContext context = SSLContext.getInstance("TLS");
            // Default trust managers: server certificates are validated by the platform
            context.init(null, null,
                    new SecureRandom());

            return context;
        } catch ( Exception e ) {
            throw new IOException(e.getMessage());
        }

    }

    /**
     * Builds the context on first use and reuses it for every later socket from this factory.
     */
    private SSLContext getSslContext() throws IOException {
        if ( null == sslContext ) {
            sslContext = createContext();
        }

        return sslContext;
    }

    public Socket connectSocket( Socket sock, String host, int port,
                InetAddress localAddress, int localPort, HttpParams params ) throws IOException {
        // Both values come from the client's HttpParams; for java.net sockets a value of 0 means
        // no time limit.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket passed in must already be an SSLSocket, such as one from createSocket(); with
        // null, a fresh unconnected one is made here.
        SSLSocket sslSocket = (SSLSocket) ( ( null != sock ) ? sock : createSocket() );

        // Binding happens only when a local address is given or a positive port is requested; for
        // example, an address with port -1 binds to that address on port 0.
        if ( ( null != localAddress ) || ( 0 < localPort ) ) {
            if ( 0 > localPort ) {
                localPort = 0; // Socket.bind -> any free port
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
    private SSLSocket verifyHost( SSLSocket sslSocket, String host ) throws IOException {
        try {
            new BrowserCompatHostnameVerifier().verify(host, sslSocket);
        } catch ( IOException e ) {
            sslSocket.close();
            throw e;
        }
        return sslSocket;
    }

    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    public Socket createSocket( Socket socket, String host, int port, boolean autoClose )
                throws IOException {
        SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        return verifyHost(sslSocket, host);
    }

    /**
     * Every instance equals every other and all share one hash code, so HttpClient scheme
     * registrations compare equal whichever instance they hold.
     */
    public boolean equals( Object o ) {
        return ( ( null != o ) && o.getClass().equals(TlsSocketFactory.class) );
    }

    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }

    public boolean isSecure( Socket socket ) {
        return true;
    }

}
