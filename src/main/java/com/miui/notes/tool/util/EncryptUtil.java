/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding under one app-wide key.
 * The string methods convert text with the platform default charset and carry the ciphertext as
 * Base64 without padding; the byte methods fetch the key from KeyManager and wrap each checked
 * failure in EncryptFailedException or DecryptFailedException. KeyManager creates a 256-bit key on
 * first use, writes it to a private file, verifies the write, records in preferences that a key
 * exists, and caches the key for the life of the process.
 */
package com.miui.notes.tool.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.miui.notes.tool.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import miuix.core.util.IOUtils;

public class EncryptUtil {
    /**
     * Name of the file in the app's private files directory that holds the raw key bytes.
     */
    private static final String SECRET_KEY_FILE = "miui_notes_secret_2";
    /**
     * Sixteen bytes, one AES block, as CBC requires; encrypt and decrypt must use the same bytes,
     * and changing them makes existing ciphertext undecryptable.
     */
    private static final byte[] AES_IV = {-4, -105, 16, -96, 72, -51, 122, 46, 119, 83, -106, -18, 66, -128, -6, -50};

    private static byte[] encrypt(Context context, byte[] rawData) throws EncryptFailedException {
        try {
            // The first call may generate and store the key; a RuntimeException from KeyManager is
            // not caught here and reaches the caller unwrapped.
            SecretKey key = KeyManager.getKey(context);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(AES_IV));
            byte[] encodedBytes = c.doFinal(rawData);
            return encodedBytes;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new EncryptFailedException(e.getMessage(), e);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            throw new EncryptFailedException(e.getMessage(), e);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw new EncryptFailedException(e.getMessage(), e);
        } catch (BadPaddingException e) {
            e.printStackTrace();
            throw new EncryptFailedException(e.getMessage(), e);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            throw new EncryptFailedException(e.getMessage(), e);
        } catch (CertificateException e) {
            e.printStackTrace();
            throw new EncryptFailedException(e.getMessage(), e);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            throw new EncryptFailedException(e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new EncryptFailedException(e.getMessage(), e);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            throw new EncryptFailedException(e.getMessage(), e);
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            throw new EncryptFailedException(e.getMessage(), e);
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
            throw new EncryptFailedException(e.getMessage(), e);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            throw new EncryptFailedException(e.getMessage(), e);
        }

    }

    private static byte[] decrypt(Context context, byte[] encodedBytes) throws DecryptFailedException {
        try {

            SecretKey key = KeyManager.getKey(context);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");

            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(AES_IV));
            // A wrong key or damaged input usually fails here as BadPaddingException, which is
            // rethrown as DecryptFailedException.
            byte[] decodedBytes = c.doFinal(encodedBytes);
            return decodedBytes;

        } catch (IOException e) {
            e.printStackTrace();
            throw new DecryptFailedException(e.getMessage(), e);
        } catch (CertificateException e) {
            e.printStackTrace();
            throw new DecryptFailedException(e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new DecryptFailedException(e.getMessage(), e);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            throw new DecryptFailedException(e.getMessage(), e);
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
            throw new DecryptFailedException(e.getMessage(), e);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            throw new DecryptFailedException(e.getMessage(), e);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            throw new DecryptFailedException(e.getMessage(), e);
        } catch (BadPaddingException e) {
            e.printStackTrace();
            throw new DecryptFailedException(e.getMessage(), e);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw new DecryptFailedException(e.getMessage(), e);
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            throw new DecryptFailedException(e.getMessage(), e);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            throw new DecryptFailedException(e.getMessage(), e);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            throw new DecryptFailedException(e.getMessage(), e);
        }
    }

    public static String encrypt(Context context, String rawData) throws EncryptFailedException {

        // Null or empty input returns an empty string without touching the key, and decrypt maps
        // an empty string back the same way.
        if (TextUtils.isEmpty(rawData)) {
            return "";
        }

        byte[] rawBytes = rawData.getBytes();

        // Without padding, a 16-byte ciphertext (any input up to 15 bytes) encodes to 22
        // characters instead of 24. The flags do not include NO_WRAP, so the encoder also adds
        // line breaks, which Base64.decode skips.
        return new String(Base64.encode(encrypt(context, rawBytes), Base64.NO_PADDING));
    }

