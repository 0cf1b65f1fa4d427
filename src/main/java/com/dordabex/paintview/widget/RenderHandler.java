/*
 * Runs tile work on a background looper: each message's arg1 picks recycle (1), redraw (2) or
 * refresh (3) for the PageBitmap it carries, and the owning TileManager then posts a redraw.
 */
package com.dordabex.paintview.widget;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;

public class RenderHandler extends Handler {

    static class RenderMessage  {
        PageBitmap tile;
        RectF rect;
        TileManager owner;
        int index;
    }

    /**
     * Once the owner is collected, dispatch skips every message.
     */
    private SoftReference<TileManager> renderer;

    public RenderHandler(Looper looper, TileManager owner) {
        super(looper);
        this.renderer = new SoftReference<TileManager>(owner);
    }

    private void dispatch(int msg, RenderMessage renderMessage) {
        TileManager owner = renderer.get();
        if (owner != null) {
            switch (msg) {
                case 1:
                    renderMessage.tile.recycleIfFree();
                    break;
                case 2:
                    // A null rect redraws the whole tile, otherwise only that rect.
                    if (renderMessage.rect == null) {
                        renderMessage.tile.redrawFull();
                    } else {
                        renderMessage.tile.drawPath(renderMessage.rect, (Path) null);
                    }
                    break;
                case 3:
                    renderMessage.tile.refreshIfFree();
                    break;
                // Unknown codes return before postRedraw.
                default:
                    return;
            }

            owner.postRedraw();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Exceptions are caught so the looper keeps handling later messages.
        try{
            dispatch(msg.arg1, (RenderMessage)msg.obj);
        }catch (Exception e){

        }
    }

}
