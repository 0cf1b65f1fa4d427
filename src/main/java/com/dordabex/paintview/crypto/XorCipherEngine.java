/*
 * XORs input bytes with the key bytes repeated cyclically, starting from a default XorCiperKey
 * that init can replace. The stored opmode is never read by doFinal, so encrypting and decrypting
 * are the same operation.
 */
package com.dordabex.paintview.crypto;

import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.IllegalBlockSizeException;

public class XorCipherEngine extends CipherEngine{
    public static final String TAG = "c";

    private int opmode = 0;
    private Key key;

    public XorCipherEngine() {
        key = new XorCiperKey();
    }


    @Override
    public void init(int opmode, Key key) throws InvalidKeyException {
        // A null key is allowed and keeps the current key, while any key whose algorithm is not
        // "ALG_XOR" is rejected.
        if (key != null && !key.getAlgorithm().equals("ALG_XOR")) {
            throw new InvalidKeyException("InvalidKeyException");
        }
        this.opmode = opmode;

        if (key!= null) this.key = key;
    }

    @Override
    public byte[] doFinal(byte[] input, int start, int end) throws IllegalBlockSizeException {
        // An empty or reversed range is rejected before the output buffer is allocated.
        if (start >= end) {
            throw new IllegalBlockSizeException("IllegalBlockSizeException");
        }
        byte[] output = new byte[end-start];
        byte keyLen = (byte) key.getEncoded().length;
        byte[] keyBytes = key.getEncoded();
        // With start 0, as XorCipher calls it, output[i] = input[i] ^ key[i % keyLen]; with a
        // 3-byte key, byte 4 is combined with key byte 1.
        for (int i = start; i < output.length; i++) {
            output[i - start] = (byte) (input[i + start] ^ keyBytes[(i - start) % keyLen]);
        }
        return output;
    }
}
