/*
 * Source-only annotation grouping the int page-type constants: single is 0, multi is 1.
 */
package com.miui.handwriting.common.data.page;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PageType {
    int PAGE_TYPE_SINGLE = 0;
    int PAGE_TYPE_MULTI = 1;
}
