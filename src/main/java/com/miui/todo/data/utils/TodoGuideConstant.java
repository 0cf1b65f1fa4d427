/*
 * Builds sample to-do content for a user guide from string resources, all at construction time
 * through NoteApp.getInstance(), so the application instance must exist before this class is
 * created. It prepares one sub-list entity with a title and three unfinished items. It also builds
 * a list of serialized sub-list contents covering each combination of expanded state and item
 * finished flags, and a plain-text string of the title and items. The getters hand out the stored
 * objects themselves, not copies.
 */
package com.miui.todo.data.utils;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.mode.SubModeImpl;

import java.util.ArrayList;
import java.util.List;

public class TodoGuideConstant {

    private TodoBaseEntity mGuideSubTodo;

    /**
     * Holds sixteen serialized contents filled by initGuideStringArray, which describes how an
     * index maps to a combination.
     */
    private List<String> mGuideString = new ArrayList<String>();

    private String mGuideCommonTip;

    private String mGuideSubPlainText;

    public TodoGuideConstant() {
        initGuide();
    }

    private void initGuide() {
        mGuideCommonTip = NoteApp.getInstance().getString(R.string.todo_user_guide_tip5);


        mGuideSubTodo = new TodoBaseEntity();

        // Items are added before the title is set, and the entity takes both the serialized
        // content and the search plain text from this sub-list.
        SubModeImpl subMode = new SubModeImpl("");

        SubTodoEntity subTodoEntity1 = new SubTodoEntity(0, NoteApp.getInstance().getString(R.string.todo_user_guide_tip2), false);
        SubTodoEntity subTodoEntity2 = new SubTodoEntity(1, NoteApp.getInstance().getString(R.string.todo_user_guide_tip3), false);
        SubTodoEntity subTodoEntity3 = new SubTodoEntity(2, NoteApp.getInstance().getString(R.string.todo_user_guide_tip6), false);
        subMode.add(subTodoEntity1);
        subMode.add(subTodoEntity2);
        subMode.add(subTodoEntity3);
        subMode.setTitle(NoteApp.getInstance().getString(R.string.todo_user_guide_tip1));
        mGuideSubTodo.setContent(subMode.getContent());
        mGuideSubTodo.setPlainText(subMode.getPlainTextForSearch());
        mGuideSubTodo.setListType(1);

        initGuideStringArray();
    }



    /**
     * Four nested two-way loops give 2 × 2 × 2 × 2 = 16 strings, added in the order index = i·8 +
     * k·4 + j·2 + k1. Here i picks the expanded state, and k, j and k1 pick the finished flags of
     * items 0, 1 and 2. For example, index 13 = 8 + 4 + 0 + 1 is expanded, with item 0 finished,
     * item 1 not finished and item 2 finished.
     */
    private void initGuideStringArray() {

        for (int i = 0; i < 2; i++) {
            boolean isExpand = i != 0;
            for (int k = 0; k < 2; k++) {
                boolean el0isFinish = k != 0;
                SubTodoEntity subTodoEntity0 = el0isFinish ?
                        new SubTodoEntity(0, NoteApp.getInstance().getString(R.string.todo_user_guide_tip2), true) :
                        new SubTodoEntity(0, NoteApp.getInstance().getString(R.string.todo_user_guide_tip2), false);
                for (int j = 0; j < 2; j ++) {
                    boolean el1isFinish = j != 0;
                    SubTodoEntity subTodoEntity1 = el1isFinish ?
                            new SubTodoEntity(1, NoteApp.getInstance().getString(R.string.todo_user_guide_tip3), true) :
                            new SubTodoEntity(1, NoteApp.getInstance().getString(R.string.todo_user_guide_tip3), false);
                    for (int k1 = 0; k1 < 2; k1 ++) {
                        boolean el2isFinish = k1 != 0;
                        SubTodoEntity subTodoEntity2 = el2isFinish ?
                                new SubTodoEntity(2, NoteApp.getInstance().getString(R.string.todo_user_guide_tip6), true) :
                                new SubTodoEntity(2, NoteApp.getInstance().getString(R.string.todo_user_guide_tip6), false);
                        // A new SubModeImpl is made for each combination, so each string is built
                        // only from these three items.
                        SubModeImpl subMode = new SubModeImpl("");
                        subMode.setTitle(NoteApp.getInstance().getString(R.string.todo_user_guide_tip1));
                        subMode.add(subTodoEntity0);
                        subMode.add(subTodoEntity1);
                        subMode.add(subTodoEntity2);
                        subMode.setExpand(isExpand);
                        mGuideString.add(subMode.getContent());
                    }
                }
            }
        }

        // Joins the title and the three item strings with single spaces; this is built separately
        // from the search plain text set on mGuideSubTodo.
        mGuideSubPlainText = NoteApp.getInstance().getString(R.string.todo_user_guide_tip1) + " "
                + NoteApp.getInstance().getString(R.string.todo_user_guide_tip2) + " "
                + NoteApp.getInstance().getString(R.string.todo_user_guide_tip3) + " "
                + NoteApp.getInstance().getString(R.string.todo_user_guide_tip6) ;
    }

    public String getGuideCommonTip() {
        return mGuideCommonTip;
    }

    public String getGuideSubPlainText() {
        return mGuideSubPlainText;
    }

    public TodoBaseEntity getGuideSubTodo() {
        return mGuideSubTodo;
    }

    public List<String> getGuideString() {
        return mGuideString;
    }
}
