package widget;

import android.text.method.ArrowKeyMovementMethod;

/**
 * Moves the cursor and selection of the AI panel's input, as an editable text field does.
 */
public class TextMovementMethod extends ArrowKeyMovementMethod {
}
