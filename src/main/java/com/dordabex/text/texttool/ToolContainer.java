package com.dordabex.text.texttool;

import java.util.ArrayList;
import java.util.List;

/**
 * The text tool's style tools, in the order every broadcast reaches them.
 */
public class ToolContainer {
    private final List<StyleToolBase> tools = new ArrayList<StyleToolBase>();

    public void add(StyleToolBase tool) {
        tools.add(tool);
    }

    public List<StyleToolBase> getTools() {
        return tools;
    }
}
