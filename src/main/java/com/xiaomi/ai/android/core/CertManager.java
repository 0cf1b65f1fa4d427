/*
 * Keeps a directory of certificate files in step with a remote service, working on a background
 * HandlerThread. start loads identity, interval and saved timing state from the aivs_user_data.xml
 * preferences, builds a TLS context that trusts an embedded root certificate, and schedules a
 * check that first runs after 30 seconds and then once a day. When the stored next-refresh time
 * has passed, the local files are sent as name/MD5 pairs; the reply lists files to write and files
 * to delete, and each entry is checked by MD5 before use. Failed requests are retried every 30
 * minutes up to three times. The outcome of each step is posted to registered listeners as a
 * CertStatus on the same thread.
 */
package com.xiaomi.ai.android.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.ai.android.utils.HashUtils;
import com.xiaomi.ai.android.utils.SharedPreferencesUtils;
import com.xiaomi.ai.android.utils.VersionUtils;
import com.xiaomi.ai.core.CertUrlProvider;
import com.xiaomi.ai.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.a1_2;
import okhttp3.g1_2;
import okhttp3.i1_2;
import okhttp3.o0_2;
import okhttp3.u0_2;
import okhttp3.w0_2;
import okhttp3.z0_2;

/**
 * Used as a process-wide singleton through getInstance; the timing state lives in fields loaded by
 * updateParams and mirrored to preferences, so it survives a restart.
 */
public class CertManager {
    /**
     * The only registration type registerCertListener accepts; a listener whose token is already
     * registered is skipped.
     */
    public static final int IGNORE_IF_TOKEN_EXISTS = 1;
    public static final String TAG = "certManager";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile CertManager instance;

    private Context context;
    /**
     * Guards start and stop against repeated calls.
     */
    private boolean started = false;
    private String deviceId;
    private int sdkVersion;
    /**
     * Copy-on-write, so notifyListeners can iterate on the worker thread while other threads
     * register or cancel; each iteration sees a snapshot.
     */
    private List<CertMngListener> listeners = new CopyOnWriteArrayList<>();
    private int env;
    private String certDir;
    private String appId;
    private HandlerThread workerThread;
    private Handler handler;
    /**
     * Days between refreshes, taken from preferences (default 30) or from the server's interval
     * field.
     */
    private int refreshIntervalDays;
    private long lastRefreshTime;
    /**
     * Wall-clock milliseconds. A value of 0 makes the next check request at once, because any
     * current time exceeds it.
     */
    private long nextRefreshTime;
    /**
     * Consecutive failed requests, persisted as cert_failure_time so the retry budget survives a
     * restart.
     */
    private int failureCount = 0;
    /**
     * Built in updateParams from the embedded root certificate; every refresh request goes through
     * it.
     */
    private w0_2 httpClient;
    /**
     * Content type of the local certificate list sent in each request.
     */
    private final o0_2 jsonMediaType
            = o0_2.e.parse("application/json; charset=utf-8");
    /**
     * Runs on the worker handler: decides whether a refresh is due, then reposts itself.
     */
    private Runnable periodicCheckTask = new Runnable() {
        @Override
        public void run() {
            checkCertRefresh();
            Logger.i(TAG, "periodicCheck done, next check time:" + nextRefreshTime);
            // 24 * 3600000 is 86,400,000 ms, one day, which fits in an int. handleRequestFailure
            // may remove this pending post and repost it sooner, and the daily cycle then restarts
            // from that run.
            handler.postDelayed(this, 24 * 3600000);
        }
    };

    /**
     * Callbacks receive statuses on the worker thread after the posting task finishes; getToken
     * identifies a listener for the duplicate check at registration.
     */
    public interface CertMngListener {
        /**
         * CHECK_* values come from checkCertRefresh and REQUEST_FAIL from handleRequestFailure.
         * REQUEST_DONE_* come from a fully applied reply, depending on whether anything was
         * written or deleted.
         */
        enum CertStatus{
            CHECK_DONE_NO_REQUEST,
            CHECK_DONE_NEED_REQUEST,
            REQUEST_FAIL,
            REQUEST_DONE_NEED_UPDATE,
            REQUEST_DONE_NO_UPDATE,
        }

        String getToken();
        void onStatusNotified(CertStatus status);
    }

    /**
     * One file to write: name becomes the file name under certDir and content its full text.
     * parseResponse builds it only after verifyUpdatedCert passes.
     */
    public static class CertUpdate {
        private String name;
        private String content;

