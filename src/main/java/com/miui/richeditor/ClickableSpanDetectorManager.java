/*
 * Routes touch events to one ClickableSpanDetector per clickable span type of a RichEditTextView,
 * and answers accessibility queries over the editor's ClickableElement spans. The constructor
 * builds all six detectors, so events can be handled right after construction. The accessibility
 * methods use each span's position in the getSpans result as its virtual view id. Each call
 * rebuilds that array from the current text, or from the hint when the text is empty and a hint
 * exists, so ids only line up across calls while the text is unchanged.
 */
package com.miui.richeditor;

import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.ClickableElement;
import com.miui.richeditor.style.ClickableSpanDetector;
import com.miui.richeditor.style.ContactSpan;
import com.miui.richeditor.style.EditorHintEntrySpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.util.SafeSpannableStringBuilder;

import java.util.List;

/**
 * note 任何可以被捕捉的span从这里面统计
 */
class ClickableSpanDetectorManager {
    private ClickableSpanDetector<EditorHintEntrySpan> mClickHintDetector;
    private ClickableSpanDetector<NormalImageSpan> mClickImageDetector;
    private ClickableSpanDetector<BaseAudioSpan> mClickAudioDetector;
    private ClickableSpanDetector<ContactSpan> mClickContactDetector;
    private ClickableSpanDetector<CheckboxSpan> mClickCheckableDetector;
    private ClickableSpanDetector<LinkCardSpan> mClickLinkCardDetector;
    private RichEditTextView mEditor;

    ClickableSpanDetectorManager(RichEditTextView editor) {
        mEditor = editor;
        registerDetector();
    }

    /**
     * Calling this again replaces every detector with a new one bound to the same editor.
     */
    void registerDetector() {
        mClickHintDetector = new ClickableSpanDetector<>(mEditor, EditorHintEntrySpan.class);
        mClickImageDetector = new ClickableSpanDetector<>(mEditor, NormalImageSpan.class);
        mClickAudioDetector = new ClickableSpanDetector<>(mEditor, BaseAudioSpan.class);
        mClickContactDetector = new ClickableSpanDetector<>(mEditor, ContactSpan.class);
        mClickCheckableDetector = new ClickableSpanDetector<>(mEditor, CheckboxSpan.class);
        mClickLinkCardDetector = new ClickableSpanDetector<>(mEditor, LinkCardSpan.class);
    }

    /**
     * Detectors are asked in a fixed order: image, audio, checkbox, link card, hint, contact. The
     * || stops at the first one that handles the event, so the detectors after it never see that
     * event.
     */
    boolean hasHandleMotionEvent(MotionEvent event) {
        boolean handled = mClickImageDetector.handleMotionEvent(event)
                || mClickAudioDetector.handleMotionEvent(event)
                || mClickCheckableDetector.handleMotionEvent(event)
                || mClickLinkCardDetector.handleMotionEvent(event)
                ||mClickHintDetector.handleMotionEvent(event)
                ||mClickContactDetector.handleMotionEvent(event);
        return handled;
    }

    int getVirtualViewId(float x, float y) {
        // The lookup works on a SafeSpannableStringBuilder copy of the current text. With empty
        // text and a non-empty hint, the hint's spans are searched instead, the same fallback the
        // other three lookups use.
        SpannableStringBuilder stringBuilder = new SafeSpannableStringBuilder(mEditor.getText());
        if(TextUtils.isEmpty(stringBuilder) && !TextUtils.isEmpty(mEditor.getHint())){
          stringBuilder = new SpannableStringBuilder(mEditor.getHint());
        }
        ClickableElement[] views = stringBuilder.getSpans(0,stringBuilder.length(), ClickableElement.class);
        for (int i = 0; i < views.length; i++) {
            // Coordinates are truncated to int and the first span containing them wins. For
            // example, with spans [A, B] and a touch inside only B, the id is 1.
            if (views[i].isTouchIn((int) x, (int) y)) {
                //找到则返回span的index
                return i;
            }
        }
        //没找到则返回Integer.MIN_VALUE
        return Integer.MIN_VALUE;
    }

    /**
     * Appends every id from 0 to spanCount - 1 to the caller's list; it neither clears the list
     * first nor tests visibility.
     */
    void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        SpannableStringBuilder stringBuilder = new SafeSpannableStringBuilder(mEditor.getText());
        if(TextUtils.isEmpty(stringBuilder) && !TextUtils.isEmpty(mEditor.getHint())){
            stringBuilder = new SpannableStringBuilder(mEditor.getHint());
        }
        ClickableElement[] views = stringBuilder.getSpans(0,stringBuilder.length(), ClickableElement.class);
        for (int i = 0; i < views.length; i++) {
                //返回span的index
                virtualViewIds.add(i);
        }
    }

    RichEditSpanAccessibilityInfo getAccessibilityInfoByVid(int virtualViewId) {
        RichEditSpanAccessibilityInfo info = new RichEditSpanAccessibilityInfo();
        SpannableStringBuilder stringBuilder = new SafeSpannableStringBuilder(mEditor.getText());
        if(TextUtils.isEmpty(stringBuilder) && !TextUtils.isEmpty(mEditor.getHint())){
            stringBuilder = new SpannableStringBuilder(mEditor.getHint());
        }
        // The editor's visible rect is refreshed before any span bounds are read.
        mEditor.refreshVisibleRect();
        ClickableElement[] views = stringBuilder.getSpans(0,stringBuilder.length(), ClickableElement.class);
        // An id at or beyond the span count, such as a stale one after spans were removed, leaves
        // info with its initial bounds and description.
        if(views.length > 0 && views.length > virtualViewId){
            ClickableElement clickableElement = views[virtualViewId];
            info.bounds.set( clickableElement.getBoundsInParent());
            info.contentDescription = clickableElement.getContentDescription();
        }
        return info;
    }

    Rect getBoundsForIndex(int index){
        SpannableStringBuilder stringBuilder = new SafeSpannableStringBuilder(mEditor.getText());
        if(TextUtils.isEmpty(stringBuilder) && !TextUtils.isEmpty(mEditor.getHint())){
            stringBuilder = new SpannableStringBuilder(mEditor.getHint());
        }
        ClickableElement[] views = stringBuilder.getSpans(0,stringBuilder.length(), ClickableElement.class);
        // With no spans an empty Rect is returned; otherwise index is used directly as the array
        // position.
        if(views.length > 0){
            return views[index].getBoundsInParent();
        }
        return new Rect();
    }
}
