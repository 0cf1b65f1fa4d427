/*
 * Row view for one folder, whose bind shows the title, a pluralised note count and an arrow that
 * is hidden in move-to mode. Measuring first subtracts the widths of the other visible children,
 * the padding and the title margins, so the title gets what is left. The count view then takes any
 * width the title leaves unused. Layout places the visible children one after another from the
 * start edge, or from the right in RTL, each centred vertically.
 */
package com.miui.notes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import miuix.internal.util.ViewUtils;

import com.miui.notes.R;
import com.miui.notes.data.NoteFolder;

public class FolderListItem extends LinearLayout implements FolderItemView {
    private NoteFolder mFolder;
    private TextView mTitle;
    private TextView mCountView;
    private View mArrow;

    public FolderListItem(Context context) {
        this(context, null);
    }

    public FolderListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * bind uses these three views, so it can only run after inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.title);
        mCountView = (TextView) findViewById(R.id.count);
        mArrow = findViewById(R.id.arrow);
    }

    /**
     * Example: width 400, other visible children using 100 including margins, padding 16 on each
     * side and no title margins gives the title at most 268. If the title takes 200, the count
     * view is measured exactly at 68 plus its own earlier width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);

        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (child != mTitle && child.getVisibility() != View.GONE) {
                // The count view, when visible, is measured here too, so its width is already
                // subtracted from availableWidth.
                child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                availableWidth -= (layoutParams.leftMargin + child.getMeasuredWidth() + layoutParams.rightMargin);
            }
        }

        LayoutParams layoutParams = (LayoutParams) mTitle.getLayoutParams();
        availableWidth -= (getPaddingLeft() + getPaddingRight() + layoutParams.leftMargin + layoutParams.rightMargin);
        mTitle.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST), 0);

        // The count view takes the width left over by the title
        availableWidth -= mTitle.getMeasuredWidth();
        // If the title fills all the space, the count view keeps its unspecified measurement from
        // the loop.
        if (availableWidth > 0) {
            mCountView.measure(View.MeasureSpec.makeMeasureSpec(availableWidth + mCountView.getMeasuredWidth(),
                    View.MeasureSpec.EXACTLY), 0);
        }

        // The row takes the spec sizes directly, whatever the spec modes are.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean rtl = ViewUtils.isLayoutRtl(this);

        int childCount = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getMeasuredWidth() - getPaddingRight();

        int boundHeight = b - t;
        int verticalCenter = boundHeight / 2;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int left, right;
            // Example, LTR with paddingLeft 16 and a child 40 wide with margins 8 and 8: it spans
            // 24 to 64, and the next child starts from 72.
            if (rtl) {
                left = paddingRight - childWidth - layoutParams.rightMargin;
                right = paddingRight - layoutParams.rightMargin;
            } else {
                left = paddingLeft + layoutParams.leftMargin;
                right = paddingLeft + childWidth + layoutParams.leftMargin;
            }

            // Centres the child within the row's height; padding and vertical margins are not
            // used.
            int verticalOffset = verticalCenter - childHeight / 2;
            child.layout(left,
                    verticalOffset,
                    right,
                    verticalOffset + childHeight);

            if (rtl) {
                paddingRight -= (layoutParams.leftMargin + childWidth + layoutParams.rightMargin);
            } else {
                paddingLeft += (layoutParams.leftMargin + childWidth + layoutParams.rightMargin);
            }
        }

    }

    @Override
    public void bind(Context context, NoteFolder item, String folderName, boolean isMoveTo, boolean callFolderAlt) {
        mFolder = item;
        // Folder id -2 shows the call folder's string resource in place of its subject.
        if (item.getId() == -2L) {
            mTitle.setText(R.string.call_folder_name);
        } else {
            mTitle.setText(item.getSubject());
        }
        int count = item.getNoteCount();
        mCountView.setText(getResources().getQuantityString(R.plurals.note_count_in_folder, count, count));
        mArrow.setVisibility(isMoveTo ? GONE : VISIBLE);
    }

    @Override
    public NoteFolder getFolder() {
        return mFolder;
    }

    /**
     * Does nothing, so the bound folder stays referenced.
     */
    @Override
    public void clearFolder() {

    }
}
