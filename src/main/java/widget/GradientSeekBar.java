package widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.miui.handwriting.common.view.popup.SeekBarBaseView;

/**
 * A seek bar of the pen and eraser popups (size, opacity) whose track shows a gradient from
 * gradientColors; a subclass that sets its own style in initStyle draws its track in
 * setupBackground(GradientDrawable) instead.
 */
public abstract class GradientSeekBar extends SeekBarBaseView {
    public int gradientEndColor = Color.BLACK;
    public int[] gradientColors = {0x00FFFFFF, Color.BLACK};
    public boolean styleInitialized;
    public GradientDrawable backgroundDrawable = new GradientDrawable();

    public GradientSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSolidColor(true);
        initView();
    }

    public void initView() {
        initStyle();
        updateGradient();
    }

    /** The gradient style: the gradient laid over the track image. */
    public void initStyle() {
        setSolidColor(false);
        styleInitialized = true;
    }

    public void updateGradient() {
        mColors = gradientColors;
        setupBackground();
    }

    public abstract void onValueChanged(int value);

    public abstract void onValueSelected(int value);

    @Override
    protected void notifyColorChange(int progress) {
        onValueChanged(progress);
    }

    @Override
    protected void notifyColorChangeOnStopTouch(int progress) {
        onValueSelected(progress);
    }

    /** The colour the gradient runs to. */
    public void updateCurrentBackground(int color) {
        gradientEndColor = color;
        gradientColors[gradientColors.length - 1] = color;
        updateGradient();
    }
}
