/*
 * Applies, updates and reports paragraph indentation stored as LeadingStyleSpan objects, using the
 * margins and type set by setLeadingParams. refreshStyleState applies those parameters to each
 * paragraph in the selection through applyStyleToRange and toggleSingleLineStyle, with
 * getStyleOffsets and clampMargin computing the new values. resetNextSpan then fits the spans of
 * the following paragraphs to their paragraph bounds. While the user types, onTextChanged
 * stretches a span over its paragraph, carries or ends indentation on Enter through
 * applyStyleMultiLine, and after a deletion merges spans when beforeDeleteText has set its flag.
 * Empty paragraphs get a zero-width character so that a span has something to cover.
 */
package com.dordabex.text.texttool;

import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.widget.EditText;

import com.dordabex.text.LeadingStyleSpan;
import com.dordabex.text.OnSelStateChangedListener;
import com.dordabex.text.TextSpanUtil;
import com.dordabex.text.TextToolListener;
import com.dordabex.text.step.EditStep;

public class BulletStyleController extends StyleToolBase {

    /**增加一级的文本宽度**/
    public static int levelWidth = 50;
    /**最多缩进层级**/
    public static int maxLevel = 5;

    public static int styleCounter = 0;

    /**
     * Parameters stored by setLeadingParams; type 1 adds these margins to existing ones, while
     * other types toggle a span of that type.
     */
    private int firstMargin = 0; // 首行缩进
    private int restMargin = 0;
    private int leadingType = 0; // 缩进类型

    /**
     * Computed per instance from the static values at construction: 5 * 50 = 250 with the
     * defaults. All computed margins are clamped to it.
     */
    private final int maxLeadingMargin = maxLevel * levelWidth;

    private OnSelStateChangedListener selStateListener;
    private EditText editText;

    /**
     * While this is false, refreshStyleState leaves the text untouched when the selection has a
     * non-normal alignment.
     */
    private boolean alignmentAllowed = false;

    // 被删除的跨行文本中含有编号缩进（类型 4）时置位。
    private boolean deletingNumberedLine = false;

    /**
     * Returns the field set by setEditText; it is null until then, which updateStyleState checks
     * for.
     */
    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public OnSelStateChangedListener getSelStateChangedListener() {
        return selStateListener;
    }

