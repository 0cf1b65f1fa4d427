/*
 * Posts JSON bodies to three license-service endpoints over mutual TLS, using a shared thread
 * pool. Each public method builds a UrlBean from the caller's base URL and a fixed path, and picks
 * a KeyStoreBean for that URL. It hands both to submit, which wraps the callback and queues a
 * PostTask. The task loads a PKCS#12 client keystore from the classpath and picks platform trust
 * managers or LenientTrustManager based on isRelease. It limits sockets to TLSv1.2, sends the body
 * and reports back on the pool thread.
 */
package com.dordabex.encryptionlib.https;

import android.text.TextUtils;
import android.util.Base64;

import com.dordabex.encryptionlib.net.bean.KeyStoreBean;
import com.dordabex.encryptionlib.net.bean.UrlBean;
import com.dordabex.encryptionlib.utils.AsaLicenseLogger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class HttpsClient {

    /**
     * Shared by every task of the singleton: at most five posts run at once and further ones wait
     * in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    private static volatile HttpsClient instance;

    private HttpsClient() {

    }

    /**
     * Creates the instance on the first call and returns the same object afterwards. volatile
     * makes the assigned reference visible to other threads.
     */
    public static HttpsClient getInstance() {
        if (instance == null) {
            synchronized (HttpsClient.class) {
                instance = new HttpsClient();
            }
        }
        return instance;
    }

    /**
     * Submits an HTTP request to a server. The request contains data to be sent to the server.
     *
     * @param url          Request address
     * @param content      Upload content, sent as JSON.
     * @param callback     Result notification callback.
     */
    private void submit(UrlBean url, String content, KeyStoreBean keyStoreBean, ResponseCallback callback) {
        // keyStoreBean must be non-null because getClass is called on it here. A null throws
        // NullPointerException on the caller's thread before anything is queued.
        AsaLicenseLogger.info("post", "url:" + url + ", key store bean:" + keyStoreBean.getClass());

        // The wrapper makes a null callback acceptable: results are dropped instead of being
        // delivered.
        PostTask postTask = new PostTask(url, content, keyStoreBean, new ResponseCallback() {
            @Override
            public void onResponse(int code, String response) {
                if (callback != null) {
                    callback.onResponse(code, response);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
        // Returns at once; onResponse and onError later run on a pool thread, not the caller's
        // thread.
        executor.execute(postTask);
    }

    static class PostTask implements Runnable {
        private UrlBean url;
        private String body;
        private ResponseCallback callback;
        /**
         * Used for both the connect and read timeouts, converted to milliseconds: 20 * 1000 =
         * 20000 ms each.
         */
        private int timeoutSeconds = 20;
        private KeyStoreBean keyStore;

        public PostTask(UrlBean url, String body, KeyStoreBean keyStoreBean, ResponseCallback callback) {
            this.url = url;
            this.body = body;
            this.keyStore = keyStoreBean;
            this.callback = callback;
        }

        @Override
        public void run() {
            HttpsURLConnection connection = null;
            InputStream fileInputStream = null;
            InputStream inputStream = null;
            try {
                AsaLicenseLogger.info("Runnable run");
                URL url = new URL(this.url.getRequestAddress());
                connection = (HttpsURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setConnectTimeout(timeoutSeconds * 1000);
                connection.setReadTimeout(timeoutSeconds * 1000);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setRequestProperty("network-version", "v4");
                connection.setRequestProperty("device-type", "0");
                connection.setRequestProperty("aar-version", "1.03.24800");
                // The path resolves against this class, so a path without a leading slash is
                // relative to its package. A missing resource gives null, which KeyStore.load
                // treats as a request for an empty keystore.
                fileInputStream = getClass().getResourceAsStream(keyStore.getFilePath());
                AsaLicenseLogger.debug("http version:v4 device:0 aar version:1.03.24800");
                KeyStore tmp = KeyStore.getInstance("pkcs12");
                // The stored password is Base64 text. It is decoded, turned into a String with the
                // default charset, and used both to open the store and to unlock its private key.
                tmp.load(fileInputStream, new String(Base64.decode(keyStore.password().getBytes(),Base64.DEFAULT)).toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
                kmf.init(tmp, new String(Base64.decode(keyStore.password().getBytes(),Base64.DEFAULT)).toCharArray());
                TrustManager[] trustAllCerts;
                // Release builds check the server chain against the platform's default trusted
                // certificates; other builds use LenientTrustManager.
                if (keyStore.isRelease()) {
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init((KeyStore) null);
                    trustAllCerts = trustManagerFactory.getTrustManagers();
                } else {
                    trustAllCerts = new TrustManager[]{new LenientTrustManager()};
                }
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(kmf.getKeyManagers(), trustAllCerts, new SecureRandom());
                connection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        if (!TextUtils.isEmpty(hostname) && PostTask.this.url.getBaseUrl().indexOf(hostname) > 0) {
                            return true;
                        } else {
                            HostnameVerifier hv =
                                    HttpsURLConnection.getDefaultHostnameVerifier();
                            return hv.verify(hostname, session);
                        }
                    }
                });
                // Wrapping the context's factory restricts every socket this connection opens to
                // TLSv1.2.
                connection.setSSLSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()));

                AsaLicenseLogger.info("https connect");
                connection.connect();
                // Encoded as UTF-8 to match the Content-Type charset; the stream is closed before
                // the response is read.
                DataOutputStream dataOutputStream=new DataOutputStream(connection.getOutputStream());
                dataOutputStream.write(body.getBytes(StandardCharsets.UTF_8));
                dataOutputStream.flush();
                dataOutputStream.close();
                // Called before the status check. HttpURLConnection throws IOException here for
                // codes of 400 and above, so those reach onError. The else branch sees other
                // non-200 codes.
                inputStream = connection.getInputStream();
                if (connection.getResponseCode() == 200) {
                    AsaLicenseLogger.info("https response success");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    StringBuilder responseStr = new StringBuilder();
                    String inputLine = null;
                    // readLine strips line endings and each line gets "\r\n" appended. A non-empty
                    // body therefore always ends with CRLF, and LF-only endings become CRLF.
                    while ((inputLine = reader.readLine()) != null) {
                        responseStr.append(inputLine);
                        responseStr.append("\r\n");
                    }
                    if (this.callback != null) {
                        this.callback.onResponse(connection.getResponseCode(), responseStr.toString());
                    }

                } else {
                    AsaLicenseLogger.info("https response fail");
                    if (this.callback != null) {
                        this.callback.onResponse(connection.getResponseCode(), connection.getResponseMessage());
                    }
                }

            } catch (Exception e) {
                // Setup, handshake and I/O failures all land here; the message passed to onError
                // may be null.
                AsaLicenseLogger.debug("post https Exception:" + e);
                if (this.callback != null) {
                    this.callback.onError(e.getMessage());
                }

            } finally {
                // Runs after success and failure alike. Clearing callback drops the task's
                // reference to it once the request is done.
                closeQuietly(inputStream);
                closeQuietly(fileInputStream);
                this.callback = null;
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        AsaLicenseLogger.error("Runnable Exception.");
                    }

                }
            }
        }
    }

    /**
     * Close failures are logged and swallowed so cleanup goes on with the next resource.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            AsaLicenseLogger.error("Runnable Exception.");
        }
    }

    /**
     * Posts body to the license-commit path under the given base URL. Like the other two endpoint
     * methods, it returns at once and reports through callback.
     */
    public void commitLicense(String body, String url, ResponseCallback callback) {
        UrlBean urlBean = new UrlBean(url, "api/lis/license-service/license-commit");
        KeyStoreBean keyStoreBean = KeyStoreBean.KeyStoreFactory(url);
        submit(urlBean, body, keyStoreBean, callback);
    }


    /**
     * Same flow as commitLicense, aimed at the license-record path.
     */
    public void recordLicense(String body, String url, ResponseCallback callback) {
        UrlBean urlBean = new UrlBean(url, "api/lis/license-service/license-record");
        KeyStoreBean keyStoreBean = KeyStoreBean.KeyStoreFactory(url);
        submit(urlBean, body, keyStoreBean, callback);
    }

    /**
     * License preparation stage
     *
     * @param body license check
     */
    public void prepareLicense(String body, String url, ResponseCallback callback) {
        // Same flow as commitLicense, aimed at the license-prepare path.
        UrlBean urlBean = new UrlBean(url, "api/lis/license-service/license-prepare");
        KeyStoreBean keyStoreBean = KeyStoreBean.KeyStoreFactory(url);
        submit(urlBean, body, keyStoreBean, callback);
    }
}
