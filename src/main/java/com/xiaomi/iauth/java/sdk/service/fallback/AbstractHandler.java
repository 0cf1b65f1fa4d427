/*
 * Persists the latest service token key to an encrypted local file and reloads it into the SDK key
 * store when memory holds no key for the configured sid. preEncrypt records the provider and
 * writes the file once, handle reads the file back only when the in-memory map lacks the sid, and
 * recover deletes the file. Writing applies the provider's encryption, then Base64, then AES with
 * the server secret; reading undoes these steps in reverse. The key store is reached by reflection
 * on its TOKEN_KEY_MAP field and its cacheTokenKeys method. Subclasses supply passProvider.
 */
package com.xiaomi.iauth.java.sdk.service.fallback;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.xiaomi.iauth.java.sdk.configuration.IAuthConfiguration;
import com.xiaomi.iauth.java.sdk.security.AESCoder;
import com.xiaomi.iauth.java.sdk.service.utils.IAuthSDKKeyStoreFactory;
import com.xiaomi.iauth.java.sdk.utils.Base64;
import com.xiaomi.iauth.utils.IAuthKeySequence;
import com.xiaomi.iauth.utils.KeySequenceUtil;
import com.xiaomi.iauth.utils.WrappedKeySequence;
import com.xiaomi.keycenter.agent.client.DataProtectionProvider;
import com.xiaomi.keycenter.common.iface.DataProtectionException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 降级抽象类,只需要实现passProvider方法即可返回可用的Provider
 */
