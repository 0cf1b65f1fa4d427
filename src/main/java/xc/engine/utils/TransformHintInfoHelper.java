package xc.engine.utils;

import android.os.Build;
import android.view.AttachedSurfaceControl;
import android.view.View;

/**
 * The rotation the display compositor applies to a view's buffers (Surface.ROTATION_*), so the
 * engine can pre-rotate what it draws; 0 before Android 12L or while the view is not attached.
 */
public class TransformHintInfoHelper {
    public static int getBufferTransformHint(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            AttachedSurfaceControl control = view.getRootSurfaceControl();
            if (control != null) {
                return control.getBufferTransformHint();
            }
        }
        return 0;
    }
}
