/*
 * Bind context that answers selection and action-mode questions through an
 * EditableTodoListWrapper. The checks return false until setEditableRecyclerViewWrapper supplies
 * one, while getRecyclerView dereferences it directly and needs it set first.
 * setActionModeMenuEnable does nothing here.
 */
package com.miui.pc.feature.todo;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.todo.base.BaseListAdapterBindContext;

public class PcTodoListAdapterBindContext extends BaseListAdapterBindContext {

  private EditableTodoListWrapper<?> mEditableRecyclerViewWrapper;

  @Override
  public boolean isItemIdChecked(long itemId) {
    return mEditableRecyclerViewWrapper != null && mEditableRecyclerViewWrapper.isItemIdChecked(itemId);
  }

  @Override
  public boolean isInActionMode() {
    return mEditableRecyclerViewWrapper != null && mEditableRecyclerViewWrapper.isInActionMode();
  }

  @Override
  public RecyclerView getRecyclerView() {
    return mEditableRecyclerViewWrapper.getView();
  }

  @Override
  public void setActionModeMenuEnable(boolean enabled){}

  public void setEditableRecyclerViewWrapper(EditableTodoListWrapper<?> wrapper) {
    mEditableRecyclerViewWrapper = wrapper;
  }
}
