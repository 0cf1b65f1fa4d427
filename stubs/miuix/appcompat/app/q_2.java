// Stand-in for miuix's AlertDialog under its minified name (miuix.appcompat.app.q_2), which no registry serves:
// the dialog that l_2 builds.
package miuix.appcompat.app;

import android.content.Context;

public class q_2 extends AlertDialog {
    public q_2(Context context) {
        super(context);
    }
}
