/*
 * Renders a handwritten note into share images off the main thread and hands their file URIs to
 * the fragment's shareNote. The constructor starts a draw engine, and onPreExecute deletes old
 * share images and shows a progress dialog. doInBackground loads the note's ink file and cuts the
 * page into slices 2000 units tall, each made of a background and an ink bitmap saved to a temp
 * file. Dismissing the dialog cancels the task, which stops the slice loop, and both the finish
 * path and the cancel path release the engine. The fragment is held weakly, so steps that need it
 * check that it is still there.
 */
package com.miui.notes.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.miui.notes.model.HandWriteDataUtils;
import com.miui.notes.model.HandWriteEntity;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.penengine.stylus.utils.EngineUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.ProgressDialog;

public class HandWriteSharePicTask extends AsyncTask<Void, Void, List<Uri>> {

    private static final String TAG = "HandWriteThumbnailTask";

    // Height of each exported image slice
    private static final int SHARE_PEN_HEIGHT_INCREMENT = 2000;

    private WeakReference<PhoneHandWriteFragment> fragment;
    private long noteId;
    /**
     * params[0] is the width and params[1] the height, used for the visible area and for the
     * slices.
     */
    protected Integer[] params;
    protected AsaInkEngine asaInkEngine;
    protected DrawInterface drawInterface;
    private Drawable backGroundDrawable;

    private ProgressDialog mDialog;

    public HandWriteSharePicTask(PhoneHandWriteFragment fragment, long noteId,
            Drawable backGroundDrawable, Integer[] params) {
        this.fragment = new WeakReference<>(fragment);
        this.noteId = noteId;
        this.params = params;
        this.backGroundDrawable = backGroundDrawable;
        init();
    }

    private void init() {
        // If the fragment is already gone, the engine is never created and asaInkEngine and
        // drawInterface stay null.
        if (fragment.get() == null) {
            return;
        }

        asaInkEngine = EngineUtil.createDrawEngine(fragment.get().getContext());
        asaInkEngine.start();
        drawInterface = asaInkEngine.getDrawInterface();
        drawInterface.create();
        // Identity mapping: pen type and color indexes reach the engine unchanged.
        drawInterface.setPenPropConvertInterface(new PenPropConvertInterface() {
            @Override
            public int convertTypeIndex(int typeIndex) {
                return typeIndex;
            }

            @Override
            public int convertColorIndex(int colorIndex) {
                return colorIndex;
            }
        });
        drawInterface.setMaxPage(100);

    }

    private void openPathInfo(String inkFilePath, int width, int height) {
        // Loads the ink file, then makes the whole width by height visible from the top so that
        // every slice can be rendered.
        drawInterface.loadPathInfo(inkFilePath);

        drawInterface.setVisibleSize(width, height);
        drawInterface.setVisibleTop(0);
    }

    private List<Uri> drawBitmap(int width, int height) {
        List<Uri> uris = new ArrayList<>();
        if (fragment.get() == null) {
            return uris;
        }
        // Slices are laid out in page units and their bitmaps scaled by drawScale. Example: width
        // 1080, height 4500 and scale 0.5 give slices at offsets 0, 2000 and 4000, each 540 by
        // 1000 pixels; the last slice is still a full 2000 units tall and extends past the height.
        float drawScale = drawInterface.getDrawScale();
        int divisionHeight = 0;
        // Checking isCancelled on each pass lets a dismissed dialog stop the export between
        // slices.
        while (divisionHeight < height && !isCancelled()) {
            RectF rectF = new RectF(0, 0, width, SHARE_PEN_HEIGHT_INCREMENT);
            rectF.offset(0, divisionHeight);

            Bitmap penBitmap = Bitmap.createBitmap(Math.round(rectF.width() * drawScale),
                    Math.round(rectF.height() * drawScale), GloabalConfig.CONFIG);
            Bitmap backGroundBitmap = Bitmap.createBitmap(Math.round(rectF.width() * drawScale),
                    Math.round(rectF.height() * drawScale), GloabalConfig.CONFIG);

            Canvas backGroundCanvas = new Canvas(backGroundBitmap);
            backGroundDrawable.setBounds(0, 0, backGroundBitmap.getWidth(),
                    backGroundBitmap.getHeight());
            backGroundDrawable.draw(backGroundCanvas);

            drawInterface.rendToBitmap(penBitmap, rectF);

            Bitmap conformBitmap = toConformBitmap(rectF, backGroundBitmap, penBitmap);

            String image = AttachmentUtils.saveImageToTemp(fragment.get().getContext(),
                    conformBitmap);
            // A slice that fails to save is skipped, so the list can hold fewer URIs than there
            // were slices.
            if (!TextUtils.isEmpty(image)) {
                Uri uri = Uri.fromFile(new File(image));
                uris.add(uri);

            }
            divisionHeight += SHARE_PEN_HEIGHT_INCREMENT;
            // All three bitmaps are recycled before the next pass, so only one slice's bitmaps are
            // alive at a time.
            penBitmap.recycle();
            backGroundBitmap.recycle();
            conformBitmap.recycle();
            Log.d(TAG, "rectHeight:" + height + " offset:" + divisionHeight + " image:" + image);
        }

        return uris;
    }

