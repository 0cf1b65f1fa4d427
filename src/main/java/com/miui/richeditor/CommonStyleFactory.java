/*
 * Style factory for common notes. It inherits everything from VisualStyleFactory and overrides
 * only audio span creation, building an AudioSpan bound to the audio editor context held by the
 * parent.
 */
package com.miui.richeditor;

import android.content.Context;

import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.AudioSpan;
import com.miui.richeditor.style.BaseAudioSpan;

/**
 * 通用笔记的样式工厂
 */
public class CommonStyleFactory extends VisualStyleFactory {
    public CommonStyleFactory(Context context, IAudioEditorContext editorContext) {
        super(context, editorContext);
    }

    /**
     * Each parsed sound element yields a new AudioSpan.
     */
    @Override
    public BaseAudioSpan createAudioSpan(HtmlParser.SoundElement soundElement){
        return new AudioSpan(mEditorContext, soundElement);
    }
}
