/*
 * Pairs one table divider stroke with the strokes assigned to it, and orders groups so that
 * sorting puts dividers by position and placeholder groups last. Deletion is read from the SerPath
 * delete flags, not stored here.
 */
package com.dordabex.paintview.command;

import com.dordabex.paintview.view.SerPath;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格中的一条分割线以及归属于它的笔迹。
 * <p>
 * type 1 为行分割线（按 y 排序），type 2 为列分割线（按 x 排序）。
 * 占位分组以表格外框为线，代表最后一行/列，排在所有分割线之后。
 * </p>
 */
public class PathGroup implements Comparable<PathGroup> {

    private final SerPath path;

    private final int type;

    private final boolean placeholder;

    private final List<SerPath> members = new ArrayList<SerPath>();

    public PathGroup(SerPath path, int type, boolean placeholder) {
        this.path = path;
        this.type = type;
        this.placeholder = placeholder;
    }

    /**
     * 分割线（占位分组为表格外框）。
     */
    public SerPath getPath() {
        return path;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public boolean isRemoved() {
        return path.isDelete();
    }

    /**
     * 归属于该分组的笔迹（可修改的原列表）。
     */
    public List<SerPath> getMembers() {
        return members;
    }

    /**
     * 未删除的笔迹。
     */
    public List<SerPath> getLivePaths() {
        // A new list, so removing from it leaves members unchanged.
        List<SerPath> live = new ArrayList<SerPath>();
        for (SerPath member : members) {
            if (!member.isDelete()) {
                live.add(member);
            }
        }
        return live;
    }

    /**
     * 分割线加上所有笔迹，新列表。
     */
    public List<SerPath> getAllPaths() {
        // Capacity is members plus one, and the divider always comes first.
        List<SerPath> all = new ArrayList<SerPath>(members.size() + 1);
        all.add(path);
        all.addAll(members);
        return all;
    }

    private float position() {
        // Needs at least one saved point; any type other than 1 sorts by x. A type-1 line starting
        // at (5, 40) sorts by 40.
        return type == 1 ? path.mSavePoints.get(0).y : path.mSavePoints.get(0).x;
    }

    @Override
    public int compareTo(PathGroup other) {
        // Placeholders come after every divider, and two placeholders compare equal.
        if (placeholder != other.placeholder) {
            return placeholder ? 1 : -1;
        }
        if (placeholder) {
            return 0;
        }
        return Float.compare(position(), other.position());
    }
}
