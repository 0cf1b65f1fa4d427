/*
 * Sends GET, form-encoded POST and DELETE requests and reads a response body back as UTF-8 text.
 * Each request method builds a fresh client through getHttpClient, applies the fixed headers from
 * setHeaders, executes, buffers any response entity in memory, releases the connection and returns
 * the response. Because the body is buffered before the release, readHttpResponse can still read
 * it afterwards. Any failure while building or executing a request is logged and rethrown as
 * HttpException with the URL in the message.
 */
package com.xiaomi.iauth.java.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.params.CookieSpecPNames;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUtil {
    /**
     * Connect timeout in milliseconds, used by the overloads that take no timeouts.
     */
    private static final int CONNECTTIMEOUT = 1000;
    /**
     * Read (socket) timeout in milliseconds, used by the overloads that take no timeouts.
     */
    private static final int READTIMEOUT = 5000;
    private static final Logger LOGGER = LoggerFactory.getLogger(HttpUtil.class);
    private static final String UTF8 = "UTF-8";

    private HttpUtil() {
    }

    /**
     * Builds a new DefaultHttpClient on every call, so no client or connection pool is shared
     * between requests. CONNECTION_TIMEOUT bounds connection setup and SO_TIMEOUT bounds each wait
     * for incoming data, both in milliseconds.
     */
    private static HttpClient getHttpClient(int connectTimeout, int readTimeout) {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, UTF8);
        httpClient.getParams().setParameter(CookieSpecPNames.SINGLE_COOKIE_HEADER, true);
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);
        return httpClient;
    }

    /**
     * setHeader replaces any header of the same name, so every request carries exactly this set of
     * headers.
     */
    private static void setHeaders(HttpRequestBase httpMethod) {
        httpMethod.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
        httpMethod.setHeader("Accept-Language", "zh_CN");
        httpMethod.setHeader("User-Agent", "xiaomi-client-java");
        httpMethod.setHeader("Accept-Charset", UTF8);
        httpMethod.setHeader("Keep-Alive", "300");
        httpMethod.setHeader("Connection", "Keep-Alive");
        httpMethod.setHeader("Cache-Control", "no-cache");
    }

    public static HttpResponse doGet(String url, int connectTimeout, int readTimeout) throws HttpException {
        try {
            HttpClient httpClient = getHttpClient(connectTimeout, readTimeout);
            HttpGet httpMethod = new HttpGet(url);
            setHeaders(httpMethod);
            HttpResponse response = httpClient.execute(httpMethod);
            // BufferedHttpEntity reads the whole body into memory, which keeps it readable after
            // releaseConnection below. A response with no entity is returned as is, and
            // readHttpResponse then yields null.
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            httpMethod.releaseConnection();
            return response;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new HttpException("do get error, url:" + url, e);
        }
    }

    public static HttpResponse doGet(String url) throws HttpException {

        return doGet(url, CONNECTTIMEOUT, READTIMEOUT);
    }

    public static HttpResponse doPost(String url, List<NameValuePair> params, int connectTimeout, int soTimeout)
            throws HttpException {
        try {
            HttpClient httpClient = getHttpClient(connectTimeout, soTimeout);
            HttpPost httpMethod = new HttpPost(url);
            setHeaders(httpMethod);
            // Encodes params as application/x-www-form-urlencoded in UTF-8. Any exception thrown
            // while building the entity is caught below and wrapped.
            httpMethod.setEntity(new UrlEncodedFormEntity(params, UTF8));
            HttpResponse response = httpClient.execute(httpMethod);
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            httpMethod.releaseConnection();
            return response;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new HttpException("do get error, url:" + url, e);
        }

    }

    public static HttpResponse doPost(String url, List<NameValuePair> params) throws HttpException {
        return doPost(url, params, CONNECTTIMEOUT, READTIMEOUT);
    }

    public static HttpResponse doDelete(String url, int connectTimeout, int readTimeout) throws HttpException {
        try {
            HttpClient httpClient = getHttpClient(connectTimeout, readTimeout);
            HttpDelete httpMethod = new HttpDelete(url);
            setHeaders(httpMethod);
            HttpResponse response = httpClient.execute(httpMethod);
            // Buffered for the same reason as in doGet: the body must survive releaseConnection on
            // the next line.
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            httpMethod.releaseConnection();
            return response;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new HttpException("do delete error, url:" + url, e);

        }
    }

    public static HttpResponse doDelete(String url) throws HttpException {
        return doDelete(url, CONNECTTIMEOUT, READTIMEOUT);
    }

    /**
     * Returns null when the response or its entity is null. Otherwise it drains the content into
     * memory in 4096-byte chunks and decodes it as UTF-8, whatever charset the response declares.
     */
    public static String readHttpResponse(HttpResponse httpResponse) throws HttpException {
        InputStream is = null;
        if (httpResponse == null || httpResponse.getEntity() == null) {
            return null;
        }
        try {
            is = httpResponse.getEntity().getContent();
            byte[] buf = new byte[4096];
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            while (true) {
                int n = is.read(buf, 0, buf.length);
                // read returns -1 only at end of stream. A chunk can be shorter than 4096 bytes,
                // so only the first n bytes are copied.
                if (n == -1) {
                    break;
                }
                result.write(buf, 0, n);
            }
            return result.toString(UTF8);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new HttpException("read response error", e);
        } finally {
            // The stream is closed whether reading succeeded or failed. An IOException from close
            // is ignored so that it cannot hide the result or the original error.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
