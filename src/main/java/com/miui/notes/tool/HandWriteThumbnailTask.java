/*
 * Renders a stored handwriting note to a series of image files and hands them to the fragment for
 * sharing, all through an AsyncTask. The constructor starts a drawing engine right away.
 * onPreExecute clears older share images and shows a progress dialog. doInBackground loads the
 * note's stroke file into the engine, cuts the content into fixed-height slices, composites each
 * slice over a background drawable and saves it to a temp file. The fragment is held weakly and
 * checked before most uses; the engine is released in onPostExecute or onCancelled, and dismissing
 * the dialog cancels the task.
 */
package com.miui.notes.tool;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dordabex.paintview.utils.GloabalConfig;
import com.telsario.penEngine.sdk.AsaInkEngine;
import com.telsario.penEngine.sdk.draw.DrawInterface;
import com.telsario.penEngine.sdk.draw.PenPropConvertInterface;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.model.HandWriteDataUtils;
import com.miui.notes.model.HandWriteEntity;
import com.miui.notes.ui.fragment.PhoneHandWriteFragment;
import com.miui.penengine.stylus.utils.EngineUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.ProgressDialog;

/**
 * Params are Void; the result is the list of saved image paths, or null when the note or its
 * handwriting entity cannot be loaded or rendering throws.
 */
public class HandWriteThumbnailTask extends AsyncTask<Void ,Void , List<String >> {

    private static final String TAG = "HandWriteThumbnailTask";

    /**
     * Held weakly so a running task does not keep a closed fragment alive; it is re-read at each
     * use because it may become null at any point.
     */
    private WeakReference<PhoneHandWriteFragment> fragment;
    /**
     * Created and cleared only inside runnables posted to the UI thread.
     */
    private ProgressDialog mDialog ;
    private long noteId;
    /**
     * Index 0 is the render width and index 1 the content height, both passed to openPathInfo and
     * drawBitmap, so at least two entries are required.
     */
    protected Integer[] params;
    private Drawable backGroundDrawable;
    /**
     * Engine and draw interface stay null when the fragment was already gone at construction, and
     * release sets them back to null.
     */
    protected AsaInkEngine asaInkEngine;
    protected DrawInterface drawInterface;

    /**
     * Engine setup runs here, on the thread that builds the task, not in doInBackground.
     */
    public HandWriteThumbnailTask(PhoneHandWriteFragment fragment,long noteId, Drawable drawable , Integer[] params){
        this.fragment = new WeakReference<>(fragment);
        this.noteId = noteId ;
        this.params = params;
        this.backGroundDrawable = drawable;
        init();
    }

    /**
     * Starts the engine before asking it for its draw interface; the converter passes pen colour
     * and type indexes through unchanged.
     */
    private void init(){
        if(fragment.get() == null){
            return;
        }
        asaInkEngine = EngineUtil.createDrawEngine(fragment.get().getContext());
        asaInkEngine.start();
        drawInterface = asaInkEngine.getDrawInterface();
        drawInterface.create();
        drawInterface.setPenPropConvertInterface(new PenPropConvertInterface() {
            @Override
            public int convertColorIndex(int i) {
                return i;
            }

            @Override
            public int convertTypeIndex(int i) {
                return i;
            }
        });
        drawInterface.setMaxPage(100);
    }

    /**
     * Loads the stroke file at the given path and sets the visible window to width by height from
     * the top, which drawBitmap then slices.
     */
    private void openPathInfo(String path,int width,int height){
        drawInterface.loadPathInfo(path);
        drawInterface.setVisibleSize(width, height);
        drawInterface.setVisibleTop(0);
    }


