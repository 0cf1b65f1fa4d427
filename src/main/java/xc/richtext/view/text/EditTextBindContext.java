/*
 * Pairs one editor view with the shared layout model, so focus and layout code can reach both. The
 * two references are fixed at construction.
 */
package xc.richtext.view.text;

import xc.richtext.view.SpannedLayoutModel;

public class EditTextBindContext {
    private final CsEditText mCsEditText;
    private final SpannedLayoutModel mSpannedLayoutModel;

    public EditTextBindContext(SpannedLayoutModel spannedLayoutModel, CsEditText csEditText) {
        mCsEditText = csEditText;
        mSpannedLayoutModel = spannedLayoutModel;
    }


    public CsEditText getCsEditText() {
        return mCsEditText;
    }


    public SpannedLayoutModel getSpannedLayoutModel() {
        return mSpannedLayoutModel;
    }

}
