package com.miui.todo.data.utils;

import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.data.provider.TodoDatabaseAccessUtils;

public class DragSort {

    /**
     * The step is 1048576, which leaves room for about twenty halvings in one gap.
     */
    public static final long SEED_NUM = 1 << 20;

    /**
     * 溢出code
     */
    public static final long OVER_FLOW_CODE = -1;


    /**
     * 获取比最大值还大的值
     */
    public static long getBigSortId() {
        // Example: a stored maximum of 0 gives 1048576, which is saved before it is returned, so
        // the next call yields 2097152.
        long maxSortID = PreferenceUtils.getMaxSortID() + SEED_NUM;
        PreferenceUtils.setMaxSortID(maxSortID);
        return maxSortID;
    }


    /**
     * 获取两个数之间的数值 开区间
     *
     * @param preSortID  插入条目前一条数据
     * @param nextSortID 插入条目后一条数据
     * @return 返回中间值，返回来-1为溢出情况
     */
    public static long getMiddleSortId(long preSortID, long nextSortID) {
        // Neighbours 4 and 5 have no integer strictly between them and give -1, while 4 and 10
        // give 7.
        if (nextSortID - preSortID <= 1) {
            return OVER_FLOW_CODE;
        }
        return (preSortID + nextSortID) / 2;
    }


    /**
     * 获取比某一个数小的值，返回-1为溢出情况
     */
    public static long getLittleSortId(long nextSortID) {
        if (nextSortID <= 1) {
            return OVER_FLOW_CODE;
        }
        return nextSortID / 2;
    }

    public static void UpdateAllUnFinished() {
        long sortId = TodoDatabaseAccessUtils.UpdateAllUnFinished();
        PreferenceUtils.setMaxSortID(sortId);
    }

}
