// Stand-in for miuix.security.DigestUtils (MIUI's miuix security utilities): the digest (SHA-1, SHA-256,
// MD5, ...) of bytes or of a whole stream, through Java's MessageDigest.
package miuix.security;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    private DigestUtils() {
    }

    public static byte[] get(byte[] data, String algorithm) {
        MessageDigest digest = newDigest(algorithm);
        return digest.digest(data);
    }

    /** Reads the stream to its end (it is not closed). */
    public static byte[] get(InputStream in, String algorithm) throws IOException {
        MessageDigest digest = newDigest(algorithm);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
        }
        return digest.digest();
    }

    private static MessageDigest newDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
