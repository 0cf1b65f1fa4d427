/*
 * Span factory for the PC editor. Each overridden create method returns a Pc-prefixed span built
 * with the parent's mEditorContext. Editor code that asks CommonStyleFactory for spans therefore
 * gets PC sizing and drawing, while still seeing only the base span types.
 */
package com.miui.pc.richeditor;

import android.content.Context;

import com.miui.pc.richeditor.style.PcCheckboxSpan;
import com.miui.pc.richeditor.style.PcEditLineHeightSpan;
import com.miui.pc.richeditor.style.PcEditorBulletSpan;
import com.miui.pc.richeditor.style.PcLinkCardSpan;
import com.miui.pc.richeditor.style.PcNoteAudioSpan;
import com.miui.richeditor.CommonStyleFactory;
import com.miui.richeditor.IAudioEditorContext;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.EditLineHeightSpan;
import com.miui.richeditor.style.EditorBulletSpan;
import com.miui.richeditor.style.LinkCardSpan;

public class PcCommonStyleFactory extends CommonStyleFactory {
    public PcCommonStyleFactory(Context context, IAudioEditorContext editorContext) {
        super(context, editorContext);
    }

    @Override
    public BaseImageSpan createImageSpan(HtmlParser.ImageElement imageElement) {
        // PcNormalImageSpan passes its arguments straight to NormalImageSpan, so image behaviour
        // matches the base span.
        return new PcNormalImageSpan(mEditorContext, imageElement);
    }

    @Override
    public CheckboxSpan createCheckboxSpanByElement(HtmlParser.CheckBoxElement checkBoxElement) {
        // Keeps the checked state parsed from HTML. createCheckboxSpan below instead builds a new
        // element from the mode flag.
        return new PcCheckboxSpan(mEditorContext, checkBoxElement);
    }

    @Override
    public CheckboxSpan createCheckboxSpan(boolean mode) {
        return new PcCheckboxSpan(mEditorContext, mode);
    }

    @Override
    public EditorBulletSpan createEditorBulletSpan() {
        return new PcEditorBulletSpan(mEditorContext);
    }

    @Override
    public LinkCardSpan createLinkCardSpan(HtmlParser.GeneralElement element) {
        return new PcLinkCardSpan(mEditorContext, element);
    }

    @Override
    public EditLineHeightSpan createEditLineHeightSpan(int line) {
        // The line value is passed through unchanged to EditLineHeightSpan.
        return new PcEditLineHeightSpan(mEditorContext, line);
    }

    @Override
    public BaseAudioSpan createAudioSpan(HtmlParser.SoundElement element) {
        // The SoundElement is passed where PcNoteAudioSpan accepts the wider DisplayElement type,
        // and the span's clone later casts it back.
        return new PcNoteAudioSpan(mEditorContext, element);
    }
}
