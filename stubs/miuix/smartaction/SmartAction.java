// Stand-in for miuix.smartaction.SmartAction (MIUI's miuix smart-action library, which offers actions on
// selected text): what a text view hands the smart-action bar. Nothing on this build offers such actions.
package miuix.smartaction;

import android.view.View;

public interface SmartAction {
    View getView();

    void insertContentToView(String content);

    boolean isPasswordInputType();

    void isSmartAction();

    void update();

    void clearState();

    boolean isSupportFeature(String featureName);

    boolean selectAllText();

    boolean selectCurrentWord();

    String getContextData();

    String getSelectData();

    /** The selected text; by default the selection data. */
    default String getSelectedText() {
        return getSelectData();
    }

    Object getObjectForClassify();
}
