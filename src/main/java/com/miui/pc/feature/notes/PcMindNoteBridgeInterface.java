/*
 * Exposes downloadMind to page JavaScript, which hands the given data to the fragment's
 * saveToSynergy, or does nothing once the fragment reference is gone.
 */
package com.miui.pc.feature.notes;

import android.webkit.JavascriptInterface;

import com.miui.notes.basefeature.mindnote.BaseMindNoteBridgeInterface;

public class PcMindNoteBridgeInterface extends BaseMindNoteBridgeInterface<PcWebMindNoteFragment> {

    public PcMindNoteBridgeInterface(PcWebMindNoteFragment fragment) {
        super(fragment);

    }

    @JavascriptInterface
    public void downloadMind(String data) {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().saveToSynergy(data);
    }
}
