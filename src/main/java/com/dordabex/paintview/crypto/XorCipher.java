/*
 * Provides a small Cipher-like wrapper around a byte-XOR engine. getInstance accepts only the name
 * "ALG_XOR" and wraps a new XorCipherEngine; the provider argument is not used. init must succeed
 * before doFinal, which passes the whole input buffer to the engine and returns its result.
 */
package com.dordabex.paintview.crypto;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.IllegalBlockSizeException;

public class XorCipher {
    private CipherEngine spi;
    private int opmode = 0;
    private boolean initialized = false;

    private XorCipher(CipherEngine spi) {
        this.spi = spi;
    }


    public final static XorCipher getInstance(String transformation)
            throws NoSuchAlgorithmException {
        return getInstanceWithProvider(transformation, null);
    }

    static final XorCipher getInstanceWithProvider(String transformation, Provider provider)
            throws NoSuchAlgorithmException {
        if (!transformation.equals("ALG_XOR"))
            throw new NoSuchAlgorithmException("no such algorithm: "+ transformation);
        return new XorCipher(new XorCipherEngine());
    }

    /**
     * Guards doFinal, which throws an IllegalStateException before any init call or after a failed
     * one.
     */
    private void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Cipher not initialized");
        } else if (this.opmode != 1 && this.opmode != 2) {
            throw new IllegalStateException("Cipher not initialized for" + " encryption/decryption");
        }
    }

    /**
     * Accepts only 1 and 2, the values javax.crypto.Cipher uses for ENCRYPT_MODE and DECRYPT_MODE.
     */
    private static void checkOpmode(int opmode) {
        if (opmode < 1 || opmode > 2)
            throw new InvalidParameterException("Invalid operation mode");
    }

    public final void init(int opmode, Key key) throws InvalidKeyException {
        // Clearing the flag first means that if checkOpmode or the engine's init throws, the
        // cipher stays unusable instead of keeping its previous mode.
        this.initialized = false;
        checkOpmode(opmode);
        this.opmode = opmode;
        this.spi.init(opmode, key);
        this.initialized = true;
    }

    /**
     * A null input throws an IllegalArgumentException here, and an empty array makes the engine
     * throw IllegalBlockSizeException, because start equals end.
     */
    public final byte[] doFinal(byte[] input) throws IllegalBlockSizeException {
        checkInitialized();
        if (input == null)
            throw new IllegalArgumentException("Null input buffer");
        byte[] result = this.spi.doFinal(input, 0, input.length);
        return result;
    }
}
