package com.miui.pc.feature.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.media.R;
import miuix.recyclerview.widget.RecyclerView;

public class PcTodoRemindDialog {

    private static final String EXTRA_FORMATTED_BUNDLES = "extra_formatted_bundles";
    private static final String EXTRA_FORMATTED_SNIPPET = "extra_formatted_snippet";
    private static final String EXTRA_TODO_ID = "extra_todo_id";
    private static final String ALARM_ACTION_REPEAT = "com.miui.notes.ui.AlarmAlertActivity.REPEAT";
    private static final String ALARM_ACTION_SKIP = "com.miui.notes.ui.AlarmAlertActivity.SKIP";
    private static final String ALARM_ACTION_VIEW = "com.miui.notes.ui.AlarmAlertActivity.VIEW";

    private View mRootView;
    private View mBtnOk;
    private View mBtnCancel;
    private RecyclerView mRvList;
    private PcTodoRemindAdapter mRemindAdapter;

    private ActionListener mListener;
    /**
     * Holds the last list read by addData, as received from the intent.
     */
    private ArrayList<Bundle> mBundles;

    public PcTodoRemindDialog(Context context, int layoutId, ActionListener l) {
        // The layout is inflated without a parent, so its size comes from show, which adds it with
        // MATCH_PARENT in both directions.
        mRootView = LayoutInflater.from(context).inflate(layoutId, null);
        initView(mRootView);
        // Setting the listener after initView works because the click handlers read mListener only
        // when a click happens.
        this.mListener = l;
    }

    private void initView(View rootView){
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
            }
        });
        // The empty listener makes the content area consume taps, so taps inside it never reach
        // the root's cancel handler.
        rootView.findViewById(miuix.media.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Both buttons are optional in the layout, and each is wired only if it is found.
        mBtnOk = rootView.findViewById(android.R.id.button1);
        if (mBtnOk != null) {
            mBtnOk.setOnClickListener(mViewClickListener);
        }
        mBtnCancel = rootView.findViewById(android.R.id.button2);
        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(mViewClickListener);
        }

        mRvList = rootView.findViewById(com.miui.notes.R.id.rv_data);
        mRvList.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        mRemindAdapter = new PcTodoRemindAdapter(rootView.getContext());
        mRvList.setAdapter(mRemindAdapter);
    }

    public void show(View parentView) {
        ViewGroup parent = (ViewGroup) parentView.getRootView();
        // Alpha starts at 0 before the view is attached, so it never appears opaque before the
        // fade-in.
        mRootView.setAlpha(0f);
        parent.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The animation is posted so it starts only after the view has been attached.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1f);
            }
        });
    }

    public void dismiss() {
        // This only fades the view out; mDismissListener removes it when the animation completes.
        Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(mDismissListener));
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // true installs the same cancel-then-dismiss handler as initView. false clears it, so
        // background taps no longer cancel.
        if (canceledOnTouchOutside) {
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    dismiss();
                }
            });
        } else {
            mRootView.setOnClickListener(null);
        }
    }

    public View getView() {
        return mRootView;
    }

    public void addData(Intent intent) {
        // The intent must carry the bundle list, and every bundle must carry a snippet, or a
        // NullPointerException is thrown. A missing id reads as 0.
        mBundles = intent.getParcelableArrayListExtra(EXTRA_FORMATTED_BUNDLES);
        List<PcTodoRemindData> data = new ArrayList<>(mBundles.size());
        for (Bundle bundle : mBundles) {
            PcTodoRemindData todoRemindData = new PcTodoRemindData();
            todoRemindData.mId = bundle.getLong(EXTRA_TODO_ID);
            todoRemindData.mContent = bundle.getCharSequence(EXTRA_FORMATTED_SNIPPET).toString();
            data.add(todoRemindData);
        }
        // The adapter's data is replaced as a whole, then every row is redrawn.
        mRemindAdapter.setData(data);
        mRemindAdapter.notifyDataSetChanged();
    }

    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object tag) {
            super.onComplete(tag);
            // The view is removed only if it is still attached, so a second completed fade-out
            // does nothing.
            if (mRootView != null) {
                ViewGroup parent = (ViewGroup) mRootView.getParent();
                if (parent != null) {
                    parent.removeView(mRootView);
                }
            }
        }
    };

    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }

    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // button1 confirms and button2 cancels. Either way the callback fires first, then the
            // dialog fades out.
            switch (view.getId()) {
                case android.R.id.button1:
                    if (mListener != null) {
                        mListener.onConfirm();
                    }
                    dismiss();
                    break;
                case android.R.id.button2:
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    dismiss();
                    break;
            }
        }
    };
}
