package com.miui.notes.page;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * Phone list page of the private (hidden) notes folder: the page works as a private list, whose
 * edit mode unhides notes, and its window stays out of screenshots.
 */
public class PhonePrivateNotePageFragment extends PhoneNotePageFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent's onCreate already sees the private list.
        mIsFromPrivate = true;
        super.onCreate(savedInstanceState);
        mIsSelected = true;
        mIsInPrivate = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
