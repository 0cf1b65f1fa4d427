package com.miui.richeditor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.miui.common.tool.ImageUtils;
import com.miui.notes.R;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.richeditor.base.LinkifyEditText;
import com.miui.richeditor.style.AudioSpan;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.EditorBulletSpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.style.SelectableImageSpan;
import com.miui.richeditor.util.EditorUtils;
import com.miui.richeditor.util.NoteClipManager;

import java.io.File;
import java.util.ArrayList;

import miuix.animation.utils.EaseManager;

public class RichEditTextView extends LinkifyEditText implements IRichEditor, IAudioEditorContext,
        MenuItem.OnMenuItemClickListener {

    private MediaPlayer mMediaPlayer;

    protected View.OnClickListener mExternalClickListener = null;

    protected int mSelectLine = 0;

    protected VisualStyleFactory mStyleFactory = null;

    protected BaseImageSpan mDraggingImageSpan = null;

    private boolean mIsRecording = false;

    private boolean mAudioGestureMoveInWave = false;

    private String mLastPlayedAudioFile = "";

    private BaseAudioSpan mPlayingAudioSpan;

    @Override
    public void cancelPlayAnimIfNeed() {
        if (mPlayingAudioSpan != null) {
            mPlayingAudioSpan.cancelPlayAnimIfNeed();
        }
    }

    public boolean isSameComplete() {
        // True only while an audio span is playing and its drawable's pointer offset is 0.
        return mPlayingAudioSpan != null && mPlayingAudioSpan.getAudioDrawable().getmPointerOffset() == 0;
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    public void setLastPlayedAudioFile(String audioFilePath) {
        mLastPlayedAudioFile = audioFilePath;
    }

    @Override
    public String getLastPlayedAudioFile() {
        return mLastPlayedAudioFile;
    }

    @Override
    public BaseAudioSpan getPlayingAudioSpan() {
        return mPlayingAudioSpan;
    }

    @Override
    public void setAudioGestureMoveInWave(boolean in) {
        mAudioGestureMoveInWave = in;
    }

    @Override
    public boolean isAudioGestureMoveInWave() {
        return mAudioGestureMoveInWave;
    }

    @Override
    public void onPlayAudioError(int errorType) {
        // Type 0 means an invalid file and type 1 a file not downloaded; other types show nothing.
        switch (errorType) {
            case 0:
                makeTextToToast(getContext(), R.string.audio_toast_file_invalid, Toast.LENGTH_SHORT);
                break;
            case 1:
                makeTextToToast(getContext(), R.string.audio_toast_file_undownload, Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (mScrollView != null) {
            mScrollView.requestDisallowParentInterceptTouchEvent(true);
        }
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void startDragAudioSpan(BaseAudioSpan span, int[] eventPos) {
        int[] location = new int[2];
        getLocationInWindow(location);
        // Span bounds are relative to this view; adding its window location and subtracting its
        // own X/Y places the shadow over the span inside the root container.
        int top = span.getBounds().top + location[1] - (int) getY();
        int left = span.getBounds().left + location[0] - (int) getX();

        final FrameLayout maskView = new FrameLayout(getContext());
        final ViewGroup contentView = (ViewGroup) getRootContainer();
        final ImageView view = new ImageView(getContext());
        view.setImageDrawable(span.getDrawableForShadow());
        view.setBackgroundColor(Color.TRANSPARENT);

        // The mask fills the whole root container so the shadow can be placed anywhere on screen.
        contentView.addView(maskView, new ViewGroup.LayoutParams(contentView.getWidth(), contentView.getHeight()));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(span.getImageWidth(), span.getImageHeight());
        params.setMargins(left, top, 0, 0);

        maskView.addView(view, params);
        // The pivot is the touch point, so the shadow shrinks toward the finger. The Y pivot adds
        // getY() back to offset the getY() subtracted from the top margin above.
        view.setPivotX(eventPos[0] - span.getBounds().left);
        view.setPivotY(eventPos[1] - span.getBounds().top + this.getY());
        view.animate().scaleX(0.69f).scaleY(0.69f).alpha(0.29f)
                .setInterpolator(new EaseManager.SpringInterpolator())
                .setDuration(200)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    boolean isEnd = false;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The update callback runs on every frame, so isEnd makes the long-click
                        // handler run only once, just before the 200 ms shrink finishes.
                        if (!isEnd && animation.getAnimatedFraction() > 0.98f) {

                            isEnd = true;
                            onImageSpanLongClick(span, eventPos);
                        }
                    }
                })
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The mask is removed on both end and cancel, so no overlay stays over the
                        // content.
                        maskView.setAlpha(0.1f);
                        contentView.removeView(maskView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        contentView.removeView(maskView);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();

    }

    private void playAudioNow() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public boolean commitComposingContent() {
        // A composing span start of 0 or more means the input method still has composing text.
        // Clearing it removes the composing spans and keeps the text. Returns whether there was
        // any.
        boolean hasComposingText = BaseInputConnection.getComposingSpanStart(getText()) >= 0;
        if (hasComposingText) {

            this.clearComposingText();
            return true;
        } else {
            return false;
        }
    }

    private Rect mLocalVisibleRect = new Rect();

    public void refreshVisibleRect() {
        if (mLocalVisibleRect == null) {
            mLocalVisibleRect = new Rect();
        }
        boolean hasValue = getLocalVisibleRect(mLocalVisibleRect);
        if (hasValue) {
            // The visible rect is shifted by this view's Y so it is in the parent's coordinates.
            // It is emptied when no part of the view is visible.
            mLocalVisibleRect.offset(0, (int) getY());
        } else {
            mLocalVisibleRect.setEmpty();
        }
    }

    private View mLoadingContainer;

    private RichEditScrollView mScrollView;

    private Runnable showLoadingViewTask = null;

    public void showLoadingView() {
        // The 100 ms delay keeps short loads from flashing the loading view; hideLoadingView
        // cancels a task that has not run yet.
        postDelayed(showLoadingViewTask = new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the editor's layout space while the progress bar shows.
                setVisibility(View.INVISIBLE);

                requestLayout();
                if (mLoadingContainer != null) {
                    mLoadingContainer.setVisibility(View.VISIBLE);
                    ProgressBar spaceView = (ProgressBar) mLoadingContainer.findViewById(R.id.progress_bar);
                    int color = getResources().getColor(R.color.edit_fragment_loading_color);
                    spaceView.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }, 100);
    }

    public void hideLoadingView() {
        if (showLoadingViewTask != null) {
            removeCallbacks(showLoadingViewTask);
            showLoadingViewTask = null;
        }
        setVisibility(View.VISIBLE);
        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(View.GONE);
        }
    }

    public void cutImageSpan(final BaseImageSpan span, boolean animate) {
        final int start = getText().getSpanStart(span);
        int end = getText().getSpanEnd(span);
        if (start < 0 || end < 0) {
            return;
        }
        // The newline ending the image's line is cut with it, so no empty line is left behind.
        if (end < this.length() && getText().charAt(end) == '\n') {
            end++;
        }
        final Editable copyContent = (Editable) getText().subSequence(start, end);
        if (getText() != null) {
            NoteClipManager.INSTANCE.clipContent(copyContent);
        }
        // The clip is made before this call, which then edits copyContent and the clipboard.
        adjustCopiedText(copyContent);
        if (start < end) {
            if (animate) {
                // The fade runs from 255 to 0 over 200 ms, and the text is deleted only when it
                // ends so the fade is visible.
                ValueAnimator alphaAnimator = ValueAnimator.ofInt(0xFF, 0x00);
                alphaAnimator.setDuration(200);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (span != null) {
                            span.setAlpha((Integer) animation.getAnimatedValue());
                        }
                        getParent().requestLayout();
                    }
                });
                final int finalEnd = end;
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        getText().delete(start, finalEnd);
                        setSelection(start);
                        forceUpdateLayout();
                        // Alpha is set back to opaque so the span is not left transparent if it is
                        // drawn again.
                        if (span != null) {
                            span.setAlpha(0xFF);
                        }
                        requestFocus();
                        updateCursorVisible();
                        if (mExternalClickListener != null) {
                            mExternalClickListener.onClick(RichEditTextView.this);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                alphaAnimator.start();

            } else {
                getText().delete(start, end);
                setSelection(start);
            }
        }
    }

    public void moveImageSpanAfterDragDrop(BaseImageSpan span, boolean animate) {

        // The start line must be read before mDraggingImageSpan is cleared.
        int startLine = getLayout().getLineForOffset(getText().getSpanStart(mDraggingImageSpan));
        mDraggingImageSpan = null;
        SelectableImageSpan newSpan = null;
        Editable editable = getText();
        if (editable != null) {
            int insertLine = mSelectLine;
            // -2: released outside of the content view
            if (insertLine != -2) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                // The copied range also takes the one character after the span when there is one.
                // That is normally the newline that ends the span's line.
                int scopeEnd = editable.length() > end ? end + 1 : end;

                Spannable editable1 = Spannable.Factory.getInstance()
                        .newSpannable(editable.subSequence(start, scopeEnd));

                // Selection callbacks, rich-text handling and the text watcher stay off during
                // this multi-step edit. They are turned back on only at the end of this branch.
                setSkipSelectionChanged(true);
                setSkipRichText(true);

                removeTextChangedListener(getRichTextWatcher());

                int linesBefore = getLineCount();

                // Only the trailing newline is deleted here. The original span stays in the text
                // so it can play its dismiss animation while the copy plays its insert animation.
                if (end < editable.length() && "\n".equals(editable.subSequence(end, end + 1).toString())) {
                    editable.delete(end, end + 1);
                }

                int linesAfter = getLineCount();

                // The copy gets a fresh span instance in the same range, so the inserted span and
                // the old one animate independently.
                int oldStart = editable1.getSpanStart(span);
                int oldEnd = editable1.getSpanEnd(span);
                editable1.removeSpan(span);
                if (span instanceof NormalImageSpan) {

                    NormalImageSpan copiedSpan = mStyleFactory.copyNormalImageSpan((NormalImageSpan) span);
                    newSpan = copiedSpan;
                    copiedSpan.copyImage(((NormalImageSpan) span).getOriginBitmap());
                    copiedSpan.initByContainer();
                } else if (span instanceof BaseAudioSpan) {
                    stopMediaPlayerIfNeed();
                    try {
                        newSpan = (BaseAudioSpan) ((BaseAudioSpan) span).clone();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (span instanceof LinkCardSpan) {
                    newSpan = mStyleFactory.createLinkCardSpan(span.getElement());
                }
                if (oldStart >= 0 && oldEnd >= 0) {
                    editable1.setSpan(newSpan, oldStart, oldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // -1: released above the top of the content view
                if (insertLine == -1) {
                    insertImageString(editable, 0, editable1);
                    span.startDismissAnim();
                    newSpan.startInsertAnim();
                } else {
                    if (linesAfter < linesBefore && startLine < insertLine) {
                        insertLine = insertLine - linesBefore + linesAfter;
                        if (insertLine < 0) {
                            insertLine = 0;
                        }
                    }
                    // Content is inserted at the end of the target line, or at offset 0 when
                    // released above the view.
                    insertImageString(editable, getLayout().getLineEnd(insertLine), editable1);
                    span.startDismissAnim();
                    newSpan.startInsertAnim();

                    Log.d("RichEditTextView", "moveImageSpan linesBefore = " + linesBefore + " linesAfter = " + linesAfter
                            + " insertLine = " + insertLine + " selectLine = " + mSelectLine);
                }
                addTextChangedListener(getRichTextWatcher());
                setSkipRichText(false);
                setSkipSelectionChanged(false);

            }
        }
    }

    /**
     * Inserts cs at position on a line of its own. If position falls inside a checkbox or bullet
     * span, the span is split: the original covers the text before the insertion, and a new span
     * of the original length starts right after cs. An alignment span is split the same way with a
     * new span of the same alignment.
     */
    private void insertImageString(Editable editable, int position, CharSequence cs) {
        CheckboxSpan spanCheckbox = null;
        EditorBulletSpan spanBullet = null;
        AlignmentSpan alignmentSpan = null;
        int checkboxStart = 0;
        int checkboxLength = 0;
        int bulletStart = 0;
        int bulletLength = 0;

        int alignmentStart = 0;
        int alignmentLength = 0;
        int index = position;
        if ((index < editable.length() || index == 0)) {
            CheckboxSpan[] checkboxSpans = editable.getSpans(index, index + 1, CheckboxSpan.class);
            if (checkboxSpans != null && checkboxSpans.length > 0) {
                // At offset 0 the newline goes at offset 1 and the insertion index becomes 2.
                if (index == 0) {
                    index = 2;
                }
                editable.insert(index - 1, "\n");

                checkboxStart = editable.getSpanStart(checkboxSpans[0]);
                int checkboxEnd = editable.getSpanEnd(checkboxSpans[0]);
                if (checkboxStart <= index && checkboxEnd >= index) {
                    spanCheckbox = checkboxSpans[0];
                    checkboxLength = editable.getSpanEnd(spanCheckbox) - editable.getSpanStart(spanCheckbox);
                }
            }
        }
        if ((index < editable.length() || index == 0)) {
            EditorBulletSpan[] bulletSpans = editable.getSpans(index, index + 1, EditorBulletSpan.class);
            if (bulletSpans != null && bulletSpans.length > 0) {
                if (index == 0) {
                    index = 2;
                }
                editable.insert(index - 1, "\n");
                bulletStart = editable.getSpanStart(bulletSpans[0]);
                int bulletEnd = editable.getSpanEnd(bulletSpans[0]);
                if (bulletStart <= index && bulletEnd >= index) {
                    spanBullet = bulletSpans[0];
                    bulletLength = editable.getSpanEnd(spanBullet) - editable.getSpanStart(spanBullet);
                }
            }
        }
        if ((index < editable.length() || index == 0)) {
            AlignmentSpan[] alignmentSpans = editable.getSpans(index, index + 1, AlignmentSpan.class);
            if (alignmentSpans != null && alignmentSpans.length > 0) {

                alignmentStart = editable.getSpanStart(alignmentSpans[0]);
                int alignmentEnd = editable.getSpanEnd(alignmentSpans[0]);
                if (alignmentStart <= index && alignmentEnd >= index) {
                    alignmentSpan = alignmentSpans[0];
                    alignmentLength = editable.getSpanEnd(alignmentSpan)
                            - editable.getSpanStart(alignmentSpan);
                }
            }
        }
        // A newline is added first unless the previous character already ends a line, so cs always
        // starts a line.
        if (index > 0 && !"\n".equals(editable.subSequence(index - 1, index).toString())) {
            editable.insert(index, "\n");
            index++;
        }
        editable.insert(index, cs);
        if (spanCheckbox != null) {
            // The second half of the split starts right after the inserted content.
            int start = index + cs.length();
            mStyleFactory.setCheckboxSpan(editable, spanCheckbox, checkboxStart, index);
            CheckboxSpan checkboxSpan = getStyleFactory().createCheckboxSpan(spanCheckbox.getElement().isChecked());
            mStyleFactory.setCheckboxSpan(editable, checkboxSpan, start, start + checkboxLength);
        }
        if (spanBullet != null) {
            int start = index + cs.length();
            mStyleFactory.setEditorBulletSpan(editable, spanBullet, bulletStart, index);
            EditorBulletSpan bulletSpan = getStyleFactory().createEditorBulletSpan();
            mStyleFactory.setEditorBulletSpan(editable, bulletSpan, start, start + bulletLength);
        }
        if (alignmentSpan != null) {
            int start = index + cs.length();

            getText().setSpan(alignmentSpan, alignmentStart, index,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            getText().setSpan(new AlignmentSpan.Standard(alignmentSpan.getAlignment()), start,
                    start + alignmentLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    public void restoreNormalImageSpan(NormalImageSpan span) {
        span.restoreImage();
        refreshContainer();
    }

    /**
     * Rewrites the clipboard made from the copied text. Audio spans are deleted from the text and
     * the clip becomes plain text. Images become content-URI items. Link cards get fresh span
     * instances. Strikethrough inside unchecked checkboxes is dropped from the clip text.
     */
    protected void adjustCopiedText(Editable editable) {
        int maxEnd = editable.length();
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }
        ClipData clipData = EditorUtils.getPrimaryClip(clipboardManager);
        boolean containsAudioSpan = false;
        ClipData clipDataCopy = null;

        if (clipData != null && clipData.getItemCount() > 0) {
            // The first item of the current clip is reused under a plain-text description.
            ClipDescription des = new ClipDescription("Notes", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});

            clipDataCopy = new ClipData(des, clipData.getItemAt(0));

        }

        ArrayList<ClipData.Item> imageItemList = new ArrayList<>();

        // maxEnd was taken before any audio deletion, so later range lookups are clamped with
        // Math.min.
        BaseImageSpan[] imageSpans = editable.getSpans(0, maxEnd, BaseImageSpan.class);

        for (BaseImageSpan imageSpan : imageSpans) {
            if (!(imageSpan instanceof AudioSpan)) {
                ClipData.Item item = createImageClipDataItem(imageSpan);
                if (item != null) {
                    imageItemList.add(item);
                }
            } else {
                int start = editable.getSpanStart(imageSpan);
                int end = editable.getSpanEnd(imageSpan);

                editable.removeSpan(imageSpan);
                editable.delete(start, end);
                if (!containsAudioSpan) {
                    containsAudioSpan = true;
                }
            }
        }

        if (containsAudioSpan) {
            ClipDescription des = new ClipDescription("Notes", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
            clipDataCopy = new ClipData(des, new ClipData.Item(editable));
            clipboardManager.setPrimaryClip(clipDataCopy);
        }

        if (imageItemList.size() > 0) {

            // When the text is more than a lone object-replacement character, image URIs are
            // appended to the existing clip. Otherwise the clip is rebuilt as image/jpeg holding
            // only the images.
            if (clipDataCopy != null && clipDataCopy.getItemAt(0).getText() != null
                    && !"\ufffc".equals(clipDataCopy.getItemAt(0).getText().toString())
                    && !"\ufffc".equals(editable.toString())) {

                for (int i = 0; i < imageItemList.size(); i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (clipData != null) {
                            clipData.addItem(imageItemList.get(i));
                        }
                        // From API 26 the ContentResolver overload also merges the URI's MIME
                        // types into the clip description.
                        clipDataCopy.addItem(getContext().getContentResolver(), imageItemList.get(i));
                    } else {
                        if (clipData != null) {
                            clipData.addItem(imageItemList.get(i));
                        }
                    }
                }
            } else {

                ClipDescription des = new ClipDescription("Notes", new String[]{"image/jpeg"});
                clipDataCopy = new ClipData(des, imageItemList.get(0));

                for (int i = 1; i < imageItemList.size(); i++) {
                    clipDataCopy.addItem(imageItemList.get(i));
                }
            }

            clipboardManager.setPrimaryClip(clipDataCopy);
        }

        LinkCardSpan[] linkCardSpans = editable.getSpans(0, maxEnd, LinkCardSpan.class);
        for (LinkCardSpan cardSpan : linkCardSpans) {
            int start = Math.max(0, editable.getSpanStart(cardSpan));
            int end = Math.min(maxEnd, editable.getSpanEnd(cardSpan));

            LinkCardSpan newCardSpan = mStyleFactory.createLinkCardSpan(cardSpan.getElement());

            editable.removeSpan(cardSpan);
            editable.setSpan(newCardSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ClipData.Item data = clipDataCopy != null ? clipDataCopy.getItemAt(0) : clipData != null ? clipData.getItemAt(0) : null;
        if (data == null) {
            return;
        }
        CharSequence charSequence = data.getText();

        if (!(charSequence instanceof Spannable)) {
            return;
        }
        Spannable spannable = (Spannable) charSequence;

        CheckboxSpan[] checkboxSpans = editable.getSpans(0, maxEnd, CheckboxSpan.class);
        boolean modifyStrikeThrough = false;
        if (checkboxSpans.length > 0) {
            for (CheckboxSpan checkboxSpan : checkboxSpans) {
                // Only unchecked checkboxes lose strikethrough in the pasted text. The clipboard
                // is written again only if a span was actually removed.
                if (!checkboxSpan.getElement().isChecked()) {

                    StrikethroughSpan[] strikethroughSpans = spannable.getSpans(
                            Math.max(0, editable.getSpanStart(checkboxSpan)),
                            Math.min(maxEnd, editable.getSpanEnd(checkboxSpan)), StrikethroughSpan.class);
                    for (StrikethroughSpan span :
                            strikethroughSpans) {
                        modifyStrikeThrough = true;
                        spannable.removeSpan(span);
                    }
                }
            }
        }
        if (modifyStrikeThrough) {
            if (clipDataCopy != null) {
                clipboardManager.setPrimaryClip(clipDataCopy);
            } else {
                clipboardManager.setPrimaryClip(clipData);
            }
        }

    }

    /**
     * Returns null when the attachment file does not exist, and the caller skips that image.
     */
    protected ClipData.Item createImageClipDataItem(BaseImageSpan span) {
        String path = AttachmentUtils.getAttachmentPath(getContext(), span.getSrcFileId());
        File originalFile = new File(path);
        if (!originalFile.exists()) {
            return null;
        }
        Uri uri = ImageUtils.getImageContentUri(getContext(), originalFile);
        return new ClipData.Item(uri);

    }

    protected void normalWithPosition(final int finalStart, final int finalEnd) {
        // The external text watcher is refreshed only when the alignment actually changed.
        if (setAlignNormal(finalStart, finalEnd)) {
            refreshExternalTextWatcher();
        }
        clearFocus();
        performClick();
        invalidate();
        forceUpdateLayout();
    }

    protected void rightWithPosition(final int finalStart, final int finalEnd) {
        if (setAlignRight(finalStart, finalEnd)) {
            refreshExternalTextWatcher();
        }
        performClick();

        invalidate();
        forceUpdateLayout();
    }

    protected void centerWithPosition(final int finalStart, final int finalEnd) {
        if (setAlignCenter(finalStart, finalEnd)) {
            refreshExternalTextWatcher();
        }
        performClick();

        invalidate();
        forceUpdateLayout();
    }

    protected void cancelCenter() {
        // The selection may run backwards, so its ends are ordered before the span lookup.
        int start0 = Math.min(getSelectionStart(), getSelectionEnd());
        int end0 = Math.max(getSelectionStart(), getSelectionEnd());

        AlignmentSpan spans[] = getText().getSpans(start0, end0, AlignmentSpan.class);
        for (AlignmentSpan span : spans) {
            if (span.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                getText().removeSpan(span);
            }
        }
    }
}
