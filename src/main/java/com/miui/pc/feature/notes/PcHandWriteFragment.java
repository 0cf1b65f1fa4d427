/*
 * Shows a stored handwritten note read-only inside a PC detail fragment. The note id and search
 * text come either from the activity intent in onActivityCreated or from arguments in refreshNote.
 * Both paths query the note row, set the inherited mFolderId and pass the parsed entity to
 * updateUI. updateUI clears and reloads the handwriting view with title, date, ink file and paper
 * background, returns it to the top, then calls setHighLight. setHighLight turns literal matches
 * of the search text into rectangles taken from the recognized characters' bounding boxes.
 */
package com.miui.pc.feature.notes;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.detail.BaseNoteDetailFragment;
import com.miui.notes.model.HandWriteDataUtils;
import com.miui.notes.model.HandWriteEntity;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.IFragmentController;
import com.miui.penengine.stylus.view.MiuiHandWritingView;
import com.miui.penengine.stylus.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PcHandWriteFragment extends BaseNoteDetailFragment {

    /**
     * Canvas background types read by setCanvasBg; only black and dot have their own case, so
     * white falls to the default.
     */
    public static final String BLACK_PAPER_BACKGROUND = "black";
    public static final String WHITE_PAPER_BACKGROUND = "white";
    public static final String DOT_PAPER_BACKGROUND = "dot";

    private long mNoteId;
    private MiuiHandWritingView mHandWriteView;
    private String mSearchContent;

    public void setController(IFragmentController controller) {
        mController = controller;
    }

    /**
     * Assigned through setController; nothing in this class reads it.
     */
    public IFragmentController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.NoteTheme_Light_PcEdit);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pc_hand_write_fragment, container, false);
        initView(root);
        return root;
    }

    /**
     * Makes the view display-only: writing and the title field are disabled, backgrounds are
     * removed and the scroll bar is hidden. Both side margins of the scroll view are set to the
     * list item start margin, but only when its params are FrameLayout ones.
     */
    private void initView(View root) {
        root.setOnDragListener(mBlockDragListener);

        mHandWriteView = root.findViewById(R.id.pc_hand_write_view);
        mHandWriteView.setBackground(null);
        mHandWriteView.setCanWrite(false);
        EditText titleView = mHandWriteView.getNoteTitleView();
        titleView.setBackground(null);
        titleView.setEnabled(false);

        MyScrollView scrollView = mHandWriteView.getPaintScrollView();
        if (null != scrollView) {
            scrollView.setVerticalScrollBarEnabled(false);
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMarginStart(getResources().getDimensionPixelOffset(R.dimen.list_item_margin_start));
                ((FrameLayout.LayoutParams) layoutParams).setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.list_item_margin_start));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // The action bar background is replaced only when the activity, its resources and the
        // action bar all exist.
        if (activity != null && activity.getResources() != null && getActionBar() != null) {
            getActionBar().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.v8_placeholder));
        }
        setImmersionMenuEnabled(true);
        Intent intent = null;
        if (getActivity() != null) {
            intent = getActivity().getIntent();
        }
        if (intent != null) {
            // The search text is the optional SearchManager data extra, null when absent, and the
            // note id is the EXTRA_UID extra, 0 when missing.
            mSearchContent = getExtraUserQuery(intent);
            mNoteId = intent.getLongExtra(Intent.EXTRA_UID, 0L);

            // The id is inlined into an _id selection; when no row comes back the view stays empty
            // and mFolderId is unchanged.
            HandWriteDataUtils.HandWriteNoteInfo noteInfo = HandWriteDataUtils.query(getActivity(), "_id=" + mNoteId);

            if (noteInfo != null) {
                mFolderId = noteInfo.getParentId();
                updateUI(HandWriteEntity.toHandWriteEntity(noteInfo.getHandWriteContent()), HandWriteDataUtils.getSortDate(
                        noteInfo.getCreatedDate(), noteInfo.getModifiedDate()));
            }
        }
    }

    @Override
    protected boolean isSupportNavigator() {
        return false;
    }

    /**
     * Reloads through the arguments bundle so loadNoteFromArguments reads the new values back; any
     * exception from either step is printed and swallowed.
     */
    @Override
    protected void refreshNote(NoteLoadDataEntity note, boolean delayLoad) {
        Bundle arguments = note.toBundle();
        try {
            setArguments(arguments);
            loadNoteFromArguments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads data_id (default -1) and search_text (default empty), replaces the current id and
     * search text, and queries through the application instance rather than the activity.
     */
    private void loadNoteFromArguments() {
        if (getArguments() == null) {
            return;
        }
        long dataId = getArguments().getLong("data_id", -1L);
        final String searchText = getArguments().getString("search_text", "");

        mNoteId = dataId;
        mSearchContent = searchText;

        HandWriteDataUtils.HandWriteNoteInfo noteInfo = HandWriteDataUtils.query(NoteApp.getInstance(), "_id=" + mNoteId);

        if (noteInfo != null) {
            mFolderId = noteInfo.getParentId();
            updateUI(HandWriteEntity.toHandWriteEntity(noteInfo.getHandWriteContent()), HandWriteDataUtils.getSortDate(
                    noteInfo.getCreatedDate(), noteInfo.getModifiedDate()));
        }
    }

    /**
     * Writing is disabled before and after clear so the view stays read-only while it reloads. The
     * attachment path stays null when the entity has no attachment name, and load receives that
     * null.
     */
    private void updateUI(HandWriteEntity handWriteEntity, long sortDate) {
        if (mHandWriteView != null) {
            mHandWriteView.setCanWrite(false);
        }
        if (handWriteEntity != null) {
            String path = null;
            if (!TextUtils.isEmpty(handWriteEntity.getEntName())) {
                path = AttachmentUtils.getAttachmentPath(getContext(), handWriteEntity.getEntName());
            }
            String title = handWriteEntity.getTitle();
            if (mHandWriteView != null) {
                mHandWriteView.clear();
                mHandWriteView.setCanWrite(false);
                mHandWriteView.setTitleTime((String) DateFormatUtils.formatDateText(getContext(), sortDate),
                        (String) DateFormatUtils.formatTimeText(getContext(), sortDate));
                mHandWriteView.setTitle(title);
                mHandWriteView.load(path);
                // The visible size is taken from the scroll view's current width and height.
                NestedScrollView scrollView = mHandWriteView.getPaintScrollView();
                if (scrollView != null) {
                    mHandWriteView.setVisibleSize(scrollView.getWidth(), scrollView.getHeight());
                }
                setCanvasBg(handWriteEntity.getCanvasBgType());
            }
            // A non-zero scroll offset left from the previous note is reset so the new note starts
            // at its head.
            if (mHandWriteView != null && mHandWriteView.getScrollOffset() != 0) {
                mHandWriteView.setNoteToHead();
            }
            setHighLight(handWriteEntity.getTextContent(),handWriteEntity.getRecognizedText(),handWriteEntity.getRecognizedFile());
        }
    }

    /**
     * When a recognized file is named, its text replaces the inline recognizedText. Each match
     * start in textContent then serves as an index into the recognized chars array.
     */
    private void setHighLight(String textContent, String recognizedText, String recognizedFile) {
        if (mHandWriteView == null) return;
        if (!TextUtils.isEmpty(recognizedFile)) {
            recognizedText = AttachmentUtils.getRecognizeText(getContext(), recognizedFile);
        }
        if (TextUtils.isEmpty(mSearchContent)) {
            mHandWriteView.setSearchHighlightWordRectF(null);
        } else {
            try {
                // the search text is matched literally, one recognized char per search char
                Pattern pattern = Pattern.compile(Pattern.quote(mSearchContent));
                Matcher matcher = pattern.matcher(textContent);
                List<Integer> start = new ArrayList<>();
                // find resumes after the previous match, so occurrences never overlap: searching
                // "aa" in "aaaa" gives starts 0 and 2, not 0, 1 and 2.
                while (matcher.find()) {
                    start.add(matcher.start());
                }
                JSONObject jsonObject = new JSONObject(recognizedText);
                JSONArray jsonArray = jsonObject.getJSONArray("chars");
                List<RectF> rects = new ArrayList<>();
                if (!start.isEmpty()) {
                    for (int i = 0; i < start.size(); i++) {
                        Integer startInt = start.get(i);
                        // For example, text "abcab" with search "ab" has starts 0 and 3, so chars
                        // 0, 1, 3 and 4 each add one rectangle.
                        for (int j = startInt; j < startInt + mSearchContent.length(); j++) {
                            JSONObject obj = (JSONObject) jsonArray.get(j);
                            JSONObject jsonObject1 = obj.getJSONObject("bounding-box");
                            int x = Integer.parseInt(jsonObject1.getString("x"));
                            int y = Integer.parseInt(jsonObject1.getString("y"));
                            int width = Integer.parseInt(jsonObject1.getString("width"));
                            int height = Integer.parseInt(jsonObject1.getString("height"));
                            RectF rectF = new RectF();
                            // The box fields are stored as strings; x 10 with width 5 gives left
                            // 10 and right 15, and the same applies to y and height.
                            rectF.set(x, y, x + width, y + height);
                            rects.add(rectF);
                        }
                    }
                }
                // The highlight list is only replaced when at least one rectangle was built; a
                // parse or index error jumps to the empty catch and skips it.
                if (!rects.isEmpty()) {
                    mHandWriteView.setSearchHighlightWordRectF(rects);
                }
            } catch (Exception e) {
            }
        }
        // Redraws the ink layer on every path past the null check, so a cleared or new highlight
        // shows at once.
        mHandWriteView.getInkView().invalidate();
    }

    /**
     * Maps the stored type to a background index. Empty gives 1 by day and 2 at night, black gives
     * 2, dot gives 0, and any other value gives 1.
     */
    private void setCanvasBg(String canvasBgType) {
        int mode = 1;
        if (TextUtils.isEmpty(canvasBgType)) {
            if (!UIUtils.isNightMode(getActivity())) {
                mode = 1;
            } else {
                mode = 2;
            }
        } else {
            switch (canvasBgType) {
                case BLACK_PAPER_BACKGROUND:
                    mode = 2;
                    break;
                case DOT_PAPER_BACKGROUND:
                    mode = 0;
                    break;
                default:
                    mode = 1;
                    break;
            }
        }
        mHandWriteView.setBackgroundIndex(mode);
    }

    private String getExtraUserQuery(Intent intent) {
        if (intent.hasExtra(SearchManager.EXTRA_DATA_KEY)) {
            return intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandWriteView != null) {
            mHandWriteView.release();
        }
    }

    /**
     * Returns true for drag start, enter and drop but does nothing with them, and ignores location
     * updates, so drags over this fragment are accepted and dropped without effect.
     */
    private final BaseDragListener mBlockDragListener = new BaseDragListener() {
        @Override
        protected boolean handleDragStarted(View v, DragEvent event) {
            return true;
        }

        @Override
        protected boolean handleDragEntered(View v, DragEvent event) {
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
}
