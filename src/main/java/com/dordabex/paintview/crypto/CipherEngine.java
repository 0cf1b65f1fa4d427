package com.dordabex.paintview.crypto;

import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.IllegalBlockSizeException;

/**
 * The algorithm behind an XorCipher: set up for a mode and key, then transforms whole blocks.
 */
public abstract class CipherEngine {
    public abstract void init(int opmode, Key key) throws InvalidKeyException;

    public abstract byte[] doFinal(byte[] input, int start, int end) throws IllegalBlockSizeException;
}