    /**
     * 删除了含有编号缩进的跨行文本之后，把 start 所在段落的缩进 span 合并为一个，
     * 并重新设置后续段落的缩进 span。
     */
    private void reapplyStyleAt(int start){
        // Acts only after beforeDeleteText has seen a type-4 span in a deleted multi-line range.
        if (!deletingNumberedLine){
            return;
        }
        Editable editable = getEditText().getEditableText();
        int textLead = TextSpanUtil.getTextLead(start, getEditText());
        int textEnd = TextSpanUtil.getTextEnd(start, getEditText());

        LeadingStyleSpan[] spans = editable.getSpans(textLead, textEnd, LeadingStyleSpan.class);
        if (spans != null && spans.length > 0) {
            // The first span found supplies the margins and type; every span in the paragraph is
            // removed, so exactly one merged span remains.
            LeadingStyleSpan originSpan = spans[0];
            for (LeadingStyleSpan span: spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                Log.v("tool", "beforeDeleteStyle textLead "+ textLead +" "+ textEnd
                        +" spanStart "+ spanStart +" "+ spanEnd);

                editable.removeSpan(span);
            }
            LeadingStyleSpan spanAdd = new LeadingStyleSpan(
                    originSpan.getLeadingMargin(true),
                    originSpan.getLeadingMargin(false),
                    originSpan.getLeadingType()
            );

            editable.setSpan(spanAdd, textLead, textEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // resetNextSpan starts at this same paragraph and walks on through the following
        // paragraphs that have spans.
        resetNextSpan (start);

        deletingNumberedLine = false;
    }

    /**
     * 按照当前的缩进参数设置段落 [start, end) 的缩进，段落之外的原有缩进部分保留。
     * 段落为空时插入一个零宽字符来承载缩进。
     */
    private void toggleSingleLineStyle(Editable editable, int start, int end){
        // 查找 start 和 end 之间的 LeadingStyleSpan，
        // 超出本段落的 span 在两侧保留超出的部分。

        Log.v("tool", "doClick_ doSingle textLeadStart "+ start +" textLeadEnd "+ end +
                " isCenter "+ (end == start+1 && TextUtils.equals("\n", editable.subSequence(start, end).toString())));

        // Computed before any span is removed, so the values come from the paragraph's current
        // span; the array always has three entries.
        int[] leadingSpans = getStyleOffsets(editable, start, end);

        int first = 0;
        int reset = 0;
        int type = -1;
        if (leadingSpans.length >= 3) {
            first = leadingSpans[0];
            reset = leadingSpans[1];
            type = leadingSpans[2];
        }

        Log.v("tool", "doClick_ doSingle offset first "+ first +" reset "+ reset
                +" type "+ type +" mLeadingType "+ leadingType);

        // An empty paragraph gets a zero-width character and a span built directly from the
        // current parameters, not from the computed offsets.
        if (start == end){
            editable.insert(start, "\u200b");
            end += 1;

            LeadingStyleSpan span = new LeadingStyleSpan(firstMargin, restMargin, leadingType);
            editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            LeadingStyleSpan [] spans = editable.getSpans(start, end, LeadingStyleSpan.class);

            int leading = 0;
            for (LeadingStyleSpan span: spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                int first_1 = span.getLeadingMargin(true);
                int rest_1 = span.getLeadingMargin(false);
                leading = span.getLeadingType();

                editable.removeSpan(span);
                Log.v("tool", "doClick_ doSingle spanStart "+ spanStart +" spanEnd "+ spanEnd
                        +" oneType "+ leading);

                // Parts of an old span that reach outside [start, end) are restored as copies,
                // e.g. a span [0,20) on paragraph [5,12) leaves [0,5) and [12,20).
                if (spanStart < start){
                    editable.setSpan(new LeadingStyleSpan(first_1, rest_1, leading), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEnd > end){
                    editable.setSpan(new LeadingStyleSpan(first_1, rest_1, leading), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            if (spans.length == 1) {
                // One old span of the current type, with no new span to set, means the style is
                // being switched off, so the paragraph's leading zero-width character is deleted
                // as well.
                if (leading == this.leadingType && !(first > 0 && type != 0) && editable.charAt(start) == 0x200b) {
                    editable.delete(start, start + 1);
                }

            } else {
                editable.charAt(start);
            }

            Log.v("tool", "doClick_ doSingle do------------->> first "+ first +" reset "+ reset
                    +" type "+ type + "  mLeadingType "+ leadingType);
            // A span is set only for a positive first margin and a non-zero type; e.g. toggling
            // type 2 on a type-2 paragraph yields first 0, so the paragraph is left with no span.
            if (first > 0 && type != 0) {
                editable.setSpan(new LeadingStyleSpan(first, reset, type), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        // When text remains after end, the spans of later paragraphs are fitted to their paragraph
        // bounds.
        if (editable.length() > end){
            resetNextSpan(end);
        }

    }

    /** 在有缩进的段落中输入换行时，处理换行前后两段的缩进 span。
     * */
    private void applyStyleMultiLine(Editable editable, LeadingStyleSpan span, int start, int end) {

        Log.v("tool", "applyStyle_add applyMulti start " + start +" "+ end);
        // Called with the last span of the paragraph before a multi-line insertion; every span
        // created here copies its margins and type.
        int first = span.getLeadingMargin(true);
        int rest = span.getLeadingMargin(false);
        int leadingType = span.getLeadingType();

        int spanStart = editable.getSpanStart(span);
        int spanEnd = editable.getSpanEnd(span);
        int end_1 = end-1; // 进行此次编辑框体的原来的终点

        int 空行 = spanStart + 1;
        Log.v("tool", "applyStyle_add applyMulti spanEnd "+ spanEnd +" end_1 "+ end_1+" 空行 "+ 空行);

        // Only a single inserted newline is handled; other multi-line insertions leave the spans
        // as they are.
        String removed = editable.subSequence(start, end).toString();

        if (removed.equals("\n")) {
            Log.v("tool", "applyStyle_add applyMulti spanEnd equals(-n) leadingType "+ leadingType);
            // Example: span [10,15) with Enter at 15 gives start 15, end 16, and end_1 15, which
            // matches spanEnd.
            if (spanEnd == end_1) {
				/*
				 * 换行输入在有缩进的段落的末尾。
				 */
                if (spanEnd == 空行 && editable.charAt(spanStart) == 0x200b) {
					/*
					 * 段落只有一个零宽字符时，删除它和刚输入的换行符。
					 */
                    editable.delete(end - 2, end);

                } else {
					/*
					 * 否则在新行插入一个零宽字符，并给它设置同样的缩进。
					 */

                    editable.insert(end, "\u200b");
                    editable.setSpan(new LeadingStyleSpan(first, rest, leadingType), end, end + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

            } else {

				/*
				 * 换行在段落中间时，把原 span 分成换行前后两段。
				 */
                int sOneStart = TextSpanUtil.getTextLead(start, getEditText());
                // Paragraph bounds on both sides of the new newline are read after the insertion,
                // so the two spans stop at it.
                int sOneEnd = TextSpanUtil.getTextEnd(start, getEditText());
                int tTwoStart = TextSpanUtil.getTextLead(end, getEditText());
                int tTwoEnd = TextSpanUtil.getTextEnd(end, getEditText());

                editable.removeSpan(span);
                editable.setSpan(new LeadingStyleSpan(first, rest, leadingType), spanStart, sOneEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(new LeadingStyleSpan(first, rest, leadingType), tTwoStart, tTwoEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

        }

    }

    // 从 start 所在段落开始，逐段把缩进 span 重新设置为整个段落的范围
    private void resetNextSpan(int start){

        Editable editable = getEditText().getEditableText();

        Log.v("tool", "doClick_ resetNextSpan_start "+ start);

        // Recursion ends at the end of the text, or earlier at the first paragraph without a span.
        if (start >= editable.length()){
            return;
        }

        int textLead = TextSpanUtil.getTextLead(start, getEditText());
        int textEnd = TextSpanUtil.getTextEnd(start, getEditText());
        Log.v("tool", "doClick_ resetNextSpan textLead "+ textLead +" "+ textEnd);

        LeadingStyleSpan [] spans = editable.getSpans(textLead, textEnd, LeadingStyleSpan.class);
        if (spans!=null && spans.length>0){
            // Only the first span found is replaced, by a copy over exactly [textLead, textEnd);
            // e.g. a span [30,33) on paragraph [30,41) becomes [30,41).
            LeadingStyleSpan next = spans[0];

            Log.v("tool", "doClick_ resetNextSpan next leadingType "+ next.getLeadingType());
            editable.removeSpan(next);

            LeadingStyleSpan newSpan = new LeadingStyleSpan(
                    next.getLeadingMargin(true),
                    next.getLeadingMargin(false),
                    next.getLeadingType()
            );

            editable.setSpan(newSpan, textLead, textEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            Log.v("tool", "doClick_ resetNextSpan redo !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! spans "+ spans.length);

            // textEnd + 1 steps past the paragraph end into the next paragraph; recursion depth
            // grows with the number of consecutive indented paragraphs.
            if (editable.length() > textEnd){
                resetNextSpan(textEnd+1);
            }

        } else {
            Log.v("tool", "doClick_ resetNextSpan spans --or-- length ");
        }

    }

    // 对一个多行的范围，逐段进行缩进设置。
    private void applyStyleToLines(Editable editable, int start, int end) {
        Layout layout = getEditText().getLayout();
        // Walks visual lines from the one holding start to the one holding end, and maps each line
        // to its paragraph bounds through TextSpanUtil.
        int lineIndex1 = layout.getLineForOffset(start);
        int lineIndex2 = layout.getLineForOffset(end);

        int lastStart = -1;
        int lastEnd = -1;

        int i = lineIndex1;
        while(i <= lineIndex2){
            int lineStart = TextSpanUtil.getTextLead(getEditText(), i);
            int lineEnd = TextSpanUtil.getTextEnd(getEditText(), i);

            // 跳过当多行编辑时，两行返回同一个start,end的情况。
            if (lineStart != lastStart || lineEnd != lastEnd){
                // Without this check a wrapped paragraph would be handled once per line; for a
                // non-1 type, the second pass would find no span and add back the one just
                // removed.
                lastStart = lineStart;
                lastEnd = lineEnd;

                toggleSingleLineStyle(editable, lineStart, lineEnd);
            }
            i ++;
        }

    }

    /**
     * 按照当前的缩进参数，计算一个范围内的 LeadingStyleSpans 的新缩进数值并返回为一个数组。
     * 数组共三项，第一个是首行缩进，第二个为悬挂缩进，第三个为缩进类型。
     *
     * @return int数组，第一项为首行缩进的值，第二项为后续行的缩进值，第三项为缩进类型。
     */
    private int[] getStyleOffsets(Editable editable, final int start, final int end){
        int type = leadingType;
        LeadingStyleSpan [] spans = editable.getSpans(start, end, LeadingStyleSpan.class);

        int first = 0;
        int reset = 0;

        // Only the first span in the range is read.
        if (spans.length > 0){
            LeadingStyleSpan LS = spans[0];
            first = LS.getLeadingMargin(true);
            reset = LS.getLeadingMargin(false);
            int type1 = LS.getLeadingType();

            // Same type: type 1 adds the current margins through clampMargin, while any other type
            // gives 0, so toggleSingleLineStyle drops the span; e.g. old type 2 with current type
            // 2 gives {0,0,2}.
            if (type1 == type){
                if (type != 1){
                    first = 0;
                    reset = 0;
                } else {
                    first = clampMargin(first, firstMargin);
                    reset = clampMargin(reset, restMargin);
                }
            } else {
                // Different type: type 1 adds the margins but keeps the old type, e.g. old type 2
                // with first 100 plus firstMargin 50 gives {150,150,2}; any other type keeps the
                // old first margin under the new type.
                if (type == 1){
                    first = clampMargin(first, firstMargin);
                    reset = clampMargin(reset, restMargin);
                } else {
                    type1 = type;
                }
            }

            type = type1;

        } else {
            // With no span yet, the current margins are used, clamped to 0..250 for type 1; other
            // types copy the first margin into the rest margin, e.g. firstMargin 50 gives
            // {50,50,type}.
            first = firstMargin;
            reset = restMargin;

            if (type == 1){
                first = clampMargin(0, first);
                reset = clampMargin(0, reset);
            } else {
                reset = first;
            }
            return new int[]{first, reset, type};
        }

        if (type != 1){
            // 其它缩进风格时，统一将 首行缩进与悬挂缩进设为同样的值。
            reset = first;
        }
        Log.v("tool", "offsetSingleMargin first "+ first +" reset "+ reset +" type "+ type +" leadingType "+ leadingType);
        return new int[]{first, reset, type};
    }

    /**
     * Adds adjust to origin and keeps the result within 0..maxLeadingMargin, returning an origin
     * already at the maximum unchanged for a positive adjust. Examples: 225 + 50 gives 250, 50 -
     * 100 gives 0, and 0 with a negative adjust gives 0.
     */
    private int clampMargin(int origin, int adjust){
        if (origin == 0 && adjust <= 0){
            return 0;
        }
        if (origin >= maxLeadingMargin && adjust > 0){
            return origin;
        }

        int result = origin + adjust;
        if (result > maxLeadingMargin){
            result = maxLeadingMargin;
        } else if (result < 0){
            result = 0;
        }

        return result;
    }

    /**
     * 对 start 到 end 所在的段落应用当前的缩进参数。
     * 单行时直接处理该段落，多行时逐行处理。
     */
    private void applyStyleToRange(final int start, final int end){
        Editable editable = getEditText().getEditableText();

        Layout layout = getEditText().getLayout();
        int lineIndex1 = layout.getLineForOffset(start);
        int lineIndex2 = layout.getLineForOffset(end);

        // These bounds come from the first and last line and are used only in the single-line
        // case.
        int textLeadStart = TextSpanUtil.getTextLead(getEditText(), lineIndex1);
        int textLeadEnd = TextSpanUtil.getTextEnd(getEditText(), lineIndex2);
        Log.v("tool", "doClick_ textLeadStart "+ textLeadStart +" textLeadEnd "+ textLeadEnd);

        // A selection within one visual line is handled as one paragraph; a wider one goes line by
        // line, so each paragraph gets its own toggle.
        boolean notMultiLine = lineIndex1 == lineIndex2;
        if (notMultiLine){
            toggleSingleLineStyle(editable, textLeadStart, textLeadEnd);

        } else {
            applyStyleToLines(editable, start, end);

        }

    }

    // 输出全部缩进 span 的日志，并返回其数量
    private int countStyleSpans(){
        Editable editable = editText.getEditableText();
        LeadingStyleSpan [] spans = editable.getSpans(0, editable.length(), LeadingStyleSpan.class);

        Log.v("tool", "getAllStype length "+ spans.length);
        for (LeadingStyleSpan span: spans){
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            int first = span.getLeadingMargin(true);
            int rest = span.getLeadingMargin(false);
            int leadingType = span.getLeadingType();
            int offset = TextSpanUtil.getTextLead(start, getEditText());
            char c = editable.charAt(offset);

            Log.v("tool", " getAllStype  spanStart-spanEnd "+start+" "+end
                    +" first "+ first +" rest "+ rest +" type "+ leadingType);

        }

        return spans.length;
    }

    /** 选中范围内是否有非默认的段落对齐样式。*/
    private boolean hasNonNormalAlignment() {
        int start = getEditText().getSelectionStart();
        int end = getEditText().getSelectionEnd();
        Editable editable = getEditText().getEditableText();
        // Only AlignmentSpan.Standard spans overlapping the current selection are checked; any
        // alignment other than ALIGN_NORMAL counts.
        AlignmentSpan.Standard[] spans = editable.getSpans(start, end, AlignmentSpan.Standard.class);
        for (AlignmentSpan.Standard span : spans) {
            if (span.getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
                return true;
            }
        }

        return false;
    }

    private void clearAlignmentSpans() {
        int start = getEditText().getSelectionStart();
        int end = getEditText().getSelectionEnd();
        Editable editable = getEditText().getEditableText();
        // Removes every such span overlapping the selection, whatever its alignment.
        AlignmentSpan.Standard[] spans = editable.getSpans(start, end, AlignmentSpan.Standard.class);
        for (AlignmentSpan.Standard span : spans) {
            editable.removeSpan(span);
        }
    }

    // 文本变化之后调整所在段落的缩进 span。
    @Override
    public void onTextChanged(int start, int end) {
        Editable editable = getEditText().getEditableText();
        Log.v("tool", "applyStyle_add start " + start + " " + end);
        // An empty range is treated as a deletion; the merge happens only if beforeDeleteText set
        // the flag for this deletion, so that call must come first.
        if (start == end) {
            reapplyStyleAt(start);
            countStyleSpans();
            return;
        }

        Layout layout = getEditText().getLayout();
        // Offsets are mapped through the layout, so without one nothing is adjusted.
        if (layout == null) {
            return;
        }

        // Within one visual line, the last span in the paragraph is moved to cover the whole
        // paragraph, so text typed at an exclusive span end still gets the indent.
        if (layout.getLineForOffset(start) == layout.getLineForOffset(end)) {
            int textLead = TextSpanUtil.getTextLead(start, getEditText());
            int textEnd = TextSpanUtil.getTextEnd(start, getEditText());
            LeadingStyleSpan[] spans = editable.getSpans(textLead, textEnd, LeadingStyleSpan.class);
            Log.v("tool", "applyStyle_add ---0--- styles " + spans.length + " textLead " + textLead + " " + textEnd);
            if (spans.length > 0) {
                LeadingStyleSpan span = spans[spans.length - 1];
                editable.removeSpan(span);
                editable.setSpan(span, textLead, textEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                Log.v("tool", "applyStyle_add applySingle 111111 spanStart1 " + spanStart + " " + spanEnd
                        + " start1 " + start + " " + end);

                // 段落已有其它文字时，去掉段首的零宽字符
                int afterFirst = spanStart + 1;
                // Example: a span [10,11) on a zero-width character, with 'a' typed at 11, becomes
                // [10,12), and the character at 10 is deleted.
                if (spanEnd > afterFirst && editable.charAt(spanStart) == 0x200b) {
                    editable.delete(spanStart, afterFirst);
                }
            }

        } else {
            // Text inserted right after a newline starts a paragraph and is left alone.
            if (start > 0 && editable.charAt(start - 1) == '\n') {
                return;
            }
            // The paragraph holding the character before the insertion supplies the span to
            // continue or split.
            int previous = start - 1;
            int textLead = TextSpanUtil.getTextLead(previous, getEditText());
            int textEnd = TextSpanUtil.getTextEnd(previous, getEditText());
            LeadingStyleSpan[] spans = editable.getSpans(textLead, textEnd, LeadingStyleSpan.class);
            Log.v("tool", "applyStyle_add ---1--- styles " + spans.length + " textLead " + textLead + " " + textEnd);
            if (spans.length > 0) {
                applyStyleMultiLine(editable, spans[spans.length - 1], start, end);
            }
        }

        countStyleSpans();
    }

    /**
     * Stores the parameters for the next refreshStyleState; nothing is applied until then.
     * updateStyleState treats types 2, 3 and 4 as bullet, block and number.
     */
    public void setLeadingParams(int firstMargin, int restMargin, int type) {
        this.firstMargin = firstMargin;
        this.restMargin = restMargin;
        this.leadingType = type;
    }

    @Override
    public void onBeforeStep(Editable editable, EditStep step) {

    }

    @Override
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void setSelStateListener(OnSelStateChangedListener selStateListener) {
        this.selStateListener = selStateListener;
    }

    /** 对当前选中范围应用缩进参数。
     * */
    public void refreshStyleState() {
        if (hasNonNormalAlignment()) {
			/*
			 * 已有对齐样式时与缩进样式不兼容，不允许时直接返回。
			 */
            if (!alignmentAllowed) {
                return;
            }
            // When alignment is allowed, alignment spans overlapping the selection are removed
            // before indenting.
            clearAlignmentSpans();
        }

        Editable editable = getEditText().getEditableText();
        // The selection is read before the text changes and set again afterwards, since inserted
        // or deleted zero-width characters can shift offsets.
        int selStart = getEditText().getSelectionStart();
        int selEnd = getEditText().getSelectionEnd();

        applyStyleToRange(selStart, selEnd);
        int maxLength = countStyleSpans();
        IgnoreTextListener listener = getIgnoreTextListener();
        if(listener != null){
            // The text is passed to the ignore listener after all styling edits.
            listener.addIgnoreText(getEditText().getText());
        }

        //数据变化后重新取回选择区域
        getEditText().setSelection(selStart, selEnd);

        //高度检测
        int bottom = TextSpanUtil.getEndLineBottom(getEditText().getLayout());
        // The bottom of the last layout line after styling is reported to the tool listener.
        TextToolListener toolListener = getTextToolListener();
        if(toolListener != null){
            toolListener.onMaxHeightFromStyle(bottom);
        }

    }

    @Override
    public void notifyStyleState() {

    }

    // 删除文本之前调用，记录被删除的跨行文本中是否含有编号缩进。
    @Override
    public void beforeDeleteText(int start, int count){
        Editable editable = getEditText().getEditableText();

        int end = start + count;
        // Cleared on every call, so a flag from an earlier deletion never reaches reapplyStyleAt.
        deletingNumberedLine = false;

        /* 只处理跨行的删除 */
        boolean oneLined = !editable.subSequence(start, end).toString().contains("\n");
        // A deletion inside one paragraph contains no newline and leaves the flag false.
        if (oneLined){
            return;
        }

        LeadingStyleSpan [] spans = editable.getSpans(start, end, LeadingStyleSpan.class);
        if (spans!=null && spans.length>0){
            for (LeadingStyleSpan span: spans){
                Log.v("tool", "beforeDeleteStyle getLeadingType "+ span.getLeadingType());

                int numberedStyle = 4; // 数字编号的缩进类型
                // Any type-4 span overlapping the deleted range sets the flag.
                if (span.getLeadingType() == numberedStyle){
                    deletingNumberedLine = true;
                }
            }

        } else {
            Log.v("tool", "beforeDeleteStyle spans is none ");
        }
    }

    @Override
    public void onAfterStep(Editable editable, EditStep step) {

    }

    @Override
    public void updateStyleState(int selStart, int selEnd) {
        if (getEditText() == null) return;

        int textLeadStart = TextSpanUtil.getTextLead(selStart, getEditText());
        int textLeadEnd = TextSpanUtil.getTextEnd(selEnd, getEditText());

        // type ends as the type of the spans found, -1 when they differ, or 0 when there are none.
        int type = 0;
        // Both start at -1, meaning no span seen; both are taken from the first-line margins.
        int maxFirst = -1;
        int minReset = -1;

        LeadingStyleSpan[] spans = getEditText().getEditableText().getSpans(
                textLeadStart, textLeadEnd, LeadingStyleSpan.class);

        if (spans != null && spans.length > 0){
            for (LeadingStyleSpan span: spans) {
                int spanType = span.getLeadingType();
                // Example: types 2,2 give 2, while types 2,3 give -1.
                if (type == 0){
                    type = spanType;
                } else if (spanType != type){
                    type = -1;
                }

                int newFirst = span.getLeadingMargin(true);
                if (maxFirst == -1 || newFirst >= maxFirst){
                    maxFirst = newFirst;
                }

                if (minReset == -1 || newFirst <= minReset){
                    minReset = newFirst;
                }
            }

        } else {
            type = 0;
        }

        OnSelStateChangedListener listener = getSelStateChangedListener();
        if (listener != null){
            // A list state is checked only when all spans share its type: 2 for BULLET, 3 for
            // BULLET_BLOCK, 4 for BULLET_NUMBER.
            listener.onTextStyleChanged(new TextItemInfo(TextSpannedType.BULLET, type == 2));
            listener.onTextStyleChanged(new TextItemInfo(TextSpannedType.BULLET_BLOCK, type == 3));
            listener.onTextStyleChanged(new TextItemInfo(TextSpannedType.BULLET_NUMBER, type == 4));

            // Indent stays on while the largest first margin is below 250, including with no
            // spans, where maxFirst is -1. Outdent needs the smallest margin to be at least 50, so
            // it is off with no spans. Example: margins 100 and 250 turn indent off and outdent
            // on.
            listener.onTextStyleChanged(new TextItemInfo(TextSpannedType.LEADING, maxFirst < maxLeadingMargin));
            listener.onTextStyleChanged(new TextItemInfo(TextSpannedType.LEADING_BACK, minReset >= levelWidth));
        }
    }
}
