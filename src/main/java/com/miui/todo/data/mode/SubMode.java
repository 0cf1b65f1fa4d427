package com.miui.todo.data.mode;

import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.SubTodoList;

/**
 * An int position or id spans unfinished entries first, then finished ones. Position
 * unfinishedCount + k means the k-th finished entry.
 */
public interface SubMode {

    /**
     * @return 1 if all sub todos became finished, 0 if the first one became unfinished, 2 otherwise
     */
    int changeFinishStatus(int index, boolean isChecked);

    void changeFinishStatusAll(boolean isChecked);

    /**
     * @param fromIndex
     * @param toIndex   dragEndIndex
     */
    boolean dragItem(int fromIndex, int toIndex, int position);

    /**
     * @return unfinished sub todos followed by finished ones
     */
    SubTodoList getSubTodoList();

    /**
     * @return 2 if there are no sub todos, 1 if all are finished, 0 otherwise
     */
    int getFinishOperation();

    /**
     * @return "finished / total"
     */
    String getCompleteSchedule();

    /**
     * @return json
     */
    String getContent();

    /**
     * @return 总数
     */
    int getSubTodoSize();

    /**
     * @return 未完成的总数
     */
    int getUnFinishSubTodoSize();

    /**
     * @return 已完成的总数
     */
    int getFinishSubTodoSize();

    String getTitle();

    void setTitle(String title);

    boolean add(SubTodoEntity subTodoEntity);

    boolean add(SubTodoEntity subTodoEntity, int index);

    void update(SubTodoEntity subTodoEntity, int id);

    void delete(int id);

    void deleteBatch(int[] id);

    SubTodoEntity getEntity(int id);

    /**
     * 是否展开标识
     */
    boolean isExpand();

    void setExpand(boolean isExpand);

    String getPlainTextForSearch();

    String getPlainTextForAlert();

    /**
     * Returns an independent copy.
     */
    SubMode copy();

}