    public static String decrypt(Context context, String encodedData) throws DecryptFailedException {
        if (TextUtils.isEmpty(encodedData)) {
            return "";
        }

        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not
        // wrapped in DecryptFailedException.
        byte[] encodedBytes = Base64.decode(encodedData.getBytes(), Base64.NO_PADDING);

        // Bytes are turned back into text with the platform default charset, matching the getBytes
        // call in encrypt.
        return new String(decrypt(context, encodedBytes));
    }

    /**
     * Owns the single AES key: loads it from the file or creates it once, then keeps it in a
     * static field.
     */
    private static class KeyManager {
        private static SecretKey sSecretKey = null;

        /**
         * Synchronized so that concurrent first calls cannot each generate and save a different
         * key.
         */
        public static synchronized SecretKey getKey(Context context) throws IOException, CertificateException,
                NoSuchAlgorithmException, KeyStoreException,
                UnrecoverableEntryException,
                InvalidAlgorithmParameterException,
                NoSuchPaddingException, BadPaddingException,
                InvalidKeyException, NoSuchProviderException,
                IllegalBlockSizeException, InvalidKeySpecException {

            if (sSecretKey != null) {
                return sSecretKey;
            }

            byte[] encoded = getKeyFromFile(context);

            SecretKey key;

            if (encoded == null || encoded.length <= 0) {
                // The preference flag separates first use from a lost file; generating a fresh key
                // in the second case would leave every value encrypted under the old key
                // undecryptable.
                if (PreferenceUtils.getSecretKeyGenerated(context)) {
                    // a key was generated before but its file can no longer be read
                    throw new RuntimeException("can not get generated key from file");
                }

                key = generateSecretKey();

                // saveKeyToFile swallows write errors, so reading the file back and comparing
                // bytes is the only check that the key was stored.
                saveKeyToFile(context, key.getEncoded());
                if (!Arrays.equals(getKeyFromFile(context), key.getEncoded())) {
                    // A bad or partial file is removed and the flag stays unset, so the next call
                    // tries generation again; the IOException reaches callers wrapped as an
                    // encrypt or decrypt failure.
                    context.deleteFile(SECRET_KEY_FILE);
                    throw new IOException("can not save generated key to file");
                }
                // Set only after the stored key is confirmed, so the flag is not set for a key
                // that failed to store.
                PreferenceUtils.setSecretKeyGenerated(context, true);
            } else {
                // The stored bytes are used directly as the raw AES key.
                key = new SecretKeySpec(encoded, "AES");
            }

            sSecretKey = key;
            return key;
        }

        /**
         * Returns null when the file is missing or cannot be read, which getKey treats the same as
         * an empty file.
         */
        private static byte[] getKeyFromFile(Context context) {
            FileInputStream fis = null;
            try {
                fis = context.openFileInput(SECRET_KEY_FILE);
                return IOUtils.toByteArray(fis);
            } catch (IOException e) {
                return null;
            } finally {
                IOUtils.closeQuietly(fis);
            }
        }

        private static void saveKeyToFile(Context context, byte[] data) {
            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces any existing file contents.
                fos = context.openFileOutput(SECRET_KEY_FILE, Context.MODE_PRIVATE);
                IOUtils.copy(new ByteArrayInputStream(data), fos);
            } catch (IOException e) {
                // do nothing
            } finally {
                IOUtils.closeQuietly(fos);
            }
        }
        /**
         * Produces a 256-bit key, so its encoded form and the stored file are 32 bytes.
         */
        private static SecretKey generateSecretKey()
                throws NoSuchAlgorithmException {
            final int outputKeyLength = 256;
            SecureRandom secureRandom = new SecureRandom();

            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(outputKeyLength, secureRandom);

            return keyGenerator.generateKey();

        }
    }
}
