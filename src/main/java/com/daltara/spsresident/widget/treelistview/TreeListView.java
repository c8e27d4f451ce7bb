/*
 * Builds a parent-linked tree from a flat resource list once, in the constructor, then keeps a
 * flattened list of the rows to show that is rebuilt on each expand or collapse. The adapter reads
 * only that flattened list, so row position and node agree. Check state lives on the nodes and on
 * each change spreads down to all descendants and up to the ancestors.
 */
package com.daltara.spsresident.widget.treelistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltara.spsresident.activitys.AssignToActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkable tree list: groups (e.g. departments) with their members below them. Groups start
 * collapsed; tapping a group row expands or collapses it, tapping a member row or any check box
 * checks or unchecks it. Checking a group checks all its members, and a group is checked exactly
 * when all its members are. get() returns the checked members.
 * <p>
 * Each check change tells a hosting AssignToActivity to refresh its selected count.
 */
public class TreeListView extends ListView {

    /**
     * All nodes in the order of the resources.
     */
    private final List<Node> allNodes = new ArrayList<>();
    /**
     * Nodes with no matching parent, in resource order; the walk that fills visibleNodes starts
     * from these.
     */
    private final List<Node> rootNodes = new ArrayList<>();
    /**
     * The rows now shown: the top-level nodes and the children of expanded nodes.
     */
    private final List<Node> visibleNodes = new ArrayList<>();
    private final TreeAdapter adapter;

    public TreeListView(Context context, List<NodeResource> resources) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The tree and the visible rows must exist before the adapter is set, since it reads
        // visibleNodes for its count.
        buildTree(resources);
        refreshVisibleNodes();
        adapter = new TreeAdapter();
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node node = visibleNodes.get(position);
                // Only a node with children toggles expansion, so a node without children, even a
                // group without members, is checked like a person.
                if (node.hasChildren()) {
                    node.expanded = !node.expanded;
                    refreshVisibleNodes();
                    adapter.notifyDataSetChanged();
                } else {
                    setChecked(node, !node.checked);
                }
            }
        });
    }

    private void buildTree(List<NodeResource> resources) {
        // When two entries share an id, the later one replaces the earlier here, so children
        // naming that id attach to the later node; the earlier still lands in allNodes.
        Map<String, Node> nodesById = new LinkedHashMap<>();
        Map<Node, String> parentIds = new HashMap<>();
        if (resources != null) {
            for (NodeResource resource : resources) {
                Node node = new Node(resource);
                allNodes.add(node);
                nodesById.put(resource.id, node);
                parentIds.put(node, resource.parentId);
            }
        }
        // A second pass, so an entry may come before its parent in the list and still be attached.
        for (Node node : allNodes) {
            String parentId = parentIds.get(node);
            Node parent = parentId == null ? null : nodesById.get(parentId);
            // An entry naming itself as parent, or an id no entry has, becomes a top-level node.
            if (parent != null && parent != node) {
                node.parent = parent;
                parent.children.add(node);
            } else {
                rootNodes.add(node);
            }
        }
    }

    private void refreshVisibleNodes() {
        visibleNodes.clear();
        for (Node root : rootNodes) {
            addVisible(root);
        }
    }

    /**
     * Pre-order walk: a node, then its children only if it is expanded, so collapsing a group
     * hides every node below it whatever their own expanded flags.
     */
    private void addVisible(Node node) {
        visibleNodes.add(node);
        if (node.expanded) {
            for (Node child : node.children) {
                addVisible(child);
            }
        }
    }

    /**
     * Checks or unchecks a node with everything below it, then brings the groups above it in
     * line.
     */
    private void setChecked(Node node, boolean checked) {
        setCheckedDown(node, checked);
        // Walks up from the direct parent, since each parent's state can change its own parent's.
        // For a group with A and B: checking A leaves it unchecked, checking B checks it,
        // unchecking A clears it again.
        for (Node p = node.parent; p != null; p = p.parent) {
            boolean allChecked = true;
            for (Node child : p.children) {
                if (!child.checked) {
                    allChecked = false;
                    break;
                }
            }
            p.checked = allChecked;
        }
        adapter.notifyDataSetChanged();
        // The count is refreshed only when this view's context is the activity itself, not a
        // wrapper around it.
        if (getContext() instanceof AssignToActivity) {
            ((AssignToActivity) getContext()).updateSelectedCount();
        }
    }

    private void setCheckedDown(Node node, boolean checked) {
        node.checked = checked;
        for (Node child : node.children) {
            setCheckedDown(child, checked);
        }
    }

    /**
     * @return the checked nodes that stand for a person (getInfos() not null), in list order
     */
    public List<Node> get() {
        // Scans allNodes, not the visible rows, so members of collapsed groups are included.
        List<Node> checkedNodes = new ArrayList<>();
        for (Node node : allNodes) {
            if (node.checked && node.infos != null) {
                checkedNodes.add(node);
            }
        }
        return checkedNodes;
    }

    /**
     * Rounds to the nearest pixel: 24 dp at density 2 gives 48 + 0.5 = 48.5, stored as 48.
     */
    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class ViewHolder {
        View indentView;
        ImageView arrowView;
        CheckBox checkBox;
        TextView titleView;
    }

    private class TreeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return visibleNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return visibleNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions and change when a group above expands or collapses.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are built once in code and reused; everything that depends on the node is set
            // below on each bind.
            if (convertView == null) {
                Context context = parent.getContext();
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(dp2px(48));
                row.setPadding(dp2px(12), 0, dp2px(12), 0);

                holder = new ViewHolder();
                holder.indentView = new View(context);
                row.addView(holder.indentView, new LinearLayout.LayoutParams(0, 1));
                holder.arrowView = new ImageView(context);
                holder.arrowView.setImageResource(android.R.drawable.arrow_down_float);
                holder.arrowView.setScaleType(ImageView.ScaleType.CENTER);
                row.addView(holder.arrowView, new LinearLayout.LayoutParams(dp2px(24), dp2px(24)));
                holder.checkBox = new CheckBox(context);
                // The box takes its own taps, so the row behind it does not also get them.
                holder.checkBox.setFocusable(false);
                row.addView(holder.checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.titleView = new TextView(context);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.titleView.setTextColor(Color.parseColor("#333333"));
                row.addView(holder.titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                row.setTag(holder);
                convertView = row;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Node node = visibleNodes.get(position);
            // Indent is 24 dp per level: a node at level 2 with density 2 gets 2 × 48 = 96 px.
            holder.indentView.getLayoutParams().width = dp2px(24) * node.getLevel();
            // Changing the width in place does not trigger layout by itself, so a recycled row
            // would keep its old indent.
            holder.indentView.requestLayout();
            if (node.hasChildren()) {
                holder.arrowView.setVisibility(View.VISIBLE);
                // Pointing down when open, right when closed.
                holder.arrowView.setRotation(node.expanded ? 0 : -90);
            } else {
                // INVISIBLE rather than GONE keeps the arrow's space, so the boxes of leaves line
                // up with those of groups at the same level.
                holder.arrowView.setVisibility(View.INVISIBLE);
            }
            holder.checkBox.setChecked(node.checked);
            // A new listener on each bind, so a recycled box acts on the node now shown;
            // setChecked above does not fire it.
            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled by the time onClick runs, so isChecked is the
                    // new state.
                    setChecked(node, ((CheckBox) v).isChecked());
                }
            });
            holder.titleView.setText(node.title);
            return convertView;
        }
    }
}
