package com.miui.todo.data.mode;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.miui.common.stat.ToDoStat;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.SubTodoList;
import com.miui.todo.utils.TodoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubModeImpl implements SubMode {
    /**
     * Cap on unfinished plus finished entries; both add methods return false once it is reached.
     */
    public static final int MAX_SUB_SIZE = 100;
    private static final String TAG = "SubModeImpl";
    private static final int NO_EXIST_INDEX = -1;
    /**
     * Counter for ids given to newly added entries; after parsing it is size - 1, so with 3 parsed
     * entries (ids 0 to 2) the next add gets id 3.
     */
    private int mAnimIndex = 0;
    private List<SubTodoEntity> unFinishLists;
    private List<SubTodoEntity> finishLists;
    private String title = "";
    private boolean isExpand;

    public SubModeImpl(String subTodo) {
        unFinishLists = new ArrayList<>();
        finishLists = new ArrayList<>();
        isExpand = true;
        // Empty or null JSON leaves both lists empty, title "" and expanded true; a
        // JsonSyntaxException from parsing leaves the same state.
        if (!TextUtils.isEmpty(subTodo)) {
            try {
                Gson gson = new Gson();
                SubTodoList list = gson.fromJson(subTodo, SubTodoList.class);
                title = list.getTitle();
                isExpand = list.getIsExpand();
                List<SubTodoEntity> lists = list.getList();
                for (int index = 0; index < lists.size(); index++) {
                    SubTodoEntity subTodoEntity = lists.get(index);
                    // Ids are reset to the JSON position, and entries are split by finish flag
                    // with their relative order kept.
                    subTodoEntity.setId(index);
                    if (subTodoEntity.getIsFinish()) {
                        finishLists.add(subTodoEntity);
                    } else {
                        unFinishLists.add(subTodoEntity);
                    }
                }
                mAnimIndex = lists.size() - 1;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean add(SubTodoEntity subTodoEntity) {
        if (unFinishLists.size() + finishLists.size() >= MAX_SUB_SIZE) {
            return false;
        }
        subTodoEntity.setId(++mAnimIndex);
        unFinishLists.add(subTodoEntity);
        return true;
    }

    @Override
    public boolean add(SubTodoEntity subTodoEntity, int index) {
        if (unFinishLists.size() + finishLists.size() >= MAX_SUB_SIZE) {
            return false;
        }
        subTodoEntity.setId(++mAnimIndex);
        // An index past the end of the unfinished list is logged and clamped to append at the end.
        if (index > unFinishLists.size()) {
            Log.w(TAG, "error! 数组操作越界 index = " + index + " trace: " + Log.getStackTraceString(new Throwable()));
            index = unFinishLists.size();
        }
        // A negative index makes add throw; that is logged, the entry is not added, and true is
        // still returned with the id counter already advanced.
        try {
            unFinishLists.add(index, subTodoEntity);
        } catch (Exception e) {
            Log.e(TAG, "error in add " + e);
        }
        return true;
    }

    @Override
    public void update(SubTodoEntity subTodoEntity, int id) {
        // Positions below the unfinished count address the unfinished list, the rest the finished
        // list; with 3 unfinished and 2 finished, id 4 updates finishLists[1].
        int offset = unFinishLists.size();
        if (id < offset) {
            unFinishLists.set(id, subTodoEntity);
        } else {
            finishLists.set(id - offset, subTodoEntity);
        }
    }

    @Override
    public void delete(int id) {
        int offset = unFinishLists.size();
        if (id < offset) {
            unFinishLists.remove(id);
        } else {
            finishLists.remove(id - offset);
        }
    }

    @Override
    public void deleteBatch(int[] id) {
        // Sorts the caller's array in place, then removes from the highest position down so each
        // removal does not shift the positions still to be removed.
        Arrays.sort(id);
        for (int index = id.length - 1; index >= 0; index--) {
            int tempId = id[index];
            int offset = unFinishLists.size();
            if (tempId < offset) {
                unFinishLists.remove(tempId);
            } else {
                finishLists.remove(tempId - offset);
            }
        }
    }

    @Override
    public SubTodoEntity getEntity(int id) {
        SubTodoEntity subTodoEntity = null;
        int offset = unFinishLists.size();
        if (id < offset) {
            subTodoEntity = unFinishLists.get(id);
        } else {
            // Out-of-range positions in the finished part return null, while a bad position in the
            // unfinished part throws from List.get.
            if (finishLists.size() <= 0) {
                return null;
            }
            if (id - offset > finishLists.size() - 1) {
                return null;
            }
            subTodoEntity = finishLists.get(id - offset);
        }
        return subTodoEntity;
    }

    @Override
    public int getSubTodoSize() {
        return unFinishLists.size() + finishLists.size();
    }

    @Override
    public int getFinishSubTodoSize() {
        return finishLists.size();
    }

    @Override
    public int getUnFinishSubTodoSize() {
        return unFinishLists.size();
    }

    @Override
    public int getFinishOperation() {
        if (unFinishLists.size() + finishLists.size() == 0) {
            return 2;
        }
        if (unFinishLists.size() == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public int changeFinishStatus(int position, boolean isFinish) {
        // -1 is logged with a stack trace and changes nothing.
        if (position == NO_EXIST_INDEX) {
            Log.d("TodoError", "changeFinishStatus isFinish = " + isFinish + " " + Log.getStackTraceString(new Throwable()));
            return 2;
        }
        int todoSize = unFinishLists.size();
        if (position < todoSize) {
            if (isFinish) {
                SubTodoEntity subTodoEntity = unFinishLists.get(position);
                subTodoEntity.setIsFinish(true);
                unFinishLists.remove(position);
                // The newly finished entry goes to the front of the finished list; 1 is returned
                // only when no unfinished entry remains.
                finishLists.add(0, subTodoEntity);
                if (unFinishLists.size() == 0) {
                    ToDoStat.reportCardOperateEvent("check_sub_done", "list", "finished");
                    return 1;
                } else {
                    ToDoStat.reportCardOperateEvent("check_sub_done", "list", "unfinished");
                    return 2;
                }
            }
        } else {
            if (!isFinish) {
                SubTodoEntity subTodoEntity = finishLists.get(position - todoSize);
                subTodoEntity.setIsFinish(false);
                finishLists.remove(position - todoSize);
                // The reopened entry goes to the top of the unfinished list; 0 means it is now the
                // only unfinished entry, as when position 1 is reopened with 0 unfinished and 2
                // finished.
                unFinishLists.add(0, subTodoEntity);
                ToDoStat.reportCardOperateEvent("check_sub_done", "list", "unfinished");
                if (todoSize == 0) {
                    return 0;
                }
            }
        }
        return 2;
    }

    @Override
    public void changeFinishStatusAll(boolean isFinish) {
        if (isFinish) {
            // Walking backwards and inserting each at index 0 keeps the unfinished order at the
            // head of the finished list: unfinished [a, b] with finished [c] become [a, b, c].
            for (int index = unFinishLists.size() - 1; index >= 0; index--) {
                unFinishLists.get(index).setIsFinish(true);
                finishLists.add(0, unFinishLists.get(index));
            }
            unFinishLists.clear();
        } else {
            for (int index = 0; index < finishLists.size(); index++) {
                finishLists.get(index).setIsFinish(false);
            }
            // Reopened entries are appended after any existing unfinished ones, in their
            // finished-list order.
            unFinishLists.addAll(finishLists);
            finishLists.clear();
        }
    }

    @Override
    public boolean dragItem(int fromIndex, int toIndex, int position) {
        int todoSize = unFinishLists.size();
        // Only unfinished entries can be dragged; toIndex -1 is accepted only with position 0,
        // which moves the entry to the top.
        if (fromIndex >= todoSize || toIndex >= todoSize
                || (toIndex == -1 && position != 0)) {
            return false;
        }
        SubTodoEntity tmp = unFinishLists.get(fromIndex);
        unFinishLists.remove(fromIndex);
        if (toIndex != -1) {
            // toIndex refers to the list after removal, so the entry lands just after that slot:
            // [a, b, c, d] with from 0 and to 1 gives [b, c, a, d].
            unFinishLists.add(toIndex + 1, tmp);
        } else {
            unFinishLists.add(position, tmp);
        }
        return true;
    }

    @Override
    public SubTodoList getSubTodoList() {
        // A new list, but it holds the same entity objects, so edits to them show up in this
        // instance.
        List<SubTodoEntity> lists = new ArrayList<>();
        lists.addAll(unFinishLists);
        lists.addAll(finishLists);
        SubTodoList subTodoList = new SubTodoList(title, lists, isExpand);
        return subTodoList;
    }

    @Override
    public String getCompleteSchedule() {
        int completeTodoSize = finishLists.size();
        int todoSize = unFinishLists.size() + completeTodoSize;
        StringBuilder completeStatus = new StringBuilder();
        completeStatus.append(TodoUtils.obtainLocalInteger(completeTodoSize));
        completeStatus.append(" \u200c/\u200c ");
        completeStatus.append(TodoUtils.obtainLocalInteger(todoSize));
        return completeStatus.toString();
    }

    @Override
    public String getContent() {
        return new Gson().toJson(getSubTodoList());
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean isExpand() {
        return isExpand;
    }

    @Override
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }


    @Override
    public String getPlainTextForSearch() {
        // Only sourceContent is returned: the title, a space, then each entry's content separated
        // by single spaces, giving "Trip tickets bag" for title "Trip" and two entries, or "Trip "
        // with no entries.
        StringBuilder sourceContent = new StringBuilder();
        StringBuilder executeContent = new StringBuilder();
        executeContent.append(title).append(" ");
        sourceContent.append(title).append(" ");
        SubTodoList subTodoList = getSubTodoList();
        int size = subTodoList.getList().size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                executeContent.append(subTodoList.getList().get(i).getContent().toString());
                sourceContent.append(subTodoList.getList().get(i).getContent().toString());
                if (i != size - 1) {
                    sourceContent.append(" ");
                    executeContent.append(" ");
                }

            }
        }
        return sourceContent.toString();
    }

    @Override
    public String getPlainTextForAlert() {
        // Title followed by the contents in parentheses, as "Trip (tickets, bag) "; with no
        // entries it is only the title.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(title);
        SubTodoList subTodoList = getSubTodoList();
        int size = subTodoList.getList().size();
        if (size > 0) {
            stringBuilder.append(" ").append("(");
            for (int i = 0; i < size; i++) {
                stringBuilder.append(subTodoList.getList().get(i).getContent());
                if (i != size - 1) {
                    stringBuilder.append(", ");
                }

            }
            stringBuilder.append(")").append(" ");
        }
        return stringBuilder.toString();
    }

    @Override
    public SubMode copy() {
        // Round-trips through JSON, so the copy holds new entity objects with ids reset to
        // position and its own id counter.
        SubMode subMode = new SubModeImpl(getContent());
        return subMode;
    }
}
