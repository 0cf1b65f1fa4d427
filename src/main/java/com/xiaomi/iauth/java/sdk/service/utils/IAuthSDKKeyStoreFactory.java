/*
 * Singleton cache of per-sid token keys fetched from a center server, with each sid mapped to a
 * list of key sequences. getTokenKey fills the cache the first time a sid is used. One background
 * thread then refreshes every cached sid every three minutes. Fetching uses the V2 protocol when
 * the configured sign version is 2 and a server secret is set. V2 wraps a random AES key with the
 * server secret and signs the request. Otherwise V1 encrypts the key material with a certificate
 * public key. Failures and recoveries are counted and reported to FallbackUtil, and cache writes
 * happen under a lock on TOKEN_KEY_MAP.
 */
package com.xiaomi.iauth.java.sdk.service.utils;

import com.xiaomi.iauth.java.sdk.center.CenterUrlLocalManager;
import com.xiaomi.iauth.java.sdk.configuration.IAuthConfiguration;
import com.xiaomi.iauth.java.sdk.exception.ErrorCode;
import com.xiaomi.iauth.java.sdk.exception.IAuthException;
import com.xiaomi.iauth.java.sdk.exception.IAuthSDKRuntimeException;
import com.xiaomi.iauth.java.sdk.security.AESCoder;
import com.xiaomi.iauth.java.sdk.security.CertificateCoder;
import com.xiaomi.iauth.java.sdk.security.Coder;
import com.xiaomi.iauth.java.sdk.security.RandomGenerator;
import com.xiaomi.iauth.java.sdk.security.SignatureCoder;
import com.xiaomi.iauth.java.sdk.service.fallback.FallbackUtil;
import com.xiaomi.iauth.java.sdk.utils.HttpUtil;
import com.xiaomi.iauth.java.sdk.utils.NonceFactory;
import com.xiaomi.iauth.java.sdk.utils.SignUtil;
import com.xiaomi.iauth.utils.WrappedKeySequence;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpException;
import org.apache.http.client.utils.URIBuilder;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IAuthSDKKeyStoreFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(IAuthSDKKeyStoreFactory.class);
    /**
     * Keyed by sid. cacheTokenKeys replaces each value whole rather than mutating it, so a reader
     * holding an older list keeps a consistent snapshot.
     */
    private static final Map<String, LinkedList<WrappedKeySequence>> TOKEN_KEY_MAP = new ConcurrentHashMap<>();
    /**
     * Single thread shared by the class; it runs the reload task scheduled by the constructor.
     */
    private static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    private static final int SERVER_SDK_VERSION = 2;
    /**
     * Consecutive fetch failures across all sids. It is reset to zero on any successful fetch and
     * is passed to FallbackUtil.
     */
    private AtomicInteger failCount = new AtomicInteger(0);

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile IAuthSDKKeyStoreFactory instance = null;

    private IAuthSDKKeyStoreFactory() {
        // Starts after three minutes, then repeats every three minutes. Only sids already in the
        // map are reloaded, so a sid is refreshed only after getTokenKey has first cached it.
        // Exceptions are caught per sid, so one failure does not stop the loop or cancel the
        // schedule.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            public void run() {
                for (Map.Entry<String, LinkedList<WrappedKeySequence>> serviceKeys : TOKEN_KEY_MAP.entrySet()) {
                    String sid = serviceKeys.getKey();
                    try {
                        LOGGER.info("reload security key sid={}", sid);
                        String wrappedServiceKeySequenceData = getTokenKeyFromIAuth(sid);
                        // A null result means the fetch failed, and the previously cached keys are
                        // kept.
                        if (wrappedServiceKeySequenceData != null) {
                            synchronized (TOKEN_KEY_MAP) {
                                cacheTokenKeys(sid, wrappedServiceKeySequenceData);
                            }
                            LOGGER.debug("cached serviceKeys for {} are {}", sid, TOKEN_KEY_MAP.get(sid));
                        }
                    } catch (Exception e) {
                        LOGGER.error("reload security key error, sid={} ", sid, e);
                    }
                }
            }
        }, 3, 3, TimeUnit.MINUTES);
    }

    public static IAuthSDKKeyStoreFactory getInstance() {
        if (instance == null) {
            synchronized (IAuthSDKKeyStoreFactory.class) {
                if (instance == null) {
                    instance = new IAuthSDKKeyStoreFactory();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public String getServiceKey(String sid, boolean isOld) {
        return getTokenKey(sid, isOld);
    }

    /**
     * On a miss, the fetch runs under the map lock, and the map is checked again inside the lock
     * so concurrent callers for the same sid trigger one fetch. Returns null if the fetch fails.
     */
    public String getTokenKey(String sid, boolean isOld) {
        List<WrappedKeySequence> wrappedKeySequences = TOKEN_KEY_MAP.get(sid);
        synchronized (TOKEN_KEY_MAP) {
            if (wrappedKeySequences == null) {
                if (TOKEN_KEY_MAP.get(sid) == null) {
                    String wrappedServiceKeySequenceData = getTokenKeyFromIAuth(sid);
                    if (null == wrappedServiceKeySequenceData) {
                        return null;
                    } else {
                        cacheTokenKeys(sid, wrappedServiceKeySequenceData);
                        wrappedKeySequences = TOKEN_KEY_MAP.get(sid);
                    }
                } else {
                    wrappedKeySequences = TOKEN_KEY_MAP.get(sid);
                }
            }
        }
        // Reached when fetching succeeded but caching stored nothing, for example when the data
        // deserialized to an empty list.
        if (wrappedKeySequences == null) {
            throw new IAuthSDKRuntimeException("the KeySequences is null");
        }

        WrappedKeySequence oldWrappedKeySequence;
        // With a single sequence, both the old and new choices resolve to index 0.
        if (wrappedKeySequences.size() > 1) {
            oldWrappedKeySequence = wrappedKeySequences.get(1);
        } else {
            oldWrappedKeySequence = wrappedKeySequences.get(0);
        }
        WrappedKeySequence newWrappedKeySequence = wrappedKeySequences.get(0);

        return isOld ? newWrappedKeySequence.getServiceKey() : oldWrappedKeySequence.getServiceKey();
    }

    /**
     * Returns null on any failure instead of throwing. A failure bumps failCount and passes the
     * configured sid's cached keys to FallbackUtil. A success resets the count and reports zero
     * with no keys.
     */
    private String getTokenKeyFromIAuth(String sid) {
        int serverSign = IAuthConfiguration.getInstance().getServerSignVersion();
        String serverSecret = IAuthConfiguration.getInstance().getServerSecret();
        String configSid = IAuthConfiguration.getInstance().getSid();
        String tokenKey = null;
        try {
            // Sign version 2 also needs a non-empty server secret; otherwise the V1 certificate
            // flow is used.
            if (serverSign == 2 && StringUtils.isNotEmpty(serverSecret)) {
                tokenKey = getTokenKeyFromIAuthV2(sid, null);
            } else {
                tokenKey = getTokenKeyFromIAuthV1(sid);
            }
        } catch (Exception e) {
            failCount.incrementAndGet();
            LOGGER.error("get token from iauth error for {} times", failCount, e);
            FallbackUtil.fallback(failCount.get(), configSid, TOKEN_KEY_MAP.get(configSid));
        }

        if (tokenKey != null) {
            failCount.getAndSet(0);
            LOGGER.debug("recover, failCount = {}", failCount);
            FallbackUtil.fallback(failCount.get(), configSid, null);
        }
        return tokenKey;
    }

    /**
     * Generates a random AES key and sends it, with a nonce and the SDK version, encrypted under
     * the configured certificate's public key. It then checks the response signature with that AES
     * key and decrypts the returned service key with it. A non-success code falls through to the
     * final throw.
     */
    private String getTokenKeyFromIAuthV1(String sid) throws IAuthException, IOException {
        byte[] certificateData = IAuthConfiguration.getInstance().loadPublicKey();
        // Missing certificate data is raised as an IOException, which getTokenKeyFromIAuth catches
        // as a failure.
        if (certificateData == null || certificateData.length == 0) {
            throw new IOException("load pub key error");
        }
        String nonce = NonceFactory.generateNonce();
        String sk = RandomGenerator.generateRandomAESKey();
        JSONObject jsonTosk = new JSONObject();
        ErrorCode error;
        try {
            URIBuilder builder;
            String centerServerUrl = CenterUrlLocalManager.getInstance().getCenterUrlForServer();
            builder = new URIBuilder(centerServerUrl);
            builder.setPath("/service/key");

            builder.setParameter("sid", sid);

            jsonTosk.put("nonce", nonce);
            jsonTosk.put("key", sk);
            jsonTosk.put("serverSDKVersion", SERVER_SDK_VERSION);
            PublicKey pub = CertificateCoder.getCertificate(certificateData).getPublicKey();
            byte[] encryptedJsonTosk = CertificateCoder.encryptByPublicKey(jsonTosk.toString().getBytes("utf-8"), pub);
            String keyData = Coder.encryptBASE64(encryptedJsonTosk);
            builder.setParameter("key_data", keyData);

            LOGGER.info("get service key url:{}", builder.build());

            String serviceKeyJSONResultStr = HttpUtil.readHttpResponse(HttpUtil.doGet(builder.build().toASCIIString()));

            LOGGER.info("get service key from iauth:{}", serviceKeyJSONResultStr);
            JSONObject jsonRes = new JSONObject(serviceKeyJSONResultStr);
            error = ErrorCode.valueOf(jsonRes.getInt("code"));

            if (ErrorCode.SUCCESS == error) {
                String serviceKey = jsonRes.getJSONObject("data").getString("serviceKey");
                String input_sign = jsonRes.getJSONObject("data").optString("_sign", "");
                TreeMap<String, String> map = new TreeMap<String, String>();
                map.put("serviceKey", serviceKey);
                // The response signature covers only the serviceKey field and is keyed with the
                // random AES key sent in the request.
                String sysSign = SignatureCoder.genSignature(map, sk);
                if (!StringUtils.equals(input_sign, sysSign)) {

                    LOGGER.error("sign error, real:{}, input:{}", sysSign, input_sign);
                    throw new IAuthException(ErrorCode.INVALID_SIGNATURE, "get Key from IAuth");
                }
                AESCoder aesCoder = new AESCoder(sk);
                return aesCoder.decrypt(serviceKey);
            } else {
                LOGGER.error("get service key error, return: {}", jsonRes);
            }

        } catch (URISyntaxException e) {
            LOGGER.error(e.getMessage(), e);
            throw new IOException(e.getMessage());
        } catch (JSONException e) {
            LOGGER.error(e.getMessage(), e);
            throw new IAuthException(ErrorCode.JSON_FORMAT_ERROR, e.getMessage());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new IAuthException(ErrorCode.SYSTEM_ERROR, e.getMessage());
        }
        // Reached only when the server code is not SUCCESS; error is assigned inside the try, so
        // it is always set here.
        throw new IAuthException(error, "get service key from iauth server error");
    }


    /**
     * Same exchange as V1, but the random AES key is encrypted with the configured server secret
     * and the request is signed. The response signature is keyed with the server secret instead of
     * the random key, while the random key still decrypts the returned service key.
     */
    private String getTokenKeyFromIAuthV2(String sid, Map<String, String> appData) throws IAuthException, IOException {
        String serverSecret = IAuthConfiguration.getInstance().getServerSecret();
        String sk = RandomGenerator.generateRandomAESKey();

        // Encrypting the per-request key happens outside the try, so the catches below do not wrap
        // its exceptions.
        AESCoder aesCoder = new AESCoder(serverSecret);
        String encryptedSk = aesCoder.encrypt(sk);

        String centerServerUrl = CenterUrlLocalManager.getInstance().getCenterUrlForServer();
        ErrorCode error;
        try {
            String serviceKeyJSONResultStr = requestTokenKey(centerServerUrl, "/service/V2/key", sid, encryptedSk, serverSecret, appData);
            JSONObject jsonRes = new JSONObject(serviceKeyJSONResultStr);
            error = ErrorCode.valueOf(jsonRes.getInt("code"));

            if (ErrorCode.SUCCESS == error) {
                String serviceKey = jsonRes.getJSONObject("data").getString("serviceKey");
                String input_sign = jsonRes.getJSONObject("data").optString("_sign", "");
                TreeMap<String, String> map = new TreeMap<String, String>();
                map.put("serviceKey", serviceKey);
                String sysSign = SignatureCoder.genSignature(map, serverSecret);
                if (!StringUtils.equals(input_sign, sysSign)) {

                    LOGGER.error("[v2]sign error, real:{}, input:{}", sysSign, input_sign);
                    throw new IAuthException(ErrorCode.INVALID_SIGNATURE, "get Key from IAuth");
                }
                AESCoder aesDecrypter = new AESCoder(sk);
                return aesDecrypter.decrypt(serviceKey);
            } else {
                LOGGER.error("[v2]get service key error, return: {}", jsonRes);
            }

        } catch (URISyntaxException e) {
            LOGGER.error(e.getMessage(), e);
            throw new IOException(e.getMessage());
        } catch (JSONException e) {
            LOGGER.error(e.getMessage(), e);
            throw new IAuthException(ErrorCode.JSON_FORMAT_ERROR, e.getMessage());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new IAuthException(ErrorCode.SYSTEM_ERROR, e.getMessage());
        }
        throw new IAuthException(error, "[v2]get service key from iauth server error");
    }

    /**
     * Builds the GET URL with sid, encrypted key, a fresh nonce and any appData pairs. It signs
     * the method, path and all query parameters with the server secret, then appends the result as
     * _sign. _sign is added after signing, so it is not part of the signed set.
     */
    private String requestTokenKey(String centerServerUrl, String path, String sid, String encryptedSk, String serverSecret, Map<String, String> appData)
            throws URISyntaxException, HttpException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        URIBuilder builder = new URIBuilder(centerServerUrl);
        builder.setPath(path);
        builder.setParameter("sid", sid);
        builder.setParameter("key", encryptedSk);
        String nonce = NonceFactory.generateNonce();
        builder.setParameter("nonce", nonce);

        if (appData != null) {
            for (Map.Entry<String, String> item : appData.entrySet()) {
                // setParameter replaces any existing parameter with the same name, so appData
                // entries can override sid, key or nonce.
                builder.setParameter(item.getKey(), item.getValue());
            }
        }

        String signStr = SignUtil.genSignature("GET", builder.getPath(), builder.getQueryParams(), serverSecret);
        builder.setParameter("_sign", signStr);
        String serviceKeyJSONResultStr = HttpUtil.readHttpResponse(HttpUtil.doGet(builder.build().toASCIIString()));
        return serviceKeyJSONResultStr;
    }


    /**
     * Callers hold the TOKEN_KEY_MAP lock. An existing entry with more than two sequences blocks
     * any update. Otherwise the received list replaces the entry whole, even when its size is not
     * two.
     */
    private void cacheTokenKeys(String sid, String wrappedServiceKeySequenceData) {
        LinkedList<WrappedKeySequence> wrappedServiceKeys = TOKEN_KEY_MAP.get(sid);
        if (wrappedServiceKeys == null) {
            wrappedServiceKeys = new LinkedList<WrappedKeySequence>();
        }
        if (wrappedServiceKeys.size() > 2) {
            LOGGER.error("more than two keys exist {}", TOKEN_KEY_MAP.get(sid));
            return;
        }
        // Deserialization reads the current entry to decide arrival times, so it must run before
        // the put below.
        List<WrappedKeySequence> receivedWrappedServiceKeys = deserizlizeKeySequences(sid, wrappedServiceKeySequenceData);
        if (CollectionUtils.isEmpty(receivedWrappedServiceKeys)) {
            LOGGER.error("get Empty key sequences");
            return;
        }
        if (receivedWrappedServiceKeys.size() != 2) {
            LOGGER.error("should receive two key sequence pair {}", receivedWrappedServiceKeys);
        }
        TOKEN_KEY_MAP.put(sid, new LinkedList<WrappedKeySequence>(receivedWrappedServiceKeys));
    }

    /**
     * Each char of the data string is turned back into one byte through ISO-8859-1 and then read
     * as a serialized List. Sequences not contained, by equals, in the cached list get the current
     * time as their arrival time. Ones already present keep the arrival time they were
     * deserialized with. Any failure yields an empty list, which cacheTokenKeys treats as nothing
     * to cache.
     */
    private List<WrappedKeySequence> deserizlizeKeySequences(String sid, String wrappedServiceKeySequenceData) {
        ObjectInputStream objectInputStream = null;
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(wrappedServiceKeySequenceData.getBytes("ISO-8859-1"));
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            List<WrappedKeySequence> receivedWrappedServiceKeys = (List<WrappedKeySequence>) objectInputStream.readObject();
            if (receivedWrappedServiceKeys.isEmpty() || receivedWrappedServiceKeys.size() > 2) {
                LOGGER.error("more than two keys arrived {}", receivedWrappedServiceKeys);
            }
            LOGGER.debug("received wrappedServiceKeys are {}", receivedWrappedServiceKeys);
            LinkedList<WrappedKeySequence> cachedKeys = TOKEN_KEY_MAP.get(sid);
            for (int i = 0; i < receivedWrappedServiceKeys.size(); i++) {
                if (cachedKeys == null || !cachedKeys.contains(receivedWrappedServiceKeys.get(i))) {
                    receivedWrappedServiceKeys.get(i).setArriveTime(System.currentTimeMillis());
                }
            }
            return receivedWrappedServiceKeys;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return new ArrayList<WrappedKeySequence>();
        } finally {
            // Closing the object stream also closes the underlying byte stream; a close failure is
            // ignored because the data has already been read.
            if(objectInputStream != null){
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    //do nothing
                }
            }
        }
    }
}
