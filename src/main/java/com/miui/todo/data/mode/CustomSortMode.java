package com.miui.todo.data.mode;

/**
 * Marker type for the custom-order data source; it adds nothing to IDataSource.
 */
public interface CustomSortMode extends IDataSource {
}
