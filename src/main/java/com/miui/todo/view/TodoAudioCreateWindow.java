package com.miui.todo.view;

import android.app.Activity;

import com.miui.common.record.AudioInputListener;
import com.miui.common.view.AudioCreateWindow;
import com.miui.common.view.BaseAudioCreatePanel;

public class TodoAudioCreateWindow extends AudioCreateWindow {

    public TodoAudioCreateWindow(Activity activity,BaseAudioCreatePanel.StateCallback stateCallback, AudioInputListener recCallback) {
        super(activity, "todo_mp3", stateCallback, recCallback, false);
    }
}
