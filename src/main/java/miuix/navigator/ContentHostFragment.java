/*
 * Hosts navigator content in a fragment: onCreate applies the ContentHost theme through
 * setThemeRes after super.onCreate. onInflateView inflates the content screen layout with
 * attachToRoot false, so the returned view is not added to parent there.
 */
package miuix.navigator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import miuix.appcompat.app.Fragment;

public class ContentHostFragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_ContentHost);
    }

    @Nullable
    @Override
    public View onInflateView(LayoutInflater container, @Nullable ViewGroup parent,
            @Nullable Bundle savedInstanceState) {
        return container.inflate(R.layout.miuix_navigator_content_screen, parent, false);
    }
}
