/*
 * Builds and runs one asynchronous bitmap load per ImageView for a note's thumbnail. Callers chain
 * resize and type, then call into. into cancels a still-running task kept in the view's tag and
 * commits a new ThumbnailTask, which takes the tag's place. The task finds an image path from the
 * note cache or from the note's own content. It then looks in the shared bitmap cache under type
 * plus path, decodes and caches the bitmap on a miss, and onResult puts it on the view. Grid mode
 * takes its size from the parent's width and reposts itself while that width is still zero.
 */
package com.miui.notes.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.miui.common.tool.UIUtils;
import miui.util.async.TaskManager;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.ThumbnailCache;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.NoteModel;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.BitmapCacheManager;
import com.miui.notes.tool.BitmapDecoder;
import com.miui.notes.tool.BitmapTask;
import com.miui.richeditor.schema.NoteSchema;

import java.lang.ref.WeakReference;

public class ThumbnailLoader {
    private NoteModel mNoteModel;
    private Context mContext;
    /**
     * Only GRID selects the aspect-preserving decode; any other value gets the square crop.
     */
    private String mType = Thumbnail.LIST;
    /**
     * Used as the square edge in list mode; grid mode replaces it with the parent view's width.
     */
    private int mWidth;
    private int mHeight;

    public ThumbnailLoader(Context context, NoteModel noteModel) {
        mContext = context;
        mNoteModel = noteModel;
    }

    public ThumbnailLoader resize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public ThumbnailLoader type(String type) {
        mType = type;
        return this;
    }

    public ThumbnailTask into(ImageView imageView) {
        // The tag is expected to be null or a ThumbnailTask; any other tag object fails this cast.
        ThumbnailTask oldTask = (ThumbnailTask) imageView.getTag();
        if (null != oldTask && oldTask.isRunning()) {
            oldTask.cancel();
        }
        // The new task's constructor writes itself into the view's tag, so the next into call or a
        // deferred retry can find it.
        ThumbnailTask newTask = new ThumbnailTask(mContext, mNoteModel, imageView, mWidth, mHeight, mType);
        newTask.commit();
        return newTask;
    }

    public static class ThumbnailTask extends BitmapTask {
        private NoteModel mNoteModel;
        /**
         * Held weakly so that a queued task does not keep a detached view reachable.
         */
        private WeakReference<ImageView> mImageView;
        private int mWidth;
        private int mHeight;
        private String mType;
        private Context mContext;

        public ThumbnailTask(Context context, NoteModel noteModel, ImageView imageView, int width, int height, String type) {
            mContext = context;
            mNoteModel = noteModel;
            mImageView = new WeakReference<>(imageView);
            mWidth = width;
            mHeight = height;
            mType = type;
            // Marks this task as the view's current one; defer compares against this tag to tell
            // whether a newer load has replaced it.
            imageView.setTag(this);
        }

