package com.miui.todo.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.notes.NoteApp;

public class MamlDataReceiver extends BroadcastReceiver {
    private static final String TAG = "MamlDataReceiver";

    private static final int INVAILD = -1;
    private static final String TODO_ID = "todo_id";
    private static final String INDEX_ID = "index_id";
    private static final String ACTION_FINISH_TODO = "miui.intent.action.FINISH_TODO";
    private static final String ACTION_FINISH_SUB_TODO = "miui.intent.action.FINISH_SUB_TODO";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(ACTION_FINISH_TODO)) {
            // A missing extra gives null, and a null or non-numeric string makes Long.parseLong
            // throw inside the try below, so it ends up only in the error log.
            String todoId = intent.getStringExtra(TODO_ID);
            Log.d(TAG, "todo_id " + todoId);
            try {
                //更新完成表格
                TodoProviderDemo.changeItemFinishStatus(NoteApp.getInstance(), Long.parseLong(todoId), true);
            } catch (Exception e) {
                Log.e(TAG, "fail in changeItemFinishStatus ", e);
            }
        } else if (intent.getAction() != null && intent.getAction().equals(ACTION_FINISH_SUB_TODO)) {
            String todoId = intent.getStringExtra(TODO_ID);
            int subTodoIndex = intent.getIntExtra(INDEX_ID, INVAILD);
            Log.d(TAG, "todo_id " + todoId + " index " + subTodoIndex);
            if (subTodoIndex != INVAILD) {
                try {
                    //更新完成表格
                    TodoProviderDemo.changeItemFinishStatus(NoteApp.getInstance(),
                            Long.parseLong(todoId), subTodoIndex, true);
                } catch (Exception e) {
                    Log.e(TAG, "fail in changeItemFinishStatus ", e);
                }
            }
        }
    }
}
