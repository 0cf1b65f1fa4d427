package maskanim;

import com.miui.handwriting.common.mask.CanvasElementTransactionMask;

import miuix.animation.listener.TransitionListener;

/**
 * Listener of one of a CanvasElementTransactionMask's enter animations; the int tells them apart
 * (0 fill, 1 fade, 2 RTL).
 */
public class MaskAnimListener extends TransitionListener {
    public final CanvasElementTransactionMask mask;
    public final int type;

    public MaskAnimListener(CanvasElementTransactionMask mask, int type) {
        this.mask = mask;
        this.type = type;
    }
}
