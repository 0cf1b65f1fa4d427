// Stand-in for miui.widget.TriggerViewDrawer (MIUI's framework pull-down drawer): what the drawer asks of
// the content under it, whether it can still scroll down.
package miui.widget;

public class TriggerViewDrawer {

    public interface ScrollableView {
        boolean canScrollDown();
    }
}
