// Stand-in for miuix.appcompat.app.AlertDialog (MIUI's miuix appcompat library): the platform
// android.app.AlertDialog with miuix's Builder (lists and an optional check box under the message).
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AlertDialog extends android.app.AlertDialog {
    CheckBox mCheckBox;
    ListView mListView;

    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public boolean isChecked() {
        return mCheckBox != null && mCheckBox.isChecked();
    }

    @Override
    public ListView getListView() {
        return mListView != null ? mListView : super.getListView();
    }

    public void setEnableDialogImmersive(boolean enable) {
    }

    public void setEnableImmersive(boolean enable) {
    }

    public void setHapticFeedbackEnabled(boolean enabled) {
    }

    /** Closes the dialog at once; the platform dialog has no closing animation to skip. */
    public void dismissWithoutAnimation() {
        dismiss();
    }

    /** Told when the dialog's show animation starts and ends. */
    public interface OnDialogShowAnimListener {
        void onShowAnimStart();

        void onShowAnimComplete();
    }

    OnDialogShowAnimListener mShowAnimListener;

    public void setOnShowAnimListener(OnDialogShowAnimListener listener) {
        mShowAnimListener = listener;
    }

    /** The platform dialog shows at once, so its show animation starts and ends as it shows. */
    @Override
    public void show() {
        super.show();
        if (mShowAnimListener != null) {
            mShowAnimListener.onShowAnimStart();
            mShowAnimListener.onShowAnimComplete();
        }
    }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private Drawable mIcon;
        private int mIconId;
        private View mView;
        private int mViewLayoutResId;
        private View mCustomTitle;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private CharSequence mNeutralText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnClickListener mNeutralListener;
        private boolean mCancelable = true;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private DialogInterface.OnKeyListener mOnKeyListener;
        private DialogInterface.OnShowListener mOnShowListener;
        private ListAdapter mAdapter;
        private DialogInterface.OnClickListener mItemListener;
        private DialogInterface.OnMultiChoiceClickListener mMultiListener;
        private boolean[] mCheckedItems;
        private int mCheckedItem = -1;
        private int mChoiceMode = ListView.CHOICE_MODE_NONE;
        private boolean mHasCheckBox;
        private boolean mChecked;
        private CharSequence mCheckBoxText;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            mContext = context;
            mTheme = themeResId;
        }

        public Context getContext() {
            return mContext;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        public Builder setCustomTitle(View view) {
            mCustomTitle = view;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public Builder setIcon(int iconId) {
            mIconId = iconId;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mIcon = icon;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setView(int layoutResId) {
            mViewLayoutResId = layoutResId;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNeutralText = text;
            mNeutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(mContext.getText(textId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            mOnKeyListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            mOnShowListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mAdapter = new ArrayAdapter<>(mContext, android.R.layout.select_dialog_item, items);
            mItemListener = listener;
            return this;
        }

        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            return setItems(mContext.getResources().getTextArray(itemsId), listener);
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mItemListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            mAdapter = new ArrayAdapter<>(mContext, android.R.layout.select_dialog_singlechoice, items);
            mItemListener = listener;
            mCheckedItem = checkedItem;
            mChoiceMode = ListView.CHOICE_MODE_SINGLE;
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(mContext.getResources().getTextArray(itemsId), checkedItem, listener);
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mItemListener = listener;
            mCheckedItem = checkedItem;
            mChoiceMode = ListView.CHOICE_MODE_SINGLE;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            mAdapter = new ArrayAdapter<>(mContext, android.R.layout.select_dialog_multichoice, items);
            mMultiListener = listener;
            mCheckedItems = checkedItems;
            mChoiceMode = ListView.CHOICE_MODE_MULTIPLE;
            return this;
        }

        public Builder setCheckBox(boolean isChecked, CharSequence text) {
            mHasCheckBox = true;
            mChecked = isChecked;
            mCheckBoxText = text;
            return this;
        }

        public Builder setEnableDialogImmersive(boolean enable) {
            return this;
        }

        public Builder setHapticFeedbackEnabled(boolean enabled) {
            return this;
        }

        /** A miuix option that its one caller does not name and a plain dialog has no counterpart of. */
        public Builder c() {
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = mTheme != 0 ? new AlertDialog(mContext, mTheme) : new AlertDialog(mContext);
            Context ctx = dialog.getContext();
            if (mCustomTitle != null) {
                dialog.setCustomTitle(mCustomTitle);
            } else {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mIcon != null) {
                dialog.setIcon(mIcon);
            } else if (mIconId != 0) {
                dialog.setIcon(mIconId);
            }
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            if (mNeutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, mNeutralText, mNeutralListener);
            }
            View content = mView;
            if (content == null && mViewLayoutResId != 0) {
                content = LayoutInflater.from(ctx).inflate(mViewLayoutResId, null);
            }
            if (mAdapter != null) {
                dialog.mListView = buildList(ctx, dialog);
                content = content == null ? dialog.mListView : stack(ctx, dialog.mListView, content);
            }
            if (mHasCheckBox) {
                dialog.mCheckBox = new CheckBox(ctx);
                dialog.mCheckBox.setText(mCheckBoxText);
                dialog.mCheckBox.setChecked(mChecked);
                content = content == null ? dialog.mCheckBox : stack(ctx, content, dialog.mCheckBox);
            }
            if (content != null) {
                dialog.setView(content);
            }
            dialog.setCancelable(mCancelable);
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(mOnCancelListener);
            dialog.setOnDismissListener(mOnDismissListener);
            dialog.setOnKeyListener(mOnKeyListener);
            if (mOnShowListener != null) {
                dialog.setOnShowListener(mOnShowListener);
            }
            return dialog;
        }

        private static View stack(Context ctx, View top, View bottom) {
            LinearLayout layout = new LinearLayout(ctx);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(top);
            layout.addView(bottom);
            return layout;
        }

        private ListView buildList(Context ctx, AlertDialog dialog) {
            ListView list = new ListView(ctx);
            list.setAdapter(mAdapter);
            list.setChoiceMode(mChoiceMode);
            if (mChoiceMode == ListView.CHOICE_MODE_SINGLE && mCheckedItem >= 0) {
                list.setItemChecked(mCheckedItem, true);
            }
            if (mCheckedItems != null) {
                for (int i = 0; i < mCheckedItems.length; i++) {
                    list.setItemChecked(i, mCheckedItems[i]);
                }
            }
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                    boolean checked = list.isItemChecked(position);
                    if (mCheckedItems != null && position < mCheckedItems.length) {
                        mCheckedItems[position] = checked;
                    }
                    if (mMultiListener != null) {
                        mMultiListener.onClick(dialog, position, checked);
                    }
                    return;
                }
                if (mItemListener != null) {
                    mItemListener.onClick(dialog, position);
                }
                if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
                    dialog.dismiss();
                }
            });
            return list;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
