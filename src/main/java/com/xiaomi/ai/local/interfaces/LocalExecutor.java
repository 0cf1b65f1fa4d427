package com.xiaomi.ai.local.interfaces;

import java.util.function.Consumer;

/**
 * 本地执行器：先调用init()初始化，再通过process()处理请求。
 */
public interface LocalExecutor {
    /**
     * 初始化
     */
    void init(ResourceManager manager);

    /**
     * 处理本地请求。
     *
     * @param localSkillRequest 请求结构体
     * @return 响应结构体
     */
    LocalSkillResponse process(LocalSkillRequest localSkillRequest);

    /**
     * 异步处理端侧Event
     *
     * @param request 请求结构体
     * @param callback 回调执行
     */
    void eventAsyncProcess(LocalEventRequest request, Consumer<LocalEventResponse> callback);

    /**
     * 关闭和销毁
     */
    void release();

    /**
     * 中断任务
     */
    default void cancel(String name) {
    }

    /**
     * 退出交互状态时通知执行器
     */
    default void onExitInteractiveState() {
    }

    /**
     * 唤醒时通知执行器
     */
    default void onWakeUp() {
    }
}
