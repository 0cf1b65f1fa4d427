// Stand-in for miuix.animation.IVisibleStyle (MIUI's Folme animation library): show and hide
// animations (alpha and scale) of a view.
package miuix.animation;

import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;

public interface IVisibleStyle {
    enum VisibleType { SHOW, HIDE }

    IVisibleStyle setScale(float scale, VisibleType... types);

    IVisibleStyle setAlpha(float alpha, VisibleType... types);

    IVisibleStyle addListeners(TransitionListener... listeners);

    IVisibleStyle setHide();

    IVisibleStyle setShow();

    void show(AnimConfig... configs);

    void hide(AnimConfig... configs);

    void cancel();
}
