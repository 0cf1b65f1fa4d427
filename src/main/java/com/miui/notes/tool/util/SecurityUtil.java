/*
 * Encrypts and decrypts strings with AES in CBC mode and carries the ciphertext as Base64 without
 * padding. The AES key is generated once and wrapped with an RSA key pair that lives in the
 * Android keystore under ALIAS. It is stored in wrapped form in a private app file, and later
 * calls read that file and unwrap it with the keystore private key. KeyManager caches the
 * unwrapped key in a static field, so the file and keystore are read only until one call succeeds
 * in each process. Checked crypto, keystore and I/O failures are printed and rethrown as
 * EncryptFailedException or DecryptFailedException.
 */
package com.miui.notes.tool.util;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Date;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import miuix.core.util.IOUtils;

@Deprecated
public class SecurityUtil {
    /**
     * Name of the private app file that holds the RSA-wrapped AES key; getKey treats a missing or
     * unreadable file as first use and creates a fresh key.
     */
    private static final String SECRET_KEY_FILE = "miui_notes_secret";
    /**
     * Provider name used both for the keystore lookup and for generating the RSA pair, so the RSA
     * private key is created and kept inside the Android keystore.
     */
    private static final String SECRET_PROVIDER = "AndroidKeyStore";
    /**
     * Keystore alias of the RSA pair that wraps the AES key; it has the same text as
     * SECRET_KEY_FILE but names a keystore entry, not a file.
     */
    private static final String ALIAS = "miui_notes_secret";

    /**
     * Fixed 16-byte IV used by every AES encrypt and decrypt; decryption needs the same bytes that
     * encryption used, so changing them makes previously stored ciphertext unreadable.
     */
    private static final byte[] AES_IV = new byte[]{
            (byte) 0xfc, (byte) 0x97, 0x10, (byte) 0xa0,
            0x48, (byte) 0xcd, 0x7a, 0x2e,
            0x77, 0x53, (byte) 0x96, (byte) 0xee,
            0x42, (byte) 0x80, (byte) 0xfa, (byte) 0xce
    };

