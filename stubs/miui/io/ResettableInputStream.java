// Stand-in for miui.io.ResettableInputStream (MIUI's framework I/O): a stream over a content Uri that can
// be reset to its start any number of times (reset reopens the Uri), so an image can be read twice.
package miui.io;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ResettableInputStream extends InputStream {
    private final Context mContext;
    private final Uri mUri;
    private InputStream mIn;

    public ResettableInputStream(Context context, Uri uri) throws FileNotFoundException {
        mContext = context;
        mUri = uri;
        mIn = open();
    }

    private InputStream open() throws FileNotFoundException {
        InputStream in = mContext.getContentResolver().openInputStream(mUri);
        if (in == null) {
            throw new FileNotFoundException(mUri.toString());
        }
        return in;
    }

    @Override
    public int read() throws IOException {
        return mIn.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return mIn.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        return mIn.skip(n);
    }

    @Override
    public int available() throws IOException {
        return mIn.available();
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readlimit) {
    }

    /** Back to the start of the Uri's content. */
    @Override
    public synchronized void reset() throws IOException {
        mIn.close();
        mIn = open();
    }

    @Override
    public void close() throws IOException {
        mIn.close();
    }
}
