/*
 * Covers the engine's start-up and request helpers. Attaching the Initiator provider hands the
 * application context to RequestManager. ExtendedAuthToken accepts only two-part comma tokens, and
 * HttpUtils builds a cookie header and encrypts request parameters. The AES coders round-trip text
 * and throw CipherException on a bad key or ciphertext.
 */
package com.miui.aiengine.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.pm.ProviderInfo;

import com.miui.aiengine.common.cipher.AESCoder;
import com.miui.aiengine.common.cipher.CipherException;
import com.miui.aiengine.common.cipher.V4AESWithIVDecoder;
import com.miui.aiengine.common.utils.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class InitiatorTest {
    private static final String KEY = "MDEyMzQ1Njc4OWFiY2RlZg=="; // 16 bytes

    @Test
    public void providerStartHandsTheApplicationToTheRequestManager() {
        Application app = RuntimeEnvironment.getApplication();
        // As Android installs a provider of the app's own process: attached to the Application.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.miui.notes.aiengine.Initiator";
        // attachInfo is the call the platform makes before a provider's onCreate, so calling it by
        // hand runs the provider's start-up with this Application.
        new Initiator().attachInfo(app, info);
        assertEquals(app.getApplicationContext(), RequestManager.INSTANCE.getContext());
    }

    @Test
    public void tokensAndCookiesFollowTheirFormats() {
        ExtendedAuthToken token = ExtendedAuthToken.Companion.parse("t,s");
        assertEquals("t", token.getAuthToken());
        assertEquals("t,s", token.toPlain());
        // Three parts, or an empty second part, both give null rather than a partial token.
        assertNull(ExtendedAuthToken.Companion.parse("a,b,c"));
        assertNull(ExtendedAuthToken.Companion.parse("a,"));

        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("serviceToken", "old");
        cookies.put("userId", "7");
        // The given token replaces the map's old serviceToken, cUserId comes from the user
        // argument, and userId is kept; the expected string also fixes the order of the three
        // pairs.
        assertEquals("serviceToken=t; cUserId=u; userId=7",
                HttpUtils.INSTANCE.getCookie("u", "t", cookies).getValue());
    }

    @Test
    public void paramsAreEncryptedSaveUnderscoreOnesAndDecryptBack() throws Exception {
        // The same KEY is used for V4AESWithIVDecoder below, so both coders are checked with one
        // key.
        AESCoder coder = new AESCoder(KEY);
        HashMap<String, String> params = new HashMap<>();
        params.put("text", "hello");
        params.put("_plain", "kept");
        // Keys starting with an underscore pass through in clear, and the nonce argument is added
        // as _nonce; the other values are encrypted with the coder.
        HashMap<String, String> encoded = HttpUtils.INSTANCE.encodeParameters(coder, "n1", params);
        assertEquals("kept", encoded.get("_plain"));
        assertEquals("n1", encoded.get("_nonce"));
        assertEquals("hello", coder.decrypt(encoded.get("text")));

        V4AESWithIVDecoder v4 = new V4AESWithIVDecoder(KEY);
        assertEquals("hello", v4.decrypt(v4.encrypt("hello")));
        // The coder checks its key when it is built, so this key throws CipherException in the
        // constructor rather than at first use.
        assertThrows(CipherException.class, () -> new AESCoder("c2hvcnQ="));
        assertThrows(CipherException.class, () -> coder.decrypt("not-aes"));
    }
}
