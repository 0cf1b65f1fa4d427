// Stand-in for miuix.view.EditActionMode (MIUI's miuix library): the action mode of a list being edited,
// with its two title buttons (android.R.id.button1, android.R.id.button2).
package miuix.view;

public interface EditActionMode {
    int BUTTON1 = android.R.id.button1;
    int BUTTON2 = android.R.id.button2;

    void setButton(int id, CharSequence text);

    void setButton(int id, int textResId);

    void setButton(int id, CharSequence text, int iconResId);

    void addAnimationListener(ActionModeAnimationListener listener);

    void removeAnimationListener(ActionModeAnimationListener listener);
}
