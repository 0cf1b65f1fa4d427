// Stand-in for miuix's ProgressDialog under its minified name (miuix.appcompat.app.p1_2), which no registry
// serves: s sets a button, D the message, C the maximum, E the progress, and n_2 the progress style that the dialog is created with.
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class p1_2 extends ProgressDialog {
    public int n_2;

    public p1_2(Context context) {
        super(context);
    }

    public void s(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(whichButton, text, listener);
    }

    public void D(CharSequence message) {
        setMessage(message);
    }

    public void C(int max) {
        setMax(max);
    }

    public void E(int progress) {
        setProgress(progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setProgressStyle(n_2);
        super.onCreate(savedInstanceState);
    }
}
