/*
 * Renders a small preview of a mind-map note as up to three text rows. Each row is indented by its
 * depth and marked by a dot, an expanded triangle or a collapsed triangle, all drawn on the
 * canvas. setContent parses the JSON and flattens the visible nodes depth-first into
 * mChildrenList. For each of the first three nodes it records the id, parent id, expand state and
 * child count, then builds a row view through the set*TextContent methods. onLayout turns measured
 * row heights into guide-line lengths, which onDraw then paints together with the icons. setStyle
 * must run before setContent, because every row builder reads mTheme.
 */
package com.miui.pc.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.component.CustomMindTextView;
import com.miui.notes.component.PreviewTextView;
import com.miui.notes.theme.Theme;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PadMindThumbnailView extends LinearLayout {

    /**
     * The three row views, top to bottom. Each is null until its set*TextContent runs, and
     * onLayout can set it back to null when the row above is collapsed and is its direct parent.
     */
    public CustomMindTextView mFirstTextView;
    public CustomMindTextView mSecTextView;
    public CustomMindTextView mThirdTextView;

    private int mTextUpperLength;
    // 展开类型:0无子节点,1展开,2折叠
    private int mFirstLineSpreadType;
    private int mSecLineSpreadType;
    private int mThirdLineSpreadType;

    //第一行文字view的高度/第二行文字view的高度
    private int mFirstTextHeight;
    private int mSecTextHeight;
    private int mThirdTextHeight;

    /**
     * Horizontal centre of each row's icon in this view's coordinates. onDraw centres the bitmap
     * on it and draws the 2px-wide guide line from x - 1 to x + 1.
     */
    private float mFirstLineDrawablePadding;
    private float mSecLineDrawablePadding;
    private float mThirdLineDrawablePadding;

    /**
     * Icons are rasterised once in the constructor and reused on every draw: the reverse triangle
     * for expanded rows, the right triangle for collapsed rows and the dot for leaves.
     */
    private Bitmap mReverseTriangleBitmap;
    private Bitmap mRightTriangleBitmap;
    private Bitmap mDotBitmap;

    /**
     * Set to a fixed 7 by setSecTextContent. It is only consumed through mThirdExtraLineHeight.
     */
    private int mSecExtraLineHeight;


    /**
     * Derived as mSecExtraLineHeight + 5, so it is 12 once the second row exists. onDraw pushes
     * the start of the third row's guide line down by this amount.
     */
    private int mThirdExtraLineHeight;
    /**
     * JSON text of the flattened nodes in visit order, capped at three by parseJsonArray.
     * setContent reads index 0, 1 and 2 as the first, second and third rows.
     */
    private ArrayList<String> mChildrenList = new ArrayList<>();
    private Theme mTheme;

    //需要画竖向指引线的文本
    private float mFirstIndicatorVerticalCount;
    private float mSecIndicatorVerticalCount;
    private float mThirdIndicatorVerticalCount;

    /**
     * Length of each expanded row's guide line below its first text line, in pixels, computed in
     * onLayout from the heights of the rows beneath it.
     */
    private float mFirstIndicatorLineY;
    private float mSecIndicatorLineY;
    private float mThirdIndicatorLineY;

    /**
     * Node ids and parent ids taken from the JSON. setContent compares them to pick indentation
     * levels, and onLayout compares them to find a collapsed row that directly owns the row below
     * it.
     */
    private String firstTextId = "";
    private String secTextId = "";
    private String secTextParentId = "";
    private String thirdTextId = "";
    private String thirdTextParentId = "";
    private String fourthTextId = "";
    private String fourthTextParentId = "";
    private Paint mLinePaint;

    private Paint mPaint;
    /**
     * Left margin of a level-1 row. Each deeper level adds paragraphPaddingLeft, so a level-3 row
     * gets 2 * paragraphPaddingLeft + paddingLeft.
     */
    private int paddingLeft = (int) getResources().getDimension(R.dimen.ic_44px_size);
    private int paragraphPaddingLeft = (int) getResources().getDimension(R.dimen.ic_48px_size);
    private int mPadLaneWidth;
    private int mPadLanePadding;

    public PadMindThumbnailView(Context context) {
        this(context, null);
    }

    public PadMindThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadMindThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPadLaneWidth = getResources().getDimensionPixelSize(R.dimen.pc_mind_lane_total_width);
        mPadLanePadding = getResources().getDimensionPixelSize(R.dimen.pc_mind_lane_padding);
        mTextUpperLength = mPadLanePadding - mPadLanePadding * 2;
        mDotBitmap = UIUtils.drawableToBitmap(getResources().getDrawable(R.drawable.pc_ic_note_mind_thumbnail_dot));
        mReverseTriangleBitmap = UIUtils.drawableToBitmap(getResources().getDrawable(R.drawable.pc_ic_note_mind_thumbnail_expand));
        mRightTriangleBitmap = UIUtils.drawableToBitmap(getResources().getDrawable(R.drawable.pc_ic_note_mind_thumbnail_collapse));
        mPaint = new Paint();
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.note_mind_thumbnail_line_color));
        // A LinearLayout skips its own onDraw by default. Clearing this flag makes onDraw run so
        // that icons and guide lines get painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Heights and line lengths are zeroed on every pass, so a row that is absent now cannot
        // keep values from earlier content.
        mFirstTextHeight = 0;
        mSecTextHeight = 0;
        mThirdTextHeight = 0;
        mFirstIndicatorLineY = 0;
        mSecIndicatorLineY = 0;
        mThirdIndicatorLineY = 0;
        // A collapsed second row that is the third row's parent hides that row. The view is
        // removed and nulled, so it adds no height and is not drawn. The first-row check below
        // does the same for the second row.
        if (mSecLineSpreadType == 2 && mSecTextView != null && thirdTextParentId.equals(secTextId)) {
            removeView(mThirdTextView);
            mThirdTextView = null;
        }
        if (mFirstLineSpreadType == 2 && mFirstTextView != null && secTextParentId.equals(firstTextId)) {
            removeView(mSecTextView);
            mSecTextView = null;
        }
        // Heights come from the measure pass that runs before layout. A missing row contributes 0.
        if (mFirstTextView != null) {
            mFirstTextHeight = mFirstTextView.getMeasuredHeight();
        }
        if (mSecTextView != null) {
            mSecTextHeight = mSecTextView.getMeasuredHeight();
        }
        if (mThirdTextView != null) {
            mThirdTextHeight = mThirdTextView.getMeasuredHeight();
        }
        // Example: an expanded second row with 2 or more children gets a line as tall as the third
        // row, e.g. 40. With exactly one child, mThirdIndicatorLineY is added to that height.
        if (mSecLineSpreadType == 1) {
            if (mSecIndicatorVerticalCount >= 2) {
                // 此时需要显示两条竖向引导线
                mSecIndicatorLineY = mThirdTextHeight;
            } else if (mSecIndicatorVerticalCount == 1) {
                // 此时只需要显示一条竖向引导线
                mSecIndicatorLineY = mThirdTextHeight + mThirdIndicatorLineY;
            }
        }
        // Example: an expanded first row with 3 or more children spans the second and third rows,
        // 40 + 40 = 80. With one child it spans the second row plus that row's own guide length.
        if (mFirstLineSpreadType == 1) {
            if (mFirstIndicatorVerticalCount >= 3) {
                // 此时需要显示两条竖向引导线
                mFirstIndicatorLineY = mSecTextHeight + mThirdTextHeight;
            } else if (mFirstIndicatorVerticalCount == 2) {
                // 此时只需要显示一条竖向引导线
                mFirstIndicatorLineY = mSecTextHeight + mSecIndicatorLineY + mThirdTextHeight + mThirdIndicatorLineY;
            } else if (mFirstIndicatorVerticalCount == 1) {
                mFirstIndicatorLineY = mSecTextHeight + mSecIndicatorLineY;
            }
        }
    }

    /**
     * Stores the theme whose grid body style the row builders apply to the text. It must be set
     * before setContent, because the builders read mTheme without a null check.
     */
    public void setStyle(Theme theme) {
        mTheme = theme;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 解析json数据
     *
     */
    public void setContent(String content) {
        // Rows of earlier content are removed and forgotten, so a reused view draws only this one.
        removeAllViews();
        mFirstTextView = null;
        mSecTextView = null;
        mThirdTextView = null;
        // Expects an object holding data.children. Malformed JSON or a missing key throws
        // JSONException, which is printed and leaves any rows already added in place.
        try {
            JSONObject jsonObject1 = new JSONObject(content);
            JSONObject data = jsonObject1.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("children");
            // Per-parse state is reset so that counts from earlier content do not carry over into
            // this one.
            mChildrenList.clear();
            mFirstIndicatorVerticalCount = 0;
            mSecIndicatorVerticalCount = 0;
            mThirdIndicatorVerticalCount = 0;
            parseJsonArray(jsonArray);
            // Levels start at 1, meaning no indent. Example: a chain first → second → third gives
            // levels 1, 2 and 3, while a second node that is not a child of the first stays at
            // level 1.
            int collapsePasition;
            int secLevel = 1;
            int thirdLevel = 1;
            for (int i = 0; i < mChildrenList.size(); i++) {
                // parseJsonArray already stops at three entries, and only three row slots exist,
                // so any later index ends the loop here.
                if (i > 2) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(mChildrenList.get(i));
                if (i == 0) {
                    firstTextId = jsonObject.getString("id");
                    //0无子节点,1展开,2折叠
                    if (jsonObject.getJSONArray("children").length() == 0) {
                        collapsePasition = 0;
                    } else if (!jsonObject.getBoolean("collapsed")) {
                        collapsePasition = 1;
                        mFirstIndicatorVerticalCount = jsonObject.getJSONArray("children").length();
                    } else {
                        collapsePasition = 2;
                        mFirstIndicatorVerticalCount = jsonObject.getJSONArray("children").length();
                    }
                    setFirstTextContent(jsonObject.getString("label"), collapsePasition);
                } else if (i == 1) {
                    secTextId = jsonObject.getString("id");
                    secTextParentId = jsonObject.getString("parentId");

                    if (jsonObject.getJSONArray("children").length() == 0) {
                        collapsePasition = 0;
                    } else if (!jsonObject.getBoolean("collapsed")) {
                        collapsePasition = 1;
                        mSecIndicatorVerticalCount = jsonObject.getJSONArray("children").length();
                    } else {
                        collapsePasition = 2;
                        mSecIndicatorVerticalCount = jsonObject.getJSONArray("children").length();
                    }
                    // The second row is indented only when its parent is the first row. Any other
                    // parent leaves it at level 1.
                    if (secTextParentId.equals(firstTextId)) {
                        secLevel = 2;
                    }
                    setSecTextContent(jsonObject.getString("label"), collapsePasition, secLevel);
                } else if (i == 2) {
                    thirdTextId = jsonObject.getString("id");
                    thirdTextParentId = jsonObject.getString("parentId");
                    if (thirdTextParentId.equals(firstTextId)) {
                        thirdLevel = 2;
                    }
                    // This test runs after the first-row test, so a parent match on the second row
                    // wins. It yields secLevel + 1, which is 2 or 3.
                    if (thirdTextParentId.equals(secTextId)) {
                        thirdLevel = secLevel + 1;
                    }
                    if (jsonObject.getJSONArray("children").length() == 0) {
                        collapsePasition = 0;
                    } else if (!jsonObject.getBoolean("collapsed")) {
                        collapsePasition = 1;
                        mThirdIndicatorVerticalCount = jsonObject.getJSONArray("children").length();
                    } else {
                        collapsePasition = 2;
                        mThirdIndicatorVerticalCount = jsonObject.getJSONArray("children").length();
                    }
                    setThirdTextContent(jsonObject.getString("label"), collapsePasition, thirdLevel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Walks the tree depth-first in pre-order, appending each node's JSON and recursing into its
     * children only when "collapsed" is false. Collection stops at three nodes. Example: [A
     * expanded with B and C, D] yields A, B, C, and D is never reached. A JSONException ends the
     * walk only at the current nesting level.
     */
    public void parseJsonArray(JSONArray jsonArray) {
        if (jsonArray.length() == 0) {
            return;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Checked before each add, so the list never grows past three. Every recursion
                // level re-checks and returns once it is full.
                if (mChildrenList.size() > 2) {
                    return;
                }
                mChildrenList.add(jsonObject.toString());
                JSONArray childArray = jsonObject.getJSONArray("children");
                if (!jsonObject.getBoolean("collapsed")) {
                    parseJsonArray(childArray);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置文本内容
     *
     */

    public void setFirstTextContent(String firstTextContent, int pos) {
        mFirstLineSpreadType = pos;
        // Inflating with a null root leaves the view without layout params. addView then assigns
        // LinearLayout defaults, which makes the cast below valid.
        mFirstTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.pc_note_mind_thumbnail_textview, null);
        addView(mFirstTextView);
        LayoutParams firstParams = (LayoutParams) mFirstTextView.getLayoutParams();
        firstParams.leftMargin = paddingLeft;
        //第一行图标的中心位置=圆点宽度的一半
        mFirstLineDrawablePadding = mDotBitmap.getWidth() * 0.5f;
        mFirstTextView.setParams(firstParams);

        // The whole label gets the theme's body-style span, measured against this row's paint,
        // plus a fixed thumbnail colour span.
        final PreviewTextView.PreviewTextSpan previewTextSpan = new PreviewTextView.PreviewTextSpan(getContext(), mTheme.getGridStyle(getContext()).mBodyStyle);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(firstTextContent);
        previewTextSpan.updateMeasureState(mFirstTextView.getPaint());
        spannableStringBuilder.setSpan(previewTextSpan, 0, spannableStringBuilder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pad_note_mind_thumbnail_text_color)), 0, spannableStringBuilder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mFirstTextView.setMindText(spannableStringBuilder);



    }

    public void setSecTextContent(String secTextContent, int pos, int childrenLevel) {
        mSecLineSpreadType = pos;
        mSecTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.pc_note_mind_thumbnail_textview, null);
        addView(mSecTextView);
        LayoutParams secParams = (LayoutParams) mSecTextView.getLayoutParams();
        // Example: level 2 gives paragraphPaddingLeft + paddingLeft of margin. The icon centre
        // below shifts by the same paragraphPaddingLeft, so the icon stays aligned with the
        // indented text.
        secParams.leftMargin = (childrenLevel - 1) * paragraphPaddingLeft + paddingLeft;
        mSecExtraLineHeight = 7;
        //第二行图标的中心位置=缩进*段落缩进宽度+第一行图标的中心位置
        mSecLineDrawablePadding = (childrenLevel - 1) * paragraphPaddingLeft + mDotBitmap.getWidth() * 0.5f;
        mSecTextView.setParams(secParams);

        final PreviewTextView.PreviewTextSpan previewTextSpan = new PreviewTextView.PreviewTextSpan(getContext(), mTheme.getGridStyle(getContext()).mBodyStyle);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(secTextContent);
        previewTextSpan.updateMeasureState(mSecTextView.getPaint());
        spannableStringBuilder.setSpan(previewTextSpan, 0, spannableStringBuilder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pad_note_mind_thumbnail_text_color)), 0, spannableStringBuilder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mSecTextView.setMindText(spannableStringBuilder);

    }

    public void setThirdTextContent(String thirdTextContent, int pos, int childrenLevel) {
        mThirdLineSpreadType = pos;
        mThirdTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.pc_note_mind_thumbnail_textview, null);
        addView(mThirdTextView);
        LayoutParams secParams = (LayoutParams) mThirdTextView.getLayoutParams();
        //第三行图标的中心位置=缩进*段落缩进宽度+第一行图标的中心位置
        mThirdLineDrawablePadding = (childrenLevel - 1) * paragraphPaddingLeft + mDotBitmap.getWidth() * 0.5f;
        secParams.leftMargin = (childrenLevel - 1) * paragraphPaddingLeft + paddingLeft;
        //文字内容增加行高
        mThirdExtraLineHeight = mSecExtraLineHeight + 5;
        mThirdTextView.setParams(secParams);

        final PreviewTextView.PreviewTextSpan previewTextSpan = new PreviewTextView.PreviewTextSpan(getContext(), mTheme.getGridStyle(getContext()).mBodyStyle);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(thirdTextContent);
        previewTextSpan.updateMeasureState(mThirdTextView.getPaint());
        spannableStringBuilder.setSpan(previewTextSpan, 0, spannableStringBuilder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pad_note_mind_thumbnail_text_color)), 0, spannableStringBuilder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mThirdTextView.setMindText(spannableStringBuilder);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Each row's icon is centred on that row's first text line and shifted down by the heights
        // of the rows above it. Expanded rows also get a vertical rect that starts at the bottom
        // of that first line.
        super.onDraw(canvas);
        if (mFirstTextView != null) {
            Bitmap bitmap;
            if (mFirstLineSpreadType == 0) {
                bitmap = mDotBitmap;
            } else if (mFirstLineSpreadType == 1) {
                // 展开时展示垂直高度线
                bitmap = mReverseTriangleBitmap;
                // Example: with line height 30 and mFirstIndicatorLineY 80, the line spans y 30 to
                // 110.
                canvas.drawRect(mFirstLineDrawablePadding - 1, mFirstTextView.getLineHeight(), mFirstLineDrawablePadding + 1, mFirstTextView.getLineHeight() + mFirstIndicatorLineY, mLinePaint);
            } else {
                bitmap = mRightTriangleBitmap;
            }
            // Centres the icon on x = mFirstLineDrawablePadding and on the middle of the first
            // text line. Example: a 20px bitmap on a 30px line gets top y = 15 - 10 = 5.
            canvas.drawBitmap(bitmap, mFirstLineDrawablePadding - bitmap.getWidth() * 0.5f, mFirstTextView.getLineHeight() * 0.5f - bitmap.getHeight() * 0.5f, mPaint);
        }
        if (mSecTextView != null) {
            Bitmap bitmap;
            if (mSecLineSpreadType == 0) {
                bitmap = mDotBitmap;
            } else if (mSecLineSpreadType == 1) {
                bitmap = mReverseTriangleBitmap;
                // Same geometry as the first row, offset down by mFirstTextHeight.
                canvas.drawRect(mSecLineDrawablePadding - 1, mFirstTextHeight + mSecTextView.getLineHeight(), mSecLineDrawablePadding + 1, mFirstTextHeight + mSecTextView.getLineHeight() + mSecIndicatorLineY, mLinePaint);
            } else {
                bitmap = mRightTriangleBitmap;
            }
            //第二行图标的Y位置=第一行高度+第二行行高*0.5f
            canvas.drawBitmap(bitmap, mSecLineDrawablePadding - bitmap.getWidth() * 0.5f, mFirstTextHeight + (mSecTextView.getLineHeight() * 0.5f - bitmap.getHeight() * 0.5f), mPaint);

        }
        // The third row is also skipped when it is GONE, not only when it is null.
        if (mThirdTextView != null && mThirdTextView.getVisibility() != View.GONE) {
            Bitmap bitmap;
            if (mThirdLineSpreadType == 0) {
                bitmap = mDotBitmap;
            } else if (mThirdLineSpreadType == 1) {
                bitmap = mReverseTriangleBitmap;
                // This line starts mThirdExtraLineHeight pixels below the third row's first text
                // line.
                canvas.drawRect(mThirdLineDrawablePadding - 1, mFirstTextHeight + mSecTextHeight + mThirdTextView.getLineHeight() + mThirdExtraLineHeight, mThirdLineDrawablePadding + 1, mFirstTextHeight + mSecTextHeight + mThirdTextView.getLineHeight() + mThirdIndicatorLineY, mLinePaint);

            } else {
                bitmap = mRightTriangleBitmap;
            }
            canvas.drawBitmap(bitmap, mThirdLineDrawablePadding - bitmap.getWidth() * 0.5f, mFirstTextHeight + mSecTextHeight + (mThirdTextView.getLineHeight() * 0.5f - bitmap.getHeight() * 0.5f), mPaint);
        }
    }

}
