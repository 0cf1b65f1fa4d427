package com.miui.todo.feature.todolist;

import android.view.View;

import com.miui.todo.data.bean.SubTodoEntity;

import java.util.List;

/**
 * 子待做事项数据的监听
 */
public interface SubTodoDataListener {

    /**
     * 保存子待做数据
     * @param entity 子待做实体
     * @param index 角标位置
     * @param cleanFocus 是否清除焦点
     */
    void onDataSave(SubTodoEntity entity, int index, boolean cleanFocus);

    /**
     * 子待做删除
     * @param index 子待做角标
     */
    void onDataDelete(int index);

    /**
     * 子待做合并
     * @param index 子待做角标
     */
    void onDataMerge(int index);

    /**
     * 多行数据添加
     * @param entities 待做数据表
     * @param index 数据下标
     * @param update 是否更新
     */
    void onMultiDataAdd(List<SubTodoEntity> entities, int index, boolean update);

    /**
     * 待做完成状态改变
     * @param isFinish 是否完成
     * @param index 数据角标
     */
    void onFinishStatusChanged(boolean isFinish, int index);

    /**
     * 子待做的点击事件
     * @param view 子待做内容
     * @param index 子数据下标
     */
    void onDataClick(View view, int index);
}
