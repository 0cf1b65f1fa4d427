package com.miui.todo.feature.todolist;

import android.view.View;

import com.miui.todo.data.bean.TodoEntity;

/**
 * ItemVh接口
 */
public interface ITodoItemFakeVh {

    /**
     * 获取ItemView
     */
    View getItemView();

    /**
     * 绑定数据
     * @param entity
     */
    void bind(TodoEntity entity);

    /**
     * 开始播放打勾动画
     */
    void startCheckAnim();

}
