/*
 * Visibility choices as the ints 0, 1 and 2; these differ from View's own constants, so map them
 * before calling setVisibility.
 */
package com.miui.handwriting.common.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {ShowType.SHOW_TYPE_VISIBLE, ShowType.SHOW_TYPE_INVISIBLE, ShowType.SHOW_TYPE_GONE})
@Retention(RetentionPolicy.SOURCE)
public @interface ShowType {
    int SHOW_TYPE_VISIBLE = 0;
    int SHOW_TYPE_INVISIBLE = 1;
    int SHOW_TYPE_GONE = 2;
}
