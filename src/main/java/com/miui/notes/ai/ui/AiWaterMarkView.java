/*
 * Tiles a diagonal watermark over the whole view, where each tile is the localized watermark
 * string with the account user id on the line below it. The id is read once in the constructor
 * from the system account and encrypted; setUserId can replace it later and triggers a redraw.
 * onDraw rotates the canvas by 45 degrees and walks columns and rows so the tiles cover the
 * rotated area, shifting alternate rows by half a cell.
 */
package com.miui.notes.ai.ui;

import miui.accounts.ExtraAccountManager;

import android.accounts.Account;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import com.miui.notes.R;

import logging.AppLog;

import resources.AiStringIds;

import com.miui.notes.ai.utils.CryptoUtils;

public class AiWaterMarkView extends View {
    public final Paint paint;

    public String watermarkText = "";

    public String userId = "";

    public int spaceX = 0;

    public int spaceY = 0;

    public AiWaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spaceX = (int) getContext().getResources().getDimension(R.dimen.ai_water_mark_space_x);
        spaceY = (int) getContext().getResources().getDimension(R.dimen.ai_water_mark_space_y);
        watermarkText = getContext().getString(AiStringIds.ai_text_watermark);
        userId = getAccountUserId();
        this.paint = new Paint();
        paint.setColor(getResources().getColor(R.color.ai_water_mark_text_color, null));
        paint.setTextSize(getResources().getDimension(R.dimen.ai_water_mark_text_size));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Returns "" when there is no account, and an account with a null name is treated as "". If
     * encryption throws, the name is Base64-encoded instead. The method also writes the userId
     * field as it goes.
     */
    private String getAccountUserId() {
        Account account = ExtraAccountManager.getXiaomiAccount(getContext());
        if (account != null) {
            userId = account.name;
            if (userId == null) {
                userId = "";
            }

            try {
                userId = CryptoUtils.encrypt(userId);
            } catch (Exception e) {
                e.printStackTrace();
                userId = new String(Base64.encode(userId.getBytes(), Base64.DEFAULT));
            }
        } else {
            AppLog.warn("AiWaterMarkView", "showMarkView xiaomiAccount is null!!!");
        }

        return userId;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();

        int waterMarkLen = (int) paint.measureText(watermarkText);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Height of one line; each tile is two lines tall.
        int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        canvas.save();
        canvas.rotate(45);
        // 0.71 approximates cos 45°, so (width + height) * 0.71 covers the span along the rotated
        // x axis; a 1000 x 2000 view gives 2130.
        double diagLen = (width + height) * 0.71;

        int cellWidth = waterMarkLen + spaceX;

        // half a cell: every other row is shifted left by this amount
        double startX = (waterMarkLen + spaceX) * 0.5;

        // Rotation moves part of the view into negative coordinates, so rows and columns start
        // near -0.71 * width.
        int startMargin = (int) (-0.71 * width) + textHeight;
        double startXCount = -0.71 * width / cellWidth;

        for (double positionX = startXCount * cellWidth; positionX < diagLen + startX; positionX = positionX + waterMarkLen + spaceX) {
            boolean shifted = true;
            int positionY = startMargin;
            while (positionY < height) {
                double offset = shifted ? startX : 0;
                canvas.drawText(watermarkText, (float) (positionX - offset), positionY, paint);
                canvas.drawText(userId, (float) (positionX - offset), positionY + textHeight, paint);
                // Each row advances by two lines plus spaceY, and the half-cell shift alternates
                // from row to row, starting with the first row shifted.
                positionY += textHeight * 2 + spaceY;
                shifted = !shifted;
            }
        }
        canvas.restore();
    }

    public void setUserId(String userId) {
        this.userId = userId;
        this.invalidate();
    }
}
