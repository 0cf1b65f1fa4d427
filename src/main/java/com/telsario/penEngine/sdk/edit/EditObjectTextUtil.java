/*
 * Selected text: on top of the common edit operations, it reads and replaces the SpannedData.
 */
package com.telsario.penEngine.sdk.edit;

import com.telsario.penEngine.sdk.draw.SpannedData;

/**
 * 被选中的文本.
 */
public interface EditObjectTextUtil extends EditObjectUtil {
    SpannedData getText();

    void setText(SpannedData spannedData);
}
