/*
 * An Apache HttpClient SSLSocketFactory that creates sockets from its own TLS SSLContext, whose
 * trust managers come from the given trust store. The layered createSocket wraps an already
 * connected socket for the target host and runs the inherited hostname verifier before returning
 * it. The no-argument createSocket returns an unconnected socket from the same context.
 */
package com.caldenex.foundation.android.utils.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class DefaultSSLSocketFactory extends SSLSocketFactory  {    
    /**
     * This field initializer runs before the constructor body, which is why the constructor
     * declares NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");    
    public DefaultSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,KeyManagementException, KeyStoreException, UnrecoverableKeyException {        
        super(truststore);        
        // 使用传入的信任库校验证书，为null时使用系统默认信任库
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        // Null key managers mean no client certificate is offered; a null SecureRandom selects the
        // default source.
        sslContext.init(null, tmf.getTrustManagers(), null);   
    }    
    @Override
    public Socket createSocket(Socket socket, String host, int port,boolean autoClose) throws IOException, UnknownHostException {        
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The verifier throws an IOException when the host does not match the certificate, so the
        // caller never receives the socket.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;    
    }    
    @Override
    public Socket createSocket() throws IOException {        
        return sslContext.getSocketFactory().createSocket();    
    }   
}
