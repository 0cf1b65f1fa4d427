package com.miui.todo.feature.todolist;

import android.util.Log;
import android.view.View;

import com.miui.notes.component.datafolder.FolderClickCallBack;

class TodoListFragment$13 implements FolderClickCallBack {
    private Long lastEnterEditTime = null;
    final TodoListFragment this$0;

    TodoListFragment$13(TodoListFragment fragment) {
        this.this$0 = fragment;
    }

    @Override // com.miui.notes.component.datafolder.FolderClickCallBack
    public void openFolder(View view, long categoryId, String categoryName, boolean isRecorder) {
        // Ignore clicks arriving within 400 ms of the previous one
        Long l = this.lastEnterEditTime;
        if (l == null || System.currentTimeMillis() - this.lastEnterEditTime.longValue() > 400) {
            this.lastEnterEditTime = System.currentTimeMillis();
            this.this$0.changeTodoCategory((int) categoryId);
            return;
        }
        Log.i("TodoListFragment", "mItemClickListener onClick time too short");
        // The timestamp is refreshed even on a rejected click, so a steady stream of clicks under
        // 400 ms apart keeps being ignored.
        this.lastEnterEditTime = System.currentTimeMillis();
    }
}
