/*
 * Positions the spring-back layout's content view directly. Each layout pass reads the parent's
 * private mTarget field by reflection, then stretches that view over the padded area. setTarget
 * must run before targetView is used, so onLayout calls it first every time.
 */
package com.miui.pad.feature.todo.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

import miuix.springback.view.SpringBackLayout;

public class TodoEditSpringLayout extends SpringBackLayout {


    public TodoEditSpringLayout(Context context) {
        this(context, null);
    }


    public TodoEditSpringLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View targetView;

    /**
     * If the field is missing or not accessible, the stack trace is printed and targetView keeps
     * its previous value, which is null before the first successful lookup.
     */
    private void setTarget() {

        Class<? super TodoEditSpringLayout> superClass = TodoEditSpringLayout.class.getSuperclass();
        try {
            Field declaredField = superClass.getDeclaredField("mTarget");
            declaredField.setAccessible(true);
            targetView = (View) declaredField.get(this);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        setTarget();
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int paddingStart = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        // The base onLayout is not called, so only the target is placed. Example: width 800 with
        // left padding 16 and right padding 24 gives 760, placed from x 16 to 776.
        final int targetMaxWidth = width - getPaddingLeft() - getPaddingRight();
        final int targetMaxHeight = height - getPaddingTop() - getPaddingBottom();
        targetView.layout(paddingStart, paddingTop, paddingStart + targetMaxWidth, paddingTop + targetMaxHeight);
    }
}
