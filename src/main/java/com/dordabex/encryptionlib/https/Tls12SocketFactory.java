/*
 * Wraps an SSLSocketFactory so that each socket it hands out is narrowed to TLSv1.2. Every
 * createSocket overload forwards to the delegate and passes the result through applyProtocols. The
 * cipher suite queries forward unchanged. With a null delegate, the overloads return null and both
 * cipher suite lists are empty.
 */
package com.dordabex.encryptionlib.https;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory and enables only TLSv1.2 on the sockets it creates.
 */
public class Tls12SocketFactory extends SSLSocketFactory {
    /**
     * setEnabledProtocols replaces the socket's whole enabled list, so a peer that offers no
     * TLSv1.2 fails the handshake.
     */
    private static final String[] TLS_PROTOCOLS = {"TLSv1.2"};

    private SSLSocketFactory delegate = null;

    public Tls12SocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        if (delegate != null) {
            return applyProtocols(delegate.createSocket(s, host, port, autoClose));
        }
        return null;
    }


    /**
     * Enables only TLSv1.2 on the given socket.
     */
    private Socket applyProtocols(Socket socket) {
        // A socket that isn't an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        if (delegate != null) {
            return delegate.getDefaultCipherSuites();
        }
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        if (delegate != null) {
            return delegate.getSupportedCipherSuites();
        }
        return new String[0];
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        if (delegate != null) {
            return applyProtocols(delegate.createSocket(host, port));
        }
        return null;
    }

    @Override
    public Socket createSocket(String host,
                               int port,
                               InetAddress localHost,
                               int localPort)
            throws IOException {
        if (delegate != null) {
            return applyProtocols(delegate.createSocket(host, port, localHost, localPort));
        }
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        if (delegate != null) {
            return applyProtocols(delegate.createSocket(host, port));
        }
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address,
                               int port,
                               InetAddress localAddress,
                               int localPort)
            throws IOException {
        if (delegate != null) {
            return applyProtocols(delegate.createSocket(address, port, localAddress, localPort));
        }
        return null;
    }

}