public abstract class AbstractHandler implements FallbackHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractHandler.class);

    /**
     * Set only by preEncrypt; handle exits early while this is still null, so preEncrypt must have
     * run first on the same instance.
     */
    protected DataProtectionProvider provider = null;

    protected void setProvider(DataProtectionProvider provider) {
        this.provider = provider;
    }

    /**
     * preEncrypt is used before refresh tokenKey cache, in order to save
     * cache to disk file
     * {@inheritDoc}
     */
    @Override
    public void preEncrypt(final String sid, final List<WrappedKeySequence> wrappedKeySequences, final DataProtectionProvider provider) {
        // The provider is stored before any early return, so a later handle can use it even when
        // the file already existed.
        setProvider(provider);
        // The name is a relative path, resolved against the process working directory; handle and
        // recover use the same name.
        File file = new File("token_key.conf");
        // An existing file is kept as it is and is replaced only after recover has deleted it.
        if (file.exists()) {
            LOGGER.debug("token_key is already in file, do nothing this step");
            return;
        }
        if (provider == null) {
            LOGGER.debug("No Provider found, exit preEncrypt process");
            return;
        }
        if (wrappedKeySequences == null || wrappedKeySequences.isEmpty()) {
            LOGGER.info("no token_key cache for sid= {}", sid);
            return;
        }
        LOGGER.debug("start saving cache to disk, sid={}", sid);
        AESCoder aesCoder = new AESCoder(IAuthConfiguration.getInstance().getServerSecret());
        // The first sequence is taken as the latest; if its service key is empty, the second
        // entry's key is used instead.
        String latestKey = wrappedKeySequences.get(0).getServiceKey().equals("") ? wrappedKeySequences.get(1).getServiceKey() : wrappedKeySequences.get(0).getServiceKey();
        //token_key内部加密
        encrypt(provider, aesCoder, latestKey, file);
    }

    /**
     * handle step is run at last
     *
     * {@inheritDoc}
     */
    @Override
    public void handle() {
        AESCoder aesCoder = new AESCoder(IAuthConfiguration.getInstance().getServerSecret());
        File file = new File("token_key.conf");
        String sid = IAuthConfiguration.getInstance().getSid();
        // checkCache also returns true when the reflective read fails, so that case skips
        // reloading too.
        if (checkCache(sid)) {
            LOGGER.debug("cache already in mem, skip this step");
            return;
        }
        if (!file.exists()) {
            LOGGER.debug("token_key file not found");
            return;
        }
        if (provider == null) {
            LOGGER.debug("No Provider found, exit handle process");
            return;
        }
        // The current slot gets an invalid sequence for sid and the last slot gets the key
        // decrypted from the file; if decryption failed, that key is null.
        IAuthKeySequence currentKeySequence = new IAuthKeySequence().buildInvalid(sid);
        IAuthKeySequence lastKeySequence = new IAuthKeySequence();
        //token_key内部解密
        lastKeySequence.setServiceKey(decrypt(provider, aesCoder, file));
        String makeupKeys = KeySequenceUtil.makeupServiceKeyPair(currentKeySequence, lastKeySequence);
        reCache(sid, makeupKeys);
    }

    /**
     * recover step is run when service a try got new tokenKey
     *
     * {@inheritDoc}
     */
    @Override
    public void recover() {
        File file = new File("token_key.conf");
        if (file.exists()) {
            LOGGER.info("RECOVRING... DELETE TOKEN_KEY FILE");
            boolean deleted = file.delete();
            if (!deleted) {
                LOGGER.warn("TOKEN_KEY FILE NOT DELETED(SHOULD BE DELETE)");
            }
        }
    }

    /**
     * Returns false only when the map is readable and has no entry for sid.
     */
    private boolean checkCache(String sid) {
        try {
            Field field = IAuthSDKKeyStoreFactory.class.getDeclaredField("TOKEN_KEY_MAP");
            field.setAccessible(true);
            Map<String /**sid**/, String /**serviceKey**/> map = (Map<String, String>) field.get(IAuthSDKKeyStoreFactory.getInstance());
            if (map.get(sid) == null) {
                return false;
            }
        } catch (NoSuchFieldException e) {
            LOGGER.error("read cache map error", e);
        } catch (IllegalAccessException e) {
            LOGGER.error("read cache map error", e);
        }
        return true;
    }

    private void encrypt(DataProtectionProvider provider, AESCoder aesCoder, String content, File file) {
        try {
            // First layer: the provider encrypts the UTF-8 bytes, then Base64 turns the result
            // into text.
            String result1 = Base64.encode(provider.encrypt(content.getBytes(Charsets.UTF_8)));
            //第一次加密是使用proxy模块来进行透明加密
            LOGGER.debug("after Proxy encrypt, token_key is {}", result1);
            String result2 = aesCoder.encrypt(result1);
            //第二次加密是使用内置AES算法来进行简单加密
            LOGGER.debug("after Secret encrypt, token_key is {}", result2);
            // Overwrites the file with the AES output; encryption and write errors are logged and
            // not rethrown, so preEncrypt cannot tell its caller about them.
            Files.write(result2, file, Charsets.UTF_8);
        } catch (DataProtectionException e) {
            LOGGER.error("key proxy encrpt error", e);
        } catch (IOException e) {
            LOGGER.error("write file error", e);
        }
    }

    private String decrypt(DataProtectionProvider provider, AESCoder aesCoder, File file) {
        // Stays null if reading the file or provider decryption fails.
        String result = null;
        try {
            String fileContent = Files.toString(file, Charsets.UTF_8);
            LOGGER.debug("before secret decrypt {}", fileContent);
            // Reverses encrypt in the opposite order: AES with the server secret, then Base64
            // decoding, then provider decryption back to UTF-8 text.
            String result1 = aesCoder.decrypt(fileContent);
            LOGGER.debug("before proxy decrypt {}", result1);
            byte[] result2 = provider.decrypt(Base64.decode(result1));
            result = new String(result2, Charsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("read file error", e);
        } catch (DataProtectionException e) {
            LOGGER.error("key proxy decrypt error", e);
        }
        return result;
    }

    private void reCache(String sid, String serviceKeys) {
        try {
            // Invokes cacheTokenKeys(String, String) reflectively on the key store singleton with
            // sid and the paired key string; lookup or invocation errors are logged only at debug
            // level.
            Method method = IAuthSDKKeyStoreFactory.class.getDeclaredMethod("cacheTokenKeys", String.class, String.class);
            method.setAccessible(true);
            LOGGER.info("recache token_key from file");
            method.invoke(IAuthSDKKeyStoreFactory.getInstance(), sid, serviceKeys);
        } catch (NoSuchMethodException e) {
            LOGGER.debug("no cacheTokenKey method found", e);
        } catch (IllegalAccessException e) {
            LOGGER.debug("cache token_key from file failed", e);
        } catch (InvocationTargetException e) {
            LOGGER.debug("cache token_key from file failed", e);
        }

    }
}
