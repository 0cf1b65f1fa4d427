// Stand-in for miuix.miuixbasewidget.widget.ScrollableView (MIUI's miuix base widgets): what a scroll bar
// reads from and drives in the content it follows.
package miuix.miuixbasewidget.widget;

public interface ScrollableView {

    interface OnScrollListener {
        void onScroll(int scrollY, int scrollRange);
    }

    interface OnActionDownListener {
        void onActionDown();
    }

    interface OnActionUpListener {
        void onActionUp();
    }

    void actionDownEventCallBack();

    void actionUpEventCallBack();

    int getScrollRange();

    int getScrollY();

    void scrollTo(int y);

    void setOnScrollListener(OnScrollListener listener);
}
