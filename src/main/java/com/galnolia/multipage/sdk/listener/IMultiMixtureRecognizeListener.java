package com.galnolia.multipage.sdk.listener;

import com.galnolia.singlepage.sdk.listener.IMixtureRecognizeCallback;

/**
 * Editors are passed as Object, so implementations must know the concrete editor type themselves.
 */
public interface IMultiMixtureRecognizeListener {

    /**
     * 绑定混合识别编辑器
     *
     * @param editor    编辑器
     * @param pageId    页面ID
     * @param callback  混合识别回调
     */
    void bindEditor(Object editor, String pageId, IMixtureRecognizeCallback callback);


    /**
     * Takes the same editor, pageId and callback arguments as bindEditor.
     */
    void unbindEditor(Object editor, String pageId, IMixtureRecognizeCallback callback);
    /**
     * 检查编辑器状态是否正常
     * @return true:正常， false:不正常
     */
    boolean checkEditorState(Object editor);
    /**
     * 保存混合识别数据
     *
     * @param editor    编辑器
     * @param pageId    页面ID
     * @param callback  混合识别回调
     */
    void saveEditor(Object editor, String pageId, IMixtureRecognizeCallback callback);
}
