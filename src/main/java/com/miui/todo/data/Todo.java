package com.miui.todo.data;

public class Todo {
    public static final String AUTHORITY = "com.miui.todo.provider";

    public static class Table {
        public static final String TODO_NAME = "todo";
    }
    /**
     * Stored as the string "0", unlike the numeric defaults at the end of this class; comparing it
     * with an int or long needs a parse first.
     */
    public static final String DEFAULT_FOLDER_ETAG = "0";
    /**
     * Also a string; the sort_id column it pairs with is not read by queryAodItem, which reads
     * custom_sort_id instead.
     */
    public static final String DEFAULT_SORT_ID = "0";
    /**
     * value : style: integer
     */
    public static class ListType {
        /** 普通列表类型 */
        public static final int COMMON = 0;
        /** 含有子任务清单 */
        public static final int HAS_SON = 1;
    }
    /**
     * value : style: integer
     */
    public static class TodoGategory {
        /** 普通任务没有分为今天列表和未来列表*/
        public static final int NO = 0;
        /** 普通任务 */
        public static final int YES = 1;
        /** 全部任务*/
        public static final int ALL = 2;
        /** 搜索任务*/
        public static final int SEARCH = 3;
        /** 今天任务*/
        public static final int TODAY = 10;
    }
    /**
     * value : style: integer
     */
    public static class HideType {
        /** 通常在查询时起作用*/
        public static final int COMMON = 0;
        /** 存在安全类型 */
        public static final int HIDE = 1;
    }
    /**
     * value : style: integer
     */
    public static class RemindType {
        /** 未设置时间*/
        public static final int NO_SET = 0;
        /** 设置日期 */
        public static final int DATE = 1;
        /** 精确时间 */
        public static final int ACCURATE_TIME = 2;
    }
    /**
     * value : style: integer
     */
    public static class FinishType {
        /** 未完成*/
        public static final int NO = 0;
        /** 完成 */
        public static final int YES = 1;
        /** 全部*/
        public static final int ALL = 2;
    }
    /**
     * value : style: integer
     */
    public static class FinishOperation {
        /** 未完成*/
        public static final int UNFINISH = 0;
        /** 完成 */
        public static final int FINISH = 1;
        /** 不改变完成状态*/
        public static final int NO_CHANGE = 2;
    }
    /**
     * value : style: integer
     */
    public static class ScheduleType {
        /** 已经过期*/
        public static final int HAS_EXPIRED = 0;
        /** 今天 */
        public static final int TODAY = 1;
        /** 明天 */
        public static final int TOMORROW = 2;
        /** 往后大于后天*/
        public static final int FURTHER = 3;
        /** 未设置时间*/
        public static final int UNSCHEDULE = 4;
        /** 已完成*/
        public static final int HAS_FINISHED = 5;

    }
    /**
     * value : style: integer
     */
    public static class InputType {
        /** 通常输入*/
        public static final int CUSTOM = 0;
        /** 语音输入 */
        public static final int AUDIO = 1;
    }
    /**
     * value : style: integer
     */
    public static class RemindRepeatType {
        /** 默认只提醒一次*/
        public static final int ONCE = 0;
        /** 每天提醒 */
        public static final int DAY = 1;
        /** 每周提醒 */
        public static final int WEEK = 2;
        /** 周一到周五*/
        public static final int MONTOFRI = 3;
        /** 周六到周日 */
        public static final int SATTOSUN = 4;
        /** 工作日 */
        public static final int WORKINGDAY = 5;
        /** 节假日 */
        public static final int HOLIDAY = 6;
        /** 每月提醒 */
        public static final int MONTH = 7;
        /** 每年提醒 */
        public static final int YEAR = 8;
    }
    /**
     * value : 0 -- 2
     */
    public static class PushType {
        /** 全部推送*/
        public static final int ALL = 0;
        /** 笔记推送 */
        public static final int NOTES = 1;
        /** 待办推送 */
        public static final int TASKS = 2;
    }
    /**
     * value : style: integer bytes
     */
    public static class Source {
        public static final int LOCAL = 0;
        public static final int CLOUD = 1;
    }
    /**
     * value :  style: integer bytes
     * 红色0x01 none 0x00
     */
    public static class Color {
        /**
         * Values for the color_label column, which queryAodItem reads with getInt.
         */
        public static final int NONE = 0;
        public static final int RED = 1;
    }
    /**
     * value :  style: integer
     */
    public static class LocalStatus {
        /** 本地新的*/
        public static final int NEW = 0;
        /** 同步之后*/
        public static final int AFTER_SYNC = 1;
        /** 需要更新 */
        public static final int NEED_UPDATE = 2;
        /** 已删除 */
        public static final int DELETE = 3;
        /** 只是排序 */
        public static final int JUST_SORT = 4;
    }
    /**
     * value :  style: integer
     */
    public static class ServerStatus {
        /**
         * Values for server_status; DELETE here is 1 while LocalStatus.DELETE is 3, so the two
         * delete codes must not be mixed between their columns.
         */
        public static final int NORMAL = 0;
        public static final int DELETE = 1;
        /** 已清除 */
        public static final int PURGED = 2;
    }
    /**
     * value : contain field
     */
    public static class AccountStatus {
        /** 默认*/
        public static final int STATUS_DEFAULT = 0x00;
        /** 未登录时候保留代办*/
        public static final int STATUS_KEEP_DATA = 0x01;
        /** 已经完成同步到用户表*/
        public static final int STATUS_WIPE_SYNCED_DAT = 0x02;
        /** 没有完成同步, 需要清除*/
        public static final int STATUS_WIPE_DATA = 0x04;
    }