        @JsonCreator
        public CertUpdate(
                @JsonProperty("name") String name,
                @JsonProperty("summary") String summary,
                @JsonProperty("content") String content
        ) {
            this.name = name;
            this.content = content;
        }

        public String getContent() {
            return this.content;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * A file name paired with the MD5 string from HashUtils.digest. It is used both for the local
     * list sent to the server and for the deletions taken from the reply.
     */
    public static class CertSummary {
        private String name;
        private String summary;

        public CertSummary() {
        }

        @JsonCreator
        public CertSummary(
                @JsonProperty("name") String name,
                @JsonProperty("summary") String summary
        ) {
            this.name = name;
            this.summary = summary;
        }

        public String getName() {
            return this.name;
        }

        public String getSummary() {
            return this.summary;
        }
    }

    private CertManager() {
    }

    /**
     * Reads an int from aivs_user_data.xml. A missing or empty value yields defaultValue, which is
     * also written back so later reads find it. A value that fails to parse yields -1.
     */
    private int readIntPref(String key, int defaultValue) {
        int result;
        String val = SharedPreferencesUtils.readKeyValue(context,"aivs_user_data.xml", key);
        if (!TextUtils.isEmpty(val)) {
            try {
                result = Integer.parseInt(val);
            } catch (Exception e) {
                Logger.e(TAG, Logger.throwableToString(e));
                result = -1;
            }
        } else {
            result = defaultValue;
            SharedPreferencesUtils.writeKeyValue(context, "aivs_user_data.xml", key,
                    Integer.toString(result));
        }
        return result;
    }

    /**
     * Lazy singleton. The second null test inside the lock stops two racing threads from each
     * creating an instance.
     */
    public static CertManager getInstance() {
        if (instance == null) {
            synchronized (CertManager.class) {
                if (instance == null) {
                    instance = new CertManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the whole file in 1 KB chunks; both streams are closed even when a read throws.
     */
    private static byte[] readFileBytes(String filePath) throws IOException {
        try (FileInputStream fis = new FileInputStream(filePath);
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
            return baos.toByteArray();
        }
    }

    // 计算指定文件的 MD5
    private String computeFileMd5(String filePath) {
        // Any IOException, such as from a missing file or a directory path, returns an empty
        // string instead of throwing, and callers compare that string as usual.
        try {
            byte[] fileBytes = readFileBytes(filePath);
            return HashUtils.digest("MD5", fileBytes);
        } catch (IOException e) {
            Logger.e(TAG, Logger.throwableToString(e));
            return "";
        }
    }

    /**
     * The text is handed as bytes to the X.509 factory, which accepts the PEM form embedded in
     * updateParams, header lines included.
     */
    private static X509Certificate parseCertificate(String base64Certificate) throws CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        ByteArrayInputStream inStream = new ByteArrayInputStream(base64Certificate.getBytes());
        return (X509Certificate) cf.generateCertificate(inStream);
    }

    /**
     * Produces the request body: a JSON array with one name/summary object per directory entry,
     * where summary is that entry's MD5 from computeFileMd5. A missing directory, a path that is
     * not a directory, or a null listing gives "[]", and unreadable entries get an empty summary.
     * Example: a folder holding a.pem yields [{"name":"a.pem","summary":<its MD5>}].
     */
    private String buildLocalCertJson() throws JsonProcessingException {
        File folder = new File(certDir);
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNodeFactory factory = objectMapper.getNodeFactory();
        ArrayNode arrayNode = factory.arrayNode();
        if (folder.exists() && folder.isDirectory()) {
            String[] fileNames = folder.list();

            if (fileNames == null) {
                Logger.i(TAG, "no local cert file.");
                return "[]";
            }
            for (String fileName : fileNames) {
                String fileMd5 = computeFileMd5(folder.getAbsolutePath() + File.separator + fileName);
                Logger.d(TAG, "file:" + fileName + ", md5:" + computeFileMd5(folder.getAbsolutePath() + File.separator + fileName));
                CertSummary cert = new CertSummary(fileName, fileMd5);
                ObjectNode objectNode = factory.objectNode();
                objectNode.put("name", cert.getName());
                objectNode.put("summary", cert.getSummary());
                arrayNode.add(objectNode);
            }
        } else {
            return "[]";
        }
        return objectMapper.writeValueAsString(arrayNode);
    }

    /**
     * Overwrites any existing file of that name. An IOException is only logged, so the MD5
     * re-check after saveCerts in parseResponse is what detects a failed write.
     */
    private static void writeFile(String filePath, String content) {
        try (FileWriter fileWriter = new FileWriter(filePath)) {
            fileWriter.write(content);
            Logger.i(TAG, "File saved successfully: " + filePath);
        } catch (IOException e) {
            Logger.i(TAG, "Error saving file: " + filePath);
            e.printStackTrace();
        }
    }

    /**
     * The boolean result of delete is ignored, so a file that is already gone raises no error.
     */
    private void deleteFile(String filePath) {
        Logger.d(TAG, "delete file: " + filePath);
        File file = new File(filePath);
        file.delete();
    }

    /**
     * Writes each certificate as certDir/name. If the directory cannot be created, nothing is
     * written and the method returns quietly; parseResponse's MD5 re-check then runs against files
     * that are not there.
     */
    private void saveCerts(List<CertUpdate> certList) {
        Logger.i(TAG, "save certs.");
        File dir = new File(certDir);
        if (!dir.exists()) {
            boolean isCreated = dir.mkdirs();
            if (!isCreated) {
                Logger.i(TAG, "saveCerts: Failed to create directory: " + dir);
                return;
            } else {
                Logger.i(TAG, "saveCerts: Directory created: " + dir);
            }
        }
        for (CertUpdate cert : certList) {
            String filename = cert.getName();
            String certContent = cert.getContent();
            String filePath = dir + File.separator + filename;
            writeFile(filePath, certContent);
        }
    }

    /**
     * Deletes each listed name under certDir. A missing directory is only logged and the loop
     * still runs. Each entry has already passed verifyInvalidCert.
     */
    private void deleteInvalidCerts(List<CertSummary> certSummaryList) {
        Logger.i(TAG, "delete invalid certs.");
        File folder = new File(certDir);
        if (!folder.exists()) {
            Logger.w(TAG, "no such directory: " + folder + ", ignore.");
        }

        for (CertSummary cert : certSummaryList) {
            String filePath = certDir + File.separator + cert.getName();
            deleteFile(filePath);
        }
    }

    /**
     * Accepts a name only if it is non-empty, is not . or .., holds no '/', and comes back
     * unchanged from File.getName, so the joined path is a direct child of certDir. Example:
     * certs/a.pem and ../a.pem are rejected, a.pem passes.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.equals(new File(name).getName());
    }

    /**
     * An update is kept only when its name passes isPlainFileName and its summary equals the MD5
     * of the content string's bytes, so the summary works as a checksum on the content received.
     */
    private boolean verifyUpdatedCert(JsonNode certJSONNode) {
        boolean isNameEmpty = certJSONNode.get("name").asText().isEmpty();
        if (isNameEmpty || !isPlainFileName(certJSONNode.get("name").asText())) {
            return false;
        }
        boolean isDigestValid = certJSONNode.get("summary").asText().equals(
                HashUtils.digest("MD5", certJSONNode.get("content").asText().getBytes())
        );
        return !isNameEmpty && isDigestValid;
    }

    /**
     * A deletion is kept only when the named local file's current MD5 matches the summary, so a
     * file is removed only if its content is exactly the one the server identified. For a missing
     * file the local digest is empty, so the check fails unless the summary is empty too.
     */
    private boolean verifyInvalidCert(JsonNode certJSONNode) {
        boolean isNameEmpty = certJSONNode.get("name").asText().isEmpty();
        if (isNameEmpty || !isPlainFileName(certJSONNode.get("name").asText())) {
            return false;
        }
        boolean isDigestValid = certJSONNode.get("summary").asText().equals(
                computeFileMd5(certDir + File.separator + certJSONNode.get("name").asText())
        );
        return !isNameEmpty && isDigestValid;
    }

    /**
     * Retry policy. Each of the first three failures in a row increments failureCount, persists
     * it, and replaces the pending periodic check with one in 30 minutes (1000*60*30 = 1,800,000
     * ms); because nextRefreshTime is unchanged, that check requests again. The next failure, with
     * failureCount at 3, moves nextRefreshTime a full interval ahead and resets the count to 0.
     */
    private void handleRequestFailure() {
        notifyStatus(CertMngListener.CertStatus.REQUEST_FAIL);
        if (failureCount < 3) {
            failureCount++;
            SharedPreferencesUtils.writeKeyValue(context, "aivs_user_data.xml",
                    "cert_failure_time", Integer.toString(failureCount));
            // Removed first so the task is not queued twice.
            handler.removeCallbacks(periodicCheckTask);
            handler.postDelayed(periodicCheckTask, 1000 * 60 * 30);
        } else {
            Logger.w(TAG, "has failed too many times, check " + refreshIntervalDays
                    + " days later.");
            updateRefreshTimes();
            failureCount = 0;
            SharedPreferencesUtils.writeKeyValue(context, "aivs_user_data.xml",
                    "cert_failure_time", Integer.toString(failureCount));
        }
    }

    /**
     * Stamps now as the last refresh and picks the next one; both are persisted so a restart keeps
     * the schedule.
     */
    private void updateRefreshTimes() {
        lastRefreshTime = System.currentTimeMillis();
        SharedPreferencesUtils.writeKeyValue(context, "aivs_user_data.xml",
                "cert_last_refresh_time", String.valueOf(lastRefreshTime));
        Logger.d(TAG, "last refresh time updated to " + lastRefreshTime);
        // Worked example for 30 days: the base is last + 30 days − 5 days, plus nextFloat() in
        // [0,1) times 30 * 86,400,000 / 3 ms (10 days). The next refresh therefore falls between
        // 25 and 35 days after last.
        Random random = new Random();
        // random time within interval +/- interval/6 days later
        nextRefreshTime = (long)
                (lastRefreshTime + refreshIntervalDays * 1000L * 60 * 60 * 24
                - refreshIntervalDays * 1000L * 60 * 60 * 24 / 6
                + random.nextFloat() * refreshIntervalDays * 86400000F / 3);
        SharedPreferencesUtils.writeKeyValue(context, "aivs_user_data.xml",
                "cert_next_refresh_time", String.valueOf(nextRefreshTime));
        Logger.d(TAG, "next refresh time updated to " + nextRefreshTime);
    }

    /**
     * Logs a warning for values outside 1 to 365, then stores and persists the value. It first
     * affects scheduling when updateRefreshTimes next runs.
     */
    private void updateInterval(int refreshInterval) {
        Logger.i(TAG, "updateInterval: get interval:" + refreshInterval);
        if (refreshInterval > 365 || refreshInterval < 1) {
            Logger.w(TAG, "invalid interval value:" + refreshInterval);
        }
        refreshIntervalDays = refreshInterval;
        SharedPreferencesUtils.writeKeyValue(context, "aivs_user_data.xml",
                "cert_refresh_interval", Integer.toString(refreshIntervalDays));
    }

    /**
     * Matches by token string, not by listener identity, so two listener objects with equal tokens
     * count as the same.
     */
    private boolean hasListenerToken(String token) {
        for (CertMngListener listener : listeners) {
            if (listener.getToken().equals(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same contract as readIntPref for long values: the default is written back when the key is
     * absent, and a parse failure yields -1.
     */
    private long readLongPref(String key, long defaultValue) {
        long result;
        String val = SharedPreferencesUtils.readKeyValue(context,"aivs_user_data.xml", key);
        if (!TextUtils.isEmpty(val)) {
            try {
                result = Long.parseLong(val);
            } catch (Exception e) {
                Logger.e(TAG, Logger.throwableToString(e));
                result = -1;
            }
        } else {
            result = defaultValue;
            SharedPreferencesUtils.writeKeyValue(context, "aivs_user_data.xml", key,
                    String.valueOf(result));
        }
        return result;
    }

    /**
     * Loads everything the first check needs: the identity fields; the interval, saved times and
     * failure count from preferences; then the client and the certificate directory.
     */
    private void updateParams(
            Context context,String appid, String deviceid, int env, String path
    ) {
        Logger.i(TAG, "updateParams....");
        Logger.d(TAG, "appid=" + appid + ",\n deviceid=" + deviceid + ",\n env=" + env
                + ",\n path=" + path);
        this.context = context;
        this.sdkVersion = VersionUtils.getSdkVersion();
        this.deviceId = deviceid;
        this.env = env;
        this.refreshIntervalDays = readIntPref("cert_refresh_interval", 30);
        this.lastRefreshTime = readLongPref("cert_last_refresh_time", 0L);
        this.nextRefreshTime = readLongPref("cert_next_refresh_time", 0L);
        this.failureCount = readIntPref("cert_failure_time", 0);
        Logger.d(TAG, "interval=" + refreshIntervalDays + ", lastrefresh=" + lastRefreshTime
                + ", nextrefresh=" + nextRefreshTime);
        // A saved pair more than 365 days or less than one day apart is reset to 0 in memory and
        // in preferences, so the first check after start requests at once. Example: last = 1,000
        // and next = 1,000 + 400 days gives a difference above 31,536,000,000 ms, so both are
        // reset.
        if (lastRefreshTime != 0 && nextRefreshTime != 0) {
            long diff = nextRefreshTime - lastRefreshTime;
            long threshold = 365L * 1000 * 60 * 60 * 24;
            long oneday = 1000L * 60 * 60 * 24;
            if (diff > threshold || diff < oneday) {
                SharedPreferencesUtils.writeKeyValue(this.context, "aivs_user_data.xml",
                        "cert_last_refresh_time", String.valueOf(0));
                SharedPreferencesUtils.writeKeyValue(this.context, "aivs_user_data.xml",
                        "cert_next_refresh_time", String.valueOf(0));
                lastRefreshTime = 0L;
                nextRefreshTime = 0L;
                Logger.i(TAG, "Abnormal refresh time, reset last to" + lastRefreshTime + ", reset"
                        + " next to " + nextRefreshTime);
            }
        }

        appId = appid;
        String rootCertificate =
                "-----BEGIN CERTIFICATE-----\n" +
                        "MIIEOzCCAyOgAwIBAgIUDpzWS1+Eon+FkScClA5JTNeklBgwDQYJKoZIhvcNAQEL\n" +
                        "BQAwdDELMAkGA1UEBhMCQ04xEDAOBgNVBAgTB0JlaWppbmcxEDAOBgNVBAcTB0Jl\n" +
                        "aWppbmcxFDASBgNVBAoTC1hpYW9taSBJbmMuMRIwEAYDVQQLEwlYaWFvbWkgQ0Ex\n" +
                        "FzAVBgNVBAMTDlhpYW9taSBSb290IENBMCAXDTIzMTIwNDA0MjIwMFoYDzIxMjMx\n" +
                        "MjA0MTAyMjAwWjB0MQswCQYDVQQGEwJDTjEQMA4GA1UECBMHQmVpamluZzEQMA4G\n" +
                        "A1UEBxMHQmVpamluZzEUMBIGA1UEChMLWGlhb21pIEluYy4xEjAQBgNVBAsTCVhp\n" +
                        "YW9taSBDQTEXMBUGA1UEAxMOWGlhb21pIFJvb3QgQ0EwggEiMA0GCSqGSIb3DQEB\n" +
                        "AQUAA4IBDwAwggEKAoIBAQCn+Fi8SAEZGqNOVfCipWP37lwgypHizyUWOQlLyCjz\n" +
                        "kAzP1bGmSokoozLhTqC96Yc2fzHRAuZG0Mn0bTA9kubH2hRRmcsCVnCCjyD393P1\n" +
                        "+XPigc3CRohxN3ZdwgnCPBEbvAHvAbdADT+9Cj3NB6Zj8PCJOUNStP6qcJUefpcK\n" +
                        "HbNP5/xmQr5jMAuuRbmR4Xwz5ltKmBtvNHSvBv0DtqVtKK5PUOGt/edoaK/6OY1E\n" +
                        "x6ibita7rLZcKxyXZTixPcVKFcQCVp1cvjro72b5RUwxdlFUTv22K82pNHrBne+l\n" +
                        "XhA8qSSmWspCxugrMaHfATuBOxyvGFvz3pKFgoxcg9J5AgMBAAGjgcIwgb8wDgYD\n" +
                        "VR0PAQH/BAQDAgGmMA8GA1UdEwEB/wQFMAMBAf8wHQYDVR0OBBYEFJYWOOzp2HMH\n" +
                        "cMTzNzSQt6YIf2aBMEMGCCsGAQUFBwEBBDcwNTAzBggrBgEFBQcwAoYnaHR0cDov\n" +
                        "L2NhLm1pb2ZmaWNlLmNuL2NhZGF0YS9yb290LXAucGVtMDgGA1UdHwQxMC8wLaAr\n" +
                        "oCmGJ2h0dHA6Ly9jYS5taW9mZmljZS5jbi9jYWRhdGEvcm9vdC1wLmNybDANBgkq\n" +
                        "hkiG9w0BAQsFAAOCAQEAIjAUT6S6mtw+aoK0J6OO6TUnmfvcE3k6j7VuwSFBZI9f\n" +
                        "pz2C38V11Eb1oaFjR1y7XABP3ORLvvUKaupf25EpW1gO1lcWotl0VCcpk0GyRtd9\n" +
                        "MsIWFVDlkjA+Y85Yk/0B9OokVjfVShkTL5CywMMkjt7HProBMYTXYUY55REe8duG\n" +
                        "tPpnTKyn4F6rN3Zzu7spxkppTOX8/XLZxCqONGSuAUIw8jbSPAx0Ff6ppkqhFm0q\n" +
                        "ta3dcyInS3nlu6jdMoqzDuIYrKbfY1vQj8M090EoGNNC2ktyNTGaB36WXzj9wyp9\n" +
                        "hPiasykgfmee29EhlOgYJiGJpulWv0Fkd3AgUht4OQ==\n" +
                        "-----END CERTIFICATE-----";
        // Built once per start; every later request reuses it.
        httpClient = createCertClient(rootCertificate);
        certDir = path;
        Logger.d(TAG, "mcertdir: " + certDir);
    }

    /**
     * Puts the given certificate as the only entry of an empty KeyStore and builds trust managers
     * and a TLS SSLContext from it. The socket factory and the first trust manager are then passed
     * to the client builder. If any step throws, a client from a plain builder is returned and
     * start still goes on.
     */
    private static w0_2 createCertClient(String rootCertificate) {
        try {
            X509Certificate certificate = parseCertificate(rootCertificate);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("miroot", certificate);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

            u0_2 builder = new u0_2();
            builder.c(sslContext.getSocketFactory(),
                    (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
            return new w0_2(builder);
        } catch (Exception e) {
            Logger.w(TAG, "createCustomRootCertificateClient: Failed to create OkHttpClient with "
                    + "custom root certificate, use default."
                    + Logger.throwableToString(e));
            u0_2 builder = new u0_2();
            return new w0_2(builder);
        }

    }

    /**
     * Runs on the worker thread. Headers: User-Agent looks like aivs/100(aid:A; did:D) for
     * sdkVersion 100, and Expires is the current epoch milliseconds. Authorization is the MD5 of
     * sdk=aivs + sdkVersion + appId + deviceId + :expires= + that same timestamp.
     */
    private void requestCertRefresh() {
        Logger.i(TAG, "requestCertRefresh: start to request.");
        String userAgent = "aivs/" + sdkVersion + "(aid:" + appId + "; did:" + deviceId + ")";
        String expires = String.valueOf(System.currentTimeMillis());
        String unencrypted = "sdk=aivs" + sdkVersion + appId + deviceId
                + ":expires=" + expires;
        String authorization = HashUtils.digest(
                "MD5", unencrypted.getBytes());
        g1_2 body;
        // If the local list cannot be serialised, the method returns without calling
        // handleRequestFailure, so no retry is scheduled and the daily check decides the next
        // attempt.
        try {
            body = g1_2.create(jsonMediaType, buildLocalCertJson());
        } catch (JsonProcessingException e) {
            Logger.e(TAG, Logger.throwableToString(e));
            return;
        }
        Logger.d(TAG, "User-Agent:" + userAgent);
        Logger.d(TAG, "Expires:" + expires);
        Logger.d(TAG, "Authorization:" + authorization);
        Logger.d(TAG, "env:" + env);
        Logger.d(TAG, "url:" + CertUrlProvider.getUrl(env));
        z0_2 reqBuild = new z0_2();
        reqBuild.g(CertUrlProvider.getUrl(env));
        reqBuild.a("User-Agent", userAgent);
        reqBuild.a("Expires", expires);
        reqBuild.a("Authorization", authorization);
        reqBuild.e(body);
        a1_2 request = new a1_2(reqBuild);

        // The response is closed after parsing. A reply for which response.p is false goes to
        // handleRequestFailure, and so does any IOException, including a JSON parse error thrown
        // from parseResponse.
        try (i1_2 response = httpClient.b(request).f()) {
            if (response.p) {
                Logger.i(TAG, "requestCertRefresh: get response.");
                parseResponse(response);
            } else {
                Logger.w(TAG, "requestCertRefresh: Unsuccessful response: " + response.d);
                handleRequestFailure();
            }
        } catch (IOException e) {
            Logger.e(TAG, "requestCertRefresh: network connect failed.\n"
                    + Logger.throwableToString(e));
            handleRequestFailure();
        }
    }

    /**
     * Applies a reply in a fixed order: check its shape, reset failures, take the interval, write
     * and re-check the updates, delete invalid files, then reschedule and notify. Any return
     * before updateRefreshTimes leaves nextRefreshTime in the past, so the retry path requests
     * again.
     */
    private void parseResponse(i1_2 response) throws IOException {
        String responseString = response.g.b0();
        Logger.d(TAG, "parseResponse: Response: " + responseString);
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode responseJSONNode = objectMapper.readTree(responseString);
        // A code field, or a missing updated or invalid array, marks the reply as failed even
        // though a response arrived.
        if (responseJSONNode.has("code")
                || !responseJSONNode.has("updated")
                || !responseJSONNode.has("invalid")
        ) {
            Logger.w(TAG, "parseResponse: unsuccessful. code: " + responseJSONNode.path("code").asText()
                    + ", has updated: " + responseJSONNode.has("updated")
                    + ", has invalid: " + responseJSONNode.has("invalid")
            );
            handleRequestFailure();
            return;
        }
        // Reset before any file work, so a failed save check below starts a fresh count of three
        // retries.
        failureCount = 0;
        SharedPreferencesUtils.writeKeyValue(context, "aivs_user_data.xml",
                "cert_failure_time", Integer.toString(failureCount));
        // Set before updateRefreshTimes at the end, so a new interval already shapes this
        // refresh's next time.
        if (responseJSONNode.has("interval")) {
            int refreshInterval = responseJSONNode.get("interval").asInt();
            updateInterval(refreshInterval);
        }

        List<CertUpdate> certUpdateList = new ArrayList<CertUpdate>();
        JsonNode updateJSONNode = responseJSONNode.get("updated");
        // Entries that fail verifyUpdatedCert are logged and skipped; the rest are still applied.
        for (JsonNode jsonNode : updateJSONNode) {
            if (verifyUpdatedCert(jsonNode)) {
                CertUpdate certUpdate = new CertUpdate(
                        jsonNode.get("name").asText(),
                        jsonNode.get("summary").asText(),
                        jsonNode.get("content").asText()
                );
                certUpdateList.add(certUpdate);
            } else {
                Logger.w(TAG, "parseResponse: update cert verification failed:"
                        + jsonNode.get("name").asText());
            }
        }
        // All verified files are written first, then each is re-read and its MD5 compared with the
        // content's. A single mismatch stops the method before any deletion or reschedule, and
        // files already written stay on disk.
        saveCerts(certUpdateList);
        for (CertUpdate cert : certUpdateList) {
            if (!computeFileMd5(certDir + File.separator + cert.getName()).equals(
                    HashUtils.digest("MD5", cert.getContent().getBytes()))) {
                Logger.w(TAG, "parseResponse: cert not saved: " + cert.getName());
                handleRequestFailure();
                return;
            }
        }

        List<CertSummary> certSummaryList = new ArrayList<CertSummary>();
        JsonNode invalidJSONNode = responseJSONNode.get("invalid");
        // Each entry is checked against the file now on disk, after the writes above, so a name
        // that is both updated and invalidated is compared with the new content.
        for (JsonNode jsonNode : invalidJSONNode) {
            if (verifyInvalidCert(jsonNode)) {
                CertSummary certSummary = new CertSummary(
                        jsonNode.get("name").asText(),
                        jsonNode.get("summary").asText()
                );
                certSummaryList.add(certSummary);
            } else {
                Logger.w(TAG, "parseResponse: invalid cert verification failed:"
                        + jsonNode.get("name").asText());
            }
        }
        deleteInvalidCerts(certSummaryList);

        // Reached only when every write checked out; moves the next refresh one randomised
        // interval ahead.
        updateRefreshTimes();

        // NEED_UPDATE when any verified update or deletion was applied, otherwise NO_UPDATE.
        if (certUpdateList.isEmpty() && certSummaryList.isEmpty()) {
            notifyStatus(CertMngListener.CertStatus.REQUEST_DONE_NO_UPDATE);
        } else {
            notifyStatus(CertMngListener.CertStatus.REQUEST_DONE_NEED_UPDATE);
        }
    }

    /**
     * A refresh is due when now is past nextRefreshTime, which also holds when that time is 0. The
     * request is posted rather than run inline, so the status notification queued here runs first,
     * and the check task reposts itself before the request starts.
     */
    private void checkCertRefresh(){
        if (System.currentTimeMillis() > nextRefreshTime) {
            Logger.i(TAG, "checkCertRefresh: need refresh. ts: " + System.currentTimeMillis());
            notifyStatus(CertMngListener.CertStatus.CHECK_DONE_NEED_REQUEST);
            handler.post(this::requestCertRefresh);
        } else {
            notifyStatus(CertMngListener.CertStatus.CHECK_DONE_NO_REQUEST);
            Logger.i(TAG, "checkCertRefresh: not time to refresh, skip. "
                    + "ts: " + System.currentTimeMillis());
        }
    }

    /**
     * Runs on the worker thread. Null entries are skipped. An exception from a listener is logged
     * and ends this round, so the listeners after it do not receive this status.
     */
    private void notifyListeners(CertMngListener.CertStatus status) {
        try {
            Logger.i(TAG, "send certmng status: " + statusToString(status));
            for (CertMngListener listener : listeners) {
                if (listener != null) {
                    listener.onStatusNotified(status);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, Logger.throwableToString(e));
        }

    }

    /**
     * Posts rather than calls, so listeners run on the worker thread after the current task
     * finishes, in posting order.
     */
    private void notifyStatus(CertMngListener.CertStatus status) {
        Logger.i(TAG, "notifyStatus:" + statusToString(status));
        handler.post(() -> notifyListeners(status));
    }

    /**
     * Removes by equals; a listener that was never registered is ignored.
     */
    public void cancelCertListener(CertMngListener listener) {
        listeners.remove(listener);
    }

    /**
     * Requires a non-null, non-empty token. Only IGNORE_IF_TOKEN_EXISTS registers, and then only
     * when no registered listener has an equal token; any other type is logged and ignored.
     */
    public void registerCertListener(CertMngListener listener, int type) {
        if (listener.getToken() != null && !listener.getToken().isEmpty()) {
            switch (type) {
                case IGNORE_IF_TOKEN_EXISTS:
                    if (!hasListenerToken(listener.getToken())) {
                        Logger.d(TAG, "register certlistener:" + listener
                                + ",token:" + listener.getToken());
                        listeners.add(listener);
                    }
                    break;
                default:
                    Logger.w(TAG, "undefined type, ignore.");
                    break;
            }
        } else {
            Logger.e(TAG, "listener token invalid, ignore.");
        }

    }

    /**
     * synchronized together with the started flag, so concurrent calls create only one worker
     * thread. Later calls are ignored until stop, so their arguments are not used.
     */
    public synchronized void start(
            Context context, String appid, String deviceid, int env, String path
    ) {
        Logger.w(TAG, "start: start called!");
        if (started) {
            Logger.i(TAG, "already started, ignore.");
            return;
        }
        workerThread = new HandlerThread("CertMngThread");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        // Fields are loaded before the first post, and the first check comes 30 seconds (1000 * 30
        // ms) later.
        updateParams(context, appid, deviceid, env, path);
        handler.postDelayed(periodicCheckTask, 1000 * 30);
        started = true;
    }

    /**
     * Drops every pending post on the handler, including a queued request or notification, then
     * quits the looper. A task already running is not interrupted by this call. A later start
     * builds a new thread and handler.
     */
    public void stop() {
        Logger.w(TAG, "stop CertMng called.");
        if (!started) {
            Logger.w(TAG, "not started yet.");
            return;
        }
        Logger.i(TAG, "stop CertMng.");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (workerThread != null) {
            workerThread.quit();
        }
        started = false;
    }

    /**
     * Returns the constant's name; the default branch matches none of the current constants.
     */
    public String statusToString(CertMngListener.CertStatus status) {
        switch (status) {
            case CHECK_DONE_NO_REQUEST:
                return "CHECK_DONE_NO_REQUEST";
            case CHECK_DONE_NEED_REQUEST:
                return "CHECK_DONE_NEED_REQUEST";
            case REQUEST_FAIL:
                return "REQUEST_FAIL";
            case REQUEST_DONE_NEED_UPDATE:
                return "REQUEST_DONE_NEED_UPDATE";
            case REQUEST_DONE_NO_UPDATE:
                return "REQUEST_DONE_NO_UPDATE";
            default:
                return "INVALID";
        }
    }
}
