/*
 * Runs page recognition on a stored handwritten note and then refreshes its thumbnail.
 * doInBackground reads the note, resolves its stroke file and starts recognition with a
 * RecognizeTask listener. When the listener reports, it saves the recognized label and characters
 * to a temporary JSON file. It then writes the label and the file path back into the note on the
 * main thread and runs the thumbnail task.
 */
package com.miui.pad.feature.notes.handwrite;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.notes.NoteApp;
import com.miui.notes.model.HandWriteEntity;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.penengine.stylus.recognize.MiuiRecognizeEngineManager;
import com.miui.penengine.stylus.task.RecognizeTaskListener;

import java.lang.ref.WeakReference;

import miuix.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateContentTask extends AsyncTask<Void, Void, Void> {
    /**
     * Held weakly; it is used only to resolve the attachment path.
     */
    private WeakReference<Context> context;
    private long noteId;

    private RecognizeTaskListener pageRecoListener;
    UpdateThumbnailTask updateThumbNailTask;
    private static final String TAG = "PadHandWriteFragment-Recognize";

    public UpdateContentTask(Context context, long noteId, UpdateThumbnailTask updateThumbNailTask) {
        this.context = new WeakReference<>(context);
        this.noteId = noteId;
        this.updateThumbNailTask = updateThumbNailTask;
        init();
    }

    private void init() {
        // The listener is created at construction, so its elapsed-time clock starts then rather
        // than when recognition begins.
        pageRecoListener = new RecognizeTask(this.updateThumbNailTask, this.noteId);
    }

    @Override
    protected Void doInBackground(Void... params) {

        HandWriteDataUtils.HandWriteNoteInfo info =
                HandWriteDataUtils.query(NoteApp.getInstance(), "_id="
                        + noteId);

        // A missing note or unparsable content ends the task without starting recognition or the
        // thumbnail task.
        if (info != null) {
            HandWriteEntity handWriteEntity = HandWriteEntity.toHandWriteEntity(info.getHandWriteContent());
            if (handWriteEntity != null) {
                String file = null;
                // Errors here are logged. The listener then never fires, so the thumbnail task is
                // run directly on the main thread.
                try {
                    file = AttachmentUtils.getAttachmentPath(context.get(), handWriteEntity.getEntName());
                    MiuiRecognizeEngineManager.getInstance().startPageRecognize(file, pageRecoListener);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (updateThumbNailTask != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                updateThumbNailTask.execute();
                            }
                        });
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void strings) {
        super.onPostExecute(strings);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    /**
     * Receives the recognition result; being static, it holds only the note id and the thumbnail
     * task, not the outer task.
     */
    static class RecognizeTask implements RecognizeTaskListener {

        private UpdateThumbnailTask thumbnailTask;

        /**
         * Construction time, used to choose the delay before the note is updated.
         */
        private long startTime = 0;
        private long mNoteId;

        public RecognizeTask(UpdateThumbnailTask thumbnailTask, long noteId) {
            this.startTime = System.currentTimeMillis();
            this.mNoteId = noteId;
            this.thumbnailTask = thumbnailTask;
        }

        @Override
        public void taskFinish(String result, boolean isOK) {
            // 进一步解析JSON
            String resultJson;
            try {
                // Only the label and chars fields of the result are kept; a result missing either
                // throws, the error is printed, and the note and thumbnail are left untouched.
                JSONObject jsonObject = new JSONObject(result);
                final String label = jsonObject.getString("label");
                final JSONArray chars = jsonObject.getJSONArray("chars");
                JSONObject json = new JSONObject();
                json.put("label", label);
                json.put("chars", chars);
                resultJson = json.toString();
                final String jsonToTempFile = AttachmentUtils.saveJsonToTemp(NoteApp.getInstance(), resultJson);
                // When the JSON cannot be saved the method returns, and the thumbnail task is not
                // run.
                if (TextUtils.isEmpty(jsonToTempFile)) {
                    return;
                }
                // A fixed 400 ms delay applies when the result arrives within 400 ms of
                // construction, otherwise none. Example: a result after 150 ms waits another 400
                // ms, while one after 600 ms is posted at once.
                long expectTime = System.currentTimeMillis() - startTime > 400 ? 0 : 400;
                Looper looper = Looper.getMainLooper();
                Handler handler = new Handler(looper);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The note is read again on the main thread, so the update starts from its
                        // current stored content.
                        HandWriteDataUtils.HandWriteNoteInfo info = HandWriteDataUtils.query(NoteApp.getInstance(), "_id="
                                + mNoteId);
                        if (info != null) {
                            HandWriteEntity handWriteEntity = HandWriteEntity.toHandWriteEntity(info.getHandWriteContent());
                            if (handWriteEntity != null) {
                                // The recognized label becomes the text content, the previous
                                // recognized text is cleared and the file points at the new JSON.
                                handWriteEntity.setTextContent(label);
                                handWriteEntity.setRecognizedText("");
                                handWriteEntity.setRecognizedFile(jsonToTempFile);
                                // The stored parent id and modified date are passed back
                                // unchanged, so recognition does not change the note's folder or
                                // modification time.
                                HandWriteDataUtils.updateHandWrite(mNoteId,
                                        info.getParentId(),
                                        handWriteEntity, info.getModifiedDate());
                                Log.getFullLogger(NoteApp.getInstance()).info(TAG, "noteId:" + mNoteId + " save entName:" + handWriteEntity.getEntName());
                            }
                        }
                        // Runs after the update even when the note was not found.
                        if (thumbnailTask != null) {
                            thumbnailTask.execute();
                        }
                    }
                }, expectTime);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
