/*
 * Wraps a cipher, built from a record key and an IV, as a stream decoder that transforms bytes in
 * place. The mode given to the constructor decides whether it encrypts or decrypts. init builds
 * the cipher for the start of the data. skip rebuilds it with an IV worked out for a byte
 * position, so a transfer can pick up partway through. decodeData feeds each chunk through the
 * cipher, so either init or skip must run before it.
 */
package cn.sybedor.android.kss;

import android.util.Log;

import cn.sybedor.android.http.IKscDecoder;

import com.xiaomi.e2ee.E2EEException;
import com.xiaomi.e2ee.stat.MiCloudE2EEEventStatInjector;
import com.xiaomi.e2ee.utils.CipherUtils;
import com.xiaomi.e2ee.utils.E2EECommonUtils;

import javax.crypto.Cipher;

public class E2EETransferDecoder implements IKscDecoder {

    private static final String TAG = "E2EETransferDecoder";

    private final String mRecordIV;

    private final String mDecryptAppKey;

    private final int mOpMode;

    private Cipher mCipher;

    public E2EETransferDecoder(String algoAppKey, String recordIV, int OpMode) {
        mDecryptAppKey = algoAppKey;
        mRecordIV = recordIV;
        mOpMode = OpMode;
    }


    @Override
    public void init() {
        try {
            // The failure is counted in the stats and logged, then rethrown unchecked, because
            // init declares no checked exceptions.
            mCipher = CipherUtils.getDecodeFileCipher(mDecryptAppKey, mRecordIV, mOpMode);
        } catch (E2EEException e) {
            MiCloudE2EEEventStatInjector.getInstance().addDecodeDataErrorEvent(e);
            Log.e(TAG, "init cipher failed. " + e.getMessage());
            throw new IllegalStateException("init cipher failed", e);
        }
    }

    @Override
    public void skip(long length) {
        // The IV for position length comes from the record IV, so the new cipher starts at that
        // offset instead of at byte 0.
        String skipIndexIv = E2EECommonUtils.calculateDecodeFileIV(length, mRecordIV);
        try {
            mCipher = CipherUtils.getDecodeFileCipher(mDecryptAppKey, skipIndexIv, mOpMode);
        } catch (E2EEException e) {
            MiCloudE2EEEventStatInjector.getInstance().addDecodeDataErrorEvent(e);
            Log.e(TAG, "skip cipher failed. " + e.getMessage());
            throw new IllegalStateException("skip cipher failed", e);
        }
    }

    @Override
    public void decodeData(byte[] bs, int offset, int len) {
        byte[] output = mCipher.update(bs, offset, len);
        // The output overwrites bs from index 0, not from offset, so callers read the result from
        // the start of the array.
        System.arraycopy(output, 0, bs, 0, output.length);
    }

    @Override
    public boolean canEnd() {
        return true;
    }

    @Override
    public boolean supportRepeat() {
        return true;
    }

    @Override
    public IKscDecoder clone() {
        // Only the constructor arguments are copied, not mCipher, so the copy must be initialised
        // on its own.
        return new E2EETransferDecoder(mDecryptAppKey, mRecordIV, mOpMode);
    }
}
