// Stand-in for miuix.animation.property.ViewProperty (MIUI's Folme animation library): the animatable
// properties of a View, each reading and writing the View's own setter.
package miuix.animation.property;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewProperty extends FloatProperty<View> {

    public ViewProperty(String name) {
        super(name);
    }

    private interface Getter { float get(View v); }

    private interface Setter { void set(View v, float f); }

    private static ViewProperty of(String name, Getter g, Setter s) {
        return new ViewProperty(name) {
            @Override
            public float getValue(View object) {
                return g.get(object);
            }

            @Override
            public void setValue(View object, float value) {
                s.set(object, value);
            }
        };
    }

    public static final ViewProperty TRANSLATION_X = of("translationX", View::getTranslationX, View::setTranslationX);
    public static final ViewProperty TRANSLATION_Y = of("translationY", View::getTranslationY, View::setTranslationY);
    public static final ViewProperty TRANSLATION_Z = of("translationZ", View::getTranslationZ, View::setTranslationZ);
    public static final ViewProperty SCALE_X = of("scaleX", View::getScaleX, View::setScaleX);
    public static final ViewProperty SCALE_Y = of("scaleY", View::getScaleY, View::setScaleY);
    public static final ViewProperty ROTATION = of("rotation", View::getRotation, View::setRotation);
    public static final ViewProperty ROTATION_X = of("rotationX", View::getRotationX, View::setRotationX);
    public static final ViewProperty ROTATION_Y = of("rotationY", View::getRotationY, View::setRotationY);
    public static final ViewProperty X = of("x", View::getX, View::setX);
    public static final ViewProperty Y = of("y", View::getY, View::setY);
    public static final ViewProperty Z = of("z", View::getZ, View::setZ);
    public static final ViewProperty ALPHA = of("alpha", View::getAlpha, View::setAlpha);
    public static final ViewProperty SCROLL_X = of("scrollX", v -> v.getScrollX(), (v, f) -> v.setScrollX((int) f));
    public static final ViewProperty SCROLL_Y = of("scrollY", v -> v.getScrollY(), (v, f) -> v.setScrollY((int) f));
    public static final ViewProperty WIDTH = of("width", ViewProperty::width, (v, f) -> setSize(v, (int) f, true));
    public static final ViewProperty HEIGHT = of("height", ViewProperty::height, (v, f) -> setSize(v, (int) f, false));

    private static float width(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        return lp != null && lp.width >= 0 ? lp.width : v.getWidth();
    }

    private static float height(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        return lp != null && lp.height >= 0 ? lp.height : v.getHeight();
    }

    private static void setSize(View v, int size, boolean width) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (width) {
            lp.width = size;
        } else {
            lp.height = size;
        }
        v.setLayoutParams(lp);
    }
}
