package com.miui.todo.feature.todolist;

import static org.junit.Assert.assertEquals;

import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.mode.SubModeImpl;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubTodoListAdapterTest {

    @Test
    public void deletingTheSecondOfTwoRowsInAnUntitledListMakesTheFirstRowTheTitle() {
        // The two nulls go unused by the listener calls these tests make.
        SubTodoListAdapter adapter = new SubTodoListAdapter(RuntimeEnvironment.getApplication(), null, null);
        SubModeImpl list = new SubModeImpl("");
        list.add(new SubTodoEntity(0, "milk", false));
        list.add(new SubTodoEntity(0, "bread", false));
        // The list is set on the field directly, without going through the adapter.
        adapter.mSubTodoList = list;

        adapter.mSubTodoDataListener.onDataDelete(1);

        assertEquals("milk", list.getTitle());
        assertEquals(0, list.getSubTodoSize());
    }

    @Test
    public void deletingTheSecondOfTwoUntitledRowsReportsBothRowsRemoved() {
        SubTodoListAdapter adapter = new SubTodoListAdapter(RuntimeEnvironment.getApplication(), null, null);
        SubModeImpl list = new SubModeImpl("");
        list.add(new SubTodoEntity(0, "milk", false));
        list.add(new SubTodoEntity(0, "bread", false));
        adapter.mSubTodoList = list;
        // Starts at 2, the rows shown before the delete. Each removal report subtracts its count,
        // so the result must equal getItemCount(): for example, a single one-row removal leaves 1.
        int[] shown = {2};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                shown[0] -= itemCount;
            }
        });

        adapter.mSubTodoDataListener.onDataDelete(1);

        assertEquals(adapter.getItemCount(), shown[0]);
    }

    @Test
    public void mergingARowIntoThePreviousRowReportsThePreviousRowChanged() {
        SubTodoListAdapter adapter = new SubTodoListAdapter(RuntimeEnvironment.getApplication(), null, null);
        SubModeImpl list = new SubModeImpl("");
        list.add(new SubTodoEntity(0, "milk", false));
        list.add(new SubTodoEntity(0, "bread", false));
        adapter.mSubTodoList = list;
        // -1 stays if no change is reported. The observer keeps only the last reported start,
        // which must be 0, the row merged into.
        int[] changedFrom = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changedFrom[0] = positionStart;
            }
        });

        adapter.mSubTodoDataListener.onDataMerge(1);

        assertEquals(0, changedFrom[0]);
    }
}
