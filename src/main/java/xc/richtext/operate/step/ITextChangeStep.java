/*
 * Text step that also applies undo and redo to an editor Editable.
 */
package xc.richtext.operate.step;

import android.text.Editable;

public interface ITextChangeStep extends ISpannedStep {


    int[] undo(Editable spannable);

    int[] redo(Editable spannable);

    int getTextId();

    @Override
    int getPageIndex();
}
