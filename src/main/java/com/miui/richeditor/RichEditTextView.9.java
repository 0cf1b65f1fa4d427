package com.miui.richeditor;
import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import androidx.appcompat.widget.AppCompatImageView;
import com.miui.common.tool.ImageUtils;
import com.miui.notes.R;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.richeditor.base.LinkifyEditText;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.BgHighLightSpan;
import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.EditorBulletSpan;
import com.miui.richeditor.style.FontLargeSizeSpan;
import com.miui.richeditor.style.FontMidSizeSpan;
import com.miui.richeditor.style.KeywordsSpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.util.EditorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RichEditTextView extends LinkifyEditText implements
        IRichEditor, IAudioEditorContext, MenuItem.OnMenuItemClickListener {
    protected TextStyleStateListener mTextStyleStateListener = null;
    protected BaseImageSpan mDraggingImageSpan = null;

    /**
     * Returns {start, end}, with the selection widened by getLineStart/getLineEnd to the lines it
     * touches. The result is ordered even when the selection was made backwards.
     */
    public int[] getLinePos() {
        int[] pos = new int[2];
        String content = getText().toString();

        int startSelection = getSelectionStart();
        int endSelection = getSelectionEnd();

        Log.d("RichEditTextView", "toggleCheckableState: selectionStart=" + startSelection);
        Log.d("RichEditTextView", "toggleCheckableState: selectionEnd=" + endSelection);

        //Swap if selectionStart larger than selectionEnd
        if (startSelection > endSelection) {
            Log.d("RichEditTextView", "toggleCheckableState: swap selectionStart and selectionEnd");
            // Android reports a backwards selection with start > end, so the two ends are swapped
            // first. Both line lookups then run on an ordered pair.
            int tmp = startSelection;
            startSelection = endSelection;
            endSelection = tmp;
        }

        int start = getLineStart(content, startSelection);
        int end = getLineEnd(content, endSelection);
        Log.d("RichEditTextView", "toggleCheckableState: start=" + start);
        Log.d("RichEditTextView", "toggleCheckableState: end=" + end);
        pos[0] = start;
        pos[1] = end;
        return pos;
    }

    public boolean removeEditorBulletInRange(Editable editable, int start, int end) {
        boolean result = deleteSpans(editable, start, end, EditorBulletSpan.class);
        // end is clamped so the first search starts at the last character.
        end = end == editable.length() ? end - 1 : end;
        for (int i = end; i >= start; i--) {
            i = editable.toString().lastIndexOf('\u200c', i);
            if (i >= 0) {
                editable.delete(i, i + 1);
                result = true;
            } else {
                break;
            }
        }

        return result;
    }
    public boolean removeCheckboxInRange(Editable editable, int start, int end) {
        boolean result = deleteSpans(editable, start, end, CheckboxSpan.class);
        end = end == editable.length() ? end - 1 : end;
        for (int i = end; i >= start; i--) {
            i = editable.toString().lastIndexOf('\u200c', i);
            if (i >= 0) {
                editable.delete(i, i + 1);
                result = true;
            } else {
                break;
            }
        }

        return result;
    }

    protected void updateCursorVisible() {
        isCursorVisible();
    }

    protected void setupDraggableLinkCard(LinkCardSpan dragSpan, int[] location) {
        mDraggingImageSpan = dragSpan;
        // The touch point becomes an offset inside the span's bounds, scaled by the same 0.69
        // factor as the thumbnail so it lines up with the smaller shadow. For example, x=250 with
        // bounds.left=50 gives (200)*0.69 = 138.
        location[0] = (int) ((location[0] - dragSpan.getBounds().left) * 0.69F);
        location[1] = (int) ((location[1] - dragSpan.getBounds().top) * 0.69F);
        AppCompatImageView thumbnail = (AppCompatImageView) View.inflate(this.getContext(), R.layout.note_edit_image_drag_thumbnail, null);
        if (thumbnail == null) {
            throw new IllegalArgumentException("Unable to inflate text drag thumbnail");
        }

        //Set drawable to create drag shadow
        Drawable shadow = dragSpan.getDrawableForShadow();
        shadow.setAlpha(76); // .3
        thumbnail.setImageDrawable(shadow);
        // Manually tell each thumbnail view to measure itself
        int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        thumbnail.measure(size, size);
        // The layout is 0.69 of the measured size, so a 400x200 measurement gives 276x138.
        thumbnail.layout(0, 0, (int) (thumbnail.getMeasuredWidth() * 0.69F), (int) (thumbnail.getMeasuredHeight() * 0.69F));
        thumbnail.invalidate();

        //Create shadow
        DragShadowBuilder shadowBuilder = new DragShadowBuilder(thumbnail, location);

        //Use notes as data
        ClipDescription description = new ClipDescription("Notes", new String[]{"linkcard/*"});
        // The clip item is empty. The span itself travels as the drag's local state in
        // startDragAndDrop.
        ClipData clipData = new ClipData(description, new ClipData.Item(""));

        try {
            // If the drag cannot start, the failure is only logged.
            startDragAndDrop(clipData, shadowBuilder, dragSpan, View.DRAG_FLAG_OPAQUE);
        } catch (Exception ex) {
            Log.d("RichEditTextView", "startDragAndDrop error " + ex.getMessage());
        }
    }

    protected void setupDraggableImage(BaseImageSpan dragSpan, int[] location) {
        mDraggingImageSpan = dragSpan;
        location[0] = (int) ((location[0] - dragSpan.getBounds().left) * 0.69F);
        // Unlike the link card, the vertical offset here also adds this view's getY().
        location[1] = (int) ((location[1] - dragSpan.getBounds().top + getY()) * 0.69F);
        AppCompatImageView thumbnail = (AppCompatImageView) View.inflate(this.getContext(), R.layout.note_edit_image_drag_thumbnail, null);
        if (thumbnail == null) {
            throw new IllegalArgumentException("Unable to inflate text drag thumbnail");
        }

        //Set drawable to create drag shadow
        Drawable shadow = dragSpan.getDrawableForShadow();
        shadow.setAlpha(76); // .3
        thumbnail.setImageDrawable(shadow);
        // Manually tell each thumbnail view to measure itself
        int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        thumbnail.measure(size, size);
        if (dragSpan instanceof NormalImageSpan) {
            // NormalImageSpan is scaled further by the preview scale. Math.ceil rounds up so the
            // shadow is never a pixel short of the scaled size.
            thumbnail.layout(0, 0, (int) Math.ceil(thumbnail.getMeasuredWidth() * 0.69F * getImageRender().getImagePreviewMaxSizeScale()), (int) Math.ceil(thumbnail.getMeasuredHeight() * 0.69F * getImageRender().getImagePreviewMaxSizeScale()));
        } else {
            thumbnail.layout(0, 0, (int) (thumbnail.getMeasuredWidth() * 0.69F), (int) (thumbnail.getMeasuredHeight() * 0.69F));
        }

        thumbnail.invalidate();

        //Create shadow
        DragShadowBuilder shadowBuilder = new DragShadowBuilder(thumbnail, location);
        String path = AttachmentUtils.getAttachmentPath(this.getContext(), dragSpan.getSrcFileId());
        File file = new File(path);
        // Without the attachment file there is no content URI to offer, so no drag is started.
        if (!file.exists()) {
            return;
        }
        Uri originUri = ImageUtils.getImageContentUri(this.getContext(), file);


        //Use notes as data
        ClipDescription description;

        if (EditorUtils.isMp3Suffix(dragSpan.getSrcFileId())) {
            description = new ClipDescription("Notes", new String[]{"audio/*"});
        } else {
            description = new ClipDescription("Notes", new String[]{"image/*"});
        }
        // The clip carries a content URI for the attachment file.
        ClipData clipData = new ClipData(description, new ClipData.Item(originUri));

        try {
            startDragAndDrop(clipData, shadowBuilder, dragSpan, View.DRAG_FLAG_OPAQUE);
        } catch (Exception ex) {
            Log.d("RichEditTextView", "startDragAndDrop error " + ex.getMessage());
        }
    }

    private void changeStyleStatus(int selectLeft, int selectRight) {
        String content = getText().toString();
        // For empty text every style is reported off and the font size level is 0.
        if (content.length() == 0) {
            if (mTextStyleStateListener != null) {
                mTextStyleStateListener.onBold(false);
                mTextStyleStateListener.onItalic(false);
                mTextStyleStateListener.onCheckbox(false);
                mTextStyleStateListener.onFontSize(0);
                mTextStyleStateListener.onUnderline(false);
                mTextStyleStateListener.onBgHighLight(false);
                mTextStyleStateListener.onBullet(false);
            }
            return;
         }

        if (selectLeft == selectRight) {
           // 光标位于 零宽字符 与 换行 之间，或位于以 零宽字符/换行 结尾的文末
           boolean isValidStyleTagEditPosition = (selectLeft > 0 && content.charAt(selectLeft - 1) == '\u200c'
                   && selectLeft + 1 <= content.length() && content.charAt(selectLeft) == '\n')
                   || (selectLeft == content.length()
                   && (content.charAt(selectLeft - 1) == '\u200c' || content.charAt(selectLeft - 1) == '\n'));
           if (isValidStyleTagEditPosition) {
               changeStyleStatusOnPoint(selectLeft, false);
           } else if (selectLeft == content.length()) {
               changeStyleStatus(selectLeft - 1, selectRight);
            } else if (selectLeft == 0) {
               changeStyleStatus(selectLeft, selectRight + 1);
            } else {
               char left = content.charAt(selectLeft - 1);
               if (left == '\n' || "\u200c".equals(left + "")) {//'\n'
                  changeStyleStatus(selectLeft, selectRight + 1);
               } else {
                  changeStyleStatus(selectLeft - 1, selectRight);
               }
            }
         } else {
           List<Object> list = new ArrayList<>();
          Collections.addAll(list, getStyleSpans(getText(),selectLeft,selectRight));
          Collections.addAll(list, getRelativeSizeSpans(getText(),selectLeft,selectRight));
          Collections.addAll(list, getUnderlineSpans(getText(),selectLeft,selectRight));
           Collections.addAll(list, getKeywordsSpans(getText(),selectLeft,selectRight));
          Collections.addAll(list, getBgHighLightSpans(getText(),selectLeft,selectRight));
          Collections.addAll(list, getCheckboxSpans(getText(),selectLeft,selectRight));
          Collections.addAll(list, getEditorBulletSpans(getText(),selectLeft,selectRight));

           int bold = 0, italic = 0;
           int fontLarge = 0, fontMid = 0;
           int underline = 0;
           int bgHighLight = 0;
           int checkbox = 0;
           int bullet = 0;
          for (Object span : list) {
            SpanInfo info = getSpanInfo(span);
              // A span counts only if it covers the whole selection [selectLeft, selectRight]. A
              // selection that is partly bold is reported as not bold.
              if (info.isValid() && info.getStart() <= selectLeft && info.getEnd() >= selectRight) {
                  if (span instanceof StyleSpan) {
                      StyleSpan styleSpan = (StyleSpan) span;
                    if (styleSpan.getStyle() == Typeface.BOLD) {
                       bold++;
                         getInputHelper().openRichStyleSpanByInfo(getText(), info);
                        } else if (styleSpan.getStyle() == Typeface.ITALIC) {
                            italic++;
                          getInputHelper().openRichStyleSpanByInfo(getText(),info);
                        }
                  }else if (span instanceof FontLargeSizeSpan) {
                       fontLarge++;
                       getInputHelper().openFontSizeSpanByInfo(getText(),info);
                  }else if (span instanceof FontMidSizeSpan) {
                       fontMid++;
                      getInputHelper().openFontSizeSpanByInfo(getText(),info);
                  }else if (span instanceof UnderlineSpan) {
                      // 0x100 is Spanned.SPAN_COMPOSING. That underline belongs to the input
                      // method's composing text, so it is not counted as the user's underline
                      // style.
                      if ((info.getFlag() & 0x100) == 0) {
                          underline++;
                          getInputHelper().openRichStyleSpanByInfo(getText(), info);
                      }
                  }else if (span instanceof BgHighLightSpan) {
                       bgHighLight++;
                    getInputHelper().openRichStyleSpanByInfo(getText(),info);
                  }else if (span instanceof KeywordsSpan) {
                      // 搜索关键字高亮不计入样式状态
                  } else if (span instanceof CheckboxSpan) {
                      checkbox++;
                  } else if (span instanceof EditorBulletSpan) {
                      bullet++;
                  }
              }

          }

           boolean isBold = bold>0;
           boolean isItalic = italic>0;
           boolean isFontLarge = fontLarge>0;
           boolean isFontMid = fontMid>0;
           boolean isUnderline = underline>0;
           boolean isBgHighLight = bgHighLight> 0;
           boolean isCheckbox = checkbox > 0;
           boolean isBullet = bullet > 0;

            //composing状态下 获取不到前一个checkboxSpan 手动判断一下
            if (!isCheckbox) {
                // While composing, the checkbox span before the composing text is not found by the
                // range query. So the character just before the composing start is checked
                // directly.
                int composingStart = BaseInputConnection.getComposingSpanStart(getText());
                int composingEnd = BaseInputConnection.getComposingSpanEnd(getText());
                if (composingStart>0 && composingEnd == selectRight) {
                    int preCharIndex = composingStart-1;
                    if (preCharIndex >= 0) {
                        CheckboxSpan[] spans = this.getCheckboxSpans(getText(), preCharIndex, composingEnd);
                        isCheckbox = spans.length > 0;
                    }

                }
            }

            // fontLarge is reused as the size level: 2 for large, 1 for mid, 0 for none. Large
            // wins when both are present.
            if (isFontLarge) {
                fontLarge = 2;
            } else if (isFontMid) {
                fontLarge = 1;
            } else {
                fontLarge = 0;
            }

           Log.d("SizeSpanTest","sizeLevel "+ fontLarge+" selStart "+selectLeft + " selEnd "+selectRight );

           if (mTextStyleStateListener != null) {
               mTextStyleStateListener.onBold(isBold);
               mTextStyleStateListener.onItalic(isItalic);
               mTextStyleStateListener.onCheckbox(isCheckbox);
               mTextStyleStateListener.onFontSize(fontLarge);
               mTextStyleStateListener.onUnderline(isUnderline);
               mTextStyleStateListener.onBgHighLight(isBgHighLight);
               mTextStyleStateListener.onBullet(isBullet);
           }
       }

     }

    /**
     * 根据 pointIndex 位置的 span 刷新样式状态，始终返回 false
     */
    private boolean changeStyleStatusOnPoint(int pointIndex, boolean hideInlineState) {

        List<Object> list = new ArrayList<>();
        Collections.addAll(list, getStyleSpans(getText(),pointIndex,pointIndex));
        Collections.addAll(list, getRelativeSizeSpans(getText(),pointIndex,pointIndex));
        Collections.addAll(list, getUnderlineSpans(getText(),pointIndex,pointIndex));
        Collections.addAll(list, getBgHighLightSpans(getText(),pointIndex,pointIndex));
        Collections.addAll(list, getCheckboxSpans(getText(),pointIndex,pointIndex));
        Collections.addAll(list, getEditorBulletSpans(getText(),pointIndex,pointIndex));

        int bold = 0, italic = 0;
        int fontLarge = 0, fontMid = 0;
        int underline = 0;
        int bgHighLight = 0;
        int checkbox = 0;
        int bullet = 0;

        for (Object span : list) {
            SpanInfo info = getSpanInfo(span);
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Such a span does not grow over text
            // typed at its edges, so it is not reported as active at a bare point.
            if (info.getStart() <= pointIndex && info.getEnd() >= pointIndex  && info.getFlag() != 33) {
                if (span instanceof StyleSpan) {
                    StyleSpan styleSpan = (StyleSpan) span;
                    if (styleSpan.getStyle() == Typeface.BOLD) {
                        bold++;
                        // clearTextWatcher/setSkipSelectionChanged(true) must stay paired with
                        // setSkipSelectionChanged(false)/restoreTextWatcher in this order. This
                        // keeps the input helper's edits from firing the watchers and selection
                        // callbacks again while the state is being read.
                        clearTextWatcher();
                        setSkipSelectionChanged(true);
                        getInputHelper().updateInputModeIndex(pointIndex);
                        getInputHelper().openRichStyleSpanByInfoOnParaStart(getText(), info);
                        setSkipSelectionChanged(false);
                        restoreTextWatcher();
                    } else if (styleSpan.getStyle() == Typeface.ITALIC) {
                        italic++;
                        clearTextWatcher();
                        setSkipSelectionChanged(true);
                        getInputHelper().updateInputModeIndex(pointIndex);
                        getInputHelper().openRichStyleSpanByInfoOnParaStart(getText(), info);
                        setSkipSelectionChanged(false);
                        restoreTextWatcher();
                    }
                } else if (span instanceof FontLargeSizeSpan) {
                    fontLarge++;
                    getInputHelper().openFontSizeSpanByInfo(getText(),info);
                } else if (span instanceof FontMidSizeSpan) {
                    fontMid++;
                    getInputHelper().openFontSizeSpanByInfo(getText(),info);
                } else if (span instanceof UnderlineSpan) {
                    // 0x100 is Spanned.SPAN_COMPOSING. The input method's composing underline is
                    // not counted as a user underline.
                    if ((info.getFlag() & 0x100) == 0) {
                        underline++;
                        clearTextWatcher();
                        setSkipSelectionChanged(true);
                        getInputHelper().updateInputModeIndex(pointIndex);
                        getInputHelper().openRichStyleSpanByInfoOnParaStart(getText(), info);
                        setSkipSelectionChanged(false);
                    }
                    restoreTextWatcher();
                } else if (span instanceof BgHighLightSpan) {
                    bgHighLight++;
                    clearTextWatcher();
                    setSkipSelectionChanged(true);
                    getInputHelper().updateInputModeIndex(pointIndex);
                    getInputHelper().openRichStyleSpanByInfoOnParaStart(getText(), info);
                    setSkipSelectionChanged(false);
                    restoreTextWatcher();
                } else if (span instanceof KeywordsSpan) {
                    // 搜索关键字高亮不计入样式状态
                }  else if (span instanceof CheckboxSpan) {
                    checkbox++;
                } else if (span instanceof EditorBulletSpan) {
                    bullet++;
                }

            }

        }

        boolean isBold = bold > 0;
        boolean isItalic = italic > 0;
        boolean isFontLarge = fontLarge > 0;
        boolean isFontMid = fontMid > 0;
        boolean isUnderline = underline > 0;
        boolean isBgHighLight = bgHighLight > 0;
        boolean isCheckbox = checkbox > 0;
        boolean isBullet = bullet > 0;

        if (isFontLarge) {
            fontLarge = 2;
        } else if (isFontMid) {
            fontLarge = 1;
        } else {
            fontLarge = 0;
        }

        Log.d("SizeSpanTest","onPoint sizeLevel "+ fontLarge+" pointIndex "+pointIndex  );

        if (mTextStyleStateListener != null) {
            // With hideInlineState set, only the paragraph-level checkbox and bullet states are
            // sent.
            if (!hideInlineState) {
                mTextStyleStateListener.onBold(isBold);
                mTextStyleStateListener.onItalic(isItalic);
                mTextStyleStateListener.onFontSize(fontLarge);
                mTextStyleStateListener.onUnderline(isUnderline);
                mTextStyleStateListener.onBgHighLight(isBgHighLight);
            }
            mTextStyleStateListener.onCheckbox(isCheckbox);
            mTextStyleStateListener.onBullet(isBullet);

        }

        return false;
    }


    private void changeAlignStatus(int selectLeft, int selectRight) {
        String content = this.getText().toString();
        boolean isCenter = false, isRight = false;
        // Empty text reports left alignment.
        if (content.length() == 0) {
            if (mTextStyleStateListener != null) {
                mTextStyleStateListener.onLeft(true);
                mTextStyleStateListener.onCenter(false);
                mTextStyleStateListener.onRight(false);
            }
            return;
        }

        if (selectLeft == selectRight) {
            // At the end of the text the check moves back one character. After a trailing '\n' it
            // becomes a collapsed cursor on that '\n'.
            if (selectLeft == content.length()) {
                if (content.charAt(selectLeft - 1) == '\n') {
                    changeAlignStatus(selectLeft - 1, selectRight - 1);
                } else {
                    changeAlignStatus(selectLeft - 1, selectRight);
                }
                return;
            } else {
                int index = selectLeft - 1;
                // Paragraph bounds around the cursor: with "ab\ncd" and the cursor at 4, start is
                // 3 and end is 5.
                int start = content.lastIndexOf('\n', index);
                start = start == -1 ? 0 : start + 1;
                int end = content.indexOf('\n', selectRight);
                end = end == -1 ? content.length() : end;
                // 段落 为 单字符 换行
                boolean isEmptyParagraph = start == end && content.charAt(end) == '\n';
                // start == end can only happen when the cursor is before the end of the text, so
                // charAt(end) stays in range. An empty paragraph is always reported as left.
                isCenter = isEmptyParagraph ? false : isParagraphCentered(start, end);
                isRight = isEmptyParagraph ? false : isParagraphRighted(start, end);
            }
        } else {
            int index = selectLeft - 1;
            int start = content.lastIndexOf('\n', index) + 1;
            int end = content.indexOf('\n', selectRight);
            end = end == -1 ? content.length() : end;
            int total = 0, centerCount = 0, rightCount = 0, checkboxCount = 0, bulletCount = 0;
            // Each paragraph from start up to end is counted once, and start moves past its '\n'.
            while (start < end) {
                index = content.indexOf('\n', start);
                int lineEnd = index == -1? content.length() : index;
                total++;
                if (isParagraphCentered(start, lineEnd)) {
                    centerCount++;
                }
                if (isParagraphRighted(start, lineEnd)) {
                    rightCount++;
                }
                if(hasCheckbox(start, lineEnd)) {
                    checkboxCount++;
                }
                if(hasEditorBullet(start, lineEnd)) {
                    bulletCount++;
                }
                start = lineEnd + 1;
            }

            if (total > 0) {
                // Checkbox and bullet paragraphs are left out of the total. For example, with 3
                // paragraphs, 1 checkbox and 2 centered, total is 2 and the selection reads as
                // centered.
                total -= checkboxCount + bulletCount;
                isCenter = centerCount >= total && centerCount != 0;
                isRight = rightCount >= total && rightCount != 0;
            }
        }

        if (mTextStyleStateListener != null) {
            // Left is reported only when neither center nor right applies.
            if (!isCenter && !isRight) {
                mTextStyleStateListener.onLeft(true);
            } else {
                mTextStyleStateListener.onLeft(false);
            }
            mTextStyleStateListener.onCenter(isCenter);
            mTextStyleStateListener.onRight(isRight);
            if (isCenter && isRight) {
                // never go here
                Log.e("RichEditTextView", "paragraph is both centered and righted. impossible!");
            }
        }
    }

    /**是否是 居中
     * 范围内存在居中的 AlignmentSpan 时返回 true
     */
    public boolean isParagraphCentered(int start, int end) {
        // Any centered AlignmentSpan touching [start, end] is enough to return true.
        AlignmentSpan[] spans = this.getText().getSpans(start, end, AlignmentSpan.class);
        for (AlignmentSpan span : spans) {
            if (span.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是 靠右
     * 范围内存在靠右的 AlignmentSpan 时返回 true
     */
    public boolean isParagraphRighted(int start, int end) {
        // Any AlignmentSpan with ALIGN_OPPOSITE touching [start, end] is enough to return true.
        AlignmentSpan[] spans = this.getText().getSpans(start, end, AlignmentSpan.class);
        for (AlignmentSpan span : spans) {
            if (span.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                return true;
            }
        }
        return false;
    }

    public void clearQueryInContent() {
        Editable editable = getEditableText();
        int length = getEditableText().length();

        // Removes every search keyword highlight in the whole text. The spans array is taken
        // before the loop, so removing spans while iterating is fine.
        KeywordsSpan[] spans = editable.getSpans(0, length, KeywordsSpan.class);

        for (KeywordsSpan span : spans) {
            getEditableText().removeSpan(span);
        }

    }
}
