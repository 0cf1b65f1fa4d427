/*
 * Renders a handwritten note into a series of image files and hands their URIs to the fragment for
 * sharing. Construction starts a drawing engine. onPreExecute clears earlier share images and
 * shows a progress dialog. doInBackground looks the note up, loads its stroke file into the engine
 * and cuts the canvas into strips 2000 units tall, composing each over the background and saving
 * it to a temporary file. The list goes to the fragment's shareNote on the main thread, and the
 * engine is released after sharing or on cancellation; dismissing the dialog cancels the task.
 */
package com.miui.pad.feature.notes.handwrite;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.miui.notes.model.HandWriteEntity;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.penengine.stylus.utils.EngineUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.ProgressDialog;

public class HandWriteSharePicTask extends AsyncTask<Void, Void, List<Uri>> {
    private static final String TAG = "HandWriteSharePicTask";
    /**
     * Held weakly so a running task does not keep a closed fragment alive; each use re-reads it
     * and skips its work when the fragment is gone.
     */
    private WeakReference<PadHandWriteFragment> fragment;
    private long noteId;
    private ProgressDialog mDialog;
    /**
     * Canvas size for rendering: index 0 is the width and index 1 the height, both passed to
     * openPathInfo and drawBitmap.
     */
    protected Integer[] params;
    protected AsaInkEngine asaInkEngine;
    protected DrawInterface drawInterface;
    private Drawable backGroundDrawable;

    public HandWriteSharePicTask(PadHandWriteFragment fragment, long noteId, Drawable backGroundDrawable, Integer[] params) {
        this.fragment = new WeakReference<>(fragment);
        this.noteId = noteId;
        this.params = params;
        this.backGroundDrawable = backGroundDrawable;
        init();
    }

    private void init() {
        if (fragment.get() == null) {
            return;
        }
        // The engine is created and started on the thread that constructs the task, so it exists
        // before doInBackground runs; with no fragment both engine fields stay null.
        asaInkEngine = EngineUtil.createDrawEngine(fragment.get().getContext());
        asaInkEngine.start();
        drawInterface = asaInkEngine.getDrawInterface();
        drawInterface.create();
        // Identity mapping: the color and type indexes read from the stroke file are handed to the
        // engine unchanged.
        drawInterface.setPenPropConvertInterface(new PenPropConvertInterface() {
            @Override
            public int convertColorIndex(int type) {
                return type;
            }

            @Override
            public int convertTypeIndex(int type) {
                return type;
            }
        });
        drawInterface.setMaxPage(100);
    }

    /**
     * Loads the stroke file into the engine and sets its visible area to the full canvas size,
     * starting at the top; drawBitmap relies on this having run first.
     */
    private void openPathInfo(String filename, int width, int height) {
        drawInterface.loadPathInfo(filename);
        drawInterface.setVisibleSize(width, height);
        drawInterface.setVisibleTop(0);
    }

    private List<Uri> drawBitmap(int width, int height) {
        // Strip height in canvas units; each strip becomes one image.
        int rectHeight = 2000;
        List<Uri> uries = new ArrayList<Uri>();
        if (fragment.get() == null) {
            return uries;
        }
        // The engine's draw scale turns canvas units into pixels, so every bitmap below is sized
        // by it.
        float scale = drawInterface.getDrawScale();
        int offset = 0;

        // render the content page by page, rectHeight at a time
        while (offset < height && !isCancelled()) {
            RectF drawRect = new RectF(0, 0, width, rectHeight);
            drawRect.offset(0, offset);
            Bitmap drawBitmap = Bitmap.createBitmap((int) (drawRect.width() * scale), (int) (drawRect.height() * scale), GloabalConfig.CONFIG);
            // The background is drawn at twice the pixel size and then scaled by 0.5 with
            // filtering, so it ends at the stroke bitmap's size. Example: width 1000 and scale 1.5
            // give a 1500 × 3000 stroke bitmap and a 3000 × 6000 background that is scaled down to
            // 1500 × 3000.
            Bitmap backGroundBitmap = Bitmap.createBitmap(Math.round(drawRect.width() * scale * 2f), Math.round(drawRect.height() * scale * 2f), GloabalConfig.CONFIG);
            Canvas canvas = new Canvas(backGroundBitmap);
            // The drawable is stretched over the whole strip, so every image carries the same
            // background whatever its offset.
            backGroundDrawable.setBounds(0, 0, backGroundBitmap.getWidth(), backGroundBitmap.getHeight());
            backGroundDrawable.draw(canvas);
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            Bitmap scaledBackGroundBitmap = Bitmap.createBitmap(backGroundBitmap, 0, 0,
                    backGroundBitmap.getWidth(), backGroundBitmap.getHeight(),
                    matrix, true);
            // drawRect is in canvas coordinates, so its offset selects which part of the note the
            // engine renders into the bitmap.
            drawInterface.rendToBitmap(drawBitmap, drawRect);
            Bitmap outputBitmap = toConformBitmap(drawRect, scaledBackGroundBitmap, drawBitmap);

            // A strip whose save returns an empty path is left out, so the list can hold fewer
            // entries than there are strips.
            String saveImage = AttachmentUtils.saveImageToTemp(fragment.get().getContext(), outputBitmap);
            if (!TextUtils.isEmpty(saveImage)) {
                uries.add(Uri.fromFile(new File(saveImage)));
            }
            offset += rectHeight;
            // All four bitmaps are recycled before the next strip, so only one strip's bitmaps are
            // held at a time.
            if (drawBitmap != null) {
                drawBitmap.recycle();
            }
            if (backGroundBitmap != null) {
                backGroundBitmap.recycle();
            }
            if (scaledBackGroundBitmap != null) {
                scaledBackGroundBitmap.recycle();
            }
            if (outputBitmap != null) {
                outputBitmap.recycle();
            }
            Log.d(TAG, "rectHeight:" + height + " offset:" +
                            offset + " image:" + saveImage);
        }
        return uries;
    }

