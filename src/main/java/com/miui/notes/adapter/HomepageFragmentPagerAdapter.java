package com.miui.notes.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home screen (note list and todo list) in the order they were added.
 */
public class HomepageFragmentPagerAdapter extends FragmentPagerAdapter {
    // Set when the layout direction changed since the state was saved: the restored pages are then
    // added in reverse order and the pager drops its saved state.
    public static boolean indexNeedReverse = false;

    private final List<Fragment> mFragments;

    public HomepageFragmentPagerAdapter(FragmentManager fm) {
        this(fm, new ArrayList<>());
    }

    public HomepageFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
    }

    public void addFragment(int index, Fragment fragment) {
        mFragments.add(index, fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
