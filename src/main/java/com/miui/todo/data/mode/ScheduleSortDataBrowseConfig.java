/*
 * Passes the given sort mode straight to DataBrowseConfig and adds nothing else.
 */
package com.miui.todo.data.mode;

public class ScheduleSortDataBrowseConfig extends DataBrowseConfig {

    public ScheduleSortDataBrowseConfig(int sortMode) {
        super(sortMode);
    }


}
