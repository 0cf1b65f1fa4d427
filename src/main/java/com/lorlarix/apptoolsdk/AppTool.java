/*
 * Abstract base for a callable tool. A subclass supplies a name, a description and a parameter
 * list through a constructor, and implements execute to turn the parsed arguments into a result.
 */
package com.lorlarix.apptoolsdk;

import java.util.Collections;
import java.util.List;

/**
 * 工具定义基类
 */
public abstract class AppTool {

    private final String name;
    private final String description;
    private final List<AppParam> parameters;

    public AppTool(String name, String description, List<AppParam> parameters) {
        this.name = name;
        this.description = description;
        // A null parameter list becomes an empty list, so getParameters() never returns null.
        this.parameters = parameters != null ? parameters : Collections.emptyList();
    }

    public AppTool(String name, String description) {
        this(name, description, Collections.emptyList());
    }

    /**
     * 执行工具逻辑
     *
     * @return 结构化的执行结果
     */
    public abstract AppResult execute(ToolArgs args);

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<AppParam> getParameters() {
        return parameters;
    }
}
