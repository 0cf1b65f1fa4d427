package com.miui.common.stat;

import android.text.TextUtils;

import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.feature.todolist.TodoListContract;
import com.miui.todo.feature.todolist.WorkingTodo;

import java.util.HashMap;
import java.util.Map;

public class ToDoStat extends BaseStat {

    public static final String TODO_PAGE = "待办首页";
    public static final String NOTE_PAGE = "笔记首页";

    public static final String TODO_ENTER = "729.31.0.1.20026";
    public static final String TODO_EXIT = "729.31.0.1.20027";
    public static final String TODO_SWITCH_NOTE_CLICK = "729.31.0.1.20028";
    public static final String TODO_EDIT_DONE_CREATE = "729.31.0.1.20029";
    public static final String TODO_EDIT = "729.31.1.1.20030";
    public static final String TODO_EDIT_DELETE_AUDIO_CLICK = "729.31.1.1.20031";
    public static final String TODO_EDIT_SET_REMIND_CLICK = "729.31.1.1.20032";
    public static final String TODO_EDIT_SET_REMIND_DONE_CREATE = "729.31.1.1.20033";
    public static final String TODO_EDIT_SET_REMIND_DELETE = "729.31.1.1.20034";
    public static final String TODO_CARD_OPERATE = "729.31.0.1.20035";
    public static final String TODO_CREATE_NORMAL = "729.31.2.1.20036";
    public static final String TODO_CREATE_AUDIO = "729.31.2.1.20037";
    public static final String TODO_SEARCHBAR_CLICK = "729.31.3.1.20038";
    public static final String TODO_BRIVATOR_CLICK = "729.31.4.1.20039";
    public static final String TODO_FINISHED_ZOOM_CLICK = "729.31.5.1.20040";
    public static final String TODO_LIST_ZOOM_CLICK = "729.31.6.1.20041";
    public static final String TODO_DRAG = "729.31.0.1.20042";
    public static final String TODO_MENU_CLICK = "729.31.7.1.20043";
    public static final String TODO_TOOLBAR_CLICK = "729.31.8.1.20044";
    public static final String TODO_TOOLBAR_DELETE_CLICK = "729.31.9.1.20045";

    public static final String TODO_NOTE_HOME_OPEN_SOURCE = "todo_note_home_open_source";
    public static final String TODO_NOTE_TYPE = "todo_note_type";
    public static final String TODO_NOTE_STATUS = "todo_note_status";

    // 备忘录待办级事件属性
    public static final String SUCCESS = "success";
    public static final String CANCEL = "cancel";

    public static final String LEFT_SLIDE_DELETE = "left_slide_delete";
    public static final String LONG_CLICK_DELETE = "long_click_delete";
    public static final String DELETE = "delete";
    public static final String FINISHED = "finished";//已完成
    public static final String UNFINISHED = "unfinished";//未完成
    public static final String NEW = "new";//新建代办
    public static final String OLD = "old";//非新建待办
    public static final String TODO_LIST = "list";
    public static final String NORMAL_TODO = "normal";

    /**
     * Key for the completion status; markDoneEdit writes NEW, EDIT_AGAIN or AUTO_DELETE under it.
     */
    public static final String COMPLETE_STATUS = "complete_status";

    public static final String CANCEL_DONE = "cancel_done";
    public static final String CHECK_DONE = "check_done"; // 得到了确认
    public static final String CHECK_SUB_DONE = "check_sub_done"; // 子项完成
    public static final String EDIT_AGAIN = "edit_again";// 再次编辑了列表项
    public static final String AUTO_DELETE = "auto_delete";

    /**
     * The value stored under this key is the working repeat mode written as a decimal string, for
     * example 2 becomes "2".
     */
    public static final String REMINDER_FREQUENCY = "reminder_frequency";

    public static final String IS_VOICE = "is_voice";
    public static final String VALUE_FALSE = "否";
    public static final String VALUE_TRUE = "是";
    public static final String SWITCH_MODE = "switch_mode";
    public static final String RADIO = "radio";
    public static final String INTERNAL_JUMP = "内部切换";

    public static final String IS_CUSTOM_TITLE = "is_custom_title";

    public static final String LONG_PRESS_TO_CREATE_RESULT = "long_press_to_create_result";
    public static final String SWITCH_CLICK = "点击";
    public static final String SWITCH_SLIDE = "滑动";

    public static final String END_LOCATION = "end_location";
    public static final String START_LOCATION = "start_location";
    public static final String OUTER_JUMP = "外部";  // 待办外部跳转到首页的统计定义


    public static final String LONG_PRESS_DURATION = "long_press_duration";

    /**
     * Public mutable static starting at 0; no method in this class reads or writes it.
     */
    public static long mTodoEnter = 0l;

