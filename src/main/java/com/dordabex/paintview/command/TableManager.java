/*
 * Keeps a page's tables in insertion order and finds one by ID with a linear scan.
 */
package com.dordabex.paintview.command;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页中的所有表格，按表格 ID 查找。
 */
public class TableManager {

    private final List<PathLayout> tables = new ArrayList<PathLayout>();

    public List<PathLayout> getTables() {
        return tables;
    }

    public void addTable(PathLayout layout) {
        tables.add(layout);
    }

    /**
     * @return 该 ID 的表格，没有时为 null
     */
    public PathLayout getTable(int tableId) {
        // Returns the first match, so a later table with the same ID is never found.
        for (PathLayout layout : tables) {
            if (layout.getTableId() == tableId) {
                return layout;
            }
        }
        return null;
    }
}
