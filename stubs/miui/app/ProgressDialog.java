// Stand-in for miui.app.ProgressDialog (MIUI's older SDK): the same dialog as miuix's ProgressDialog.
package miui.app;

import android.content.Context;

public class ProgressDialog extends miuix.appcompat.app.ProgressDialog {
    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
