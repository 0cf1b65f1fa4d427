/*
 * Lays out and paints an audio element as a bitmap inset by the element's margins. The constructor
 * reads the duration, description and summary-icon flag, in that order, because the flag is only
 * meaningful after the description lookup. It then sizes the element through layout(). render()
 * paints a freshly created bitmap on each call.
 */
package com.miui.richeditor.share.render.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.miui.richeditor.share.element.AudioElement;
import com.miui.richeditor.style.render.AudioSpanHelper;

import yi.ThemeProvider;

public class AudioElementRender extends ElementRender<AudioElement> {
    private static final String TAG = "AudioUtils";
    private AudioSpanHelper mDrawHelper = null;
    private Rect mDrawRect = new Rect();
    private AudioElement mElement;
    private int mAudioTime;
    private String mAudioDescription;
    private boolean isShowSummaryIcon;

    public AudioElementRender(Context context, AudioElement element, int top, int width, long theme) {
        super(context, element, top, width, theme);
        this.mElement = element;
        this.mAudioTime = element.getTime();
        // This call does file I/O and recorder queries, and it must come before reading
        // isShowSummaryIcon, which it may set.
        this.mAudioDescription = this.mElement.getAudioDescription();
        this.isShowSummaryIcon = this.mElement.isShowSummaryIcon();
        // The field initializer is null, so this branch always runs during construction.
        if (this.mDrawHelper == null) {
            this.mDrawHelper = new AudioSpanHelper(ThemeProvider.getTheme((int) theme));
        }

        this.layout();
    }

    private Bitmap createBitmap() {
        int width = this.mDrawRect.width();
        int height = this.mDrawRect.height();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.mDrawHelper.drawBg(this.mDrawRect, canvas, this.mAudioTime);
        return bitmap;
    }

    private void layout() {
        // With width 1000 and horizontal margins of 20 each, the content width becomes 960 before
        // getWidth() is read below.
        this.mWidth = this.mWidth - this.mElement.getMarginLeft() - this.mElement.getMarginRight();
        int summaryHeight = this.mDrawHelper.setSummary(this.mAudioDescription, this.isShowSummaryIcon, this.getWidth());
        // A summary height of 200 and vertical margins of 10 each give a total height of 220,
        // while the draw rect stays 200 high at the origin.
        this.mHeight = summaryHeight + this.mElement.getMarginTop() + this.mElement.getMarginBottom();
        this.mDrawRect.set(0, 0, this.getWidth(), summaryHeight);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void render(Canvas canvas) {
        Bitmap bitmap = this.createBitmap();
        if (bitmap != null) {
            // The margins are applied as the drawing offset, because the bitmap itself covers only
            // the content rect.
            canvas.drawBitmap(bitmap, (float) this.mElement.getMarginLeft(), (float) this.mElement.getMarginTop(), null);
        }

    }
}