    /**
     * Column names start here and must match the provider's schema exactly: queryAodItem looks
     * each one up with getColumnIndex, which returns -1 for a name the cursor lacks, and the
     * following get call then cannot read a value.
     */
    public static final String ID = "id";
    /** 版本 */
    public static final String VERSION = "version";
    /** 账户id */
    public static final String ACCOUNT_ID = "account_id";
    /** 文件夹id */
    public static final String FOLDER_ID = "folder_id";
    /** 内容 */
    public static final String CONTENT = "content";
    /** 摘要 */
    public static final String SNIPPET = "snippet";
    /** 提醒类型 */
    public static final String REMIND_TYPE = "remind_type";
    /** 提醒时间 */
    public static final String REMIND_TIME = "remind_time";
    /** 过期时间 */
    public static final String EXPIRE_TIME = "expire_time";
    /** 是否已经完成 */
    public static final String IS_FINISH = "is_finish";
    /** 完成时间 */
    public static final String MARK_FINISH_TIME = "mark_finish_time";
    /** 最后修改日期 */
    public static final String LAST_MODIFIED_TIME = "last_modified_time";
    /** 创建日期 */
    public static final String CREATE_TIME = "create_time";
    /** 输入模式 */
    public static final String INPUT_TYPE = "input_type";
    /** 语音文件名 */
    public static final String AUDIO_FILE_NAME = "audio_file_name";
    /** 自定义排序字段 */
    public static final String CUSTOM_SORT_ID = "custom_sort_id";
    /** 不带格式的纯文本 */
    public static final String PLAIN_TEXT = "plain_text";
    /** 显示普通模式还是隐藏模式 */
    public static final String HIDE_TYPE = "hide_type";
    /** 优先级 */
    public static final String PRIORITY = "priority";
    /** 分类 */
    public static final String CATEGORY = "category";
    /** 同步id */
    public static final String SYNC_ID = "sync_id";
    /** 在处理版本的block list的过程中需要的状态 */
    public static final String SYNC_TAG = "sync_tag";
    /** 同步版本 */
    public static final String SYNC_ETAG = "sync_etag";
    /** 服务器状态 */
    public static final String SERVER_STATUS = "server_status";
    /** 语音文件名字段 */
    public static final String AUDIO_FILE_FIELD = "audo_file_field";
    /** 来源, 本地或云端 */
    public static final String SOURCE = "source";
    /** 第一次设定了多久提前提醒 */
    public static final String FIRST_REMIND_TIME = "first_remind_time";
    /** todo表格本地列表的状态, 看是否需要上传 */
    public static final String LOCAL_STAUS = "local_status";
    /** 语音文件大小 */
    public static final String AUDIO_FILE_SIZE = "audio_file_size";
    /** 展开状态 */
    public static final String IS_FLEX = "is_flex";
    /** 最新sort id */
    public static final String SORT_ID = "sort_id";
    /** 颜色标签 */
    public static final String COLOR_LABEL = "color_label";
    /** 任务的种类， */
    public static final String TYPE = "type";
    /** 作为标志mark的字段 */
    public static final String LABEL = "label";
    /** 父节点id */
    public static final String PARENT_ID = "parent_id";
    /** 作为预留字段1 */
    public static final String PRE_TEXT_DATA1 = "pre_text1";
    /** 作为预留字段2 */
    public static final String PRE_TEXT_DATA2 = "pre_text2";
    /** 作为预留字段3 */
    public static final String PRE_TEXT_DATA3 = "pre_text3";
    /** 作为预留字段4 */
    public static final String PRE_TEXT_DATA4 = "pre_text4";
    /** 作为预留字段5 */
    public static final String PRE_TEXT_DATA5 = "pre_text5";
    /** 作为预留字段6 */
    public static final String PRE_TEXT_DATA6 = "pre_text6";
    /** 作为预留字段7 */
    public static final String PRE_TEXT_DATA7 = "pre_text7";
    /** 作为预留字段8 */
    public static final String PRE_TEXT_DATA8 = "pre_text8";
    /** 作为预留字段1 */
    public static final String PRE_INTEGER_DATA1 = "pre_integer1";
    /** 作为预留字段2 */
    public static final String PRE_INTEGER_DATA2 = "pre_integer2";
    /** 作为预留字段3 */
    public static final String PRE_INTEGER_DATA3 = "pre_integer3";
    /** 作为预留字段4 */
    public static final String PRE_INTEGER_DATA4 = "pre_integer4";
    /** 作为预留字段5 */
    public static final String PRE_INTEGER_DATA5 = "pre_integer5";
    /** 作为预留字段6 */
    public static final String PRE_INTEGER_DATA6 = "pre_integer6";
    /** 作为预留字段7 */
    public static final String PRE_INTEGER_DATA7 = "pre_integer7";
    /** 作为预留字段8 */
    public static final String PRE_INTEGER_DATA8 = "pre_integer8";
    /** 作为子任务的指针 */
    public static final String SUB_TODO_INDEX = "sub_todo_index";
    /** 列表类型 */
    public static final String LIST_TYPE = "list_type";
    /** 拥有子任务的id */
    public static final String SON_ID = "son_id";
    /** 推送的类型, 根据推送的类型来分发所有的推送信息 */
    public static final String PUSH_TYPE = "push_type";
    /** 重复提醒的类型 */
    public static final String REMIND_REPEAT_TYPE = "remind_repeat_type";
    /** 标识这个提醒是谁发出的 */
    public static final String REMIND_TAG = "remind_tag";
    /** 字数 */
    public static final String WORDS_COUNT = "words_count";
    /** 自定义待办的具体位置 */
    public static final String URI_TODO_OUTER_INSERT = "content://" + AUTHORITY + "/todo/out_insert";
    public static final String URI_TODO_OUTER = "content://" + AUTHORITY + "/todo/outer";
    /** 自定义待办的具体位置 */
    public static final String URI_TODO_OUTER_FINISH = "content://" + AUTHORITY + "/todo/out_finish";
    /** 自定义待办的具体位置 */
    public static final String URI_TODO_OUTER_FLEX = "content://" + AUTHORITY + "/todo/out_flex";

    public static final String DEFAULT_AUDIO_FILE_FIELD = "";
    /**
     * DEFAULT_SYNC_ETAG and DEFAULT_SYNC_ID are long, matching the getLong reads of sync_etag and
     * sync_id in queryAodItem.
     */
    public static final long DEFAULT_SYNC_ETAG = 0;
    public static final long DEFAULT_SYNC_ID = 0;
    /**
     * folder_id is read with getInt in queryAodItem, matching this int default;
     * DEFAULT_FOLDER_ETAG above is a separate string default.
     */
    public static final int DEFAULT_FOLDER_ID = 0;
    /**
     * An int default, while queryAodItem reads audio_file_size with getLong, so a stored 0 comes
     * back as 0L.
     */
    public static final int DEFAULT_AUDIO_FILE_SIZE = 0;
}