        @Override
        public Bitmap doLoad() throws Exception {
            if (null == mImageView.get()) {
                return null;
            }
            // A cached entry for the note wins; the note content is parsed only when there is
            // none.
            ThumbnailCache thumbnailCache = CacheManager.getDefault().getThumbnail(mNoteModel.getId());
            if (null == thumbnailCache) {
                // Defaults to the first image in the snippet; mind and handwrite notes overwrite
                // this with their own thumbnail source.
                String firstImage = NoteSchema.retrieveFirstImage(mNoteModel.getSnippet());
                if (mNoteModel.getNoteType().equals("mind")) {
                    String content = mNoteModel.getMindContent();
                    if (!TextUtils.isEmpty(content)) {
                        // The mind entity JSON follows a fixed-length prefix
                        String mindEntityJson = content.substring(15);
                        // Only the thumbnail field of the parsed entity is used.
                        MindEntity mindEntity = new Gson().fromJson(mindEntityJson, MindEntity.class);
                        firstImage = mindEntity.getThumbnail();
                    }
                } else if (TextUtils.equals(mNoteModel.getNoteType(), "handwrite")) {
                    firstImage = NoteSchema.retrieveHandWriteThumbnail(mNoteModel.getMindContent());
                }
                // With no image path, thumbnailCache stays null and the task yields null, which
                // onResult turns into clearing the view.
                if (!TextUtils.isEmpty(firstImage)) {
                    // This entry is local to the call and is not stored back in CacheManager here.
                    thumbnailCache = new ThumbnailCache();
                    thumbnailCache.setPath(firstImage);
                }
            }
            if (null != thumbnailCache) {
                // The key includes the type, so a list and a grid thumbnail of the same file are
                // cached separately, e.g. "list" + path and "grid" + path.
                Bitmap bitmap = BitmapCacheManager.getInstance().get(getThumbnailKey(thumbnailCache));
                if (null == bitmap) {
                    String path = thumbnailCache.getPath();
                    // Doodle attachments are decoded from their separate thumbnail file rather
                    // than the attachment path.
                    if (AttachmentUtils.isDoodleSuffix(path)) {
                        path = AttachmentUtils.getDoodleThumbnailPath(mContext, path);
                    } else {
                        path = AttachmentUtils.getAttachmentPath(mContext, path);
                    }
                    if (Thumbnail.GRID.equals(mType)) {
                        ImageView imageView = mImageView.get();
                        if (null != imageView) {
                            mWidth = ((View)imageView.getParent()).getWidth();
                            // A zero width means the parent has not been laid out yet. A retry is
                            // scheduled and null is returned now, so onResult clears the view
                            // meanwhile.
                            if (mWidth == 0) {
                                defer();
                                return null;
                            }
                            bitmap = new BitmapDecoder(mContext, path).getPolishedScaledBitmap(mWidth);
                        }
                    } else {
                        if (null != mImageView.get()) {
                            bitmap = new BitmapDecoder(mContext, path).getSquareBitmap(mWidth);
                        }
                    }
                    // Only successful decodes are cached, so a failed decode is attempted again on
                    // the next load.
                    if (null != bitmap) {
                        BitmapCacheManager.getInstance().put(getThumbnailKey(thumbnailCache), bitmap);
                    }
                }
                return bitmap;
            }
            return null;
        }

        @Override
        protected Bitmap getBitmap() {
            return null;
        }

        @Override
        public void onResult(TaskManager taskManager, Bitmap bitmap) {
            ImageView target = mImageView.get();
            if (null != target) {
                if (null != bitmap) {
                    // Setting the density to the screen's dpi makes the bitmap draw at its pixel
                    // size without density scaling.
                    bitmap.setDensity(target.getContext().getResources().getDisplayMetrics().densityDpi);
                    // Views that are not visible do not get the new bitmap and keep their current
                    // content.
                    if (target.getVisibility() == View.VISIBLE) {
                        target.setImageBitmap(bitmap);
                    }
                } else {
                    target.setImageDrawable(null);
                }

            }
        }

        private String getThumbnailKey(ThumbnailCache thumbnailCache) {
            return mType + thumbnailCache.getPath();
        }

        /**
         * After 10 ms on the UI thread, a copy of this task is committed, but only if the view is
         * still reachable and its tag still points at this task. If into has already replaced the
         * task, nothing happens.
         */
        private void defer() {
            UIUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = mImageView.get();
                    if (null != imageView && imageView.getTag() == ThumbnailTask.this) {
                        ThumbnailTask newTask = copyOf(ThumbnailTask.this, imageView);
                        imageView.setTag(newTask);
                        newTask.commit();
                    }
                }
            }, 10L);
        }

        /**
         * The copy carries the current field values, including a grid width that may have been
         * overwritten with zero; grid mode reads the parent width again anyway.
         */
        private static ThumbnailTask copyOf(ThumbnailTask task, ImageView imageView) {
            return new ThumbnailTask(task.mContext, task.mNoteModel, imageView, task.mWidth, task.mHeight, task.mType);
        }
    }
}
