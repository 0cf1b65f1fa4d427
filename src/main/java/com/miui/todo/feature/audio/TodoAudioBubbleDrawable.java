package com.miui.todo.feature.audio;

import android.content.Context;

import com.miui.notes.audio.AnimBubbleDrawable;

/**
 * The audio bubble of a todo's rich text: the notes editor's animated bubble, growing while
 * recording and waving while playing.
 */
public class TodoAudioBubbleDrawable extends AnimBubbleDrawable {

    public TodoAudioBubbleDrawable(Context context, int increaseTime, int type) {
        super(context, increaseTime, type);
    }
}
