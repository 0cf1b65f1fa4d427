package tc;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow;
import com.miui.handwriting.common.view.popup.SeekBarBaseView;

/**
 * A colour slider (hue, saturation, lightness, alpha) on the picker's seek bar: the subclass sets
 * its gradient in setupSlider and reports its progress while dragging and when the touch ends.
 */
public abstract class AbstractColorSliderView extends SeekBarBaseView {
    public int startColor = 0x00FFFFFF;
    public int endColor = 0xFF000000;
    public int[] gradientColors = {startColor, endColor};
    public ColorPickerPopupWindow.OnColorPickerColorChangeListener sliderListener;

    public AbstractColorSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSlider();
    }

    public void setupSlider() {
        updateShader();
    }

    public void updateShader() {
        mColors = gradientColors;
        setupBackground();
    }

    public abstract void onStopTrackingTouch(int progress);

    public abstract void onProgressChanged(int progress);

    @Override
    protected void notifyColorChange(int progress) {
        onProgressChanged(progress);
    }

    @Override
    protected void notifyColorChangeOnStopTouch(int progress) {
        onStopTrackingTouch(progress);
    }

    public void addOnColorChangeListener(ColorPickerPopupWindow.OnColorPickerColorChangeListener listener) {
        sliderListener = listener;
    }

    /**
     * The colour the slider runs through: the right end of a two-colour gradient (saturation,
     * alpha), the middle of black, colour, white (lightness).
     */
    public void updateCurrentBackground(int baseColor) {
        gradientColors[gradientColors.length / 2] = baseColor;
        updateShader();
    }

    public void updateProgress(int progress) {
        setProgress(progress);
    }
}
