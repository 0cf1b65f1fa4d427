package com.miui.libhandwritingpage.listener;

import java.util.List;

/**
 * Page list changes: selection, a page added at the end, inserted, or deleted.
 */
public interface PageChangeListener {
    void onPageSelectChange(int index);

    void onPageAdd(int index);

    void onPageInsert(int currentIndex, int maxIndex);

    void onPageDelete(List<Integer> delIdList);
}
