package com.daltara.spsresident.widget.treelistview;

import com.daltara.spsresident.bean.AlarmAssigner;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a TreeListView: a group with child nodes, or a person (see getInfos).
 */
public class Node {
    final String id;
    final String title;
    final AlarmAssigner.userInfoList infos;
    Node parent;
    final List<Node> children = new ArrayList<>();
    boolean expanded;
    boolean checked;

    Node(NodeResource resource) {
        this.id = resource.id;
        this.title = resource.title;
        this.infos = resource.info;
    }

    /**
     * @return the person this node stands for, or null for a group
     */
    public AlarmAssigner.userInfoList getInfos() {
        return infos;
    }

    boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * Depth in the tree; top-level nodes are at 0.
     */
    int getLevel() {
        int level = 0;
        for (Node p = parent; p != null; p = p.parent) {
            level++;
        }
        return level;
    }
}
