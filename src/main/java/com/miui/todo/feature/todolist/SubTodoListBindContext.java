/*
 * Holds the objects shared between SubTodoListAdapter and its row holders: the RecyclerView the
 * rows live in, the adapter, and a search token that can be changed after construction. The
 * adapter uses getBindView to post and cancel its debounced refresh and to stop scrolling.
 */
package com.miui.todo.feature.todolist;

import androidx.recyclerview.widget.RecyclerView;

public class SubTodoListBindContext {

    private RecyclerView mRecyclerView;
    private SubTodoListAdapter mAdapter;
    private int mEditIndex = -1;
    private String mSearchToken;

    public SubTodoListBindContext(RecyclerView recyclerView, SubTodoListAdapter adapter) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
    }

    /**
     * Same as the two-argument constructor, but it also sets the search token. With the other
     * constructor the token stays null until setSearchToken is called.
     */
    public SubTodoListBindContext(RecyclerView recyclerView, SubTodoListAdapter adapter, String searchToken) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mSearchToken = searchToken;
    }

    public SubTodoListAdapter getAdapter() {
        return mAdapter;
    }

    public RecyclerView getBindView() {
        return mRecyclerView;
    }

    public void setSearchToken(String token) {
        mSearchToken = token;
    }

    public String getSearchToken() {
        return mSearchToken;
    }
}