    /**
     * Slices are taken in content coordinates and scaled by the engine's draw scale into bitmap
     * pixels. For example, height 4500, width 1080 and scale 1.0 give slices at offsets 0, 2000
     * and 4000, three 1080x2000 bitmaps; the last slice is not trimmed to the 500 remaining units.
     * Cancellation is checked before each slice, so a cancel stops after the current one and
     * returns what was saved so far.
     */
    private List<String > drawBitmap(int width,int height){
        List<String > images = new ArrayList<>();
        // the content is split into slices of h pixels, one image per slice
        int w = width;
        int rectHeight = height;
        int h = 2000;
        int offset = 0;
        if(fragment.get() == null){
            return images;
        }
        float scale = drawInterface.getDrawScale();
        while (offset < rectHeight && !isCancelled()){
            RectF rect = new RectF(0, 0, w, h);
            rect.offset(0, offset);
            Bitmap pathBitmap = Bitmap.createBitmap(Math.round(rect.width() * scale), Math.round(rect.height() * scale),GloabalConfig.CONFIG);
            Bitmap bgBitmap = Bitmap.createBitmap(Math.round(rect.width() * scale), Math.round(rect.height() * scale),GloabalConfig.CONFIG);
            Canvas bgCanvas = new Canvas(bgBitmap);
            // The background is stretched over the whole slice bitmap, so each slice gets the full
            // drawable rather than a matching piece of it.
            backGroundDrawable.setBounds(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
            backGroundDrawable.draw(bgCanvas);
            drawInterface.rendToBitmap(pathBitmap, rect);
            Bitmap bitmap = toConformBitmap(rect, bgBitmap, pathBitmap);
            // Slices whose save yields an empty path are skipped, so the list can be shorter than
            // the number of slices.
            String image = AttachmentUtils.saveImageToTemp(fragment.get().getContext(), bitmap);
            if(!TextUtils.isEmpty(image)){
                images.add(image);
            }
            offset+=h;
            // All three bitmaps are recycled once the composite is saved, keeping only one slice
            // in memory at a time.
            pathBitmap.recycle();
            bgBitmap.recycle();
            bitmap.recycle();
            Log.d(TAG,"rectHeight:" + rectHeight + " offset:" + offset +" image:" +  image);
        }
        return images;
    }


    /**
     * Draws the background, then the strokes, at the origin of a new bitmap the size of the
     * background; returns null when no background bitmap is given.
     */
    private  Bitmap toConformBitmap(RectF rect, Bitmap bg, Bitmap path) {
        if (bg == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), GloabalConfig.CONFIG);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bg, 0, 0, null);
        canvas.drawBitmap(path, 0, 0, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }


    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the background work, so old share images are deleted before
        // new ones are written.
        super.onPreExecute();
        PhoneHandWriteFragment fragment = this.fragment.get();
        if(fragment!= null){
            AttachmentUtils.deleteHandWriteShareImage(fragment.getContext());
            showProgressDialog(fragment.getResources().getString(R.string.dlg_info_creating_message));
        }
    }

    @Override
    protected List<String > doInBackground(Void... voids) {
        // Looks the note up by its row id; a missing note or entity, or any exception while
        // loading or rendering, ends in a null result.
        HandWriteDataUtils.HandWriteNoteInfo noteInfo = HandWriteDataUtils.query(NoteApp.getInstance(),"_id=" + noteId);
        if(noteInfo != null){
            HandWriteEntity handWriteEntity = HandWriteEntity.toHandWriteEntity(noteInfo.getHandWriteContent());
            if(handWriteEntity != null) {
                try {
                    // The attachment path is built from the entity's name.
                    openPathInfo(AttachmentUtils.getAttachmentPath(fragment.get().getContext(), handWriteEntity.getEntName()),params[0],params[1]);
                    return drawBitmap(params[0],params[1]);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void showProgressDialog(String message) {
        // Does nothing while a dialog is already showing, so repeated calls do not stack dialogs.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        if (fragment.get() == null) {
            return;
        }
        final PhoneHandWriteFragment phoneHandWriteFragment = fragment.get();
        if(phoneHandWriteFragment.getActivity() == null){
            return;
        }
        // The dialog is built in a posted runnable, so mDialog may still be null right after this
        // returns.
        phoneHandWriteFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog = new ProgressDialog(phoneHandWriteFragment.getContext());
                mDialog.setMessage(message);
                mDialog.setIndeterminate(true);
                mDialog.setCanceledOnTouchOutside(false);
                // Closing the dialog in any way cancels a running task, which sends its end to
                // onCancelled instead of onPostExecute.
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(!isCancelled()) {
                            cancel(true);
                        }
                    }
                });
                mDialog.show();
                UIUtils.setDialogFullScreen(mDialog,
                        UIUtils.getRealNavigationBarHeight(mDialog.getWindow()));
            }
        });
    }

    private void dismissProgressDialog() {
        if (fragment.get() == null) {
            return;
        }
        final PhoneHandWriteFragment phoneHandWriteFragment = fragment.get();
        if(phoneHandWriteFragment.getActivity() == null){
            return;
        }
        // Dismissal errors are printed and swallowed so the task can still go on to release the
        // engine.
        phoneHandWriteFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mDialog = null;
                }
            }
        });
    }

    @Override
    protected void onPostExecute(List<String> images) {
        super.onPostExecute(images);

        // Returns early when cancelled; release then happens in onCancelled.
        if(isCancelled()){
            return;
        }

        PhoneHandWriteFragment fragment = this.fragment.get();
        if(fragment != null){
            // Images may be null here when loading failed; the fragment receives it as is.
            fragment.shareNote(images);
            dismissProgressDialog();
        }
        // Runs even when the fragment is gone, so the engine is freed on this path too.
        release();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The engine is released before the dialog is dismissed.
        release();
        PhoneHandWriteFragment fragment = this.fragment.get();
        if(fragment != null){
            dismissProgressDialog();
        }
    }

    /**
     * Destroys the draw interface before stopping and releasing the engine; nulling each field
     * makes a second call a no-op.
     */
    private void release(){
        if(drawInterface != null){
            drawInterface.destroy();
            drawInterface = null;
        }
        if(asaInkEngine != null){
            asaInkEngine.stop();
            asaInkEngine.release();
            asaInkEngine = null;
        }
    }

}
