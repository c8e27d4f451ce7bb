package com.daltara.spsresident.widget.treelistview;

import com.daltara.spsresident.bean.AlarmAssigner;

/**
 * One entry of the data a TreeListView is built from. Entries are linked by id: an entry whose
 * parentId is null (or names no entry) is a top-level node.
 */
public class NodeResource {
    final String parentId;
    final String id;
    final String title;
    /**
     * The person an entry stands for; null for a group (department).
     */
    final AlarmAssigner.userInfoList info;

    public NodeResource(String parentId, String id, String title, AlarmAssigner.userInfoList info) {
        this.parentId = parentId;
        this.id = id;
        this.title = title;
        this.info = info;
    }
}
