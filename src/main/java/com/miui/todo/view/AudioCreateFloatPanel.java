package com.miui.todo.view;

import android.content.Context;
import android.view.View;

import com.miui.common.record.AudioInputListener;
import com.miui.common.view.BaseAudioCreatePanel;
import com.miui.common.view.IAudioCreatePanel;
import com.miui.notes.R;

public class AudioCreateFloatPanel implements IAudioCreatePanel {
    private static final String TAG = "AudioCreateFloatPanel";

    private View mRootView;
    private BaseAudioCreatePanel mAudioCreatePanel = null;
    private Context mContext = null;


    public AudioCreateFloatPanel(Context context, View root, BaseAudioCreatePanel.StateCallback cb,
            AudioInputListener audioInputListener) {
        mContext = context;
        // The audio_create_group view must exist under root; otherwise mRootView is null and
        // setWindowAlpha throws NullPointerException.
        mRootView = root.findViewById(R.id.audio_create_group);
        mAudioCreatePanel = new BaseAudioCreatePanel(context, mRootView, "todo_mp3", cb);
        mAudioCreatePanel.setAudioInputListener(audioInputListener);
    }

    public void setWindowAlpha(float alpha) {
        // Fades only the audio group, not the rest of root.
        mRootView.setAlpha(alpha);
    }

    public void show() {
        mAudioCreatePanel.show();
    }

    public void dismiss() {
    }

    @Override
    public void prepareRecord() {
        mAudioCreatePanel.prepareRecord();
    }

    @Override
    public void completeRecord() {
        mAudioCreatePanel.completeRecord();
    }

    @Override
    public void willCancelRecord() {
        mAudioCreatePanel.willCancelRecord();
    }

    @Override
    public void cancelRecord() {
        mAudioCreatePanel.cancelRecord();
    }
}
