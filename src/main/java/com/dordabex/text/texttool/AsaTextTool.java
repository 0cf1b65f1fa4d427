/*
 * Connects an EditText to a set of style tools and an undo/redo history. The constructor stores
 * the display density in a static that it shares with HtmlCodec. It then creates a ToolContainer
 * and an EditStepManager that reports back to this object, builds eleven style tools and binds
 * each one to the EditText. Most public calls pass the request to every tool in the order the
 * tools were added. Edits reported through onStepAdd and onStepDelete become EditSteps that hold
 * the changed text and its character styles, and undo or redo replays them through the tools.
 * Static helpers convert spans to and from HTML and rescale text sizes.
 */
package com.dordabex.text.texttool;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import com.dordabex.text.BulletDotSpan;
import com.dordabex.text.HtmlCodec;
import com.dordabex.text.HtmlSpanHandler;
import com.dordabex.text.HtmlTagHandler;
import com.dordabex.text.LeadingStyleSpan;
import com.dordabex.text.OnSelStateChangedListener;
import com.dordabex.text.TextToolListener;
import com.dordabex.text.UnderlineStyleSpan;
import com.dordabex.text.step.BulletStep;
import com.dordabex.text.step.ColorStep;
import com.dordabex.text.step.EditStep;
import com.dordabex.text.step.EditStepAction;
import com.dordabex.text.step.EditStepManager;
import com.dordabex.text.step.StepEditTextListener;
import com.dordabex.text.step.StepType;
import com.dordabex.text.step.TextSizeStep;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class AsaTextTool implements EditStepManager.EditStepListener {
    public static boolean enableDraw = true;
    /**
     * These are static, so setTextPadding on any instance changes the values that every instance
     * and every reader of these fields sees.
     */
    public static int paddingLeft, paddingRight, paddingTop,
            paddingBottom;
    /**
     * Line height and spacing are also static and are written only by setTextLineHeight in this
     * class.
     */
    public static int lineHeight = 100;
    public static float addSpacing = 0;
    public static float multSpacing = 1.0f;
    public static final float DEFAUL_TEXT_SIZE = 36f;
    /**
     * This is static and each constructor overwrites it, so getDpByPixl and getPixlByDp use the
     * density of the most recently built instance.
     */
    private static float density;
    private BulletBlockStyleController blockBullet;
    private BoldStyleTool toolBold;
    private ItalicStyleTool toolItalic;
    private UnderlineStyleTool toolUnderline;
    private ColorStyleTool toolColor;
    private TextSizeStyleTool toolSize;
    private EditText mEditText;
    private ToolContainer toolContainer;
    private EditStepManager stepText;
    private BulletStyleTool letterBullet;
    private BulletNumberStyleTool numberBullet;
    private BulletStyleController toolLeadingMargin;
    private AlignmentStyleTool toolAlignment;
    private StepEditTextListener stepEditTextListener = null;
    private BulletDotStyleController toolBullet;

    /**
     * mEditText must be assigned before initContainer, which reads its text colours. init must run
     * first because initContainer adds tools to the container that init creates.
     */
    public AsaTextTool(EditText editText, float density) {
        mEditText = editText;
        this.density = density;
        HtmlCodec.density = density;
        init();
        initContainer();
    }

    public static Spanned fromHtml(String html) {
        // The result is cast to SpannableStringBuilder below, so parseHtml must return that type
        // or the cast throws.
        Spanned sp = HtmlCodec.parseHtml(html, 1,
                new HtmlTagHandler(), new HtmlSpanHandler(), 0);
        // html中最后的换行符移动
        if (sp.length() > 0)
            ((SpannableStringBuilder) sp).delete(sp.length() - 1, sp.length());
        return sp;
    }

    public static float getDpByPixl(float pixl) {
        // The 0.5 is added to a float and never truncated here. With density 2, 100 px gives 50.5.
        return pixl / density + 0.5f;
    }

    /**
     * Round-trips through HTML, so the new Spanned keeps only what HtmlCodec can encode and parse
     * back.
     */
    public static Spanned getNewSpanned(Spanned spanned) {
        String html = toHtml(spanned);
        Spanned spn = fromHtml(html);
        return spn;
    }

    public static float getPixlByDp(float pixl) {
        // With density 2, 10 dp gives 20.5. A caller that casts the result to int gets
        // round-to-nearest.
        return pixl * density + 0.5f;
    }

    public static Spanned getRatioSpanned(Spanned spanned, float ratio) {
        // Only an Editable is changed, in place. Any other Spanned is returned unchanged.
        if (spanned instanceof Editable) {
            Editable editText = (Editable) spanned;
            AbsoluteSizeSpan[] absSpans = spanned.getSpans(0,
                    spanned.length(), AbsoluteSizeSpan.class);
            for (AbsoluteSizeSpan absSpan : absSpans) {
                int start = editText.getSpanStart(absSpan);
                int end = editText.getSpanEnd(absSpan);
                int size = absSpan.getSize();
                float sizeF = size;
                // Dip sizes are turned into pixels first, so the ratio always scales a pixel
                // value.
                if (absSpan.getDip()) // 单位为DIP，转化像素
                    sizeF = getPixlByDp(sizeF);
                // For example, 20 dip at density 2 becomes 40.5 px; at ratio 0.5 that gives 20.25
                // + 0.5 = 20.75, which casts to 20.
                size = (int) (sizeF * ratio + 0.5f);
                // Sizes are floored at 5 px, so a very small ratio cannot shrink text below that.
                if (size < 5)
                    size = 5;
                // The replacement span is pixel-based and exclusive-exclusive, whatever the
                // original span's unit and flags were.
                editText.removeSpan(absSpan);
                editText.setSpan(new AbsoluteSizeSpan(size, false), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return editText;
        }
        return spanned;
    }

    private void init() {
        toolContainer = new ToolContainer();
        stepText = new EditStepManager();
        stepText.setListener(this);
    }

    private void initContainer() {
        toolBold = new BoldStyleTool();
        toolItalic = new ItalicStyleTool();
        toolUnderline = new UnderlineStyleTool();
        ColorStateList cls = mEditText.getTextColors();
        toolColor = new ColorStyleTool(cls.getDefaultColor());
        toolSize = new TextSizeStyleTool();
        toolBullet = new BulletDotStyleController();
        blockBullet = new BulletBlockStyleController();
        letterBullet = new BulletStyleTool();
        numberBullet = new BulletNumberStyleTool();
        toolAlignment = new AlignmentStyleTool();
        toolLeadingMargin = new BulletStyleController();
        toolContainer.add(toolBold);
        toolContainer.add(toolItalic);
        toolContainer.add(toolUnderline);
        toolContainer.add(toolColor);
        toolContainer.add(toolSize);
        toolContainer.add(toolBullet);
        toolContainer.add(blockBullet);
        toolContainer.add(letterBullet);
        toolContainer.add(numberBullet);
        toolContainer.add(toolAlignment);
        toolContainer.add(toolLeadingMargin);
        // Binds every tool to the same EditText. The null check guards against getTools returning
        // no list.
        List<StyleToolBase> list = toolContainer.getTools();
        for (int i = 0; list != null && i < list.size(); i++) {
            StyleToolBase base = list.get(i);
            base.setEditText(mEditText);
        }
    }

    /**
     * 添加自定义的Edit Step
     *
     * @param start 起始位置
     * @param end   结束位置
     * @param sp    当前的Spanned字符串
     * @return Edit Step
     */
    private EditStep onAddText(int start, int end, Spanned sp) {
        EditStep stp;
        // The range is clamped to the text, so an end past the text length is cut to sp.length().
        if (start < 0)
            start = 0;
        if (end > sp.length()) {
            end = sp.length();
        }
        stp = new EditStep(StepType.Add, sp.toString()
                .substring(start, end), start, end);
        // getSpans returns every span that overlaps the range. Each span is clipped below, so a
        // span over 2..10 with a range of 5..8 is recorded as 5..8.
        CharacterStyle[] spans = sp
                .getSpans(start, end, CharacterStyle.class);
        ParagraphStyle[] paragraphStyles = sp.getSpans(start, end,
                ParagraphStyle.class);
        // If the range has no styles, the step holds only the plain text.
        if (paragraphStyles.length == 0 && spans.length == 0) // 无样式
            return stp;
        for (CharacterStyle span : spans) {
            int startT = sp.getSpanStart(span);
            int endT = sp.getSpanEnd(span);
            if (startT <= start)
                startT = start;
            if (endT >= end)
                endT = end;
            String text = sp.toString().substring(startT, endT);
            EditStepAction bestep = null;
            // Only plain BOLD and plain ITALIC are recorded, both as BulletStep with the Typeface
            // constant. Any other style value, such as BOLD_ITALIC, is skipped.
            if (span instanceof StyleSpan) {
                // 设置加粗
                StyleSpan oneSpan = (StyleSpan) span;
                if (oneSpan.getStyle() == Typeface.BOLD) {
                    bestep = new BulletStep(text, startT, endT, Typeface.BOLD);
                } else if (oneSpan.getStyle() == Typeface.ITALIC) {
                    bestep = new BulletStep(text, startT, endT, Typeface.ITALIC);
                } else
                    continue;

            } else if (span instanceof UnderlineStyleSpan) {
                // On add only UnderlineStyleSpan instances are recorded, while onDeleteText matches
                // any UnderlineSpan.
                bestep = new UnderlineStyleSpan.UnderlineSpanStep(text, startT, endT);
            } else if (span instanceof AbsoluteSizeSpan) {
                int size = ((AbsoluteSizeSpan) span).getSize();
                bestep = new TextSizeStep(text, startT, endT, size);
            } else if (span instanceof ForegroundColorSpan) {
                int color = ((ForegroundColorSpan) span).getForegroundColor();
                bestep = new ColorStep(text, startT, endT, color);
            } else
                continue;
            stp.addAction(bestep);
        }
        if (paragraphStyles.length == 0) {
            return stp;
        }
        for (ParagraphStyle pStyle : paragraphStyles) {
            if (!(pStyle instanceof LeadingMarginSpan))
                continue;
            if (pStyle instanceof BulletDotSpan) { // 无序列表

            } else if (pStyle instanceof LeadingStyleSpan) {

            }
            break;
        }
        return stp;
    }

    /**
     * 生成被删除内容的Edit Step
     *
     * @param start 起始位置
     * @param end   结束位置
     * @param sp    原来的Spanned字符串
     * @return Edit Step
     */
    private EditStep onDeleteText(int start, int end, Spanned sp) {
        EditStep stp;
        if (start < 0)
            start = 0;
        if (end > sp.length()) {
            end = sp.length();
        }
        // This mirrors onAddText with a DELETE step. sp must still hold the deleted text and its
        // spans, so it is read before the removal.
        stp = new EditStep(StepType.DELETE, sp.toString().substring(start,
                end), start, end);
        CharacterStyle[] spans = sp
                .getSpans(start, end, CharacterStyle.class);
        ParagraphStyle[] paragraphStyles = sp.getSpans(start, end,
                ParagraphStyle.class);
        if (paragraphStyles.length == 0 && spans.length == 0) // 无样式
            return stp;
        for (CharacterStyle span : spans) {
            int startT = sp.getSpanStart(span);
            int endT = sp.getSpanEnd(span);
            if (startT <= start)
                startT = start;
            if (endT >= end)
                endT = end;
            String text = sp.toString().substring(startT, endT);
            EditStepAction bestep = null;
            if (span instanceof StyleSpan) {
                // 移除加粗
                StyleSpan oneSpan = (StyleSpan) span;
                if (oneSpan.getStyle() == Typeface.BOLD) {
                    bestep = new BulletStep(text, startT, endT, Typeface.BOLD);
                } else if (oneSpan.getStyle() == Typeface.ITALIC) {
                    bestep = new BulletStep(text, startT, endT, Typeface.ITALIC);
                } else
                    continue;
            } else if (span instanceof UnderlineSpan) {
                bestep = new UnderlineStyleSpan.UnderlineSpanStep(text, startT, endT);
            } else if (span instanceof AbsoluteSizeSpan) {
                int size = ((AbsoluteSizeSpan) span).getSize();
                bestep = new TextSizeStep(text, startT, endT, size);
            } else if (span instanceof ForegroundColorSpan) {
                int color = ((ForegroundColorSpan) span).getForegroundColor();
                bestep = new ColorStep(text, startT, endT, color);
            } else
                continue;
            stp.addAction(bestep);
        }
        if (paragraphStyles.length == 0) {
            return stp;
        }
        for (ParagraphStyle pStyle : paragraphStyles) {
            if (!(pStyle instanceof LeadingMarginSpan))
                continue;
            if (pStyle instanceof BulletDotSpan) { // 无序列表

            } else if (pStyle instanceof LeadingStyleSpan) {

            }
            break;
        }
        return stp;
    }

    /**
     * Fills unsized gaps in an Editable with AbsoluteSizeSpans. Text before the first span gets
     * the smallest size found, and each later gap gets the size of the span before it.
     */
    private static void setSpannedMinSize(Spanned spanned, float ratio) {
        if (spanned instanceof Editable) {
            Editable editText = (Editable) spanned;
            AbsoluteSizeSpan[] absSpans = spanned.getSpans(0,
                    spanned.length(), AbsoluteSizeSpan.class);
            // Zero means "not yet set". The <= comparison lets a later span win a tie. Spans of
            // 30, 20 and 20 give 20.
            int size = 0;
            for (AbsoluteSizeSpan absSpan : absSpans) {
                int sizeT = absSpan.getSize();
                if (size == 0 || sizeT <= size) {
                    size = sizeT;
                }
            }
            int start0 = 0;
            int end0 = 0;
            for (AbsoluteSizeSpan absSpan : absSpans) {
                int start = editText.getSpanStart(absSpan);
                int end = editText.getSpanEnd(absSpan);
                int sizeT = absSpan.getSize();
                // Zero start and end mark the first pass. A previous span at 0..0 also leaves them
                // zero, so the next span is handled as if it were first.
                if (start0 == 0 && end0 == 0) {
                    if (start != 0)
                        editText.setSpan(new AbsoluteSizeSpan(size, false), 0,
                                start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (start != end0 + 1) // 不连接，添加回车等，设置默认的字体大小
                {
                    if (editText.subSequence(end0 - 1, start).toString()
                            .contains("\n"))
                        editText.setSpan(new AbsoluteSizeSpan(size, false),
                                end0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // 下一个间隙使用当前span的字体大小
                size = sizeT;
                start0 = start;
                end0 = end;
            }
        }
    }

    /**
     * Notifies the single registered listener, if any, of the kind of change.
     */
    private void stepChanged(StepType type) {
        if (stepEditTextListener != null) {
            stepEditTextListener.textDoChanged(type);
        }
    }

    /**
     * Wraps the codec output in html and body tags. fromHtml parses this form back.
     */
    public static String toHtml(Spanned sp) {
        StringBuilder sb = new StringBuilder("<html><body>");
        sb.append(HtmlCodec.encodeHtml(sp, 1));
        sb.append("</body></html>");
        return sb.toString();
    }

    public void applyStyle(int selS, int selE) {
        // No tool changes styles while the step manager is locked.
        if (stepText.isLocked()) {
            return;
        }
        List<StyleToolBase> list = toolContainer.getTools();
        for (StyleToolBase base : list) {
            base.applyStyle(selS, selE);
        }
    }

    /**
     * Lets every tool adjust its spans for the range that is about to be replaced.
     */
    public void beforeDeleteStyle(int selS, int selE) {
        List<StyleToolBase> list = toolContainer.getTools();
        for (StyleToolBase base : list) {
            base.onTextReplaced(selS, selE);
        }
    }

    public boolean canRedo() {
        return stepText.canRedo();
    }

    public boolean canUndo() {
        return stepText.canUndo();
    }

    public void clearDoList() {
        stepText.clear();
    }

    /**
     * Decodes as UTF-8 and returns null if that charset is unsupported.
     */
    public Spanned fromBytes(byte[] data) {
        Spanned sp;
        try {
            String html = new String(data, "UTF-8");
            sp = fromHtml(html);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return sp;
    }

    /**
     * Only the size tool receives the base text size and ratio.
     */
    public void initTextSize(float textSize, float ratio) {
        toolSize.setScale(textSize, ratio);
    }

    /**
     * Every tool updates its state from the new selection, for example to report whether the
     * selection is bold.
     */
    public void onSelectionChanged(int selS, int selE) {

        List<StyleToolBase> list = toolContainer.getTools();
        for (StyleToolBase base : list) {
            base.onSelectionChanged(selS, selE);
        }
    }

    // 别删除此方法，系统回调
    @Override
    public void onStepAdd(Editable editText, EditStep step) {
        // EditStepManager, registered as the listener in init, calls this on redo. Each tool
        // reapplies its part of the step to editText.
        List<StyleToolBase> list = toolContainer.getTools();
        for (StyleToolBase base : list) {
            base.redoSteps(editText, step);
        }
    }

    /**
     * Records inserted text. It is skipped for a zero or negative length and while locked, so
     * replayed undo and redo edits are not recorded again.
     */
    public void onStepAdd(int start, int lengh, Editable spnable) {
        if (lengh <= 0)
            return;
        if (stepText.isLocked())
            return;
        EditStep step = onAddText(start, start + lengh, spnable);
        if (step != null) {
            List<EditStep> list = stepText.getRedoList();
            // A fresh edit empties the redo list before pushing the new step, so steps undone
            // earlier can no longer be redone.
            if (list.size() > 0) { // 清除REDO列表
                list.clear();
            }
            stepText.push(step);
            stepChanged(StepType.Add);
        }
    }

    // 别删除此方法，系统回调
    @Override
    public void onStepDelete(Editable editText, EditStep step) {
        // EditStepManager calls this on undo. Each tool reverses its part of the step.
        List<StyleToolBase> list = toolContainer.getTools();
        for (StyleToolBase base : list) {
            base.undoSteps(editText, step);
        }
    }

    /**
     * spnable must be the text before the deletion, because the deleted characters and their spans
     * are read from it.
     */
    public void onStepDelete(int start, int lengh, Spanned spnable) {
        if (lengh <= 0)
            return;
        if (stepText.isLocked())
            return;
        EditStep step = onDeleteText(start, start + lengh, spnable);
        if (step != null) {
            List<EditStep> list = stepText.getRedoList();
            if (list.size() > 0) { // 清除REDO列表
                list.clear();
            }
            stepText.push(step);
            stepChanged(StepType.DELETE);
        }
    }

    /**
     * The listener is told about REDO even when there was nothing to redo.
     */
    public void redo(Editable sp) {
        stepText.redo(sp);
        stepChanged(StepType.REDO);
    }

    public void resetDoState() {
        // Only turns recording off on the step manager. The undo and redo lists are kept;
        // clearDoList empties them.
        stepText.setRecording(false);
    }

    public void setIgnoreTextListener(IgnoreTextListener listener) {
        List<StyleToolBase> list = toolContainer.getTools();
        for (StyleToolBase base : list) {
            base.setIgnoreTextListener(listener);
        }
    }

    public void setOnSelTextChangedListener(
            OnSelStateChangedListener selStateChangedListener) {
        List<StyleToolBase> list = toolContainer.getTools();
        for (StyleToolBase base : list) {
            base.setSelStateListener(selStateChangedListener);
        }
    }

    public void setStepEditTextListener(StepEditTextListener editTextListener) {
        // Only one listener is held, and a new one replaces the old.
        stepEditTextListener = editTextListener;
    }

    /**
     * Only the colour tool is affected, and it applies the colour through its own logic.
     */
    public void setTextColor(int color) {
        toolColor.setColor(color);
    }

    public void setTextLineHeight(int textLineHeight, float space_extra,
                                  float space_multi) {
        // These write static fields, so the values apply to every instance.
        lineHeight = textLineHeight;
        addSpacing = space_extra;
        multSpacing = space_multi;
    }

    public void setTextPadding(int padLeft, int padTop, int padRight,
                               int padBottom) {
        paddingLeft = padLeft;
        paddingTop = padTop;
        paddingRight = padRight;
        paddingBottom = padBottom;
    }

    public void setTextSize(int textSize) {
        toolSize.changeTextSize(textSize);
    }

    /**
     * BOLD and ITATIC toggle their tools. LEADING and LEADING_BACK pass plus or minus levelWidth
     * with mode 1. BULLET, BULLET_BLOCK and BULLET_NUMBER pass modes 2, 3 and 4, all through
     * toolLeadingMargin rather than the separate bullet tools. TEXT_SIZE and TEXT_COLOR do nothing
     * here.
     */
    public void setTextStyle(TextSpannedType type) {
        // 如果类型为加粗设置加粗
        if (type == TextSpannedType.BOLD) {
            toolBold.toggle();
        }
        // 如果类型为倾斜，设置倾斜
        else if (type == TextSpannedType.ITATIC) {
            toolItalic.toggle();
        }
        // 如果类型为下划线，设置下划线
        if (type == TextSpannedType.UNDERLINE) {
            toolUnderline.toggleUnderline();
        }
        // 如果类型为前移，设置前移
        if (type == TextSpannedType.LEADING) {
            toolLeadingMargin.setLeadingParams(BulletStyleController.levelWidth,
                    0, 1);
            toolLeadingMargin.refreshStyleState();
        }
        // 如果类型为后移， 设置后移
        if (type == TextSpannedType.LEADING_BACK) {
            toolLeadingMargin.setLeadingParams(
                    -BulletStyleController.levelWidth, 0, 1);
            toolLeadingMargin.refreshStyleState();
        }
        // 如果类型为左对齐， 设置左对齐
        if (type == TextSpannedType.ALIGN_NORMAL) {
            toolAlignment.setAlignment(TextSpannedType.ALIGN_NORMAL);
        }
        // 如果类型为居中， 设置居中
        if (type == TextSpannedType.ALIGN_CENTER) {
            toolAlignment.setAlignment(TextSpannedType.ALIGN_CENTER);
        }
        // 如果类型为右对齐， 设置右对齐
        if (type == TextSpannedType.ALIGN_RIGHT) {
            // The bullet branches below belong to this if-else chain, so they are reached only
            // when the type is not ALIGN_RIGHT.
            toolAlignment.setAlignment(TextSpannedType.ALIGN_RIGHT);
        }
        else if (type == TextSpannedType.BULLET) // 无序列表
        {
            toolLeadingMargin.setLeadingParams(BulletStyleController.levelWidth,
                    0, 2);
            toolLeadingMargin.refreshStyleState();
        } else if (type == TextSpannedType.BULLET_BLOCK) // 无序列表
        {
            toolLeadingMargin.setLeadingParams(BulletStyleController.levelWidth,
                    0, 3);
            toolLeadingMargin.refreshStyleState();
        } else if (type == TextSpannedType.BULLET_NUMBER) // 有序列表
        {
            toolLeadingMargin.setLeadingParams(BulletStyleController.levelWidth,
                    0, 4);
            toolLeadingMargin.refreshStyleState();
        }
    }

    public void setTextToolListener(TextToolListener toolListener) {
        List<StyleToolBase> list = toolContainer.getTools();
        for (StyleToolBase base : list) {
            base.setTextToolListener(toolListener);
        }
    }

    public byte[] toBytes(Spanned sp) {
        // Encodes with the platform default charset, while fromBytes always decodes as UTF-8.
        return toHtml(sp).getBytes();
    }

    public void undo(Editable sp) {
        // The listener is told about UNDO even when there was nothing to undo.
        stepText.undo(sp);
        stepChanged(StepType.UNDO);
    }
}
