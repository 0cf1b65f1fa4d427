package com.miui.todo.data.mode;

import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;

import java.util.List;

/**
 * 为支持排序及分组，提供接口定义如何输出用户指定的某个位置的数据项
 */
public interface IDataSource {

    TodoEntity addItem(TodoBaseEntity entity);

    /**
     * Unlike addItem, the cache insert waits until executePendingTask runs.
     */
    TodoEntity addItemToDb(TodoBaseEntity entity);

    void deleteItem(TodoEntity rData, int position);

    /**
     * CustomSortModeImpl finds the item by id and uses position only as a -1 flag that skips an
     * early database write.
     */
    void updateItem(TodoEntity newEntity, int position);

    void updateNotChangeFinish(TodoEntity entity, int position);

    void hideItem(TodoEntity rData, int position);

    void cancelHideItem(TodoEntity rData, int position);

    void unFinishItem(TodoEntity rData, int position);

    /**
     * 设置待办时间
     */
    void setTimeItem(TodoEntity entity, int position);

    /**
     * targetEntity1 is the item before the drop point and targetEntity2 the item after it; either
     * may be null.
     */
    void dragItem(TodoEntity entity, TodoEntity targetEntity1, TodoEntity targetEntity2, int position2);

    void dragItemDb(TodoEntity entity, TodoEntity targetEntity1, TodoEntity targetEntity2);
    void dragItemCache(TodoEntity entity, TodoEntity targetEntity1, TodoEntity targetEntity2, int position2);

    void swapItemCache(int fromAdapterPosition, int toAdapterPosition);

    void afterDragItem(int fromPosition, int toPosition, boolean syncMove);

    /**
     * 获取整个列表中的数据，groupType 为 1 时为已完成列表，否则为未完成列表
     */
    List<TodoEntity> getList(int groupType);

    void setBatchTime(int[] positions, int selectedType, long calendarTime);

    void deleteBatch(int[] positions);

    int getChangeCountAfterFinish(int position);

    int getFinishItemCount();

    int getTotalItemCount();

    int getItemCount();

    int getRealItemCount();

    /**
     * 从数据库重新加载数据
     */
    void refreshData();

    void setShowFinished(boolean show);

    DataBrowseConfig getBrowseConfig();

    TodoEntity getChildItem(int position);

    TodoEntity getChildItem(DataGroupInfo dataGroupInfo);

    DataGroupInfo getDataGroupInfo(int position);

    int getItemGroupType(int position);

    int getTotalIndexByItem(TodoEntity moveItem);

    boolean changeGroupExpand(int groupType, boolean switchNow, boolean isExpand);

    /**
     * Applies cache changes queued by addItemToDb and updateItem; refreshData discards them.
     */
    void executePendingTask();

}
