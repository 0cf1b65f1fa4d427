/*
 * A PC-styled mind-note editor built on BaseWebMindNoteFragment around a WebView. It fixes the
 * light PC theme, the "light" night mode, non-mobile mode and UI mode 2, and turns off the
 * navigator, keyboard detector and password controller. It also claims drags on the root view.
 * Notes load through PcEditNoteLoadTask, which runs at once or is held back when the intent is
 * marked pending. saveToSynergy sends an image given as base64 to MiuiSynergySdk.
 */
package com.miui.pc.feature.notes;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.View;
import android.webkit.WebView;

import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.ImageUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.mindnote.BaseMindNoteBridgeInterface;
import com.miui.notes.basefeature.mindnote.BaseWebMindNoteFragment;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.ui.BaseDragListener;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.io.File;

public class PcWebMindNoteFragment extends BaseWebMindNoteFragment {

    /**
     * The sum is 1500, and getSaveDataDuration returns it unchanged.
     */
    private static final int FIX_SAVE_DURATION = 1000 + 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is called after super.onCreate, so the PC light edit theme replaces any theme that
        // was set there.
        setThemeRes(R.style.NoteTheme_Light_PcEdit);
    }

    @Override
    protected void initView(View rootView) {
        // 拦截根视图上的拖拽事件
        rootView.setOnDragListener(mBlockDragListener);
        // The cast requires R.id.web_view in pc_webview_layout to be a WebView.
        mWebView = (WebView) rootView.findViewById(R.id.web_view);
    }

    @Override
    protected long getSaveDataDuration() {
        return FIX_SAVE_DURATION;
    }

    @Override
    protected BaseMindNoteBridgeInterface createBridgeInterFace() {
        return new PcMindNoteBridgeInterface(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pc_webview_layout;
    }

    @Override
    protected void initKeyboardDetector() {

    }

    @Override
    protected boolean isSupportNavigator() {
        return false;
    }

    @Override
    public int getEditMarginTopInOverViewMode() {
        // Before the fragment is attached the margin is 0; once it is added, the result is always
        // 62.
        if (!isAdded()) {
            return 0;
        }
        float margin = 62f;
        return (int) margin;
    }

    @Override
    protected void initPasswordController() {

    }

    @Override
    public int getUiMode() {return 2;}

    @Override
    public String getNightMode() {
        return "light";
    }

    @Override
    public boolean isMobile() {
        return false;
    }

    @Override
    public void disableLandscape(String param) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public String getCreateTime() {
        if (mWorkingNote != null) {
            long time = mWorkingNote.getCreatedDate();
            StringBuilder sb = new StringBuilder();
            final CharSequence date = DateFormatUtils.formatDateText(getContext(), time);
            final CharSequence hourMinute = DateFormatUtils.formatTimeText(getContext(), time);
            sb.append(date);
            sb.append(" ");
            sb.append(hourMinute);
            return sb.toString();
        }
        return "";
    }

    @Override
    public String getModifiedTime(String longTimeStr) {
        // longTimeStr must be a decimal long. Anything else, including null, makes Long.parseLong
        // throw NumberFormatException.
        long time = Long.parseLong(longTimeStr);
        return String.valueOf(DateFormatUtils.formatDateYearText(getActivity(), time));
    }

    /**
     * Each drag handler returns true and does nothing else, so drags reaching the root view are
     * claimed here and no content is inserted.
     */
    private BaseDragListener mBlockDragListener = new BaseDragListener() {
        @Override
        protected boolean handleDragEntered(View v, DragEvent event) {
            return true;
        }

        @Override
        protected boolean handleDragStarted(View v, DragEvent event) {
            return true;
        }

        @Override
        protected void handleDragLocation(View v, DragEvent event) {
        }

        @Override
        protected boolean handleDragDrop(View v, DragEvent event) {
            return true;
        }
    };

    @Override
    protected void handleEditIntent(Intent intent) {
        // When is_pending is true, the load task is only stored in mPendingEditIntentTask.
        // Otherwise it runs at once.
        final boolean wait = intent.getBooleanExtra("is_pending", false);
        mPendingEditIntentTask = new Runnable() {
            @Override
            public void run() {
                // getActivity() is read when the Runnable runs, so a deferred task uses the
                // activity of that later moment.
                mLoadTask = new PcEditNoteLoadTask(intent, getActivity());
                mLoadTask.commit();
            }
        };
        if (!wait && mPendingEditIntentTask != null) {
            mPendingEditIntentTask.run();
            // The field is cleared after the run so the same load is not started a second time.
            mPendingEditIntentTask = null;
        }
    }

    public class PcEditNoteLoadTask extends EditNoteLoadTask {

        public PcEditNoteLoadTask(Intent intent, Context context) {
            super(intent, context);
        }

        @Override
        public WorkingNote doLoad() {
            WorkingNote note = loadWorkingNote();
            // A missing note, or one with an invalid id, falls back to parseWorkingNote, which can
            // also yield null.
            if (note == null || isWorkingNoteIdInvalid(note.getNoteId())) {
                note = parseWorkingNote();
            }

            // Only a non-null note is flagged with createNoteByPad(true) and has its id sent
            // through notifyAction under new_note_id. A null result is returned without any
            // notification.
            if (note != null) {
                note.createNoteByPad(true);
                Bundle bundle = new Bundle();
                bundle.putLong("new_note_id", note.getNoteId());
                notifyAction(10, bundle);
            }

            return note;
        }
    }


    /**
     * The image goes from base64 to a Bitmap, into MediaStore, then is copied as an attachment and
     * turned into a content URI inside ClipData. The method stops silently if the MediaStore
     * insert returns null or the copied file does not exist.
     */
    public void saveToSynergy(String base64) {
        Bitmap bitmap = ImageUtils.base64ToBitmap2(base64);
        String uriStr = MediaStore.Images.Media.insertImage(
                getActivity().getContentResolver(), bitmap, "IMG_"
                        + System.currentTimeMillis(), null);
        if (uriStr == null) {
            return;
        }
        Uri  uri = Uri.parse(uriStr);

        String path = AttachmentUtils.saveImageFile(NoteApp.getInstance(), uri, false);
        String copyImagePath =  AttachmentUtils.getAttachmentPath(getContext(),path);
        File file = new File(copyImagePath);
        if (!file.exists()) {
            return;
        }
        Uri copyUri = ImageUtils.getImageContentUri(getContext(), file);
        ClipDescription description = new ClipDescription("MiuiNotes:RichEditView", new String[]{
                "image/*"
        });
        ClipData clipData = new ClipData(description, new ClipData.Item(copyUri));
        MiuiSynergySdk.getInstance().saveToSynergy(getActivity(), clipData, "custom extra");
    }
}
