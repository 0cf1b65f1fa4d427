package com.miui.todo.feature.todolist;

import android.text.TextUtils;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.data.utils.TimeUtils;
import com.miui.todo.utils.CalenderUtils;

import java.util.regex.Matcher;

public class WorkingTodo {
    /**
     * Working copy; every setter writes here and createTodo returns this same object.
     */
    private TodoEntity mData;
    private TodoEntity mOldData = null;
    private boolean isAudioTodo = false;
    private boolean isDirty;
    private Long mCurrentCustomRemindTime = null;
    private int mWorkingRepeatMode = 0;
    private int mWorkingIndex = -1;
    private String mAudioText;

    public WorkingTodo(TodoEntity data, int index) {
        isDirty = false;
        mOldData = data;
        mData = data.copy();
        if (mData.getInputType() == 1) {
            Matcher matcher = AudioUtils.getAudioLabelIndex(mData.getContent());
            if (matcher != null && matcher.find()) {
                // The end index is one past the match end, so the stored label includes one extra
                // character.
                mAudioText = mData.getContent().substring(matcher.start(),
                        matcher.end() + 1);
            }
        }
        mCurrentCustomRemindTime = mOldData.getRemindTime();
        mWorkingIndex = index;
        mWorkingRepeatMode = mOldData.getRemindRepeatType();
    }

    public WorkingTodo(boolean isAudio) {
        mData = new TodoEntity();
        isDirty = true;
        isAudioTodo = isAudio;
        if (isAudioTodo) {
            mData.setInputType(1);
        } else {
            mData.setInputType(0);
        }
    }

    public void setContent(String content) {
        mData.setContent(content);
        isDirty = true;
    }

    public void setFinishType(int isFinish) {
        mData.setIsFinish(isFinish);
        isDirty = true;
    }

    public void setListType(int type) {
        mData.setListType(type);
        isDirty = true;
    }

    public void setPlaint(String plaint) {
        mData.setPlainText(plaint);
        isDirty = true;
    }

    public int getListType() {
        return mData.getListType();
    }

    /**
     * Clears every reminder field except firstRemindTime and resets the working repeat state.
     * Always returns true.
     */
    public boolean cancelRemindTime() {
        isDirty = true;
        mData.setRemindType(0);
        mData.setRemindTime(0L);
        mData.setExpireTime(0L);
        mData.setRemindRepeatType(0);

        mWorkingRepeatMode = 0;
        mCurrentCustomRemindTime = null;

        return true;
    }

    public boolean setRemindTime(RemindTimeConfig config) {
        isDirty = true;

        // A whole-day reminder is type 1 and expires at the day's expiry time (index 1 of the
        // returned pair). A timed reminder is type 2 and expires at the remind time itself.
        mData.setRemindType(config.isWholeDay ? 1 : 2);
        mData.setRemindTime(config.remindTime);
        mData.setFirstRemindTime(config.remindTime);
        mData.setExpireTime(config.isWholeDay ? CalenderUtils.createDayStartAndExpireTime(config.remindTime)[1] : config.remindTime);

        mCurrentCustomRemindTime = config.remindTime;

        mWorkingRepeatMode = config.repeatType;
        mData.setRemindRepeatType(config.repeatType);

        // if true , will reset todo.done to false
        // 1. 新建待办
        // 2. 重复周期变化
        // 3. 提醒时间变化
        if (mOldData == null
                || mData.getRemindRepeatType() != mOldData.getRemindRepeatType()
                || mData.getRemindTime() != mOldData.getRemindTime()) {
            mData.setIsFinish(0);
            // For list type 1 the sub-items in the content are also unchecked, so the list matches
            // the reset finish flag.
            if (mData.getListType() == 1) {
                SubModeImpl list = new SubModeImpl(mData.getContent());
                list.changeFinishStatusAll(false);
                mData.setContent(list.getContent());
            }
        }

        return true;
    }

    public void setAudioFileName(String audioFileName) {
        mData.setAudioFileName(audioFileName);
    }

    public long getId() {
        return mData.getId();
    }

    public TodoEntity createTodo() {
        if (!AudioUtils.hasAudioLabel(mData.getContent())) {
            if (isUseAudio()) {
                return null;
            }
            mData.setAudioFileName(null);
            mData.setInputType(0);
            String content = mData.getContent();
            if (!TextUtils.isEmpty(content)) {
                String plainText = NoteSchema.extractPlainText(mData.getContent());
                if (LiteUtils.isNewLiteOrMiddle()) {
                    plainText = plainText.replaceAll("\n$", "");
                }
                mData.setContent(plainText);
            }

            if (mData.getListType() == 1) {
                // Built from the content read before the plain-text conversion above, so the
                // search text comes from the original list markup.
                SubModeImpl list = new SubModeImpl(content);
                mData.setPlainText(list.getPlainTextForSearch());
            } else {
                mData.setPlainText(mData.getContent());
            }
        } else {
            Matcher matcher = AudioUtils.getAudioLabelIndex(mData.getContent());
            if (matcher != null && matcher.find()) {
                String audioLabel = mData.getContent().substring(matcher.start(),
                        matcher.end() + 1);
                String plainContent = mData.getContent().replace(audioLabel, "");
                if (!TextUtils.isEmpty(plainContent)) {
                    String plainText = NoteSchema.extractPlainText(plainContent);
                    plainText = plainText.replaceAll("\\n+$", "");
                    mData.setPlainText(plainText);
                } else {
                    mData.setPlainText("");
                }
                mData.setContent(audioLabel + mData.getPlainText());
            }
        }
        return mData;
    }

    public Long getCurrentCustomRemindTime() {
        return mCurrentCustomRemindTime;
    }

    public TodoEntity getOldTodoData() {
        return mOldData;
    }

    public void restoreUnSaveData(TodoEntity entity) {
        // Swaps in a new working copy without changing the dirty flag or mOldData.
        mData = entity;
    }

    public TodoEntity getTodoData() {
        return mData;
    }

    public int getWorkingIndex() {
        return mWorkingIndex;
    }

    public int getWorkingRepeatMode() {
        return mWorkingRepeatMode;
    }

    public boolean isUseAudio() {
        return isAudioTodo;
    }

    public boolean isEdited() {
        return isDirty;
    }

    public boolean isNeedCancelRemind() {
        return mOldData != null
                && mOldData.getRemindType() != 0
                && mData.getRemindType() == 0;
    }

    public boolean isRemindTimeChanged() {
        return mOldData == null || mData.getRemindTime() != mOldData.getRemindTime();
    }

    public boolean isInNewDataMode() {
        return mOldData == null;
    }

    public static TodoEntity createRepeatTodo(TodoEntity entity) {
        // Works on a copy so the finished occurrence passed in stays unchanged.
        TodoEntity newEntity = entity.copy();
        newEntity.setIsFinish(0);
        // fall back to the current remind time when no first remind time is recorded
        newEntity.setFirstRemindTime(entity.getFirstRemindTime() == 0 ? entity.getRemindTime() :
                entity.getFirstRemindTime());
        // The next time comes from the repeat type, the current remind time and the first remind
        // time set just above.
        long nextTime = TimeUtils.getNextRemindTime(newEntity.getRemindRepeatType(),
                newEntity.getRemindTime(),
                newEntity.getFirstRemindTime());
        newEntity.setRemindTime(nextTime);
        return newEntity;
    }

}
