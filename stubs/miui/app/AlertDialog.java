// Stand-in for miui.app.AlertDialog (MIUI's older SDK): the same dialog as miuix.appcompat.app.AlertDialog.
package miui.app;

import android.content.Context;

public class AlertDialog extends miuix.appcompat.app.AlertDialog {
    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends miuix.appcompat.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
