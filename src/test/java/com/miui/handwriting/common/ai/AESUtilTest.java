/*
 * Checks AESUtil's AES-GCM helpers. main's printed output must show the decrypted text, and
 * decrypting with a different key must fail the authentication tag.
 */
package com.miui.handwriting.common.ai;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.crypto.AEADBadTagException;
import javax.crypto.spec.GCMParameterSpec;

import org.junit.Test;

public class AESUtilTest {

    @Test
    public void mainDecryptsWhatItEncrypted() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for a buffer to capture main's output. The finally block restores
        // it even if main throws.
        System.setOut(new PrintStream(out));
        try {
            AESUtil.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString().contains("Decrypted: Hello, World!"));
    }

    @Test(expected = AEADBadTagException.class)
    public void otherKeyFailsTheTag() throws Exception {
        GCMParameterSpec spec = AESUtil.generateGCMParameterSpec();
        byte[] sealed = AESUtil.encrypt("note".getBytes(), AESUtil.generateKey(), spec);
        // The IV is rebuilt from the same bytes but the key is fresh, so GCM's tag check throws
        // AEADBadTagException.
        AESUtil.decrypt(sealed, AESUtil.generateKey(), AESUtil.loadGCMParameterSpec(spec.getIV()));
    }
}