    public static void markTodoCardOperate(TodoEntity todoEntity) {
        if (todoEntity == null) return;

        String todoNoteType = todoEntity.getListType() == 0 ? NORMAL_TODO : TODO_LIST;
        String todoNoteStatus = todoEntity.getIsFinish() == 0 ? UNFINISHED : FINISHED;

        reportCardOperateEvent(LONG_CLICK_DELETE, todoNoteType, todoNoteStatus);
    }

    public static void reportCardOperateEvent(String clickEleType, String todoNoteType, String todoNoteStatus) {
        Map<String, Object> args = new HashMap<>();
        args.put("click_element_type", clickEleType);
        args.put(TODO_NOTE_TYPE, todoNoteType);
        args.put(TODO_NOTE_STATUS, todoNoteStatus);

        reportOperateEvent(TODO_CARD_OPERATE, args);
    }

    private static void reportDoneCreateEvent(String type, String isVoice, String reminderFrequency, String isCustomTitle, String completeStatus) {
        Map<String, Object> args = new HashMap<>();
        args.put(TODO_NOTE_TYPE, type);
        args.put(IS_VOICE, isVoice);
        args.put(REMINDER_FREQUENCY, reminderFrequency);
        args.put(IS_CUSTOM_TITLE, isCustomTitle);
        args.put(COMPLETE_STATUS, completeStatus);

        reportCreateEvent(TODO_EDIT_DONE_CREATE, args);
    }

    public static void markDoneEdit(TodoListContract.Presenter presenter, boolean isNewCreate) {
        if (presenter == null || presenter.getWorkingTodo() == null || presenter.getWorkingTodo().getTodoData() == null)
            return;

        WorkingTodo workingTodo = presenter.getWorkingTodo();
        TodoEntity todoData = workingTodo.getTodoData();
        int listType = workingTodo.getListType();
        int isVoice = todoData.getInputType();
        int reminderFrequency = workingTodo.getWorkingRepeatMode();
        // Starts as true so that a normal to-do, which has no title, is reported with no custom
        // title.
        boolean isCustomTitleEmpty = true;

        // 1 为列表待办
        if (listType == 1) {
            // The content is parsed into a title and sub-items. For example, content with an empty
            // title and exactly one sub-item has its listType reset to 0, so it is reported as
            // NORMAL_TODO with is_custom_title set to VALUE_FALSE.
            SubMode subMode = new SubModeImpl(todoData.getContent());
            String title = subMode.getTitle();
            isCustomTitleEmpty = TextUtils.isEmpty(title);

            if (isCustomTitleEmpty && subMode.getSubTodoSize() == 1) {
                // 去掉标题后待办未点击子项目, 则算作普通待办
                listType = 0;
            }
        }
        // Empty content overrides both NEW and EDIT_AGAIN with AUTO_DELETE, including for a newly
        // created to-do.
        String completeStatus = isNewCreate ? NEW : EDIT_AGAIN;
        if (TextUtils.isEmpty(todoData.getContent())) {
            completeStatus = AUTO_DELETE;
        }

        markDoneEdit(listType, isVoice, reminderFrequency, isCustomTitleEmpty, completeStatus);
    }

    /**
     * Turns raw values into report strings. An isVoice of 1 gives VALUE_TRUE and any other value
     * gives VALUE_FALSE. The title flag is inverted because the parameter describes emptiness:
     * true gives VALUE_FALSE.
     */
    public static void markDoneEdit(int listType, int isVoice, int reminderFrequency, boolean isCustomTitleEmpty, String completeStatus) {
        String todoNoteType = listType == 0 ? NORMAL_TODO : TODO_LIST;
        // 输入类型 1 为语音输入
        String isVoiceText = (isVoice == 1) ? VALUE_TRUE : VALUE_FALSE;
        // String concatenation gives the plain decimal form, so a value of -1 becomes "-1".
        String reminderFrequencyStr = reminderFrequency + "";
        String isCustomTitle = isCustomTitleEmpty ? VALUE_FALSE : VALUE_TRUE;

        reportDoneCreateEvent(todoNoteType, isVoiceText, reminderFrequencyStr, isCustomTitle, completeStatus);
    }

    public static void markTodoCardOperate(String operate, int listType, boolean isFinish) {
        String todoNoteType = listType == 0 ? NORMAL_TODO : TODO_LIST;
        // 删除和新建状态的判断是反向的
        if (operate.equals(LEFT_SLIDE_DELETE)) {
            isFinish = !isFinish;
        }

        // A true flag maps to UNFINISHED. Traced: LEFT_SLIDE_DELETE with isFinish true is flipped
        // to false and reports FINISHED, while LONG_CLICK_DELETE with isFinish true stays true and
        // reports UNFINISHED.
        String todoNoteStatus = isFinish ? UNFINISHED : FINISHED;
        reportCardOperateEvent(operate, todoNoteType, todoNoteStatus);

    }
}
