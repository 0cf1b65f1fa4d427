/*
 * String keys naming page events, checked at compile time by StringDef with source retention, so
 * at runtime they are plain strings compared by value.
 */
package com.miui.handwriting.common.ai.anno;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({EventType.EVENT_SHARE_TRANSITION_FINISH, EventType.EVENT_DONE_CHANGE, EventType.EVENT_DOING_CHANGE,
        EventType.EVENT_THEME_CHANGE, EventType.EVENT_CHANGE_STATE, EventType.EVENT_PROMOTE_CHANGE,
        EventType.EVENT_TAG_ANIME_STYLE, EventType.EVENT_SHARE_CLOSE_AI_PAGE, EventType.EVENT_TYPE_HIDE_ADD_DESCRIPTION,
        EventType.EVENT_TYPE_IMAGE_GENERATE, EventType.EVENT_TYPE_STATUS_RECOVER})
@Retention(RetentionPolicy.SOURCE)
public @interface EventType {

    // The value ends in CHANGE, not FINISH, so code matching the raw string must use
    // EVENT_SHARE_TRANSITION_CHANGE.
    String EVENT_SHARE_TRANSITION_FINISH = "EVENT_SHARE_TRANSITION_CHANGE";
    String EVENT_DONE_CHANGE = "EVENT_DONE_CHANGE";
    String EVENT_DOING_CHANGE = "EVENT_DOING_CHANGE";
    String EVENT_THEME_CHANGE = "EVENT_THEME_CHANGE";
    String EVENT_CHANGE_STATE = "EVENT_CHANGE_STATE";
    String EVENT_PROMOTE_CHANGE = "EVENT_PROMOTE_CHANGE";
    String EVENT_TAG_ANIME_STYLE = "EVENT_TAG_ANIME_STYLE";
    // The value omits SHARE, so raw string matches must use EVENT_CLOSE_AI_PAGE.
    String EVENT_SHARE_CLOSE_AI_PAGE = "EVENT_CLOSE_AI_PAGE";
    String EVENT_TYPE_HIDE_ADD_DESCRIPTION = "EVENT_TYPE_HIDE_ADD_DESCRIPTION";
    String EVENT_TYPE_IMAGE_GENERATE = "EVENT_TYPE_IMAGE_GENERATE";
    String EVENT_TYPE_STATUS_RECOVER = "EVENT_TYPE_STATUS_RECOVER";
}