    private Bitmap toConformBitmap(RectF rectF, Bitmap backGroundBitmap, Bitmap penBitmap) {
        // Ink is drawn over the background at the same origin; drawBitmap creates both bitmaps at
        // the same size.
        if (backGroundBitmap == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(backGroundBitmap.getWidth(),
                backGroundBitmap.getHeight(), GloabalConfig.CONFIG);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(backGroundBitmap, 0, 0, null);
        canvas.drawBitmap(penBitmap, 0, 0, null);

        canvas.save();
        canvas.restore();

        return bitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PhoneHandWriteFragment hwFragment = fragment.get();
        if (hwFragment != null) {
            AttachmentUtils.deleteHandWriteShareImage(hwFragment.getContext());
            showProgressDialog(
                    hwFragment.getResources().getString(R.string.dlg_info_creating_message));
        }
    }

    @Override
    protected List<Uri> doInBackground(Void... voids) {
        // Looks up the note by id; if the note or its entity is missing, or any load or draw step
        // throws, null is returned, and onPostExecute then passes null to shareNote.
        HandWriteDataUtils.HandWriteNoteInfo info = HandWriteDataUtils.query(NoteApp.getInstance(),
                "_id=" + noteId);
        if (info != null) {
            HandWriteEntity entity = HandWriteEntity.toHandWriteEntity(info.getHandWriteContent());
            if (entity != null) {
                String inkFilePath = null;
                try {
                    inkFilePath = AttachmentUtils.getAttachmentPath(fragment.get().getContext(),
                            entity.getEntName());
                    openPathInfo(inkFilePath, params[0], params[1]);
                    return drawBitmap(params[0], params[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void showProgressDialog(final String message){
        // Keeps a single progress dialog; a second call while one is showing does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        final PhoneHandWriteFragment phoneHandWriteFragment;
        if (fragment.get() != null && (phoneHandWriteFragment = fragment.get()).getActivity() != null) {
            phoneHandWriteFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog = new ProgressDialog(phoneHandWriteFragment.getContext());
                    mDialog.setMessage(message);
                    mDialog.setIndeterminate(true);
                    mDialog.setCanceledOnTouchOutside(false);
                    // Any dismissal of the progress dialog calls cancel with interruption unless
                    // the task is already cancelled; setCanceledOnTouchOutside(false) keeps
                    // outside taps from triggering this.
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!isCancelled()) {
                                cancel(true);
                            }
                        }
                    });
                    mDialog.show();
                    // Full-screen sizing runs after show because only then does the dialog have a
                    // window to measure.
                    UIUtils.setDialogFullScreen(mDialog,
                            UIUtils.getRealNavigationBarHeight(mDialog.getWindow()));
                }
            });
        }

    }

    private void dismissProgressDialog(){
        if (fragment.get() != null) {
            PhoneHandWriteFragment phoneHandWriteFragment = fragment.get();
            if (phoneHandWriteFragment.getActivity() != null) {
                phoneHandWriteFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            try {
                                // The dismiss is guarded because it can throw, for example if the
                                // dialog's window is already gone; the field is cleared either
                                // way.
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
    protected void onPostExecute(List<Uri> bitmaps) {
        super.onPostExecute(bitmaps);
        if (isCancelled()) {
            return;
        }

        PhoneHandWriteFragment hwFragment = fragment.get();
        if (hwFragment != null) {
            // The URIs, or null when the export failed, go to shareNote before the dialog is
            // closed.
            hwFragment.shareNote(bitmaps);
            dismissProgressDialog();
        }
        release();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls onCancelled on the main thread after doInBackground returns, so the
        // engine is no longer drawing when it is released.
        release();

        PhoneHandWriteFragment hwFragment = fragment.get();
        if (hwFragment != null) {
            dismissProgressDialog();
        }
    }

    private void release() {
        // The draw interface is destroyed before the engine is stopped and released; nulling both
        // makes repeated calls do nothing.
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
