/*
 * Builds a thumbnail image for a handwritten note in the background and stores the image's file
 * name on the note. The constructor starts an ink engine and its draw interface. doInBackground
 * then loads the note's stroke attachment into that interface, renders one region of the strokes
 * over the background drawable, saves the result and writes the new file name back to the note.
 * The engine is torn down after the task finishes or is cancelled.
 */
package com.miui.pad.feature.notes.handwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dordabex.paintview.utils.GloabalConfig;
import com.telsario.penEngine.sdk.AsaInkEngine;
import com.telsario.penEngine.sdk.draw.DrawInterface;
import com.telsario.penEngine.sdk.draw.PenPropConvertInterface;
import com.miui.notes.NoteApp;
import com.miui.notes.model.HandWriteEntity;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.penengine.stylus.utils.EngineUtil;

import java.lang.ref.WeakReference;

import miuix.util.Log;

public class UpdateThumbnailTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "PadHandWriteFragment-Thumbnail";
    /**
     * Held weakly; init and drawBitmap return early when the context has already been cleared.
     */
    private WeakReference<Context> context;
    private Drawable backGroundDrawable;
    private long noteId;
    protected AsaInkEngine asaInkEngine;
    protected DrawInterface drawInterface;
    /**
     * Read in doInBackground as width, height and a third value passed as pageCount, so at least
     * three entries are needed. A shorter array throws inside the try block and no thumbnail is
     * made.
     */
    protected Integer[] params;

    public UpdateThumbnailTask(Context context, long noteId, Drawable drawable, Integer[] params) {
        this.context = new WeakReference<>(context);
        this.noteId = noteId;
        this.params = params;
        this.backGroundDrawable = drawable;
        init();
    }

    /**
     * If the context is gone, both engine fields stay null, and release then skips them.
     */
    private void init() {
        if (context.get() == null) return;
        asaInkEngine = EngineUtil.createDrawEngine(context.get());
        asaInkEngine.start();
        drawInterface = asaInkEngine.getDrawInterface();
        drawInterface.create();
        // Identity converters, so stored color and type indices reach the engine unchanged.
        drawInterface.setPenPropConvertInterface(new PenPropConvertInterface() {
            @Override
            public int convertColorIndex(int colorIndex) {
                return colorIndex;
            }

            @Override
            public int convertTypeIndex(int typeIndex) {
                return typeIndex;
            }
        });
        drawInterface.setMaxPage(100);
    }

    /**
     * Must run before drawBitmap, which renders whatever path info was loaded here. The visible
     * area is the full width and height, starting at the top.
     */
    private void openPathInfo(String path, int width, int height) {
        drawInterface.loadPathInfo(path);
        drawInterface.setVisibleSize(width, height);
        drawInterface.setVisibleTop(0);
    }

    private String drawBitmap(int width, int height, int pageCount) {
        if (context.get() == null) return "";
        float scale = drawInterface.getDrawScale();
        // Takes the middle half horizontally and the top half vertically. For example, width 1600
        // and height 2000 give the rect (400, 0, 1200, 1000), which is 800x1000. At a draw scale
        // of 0.5 both bitmaps are 400x500.
        RectF r = new RectF(width / 4f, 0, width * 3 / 4f, height / 2f);
        Bitmap thumbnailBitmap = Bitmap.createBitmap((int) (r.width() * scale),
                (int) (r.height() * scale), GloabalConfig.CONFIG);
        Bitmap backGroundBitmap = Bitmap.createBitmap((int) (r.width() * scale),
                (int) (r.height() * scale), GloabalConfig.CONFIG);
        Canvas canvas = new Canvas(backGroundBitmap);
        // Stretches the background to fill its bitmap, so it matches the strokes pixel for pixel.
        backGroundDrawable.setBounds(0,0,backGroundBitmap.getWidth(), backGroundBitmap.getHeight());
        backGroundDrawable.draw(canvas);
        drawInterface.rendToBitmap(thumbnailBitmap, r);
        Bitmap bitmap = toConformBitmap(r, backGroundBitmap, thumbnailBitmap);
        // The three bitmaps are recycled after saving because only the saved file name is kept. An
        // empty name returned earlier makes the caller skip the update.
        String fileName = AttachmentUtils.saveImageFile(context.get(), bitmap, null);
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            thumbnailBitmap.recycle();
        }
        if (backGroundBitmap != null && !backGroundBitmap.isRecycled()) {
            backGroundBitmap.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return fileName;
    }

    /**
     * Layers the handwriting over the background on a new bitmap the size of the background. Returns
     * null when there is no background bitmap.
     */
    private Bitmap toConformBitmap(RectF padding, Bitmap minuteBitmap, Bitmap handWriteBitmap) {
        if (minuteBitmap == null) {
            return null;
        }
        Bitmap newBitmap = Bitmap.createBitmap(minuteBitmap.getWidth(),
                minuteBitmap.getHeight(), GloabalConfig.CONFIG);
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(minuteBitmap, 0, 0, null);
        cv.drawBitmap(handWriteBitmap, 0, 0, null);
        return newBitmap;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A missing row or content that does not parse as a HandWriteEntity ends the task without
        // a thumbnail.
        HandWriteDataUtils.HandWriteNoteInfo it = HandWriteDataUtils.query(NoteApp.getInstance(), "_id=" + noteId);
        if (it != null) {
            HandWriteEntity handWriteEntity = HandWriteEntity.toHandWriteEntity(it.getHandWriteContent());
            if (handWriteEntity != null) {
                try {
                    openPathInfo(AttachmentUtils.getAttachmentPath(context.get(), handWriteEntity.getEntName()),
                            params[0], params[1]);
                    String fileName = drawBitmap(params[0], params[1], params[2]);
                    if (!TextUtils.isEmpty(fileName)) {
                        updateData(noteId, fileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Re-reads the row instead of reusing the earlier copy, changes only the thumbnail and passes
     * the existing modified date back in. The old thumbnail file is deleted only when the write
     * succeeded and the name really changed, so a failed write never loses the image still on
     * record.
     */
    private void updateData(long noteId, String newThumbnail) {
        HandWriteDataUtils.HandWriteNoteInfo it = HandWriteDataUtils.query(NoteApp.getInstance(), "_id=" + noteId);
        if (it != null) {
            HandWriteEntity handWriteEntity = HandWriteEntity.toHandWriteEntity(it.getHandWriteContent());
            if (handWriteEntity != null) {
                String oldThumbNail = handWriteEntity.getThumbnail();
                handWriteEntity.setThumbnail(newThumbnail);
                boolean success = HandWriteDataUtils.updateHandWrite(noteId, it.getParentId(), handWriteEntity, it.getModifiedDate());
                Log.getFullLogger(NoteApp.getInstance()).info(TAG, "noteId:" + noteId + " save entName:" + handWriteEntity.getEntName());
                if (success && !TextUtils.equals(oldThumbNail, newThumbnail)) {
                    HandWriteDataUtils.deleteFile(context.get(), oldThumbNail);
                }
            }
        }
    }

    /**
     * Releasing in both onPostExecute and onCancelled frees the engine whether the task completes
     * or is cancelled.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        release();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        release();
    }

    /**
     * Each field is nulled after teardown, so a second call does nothing.
     */
    private void release() {
        if (drawInterface != null) {
            drawInterface.destroy();
            drawInterface = null;
        }
        if (asaInkEngine != null) {
            asaInkEngine.stop();
            asaInkEngine.release();
            asaInkEngine = null;
        }
    }
}
