/*
 * Image span that PcCommonStyleFactory creates for PC notes; it only forwards its editor context
 * and parsed image element to NormalImageSpan.
 */
package com.miui.pc.richeditor;

import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.NormalImageSpan;

public class PcNormalImageSpan extends NormalImageSpan {
    public PcNormalImageSpan(IEditorContext editorContext, HtmlParser.ImageElement imageElement) {
        super(editorContext, imageElement);
    }

}