    /**
     * Draws the stroke layer over the background into a new bitmap the size of the stroke layer. Returns null
     * without a background. The caller recycles the result.
     */
    private Bitmap toConformBitmap(RectF rect,
                                   Bitmap background, Bitmap panitBmp) {
        if (background == null) {
            return null;
        }

        // create a bitmap for composing
        Bitmap newbmp = Bitmap.createBitmap(panitBmp.getWidth(), panitBmp.getHeight(),
                GloabalConfig.CONFIG);
        Canvas cv = new Canvas(newbmp);

        // draw bg into
        cv.drawBitmap(background, 0, 0, null);// 在 0，0坐标开始画入bg
        // draw fg into
        cv.drawBitmap(panitBmp, 0, 0, null);

        cv.save();
        cv.restore();
        return newbmp;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Earlier share images are removed before new ones are written, so the shared list holds
        // only this run's files.
        PadHandWriteFragment fragment = this.fragment.get();
        if (fragment != null) {
            AttachmentUtils.deleteHandWriteShareImage(fragment.getContext());
            showProgressDialog(fragment.getResources().getString(R.string.dlg_info_creating_message));
        }
    }

    @Override
    protected List<Uri> doInBackground(Void... params) {
        // The note is read fresh by its id; a missing note or unparsable content yields null.
        com.miui.notes.model.HandWriteDataUtils.HandWriteNoteInfo handWriteNoteInfo = com.miui.notes.model.HandWriteDataUtils.query(NoteApp.getInstance(), "_id=" + this.noteId);
        if (handWriteNoteInfo != null) {
            HandWriteEntity handWriteEntity = HandWriteEntity.toHandWriteEntity(handWriteNoteInfo.getHandWriteContent());
            if (handWriteEntity != null) {
                // Any exception here, including one raised because the fragment has gone, is
                // printed and the task returns null.
                try {
                    String file = AttachmentUtils.getAttachmentPath(fragment.get().getContext(), handWriteEntity.getEntName());
                    openPathInfo(file, this.params[0], this.params[1]);

                    return drawBitmap(this.params[0], this.params[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void showProgressDialog(String msg) {
        // mDialog is assigned inside the posted runnable, so this check only sees a dialog from an
        // earlier call that is still on screen.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        if (fragment.get() != null) {
            PadHandWriteFragment phoneHandWriteFragment = fragment.get();
            if (phoneHandWriteFragment.getActivity() != null) {
                phoneHandWriteFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog = new ProgressDialog(phoneHandWriteFragment.getContext());
                        mDialog.setMessage(msg);
                        mDialog.setIndeterminate(true);
                        mDialog.setCanceledOnTouchOutside(false);
                        // Any dismissal, whether from the back button or from
                        // dismissProgressDialog, cancels the task unless it is already cancelled.
                        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (!isCancelled()) {
                                    cancel(true);
                                }
                            }
                        });
                        mDialog.show();
                        UIUtils.setDialogFullScreen(mDialog, UIUtils.getRealNavigationBarHeight(mDialog.getWindow()));
                    }
                });

            }
        }
    }

    private void dismissProgressDialog() {
        if (fragment.get() != null) {
            PadHandWriteFragment phoneHandWriteFragment = fragment.get();
            if (phoneHandWriteFragment.getActivity() != null) {
                phoneHandWriteFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissal errors are printed and ignored, so mDialog is always cleared.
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
        }
    }


    @Override
    protected void onPostExecute(List<Uri> uries) {
        super.onPostExecute(uries);
        // uries is null when the background step failed or found no note, and it is passed to
        // shareNote as is.
        if (isCancelled()) {
            return;
        }
        PadHandWriteFragment fragment = this.fragment.get();
        if (fragment != null) {
            // Sharing starts before the dialog is dismissed; the engine is released even when the
            // fragment has gone.
            fragment.shareNote(uries);
            dismissProgressDialog();
        }
        release();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The engine is freed first, then the dialog is dismissed, but only while the fragment
        // still exists.
        release();
        PadHandWriteFragment fragment = this.fragment.get();
        if (fragment != null) {
            dismissProgressDialog();
        }
    }

    /**
     * The draw interface is destroyed before the engine is stopped and released; each field is
     * nulled afterwards, so a second call does nothing.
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