    /**
     * Encrypts raw bytes with the cached or newly created AES key; PKCS5 padding always adds
     * between 1 and 16 bytes, so a 20-byte input gives 32 bytes and a 16-byte input also gives 32.
     */
    private static byte[] encrypt(Context context, byte[] input) throws EncryptFailedException {
        try {
            SecretKey secretKey;
            try {
                // A failure to unwrap the stored key arrives as DecryptFailedException, so it is
                // rewrapped to keep this method to its single declared failure type.
                secretKey = KeyManager.getKey(context);
            } catch (DecryptFailedException e) {
                e.printStackTrace();
                throw new EncryptFailedException(e.getMessage(), e);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(AES_IV));
            return cipher.doFinal(input);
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

    /**
     * Mirror of the byte-level encrypt, using the same key, cipher mode and IV; input that was not
     * produced that way can fail the padding check in doFinal, which is rethrown below as
     * DecryptFailedException.
     */
    private static byte[] decrypt(Context context, byte[] input) throws DecryptFailedException {
        try {
            // A DecryptFailedException from getKey is not caught here and reaches the caller
            // unchanged.
            SecretKey secretKey = KeyManager.getKey(context);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(AES_IV));
            return cipher.doFinal(input);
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

    /**
     * Null or empty input returns an empty string without touching the key, so the empty string is
     * never real ciphertext and decrypt maps it back to empty text.
     */
    public static String encrypt(
            Context context,
            String input) throws EncryptFailedException {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        // Uses the platform default charset, and decrypt rebuilds the string with the same
        // default, so both sides must run with matching defaults.
        byte[] inputBytes = input.getBytes();
        byte[] outputBytes = encrypt(context, inputBytes);
        // NO_PADDING drops trailing '=' signs, so 32 bytes of ciphertext become 43 characters
        // instead of 44; decrypt must decode with the same flag.
        String output = new String(Base64.encode(outputBytes, Base64.NO_PADDING));
        return output;
    }

    /**
     * Inverse of the string encrypt: the unpadded Base64 text is decoded, decrypted and turned
     * back into a string, and null or empty input returns an empty string.
     */
    public static String decrypt(
            Context context,
            String input) throws DecryptFailedException {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        byte[] inputBytes = Base64.decode(input.getBytes(), Base64.NO_PADDING);
        byte[] outputBytes = decrypt(context, inputBytes);
        String output = new String(outputBytes);
        return output;
    }

    /**
     * Loads the AES key or creates it, wraps it with the keystore RSA key, persists it and keeps
     * it in memory for the process.
     */
    private static class KeyManager {
        /**
         * Process-wide cache of the unwrapped AES key; it stays null until getKey finishes a load
         * or a verified save, so a failed attempt is retried on the next call.
         */
        private static SecretKey sSecretKey = null;

        /**
         * Synchronized so that concurrent first calls cannot each generate and save a different
         * key; once the cache is set, every call returns it directly.
         */
        public static synchronized SecretKey getKey(Context context)
                throws IOException, CertificateException, NoSuchAlgorithmException,
                KeyStoreException, UnrecoverableEntryException,
                InvalidAlgorithmParameterException, NoSuchPaddingException,
                BadPaddingException, InvalidKeyException, NoSuchProviderException,
                IllegalBlockSizeException, InvalidKeySpecException, DecryptFailedException {
            if (sSecretKey != null) {
                return sSecretKey;
            }

            SecretKey secretKey;
            byte[] encryptedKey = getKeyFromFile(context);
            // An existing file means a key was created earlier, so it must be unwrapped with the
            // keystore private key, and an empty result is treated as failure rather than used as
            // a key.
            if (encryptedKey != null) {
                byte[] key = decryptKey(context, encryptedKey);
                if (key == null || key.length <= 0) {
                    throw new DecryptFailedException("can not decrypt secret key!");
                }
                secretKey = new SecretKeySpec(key, "AES");
            } else {
                secretKey = generateSecretKey();
                encryptedKey = encryptKey(context, secretKey.getEncoded());
                saveKeyToFile(context, encryptedKey);
                // The file is read back because saveKeyToFile ignores write errors; on a mismatch
                // the file is deleted, so the next call generates again instead of trying to
                // unwrap bad bytes.
                if (!Arrays.equals(encryptedKey, getKeyFromFile(context))) {
                    context.deleteFile(SECRET_KEY_FILE);
                    throw new IOException("can not save secret key!");
                }
            }
            // Cache only once the key is fully loaded or stored
            sSecretKey = secretKey;
            return secretKey;
        }

        /**
         * Returns the whole file, or null when it is missing or cannot be read; getKey uses null
         * as its first-use signal.
         */
        private static byte[] getKeyFromFile(Context context) {
            FileInputStream inputStream = null;
            try {
                inputStream = context.openFileInput(SECRET_KEY_FILE);
                return IOUtils.toByteArray(inputStream);
            } catch (IOException e) {
                return null;
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }

        /**
         * Mode 0 is Context.MODE_PRIVATE and replaces any earlier content; errors are ignored here
         * and caught by the read-back check in getKey.
         */
        private static void saveKeyToFile(Context context, byte[] key) {
            FileOutputStream outputStream = null;
            try {
                outputStream = context.openFileOutput(SECRET_KEY_FILE, 0);
                IOUtils.copy(new ByteArrayInputStream(key), outputStream);
            } catch (IOException e) {
            } finally {
                IOUtils.closeQuietly(outputStream);
            }
        }

        /**
         * Creates a 256-bit AES key from the default provider, seeded by a new SecureRandom; only
         * its encoded bytes are persisted, after encryptKey wraps them.
         */
        private static SecretKey generateSecretKey() throws NoSuchAlgorithmException {
            SecureRandom secureRandom = new SecureRandom();
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            keygen.init(256, secureRandom);
            return keygen.generateKey();
        }

        /**
         * Creates the RSA pair under ALIAS with a self-signed certificate inside the Android
         * keystore; nothing is returned, so callers must read the entry back from the keystore.
         */
        private static void generateKeyPairInKeyStore(Context context)
                throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
            Date start = new Date(0L);
            Calendar calendar = Calendar.getInstance();
            calendar.set(2100, 0, 1);
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(ALIAS)
                    .setSubject(new X500Principal("CN=MiuiNotes, O=Android Authority"))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start)
                    .setEndDate(calendar.getTime())
                    .build();

            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", SECRET_PROVIDER);
            kpg.initialize(spec);
            kpg.generateKeyPair();
        }

        /**
         * The keystore must be loaded (load(null) for this provider) before getEntry; a missing
         * entry triggers pair generation, and the entry is then read again.
         */
        private static KeyStore.PrivateKeyEntry getKeyPairFromKeyStore(Context context)
                throws KeyStoreException, CertificateException, NoSuchAlgorithmException,
                IOException, UnrecoverableEntryException, NoSuchProviderException,
                InvalidAlgorithmParameterException {
            KeyStore keyStore = KeyStore.getInstance(SECRET_PROVIDER);
            keyStore.load(null);
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)
                    keyStore.getEntry(ALIAS, null);
            if (privateKeyEntry == null) {
                generateKeyPairInKeyStore(context);
                privateKeyEntry = (KeyStore.PrivateKeyEntry)
                        keyStore.getEntry(ALIAS, null);
            }
            return privateKeyEntry;
        }

        /**
         * Wraps the raw AES key with the certificate's public key; with RSA the output length
         * equals the key size in bytes, whatever the 32-byte input.
         */
        private static byte[] encryptKey(Context context, byte[] key)
                throws NoSuchPaddingException, NoSuchAlgorithmException,
                NoSuchProviderException, CertificateException,
                UnrecoverableEntryException, KeyStoreException, IOException,
                InvalidKeyException, InvalidAlgorithmParameterException,
                BadPaddingException, IllegalBlockSizeException {
            KeyStore.PrivateKeyEntry privateKeyEntry = getKeyPairFromKeyStore(context);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
            return cipher.doFinal(key);
        }

        /**
         * Unwraps a stored key with the keystore private key, which must belong to the same pair
         * that encryptKey used for that file.
         */
        private static byte[] decryptKey(Context context, byte[] encryptedKey)
                throws NoSuchPaddingException, NoSuchAlgorithmException,
                NoSuchProviderException, CertificateException,
                InvalidAlgorithmParameterException, UnrecoverableEntryException,
                KeyStoreException, IOException, InvalidKeyException,
                BadPaddingException, IllegalBlockSizeException {
            KeyStore.PrivateKeyEntry privateKeyEntry = getKeyPairFromKeyStore(context);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            return cipher.doFinal(encryptedKey);
        }
    }
}
