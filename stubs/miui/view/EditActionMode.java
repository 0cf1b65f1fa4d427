// Stand-in for miui.view.EditActionMode (MIUI's older framework name of the editing action mode): the same
// action mode as miuix.view.EditActionMode, which the action modes of this build implement.
package miui.view;

public interface EditActionMode extends miuix.view.EditActionMode {
}
