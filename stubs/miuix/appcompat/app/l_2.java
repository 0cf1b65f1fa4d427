// Stand-in for miuix's AlertDialog builder under its minified name (miuix.appcompat.app.l_2), which no registry
// serves: each call is set at once on the AlertDialog it builds (x title, j message, b list, t positive and m
// negative button, z content view, d cancelable, q dismiss listener, A show).
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

public class l_2 {
    private final AlertDialog mDialog;

    public l_2(Context context) {
        mDialog = new AlertDialog(context);
    }

    public l_2 x(int titleId) {
        mDialog.setTitle(titleId);
        return this;
    }

    public l_2 j(int messageId) {
        mDialog.setMessage(mDialog.getContext().getText(messageId));
        return this;
    }

    public l_2 b(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        // A row click reaches the listener with its position and closes the dialog, as a platform
        // item list does.
        ListView list = new ListView(mDialog.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            listener.onClick(mDialog, position);
            mDialog.dismiss();
        });
        mDialog.mListView = list;
        mDialog.setView(list);
        return this;
    }

    public l_2 z(android.view.View view) {
        mDialog.setView(view);
        return this;
    }

    public l_2 t(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mDialog.getContext().getText(textId), listener);
        return this;
    }

    public l_2 m(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mDialog.getContext().getText(textId), listener);
        return this;
    }

    public l_2 d(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public l_2 c() {
        // The miuix option this sets has no counterpart on a plain dialog.
        return this;
    }

    public l_2 q(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public AlertDialog A() {
        mDialog.show();
        return mDialog;
    }
}
