package com.miui.pad.feature.todo.navigation;

import android.os.Bundle;
import android.view.View;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.page.TodoPageFragment;

public class PadSmallWindowTodoListFragment extends TodoPageFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter may still be null after super.onCreate, so it is only configured when
        // present.
        if (mPresenter != null) {
            mPresenter.setShowListType(2, false);
        }
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        // Subscribes only on a fold device's internal screen. Elsewhere this method leaves the
        // presenter unsubscribed.
        if (RomUtils.isFoldDevice()) {
            if (UIUtils.isFoldInternalScreen(requireContext())) {
                if (mPresenter != null) {
                    mPresenter.subscribe();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        finishActionMode();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void createTodo(boolean isAudio) {
        // Leaves edit mode before either creation path starts.
        exitEdit(false);
        if (!isAudio) {
            createCommonTodo();
        } else {
            createAudioTodo();
        }
    }

}
