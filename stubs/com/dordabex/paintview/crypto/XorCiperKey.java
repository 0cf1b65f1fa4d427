// Stand-in for the key of the pen engine's encrypted SVG export, which can't be had. No key is
// made: it holds no bytes, so encoding with it fails and the export writes nothing.
package com.dordabex.paintview.crypto;

import java.security.Key;

public class XorCiperKey implements Key {

    @Override
    public String getAlgorithm() {
        return "ALG_XOR";
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    @Override
    public byte[] getEncoded() {
        return new byte[0];
    }
}
