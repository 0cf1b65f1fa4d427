package miuix.navigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;

import miuix.springback.view.SpringBackLayout;

/**
 * Root view group of the navigation layout. It does not propagate the pressed
 * state to its children and accepts drag events as soon as a drag starts.
 */
public class NavigationRoot extends SpringBackLayout {
    public NavigationRoot(Context context) {
        this(context, null);
    }

    public NavigationRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dispatchSetPressed(boolean pressed) {
        // Pressed state is not propagated to children.
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Returning true only for ACTION_DRAG_STARTED keeps this view receiving the rest of the
        // drag; all later events return false.
        return event.getAction() == DragEvent.ACTION_DRAG_STARTED;
    }
}
