/*
 * Names the content provider authority, the creation table, and the key names for creation data,
 * plus limits for page count, export size and A4 page geometry. Nested classes group the small
 * integer codes that some of those keys take. The A4 values describe one page shape: A4_SCALE is
 * A4_HEIGHT over A4_WIDTH, 1156 / 755 ≈ 1.5311. The 4:3 and 16:9 widths keep that same 1156
 * height.
 */
package com.miui.handwriting.common.tools.constants;

public class Creation {

    public static final String AUTHORITY = "com.miui.creation.provider";
    public static final String IMAGE_NAMES = "images_name";
    public static final String RECOGNIZED_FILE_NAMES = "recognized_file_names";
    public static final String THUMBNAIL_NAME = "thumbnail_name";
    public static final String CREATED_TIME = "created_time";
    public static final String MODIFIED_TIME = "modified_time";
    public static final String STICK_TIME = "stick_time";
    public static final String FOLDER_ID = "folder_id";
    public static final String ORIGIN_PARENT_ID = "origin_parent_id";
    public static final String TITLE = "title";
    public static final String ID = "id";
    public static final String PDF_NAME = "pdf_name";
    public static final String DRAWING_PAPER_TYPE = "drawingPaperType";
    public static final String BG_COLOR_TYPE = "bgColorType";
    public static final String BG_IMAGE_NAME = "bgImageName";
    public static final String NEW_FEATURE_TYPE = "newFeatureType";
    public static final String ENT_NAME = "ent_name";
    public static final String SEARCH_CONTENT = "search_content";
    public static final String TEXT_CONTENT = "textContent";
    public static final String TOTAL_UPDATA_SIZE = "total_update_size";
    public static final String CURRENT_PAGE_NUM = "current_page_num";
    public static final String TOTAL_PAGE_NUM = "total_page_num";
    public static final String IS_EMPTY_CONTENT = "is_empty_content";
    public static final int PAD_PAGE_MAX = 500;
    public static final int DEFAULT_INITIAL_PAGE_NUM = 0;

    /**
     * YES is 0 and NO is 1, the reverse of reading the value as a boolean, so compare against
     * these names rather than against zero.
     */
    public static class EmptyContentType{
        public static final int YES = 0;// 是空笔记
        public static final int NO = 1;// 不是空笔记
    }

    /**
     * Evaluates to 1, that is, one page when numbering starts at index 0.
     */
    public static final int DEFAULT_TOTAL_PAGE_NUM = DEFAULT_INITIAL_PAGE_NUM +1;

    public static final String SYNC_ID = "sync_id";
    public static final String SYNC_TAG = "sync_tag";
    public static final String SYNC_DIRTY = "sync_dirty";
    public static final String LOCAL_STATUS = "local_status";
    public static final String PUSH_TYPE = "push_type";

    public static class PushType {
        public static final int ALL = 0;
        public static final int CREATIONS = 1;
    }

    public static class BgColorType {
        public static final int DEFAULT = 0;
    }
    public static final String JUMP_IS_IN_MULTIWINDOW_MODE = "jump_isInMultiWindowMode";
    public static final String JUMP_IS_CREATE_NEW = "jump_isCreateNew";
    public static final String FROM_MISHOW = "from_mi";
    public static final String FROM_SEARCH = "from_search";

    public static class Table {
        public static final String CREATION_NAME = "creation";
    }

    public static final String LOAD_DATA_ENTITY = "entity";

    public static final int EXPORT_SIZE = 1440;
    public static final int EXPORT_SIZE_UPPER_LIMIT = 7000;
    public static final int EXPORT_SIZE_UPPER_LIMIT_LITE = 6000;
    public static final float A4_SCALE = 1.5311258f;
    public static final int A4_HEIGHT = 1156;
    public static final int A4_WIDTH =  755;
    /**
     * 1156 × 3 / 4 = 867, the width of a 4:3 page at A4 height.
     */
    public static final int A4_4_3_WIDTH = 867;
    /**
     * 1156 × 9 / 16 = 650.25, kept as 650 for a 16:9 page at A4 height.
     */
    public static final int A4_16_9_WIDTH = 650;
}
