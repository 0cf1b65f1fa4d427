/*
 * Callbacks from the editor to its host: rich text loaded, images inserted and playback state
 * changed. It also reports clicks on link cards, images, image annotations and hint entries, each
 * with a location array, plus tracking events and save requests. Only onStopShowLoading has a
 * body, an empty default, so implementers may skip it.
 */
package com.miui.richeditor;

import android.net.Uri;

import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.EditorHintEntrySpan;
import com.miui.richeditor.style.LinkCardSpan;

/**
 * 编辑器的操作监听
 */
public interface EditorActionListener {

        void onRichTextLoaded();

        void onInsertImages(Uri... imageUri);

        void onPlayingRecord(boolean isPlaying);

        void onLinkSpanClick(LinkCardSpan linkCardSpan, int[] location);

        void onImageSpanClick(BaseImageSpan imageSpan, int[] location);

        void onImageSpanAnnotationClick(BaseImageSpan imageSpan, int[] location);

        void onHintSpanClick(EditorHintEntrySpan hintEntry, boolean isAtLineEnd, int[] location);

        void onTrackEvent(String event);

        void onSaveData();

        default void onStopShowLoading(){}
}
