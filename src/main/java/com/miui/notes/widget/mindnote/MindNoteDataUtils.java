/*
 * Turns a mind note's JSON content into a flat list of MindItemData rows for display.
 * getMindNoteList picks the map or the outline flattening by the entity's type, and returns an
 * empty list for a null entity. The outline path walks the whole tree in pre-order with an
 * explicit stack and records each node's depth and whether it has children. The map path keeps
 * only the labels of the root's direct children. Each call parses the JSON with a new Gson
 * instance, and the classes hold no shared state.
 */
package com.miui.notes.widget.mindnote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.miui.notes.model.MindEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MindNoteDataUtils {
    /**
     * Returns a new, possibly empty, list; it is never null when the entity is null.
     */
    public static List<MindItemData> getMindNoteList(MindEntity mindEntity) {
        List<MindItemData> list = new ArrayList<>();
        if (mindEntity != null) {
            if (mindEntity.isMap()) {
                list = getMindNoteMapList(mindEntity.getContent());
            } else {
                list = getMindNoteOutLineList(mindEntity.getContent());
            }
        }
        return list;
    }

    public static List<MindItemData> getMindNoteOutLineList(String json) {
        List<MindItemData> listData = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            MindContent mindContent = gson.fromJson(json, MindContent.class);
            if (mindContent != null) {
                MindContent.MindContentData data = mindContent.data;
                //先序遍历
                Stack<MindContent.MindContentData> stack = new Stack<>();
                stack.push(data);
                while (!stack.isEmpty()) {
                    MindContent.MindContentData node = stack.pop();
                    if (node != null) {
                        List<MindContent.MindContentData> children = node.children;
                        // A missing children array counts as zero children, so the push loop below
                        // never reads a null list.
                        int size = children != null ? children.size() : 0;
                        MindItemData mindItemData = new MindItemData();
                        mindItemData.label = node.label;
                        mindItemData.depth = node.deep;
                        if (size > 0) {
                            // 有子节点
                            mindItemData.hasChildren = true;
                        } else {
                            mindItemData.hasChildren = false;
                        }
                        listData.add(mindItemData);
                        // Children are pushed last to first so the first child is popped next,
                        // which keeps document order; for example, children A, B, C are pushed as
                        // C, B, A and emitted as A, B, C.
                        for (int i = size - 1; i >= 0; i--) {
                            MindContent.MindContentData mindContentData = children.get(i);
                            // Depth is rebuilt from the parent rather than read from the JSON, so
                            // only the root keeps its parsed deep value (0 if absent) and each
                            // level adds one; this overwrites the parsed child objects.
                            mindContentData.deep = node.deep + 1;
                            stack.push(mindContentData);
                        }
                    }
                }
            }
        }
        //去除最上层
        if (!listData.isEmpty()) {
            // When the root is non-null it is always the first entry, and it is dropped so the
            // list starts at its children, whose depth is the root's depth plus one.
            listData.remove(0);
        }
        return listData;
    }

    public static List<MindItemData> getMindNoteMapList(String json) {
        List<MindItemData> listData = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            MindContent mindContent = gson.fromJson(json, MindContent.class);
            if (mindContent != null) {
                MindContent.MindContentData data = mindContent.data;
                // Only the first level is used: depth and hasChildren keep their defaults of 0 and
                // false, and null entries are skipped.
                if (data != null && data.children != null && !data.children.isEmpty()) {
                    for (int i = 0; i < data.children.size(); i++) {
                        MindContent.MindContentData node = data.children.get(i);
                        if (node != null) {
                            MindItemData mindItemData = new MindItemData();
                            mindItemData.label = node.label;
                            listData.add(mindItemData);
                        }
                    }
                }
            }
        }
        return listData;
    }
}
