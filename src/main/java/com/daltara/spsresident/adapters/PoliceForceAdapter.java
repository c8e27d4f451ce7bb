/*
 * Displays people grouped under PoliceForce entries in an expandable list. A group row shows the
 * group name and an arrow for its expanded state. A child row shows an avatar, a name and a
 * description line with a leading icon. The description and icon depend on the child's type and,
 * for type 2, on its user identity, with buildDeptName rewriting department names for two of those
 * identities. Both kinds of row cache their views in holders kept as row tags.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.PoliceForce;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.widget.RoundedImageView;

import java.util.List;

public class PoliceForceAdapter extends BaseExpandableListAdapter {
    private List<PoliceForce> groups;
    private Context context;

    public PoliceForceAdapter(Context context, List<PoliceForce> groups) {
        this.context = context;
        this.groups = groups;
    }


    @Override
    public int getGroupCount() {
        // There is no null check here, so groups must be non-null before the list asks for a
        // count.
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child list must be non-null as well.
        return groups.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getPoliceForce(groupPosition);
    }

    /**
     * Typed accessors, so callers need not cast the results of getGroup and getChild.
     */
    public PoliceForce getPoliceForce(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getListBean(groupPosition, childPosition);
    }

    public PoliceForce.ListBean getListBean(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PoliceGroupViewHolder holder;
        if (convertView == null) {
            holder = new PoliceGroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.expandlist_group, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (PoliceGroupViewHolder) convertView.getTag();
        }
        // The arrow is set on every bind, because a recycled group row may show the other state.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.group_arrow_down);
        } else {
            holder.arrowView.setImageResource(R.drawable.group_arrow_right);
        }
        holder.nameView.setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PoliceChildViewHolder holder;

        if (convertView == null) {
            holder = new PoliceChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_project, null);
            holder.portraitView = (RoundedImageView) convertView.findViewById(R.id.iv_portrait);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
            convertView.setTag(holder);
        } else {
            holder = (PoliceChildViewHolder) convertView.getTag();
        }
        PoliceForce.ListBean bean = groups.get(groupPosition).getList().get(childPosition);
        // The avatar URL goes through GlideUtils into the rounded view, with default_head_image
        // passed as the fallback resource.
        GlideUtils.loadCircleImage(context, holder.portraitView, bean.getIcon(), R.drawable.default_head_image);
        holder.titleView.setText(bean.getName());
        // These defaults stand when no case below sets them: an empty description, and icon id 0,
        // which setCompoundDrawablesWithIntrinsicBounds treats as no drawable.
        String description = "";
        int iconId = 0;
        String position = bean.getPosition();
        // Types 10 and 11 start with the community name, type 2 branches on user identity, and any
        // other type keeps the empty text and no icon.
        switch (bean.getType()) {
            case 10:
                // The community name, then the string resource, then the position if there is one.
                // Example: community "A" with an empty position gives "A" followed by the resource
                // text only.
                description = bean.getCommunityname() + context.getResources().getString(R.string.wuye_company) + (TextUtils.isEmpty(position) ? "" : position);
                iconId = R.drawable.item_baoan_type;
                break;
            case 2:
                int useridentity = bean.getUseridentity();
                String deptname = bean.getDeptname();
                // Identity 1 builds from the community name and a string resource. Identities 2
                // and 3 build from the department name through buildDeptName, each with its own
                // suffix. Any other identity gets the police icon but an empty description.
                if (useridentity == 1) {
                    description = bean.getCommunityname() + context.getResources().getString(R.string.police_office) + (TextUtils.isEmpty(position) ? "" : position);
                    iconId = R.drawable.item_police_type;
                } else if (useridentity == 2) {
                    // Two spaces separate the department text from the position; when the position
                    // is empty, the trailing spaces stay in the text.
                    description = buildDeptName(deptname, "派出所") + "  " + (TextUtils.isEmpty(position) ? "" : position);
                    iconId = R.drawable.item_police_type;
                } else if (useridentity == 3) {
                    description = buildDeptName(deptname, "公安分局") + "  " + (TextUtils.isEmpty(position) ? "" : position);
                    iconId = R.drawable.item_police_type;
                } else {
                    iconId = R.drawable.item_police_type;
                }
                break;
            case 11:
                description = bean.getCommunityname() + "  " + (TextUtils.isEmpty(position) ? "" : position);
                iconId = R.drawable.item_chengguan_type;
                break;
            default:
                break;
        }
        // Padding and the left drawable are set on every bind, so a recycled row drops the
        // previous child's icon when iconId is 0.
        holder.descriptionView.setCompoundDrawablePadding(10);
        holder.descriptionView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        holder.descriptionView.setText(description);
        return convertView;
    }

    /**
     * 将名称中的“社区”“警务室”“街道”替换为keyStr，否则在末尾追加keyStr
     */
    private String buildDeptName(String name, String keyStr) {
        // An empty name skips all three suffix checks and reaches the append branch, so the result
        // is keyStr alone. Example: a name ending in "街道" with keyStr "公安分局" has that ending
        // swapped for "公安分局".
        String str;
        if (!TextUtils.isEmpty(name) && name.endsWith("社区")) {
            str = name.replace("社区", keyStr);
        } else if (!TextUtils.isEmpty(name) && name.endsWith("警务室")) {
            str = name.replace("警务室", keyStr);
        } else if (!TextUtils.isEmpty(name) && name.endsWith("街道")) {
            str = name.replace("街道", keyStr);
        } else {
            str = name + keyStr;
        }
        return str;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class PoliceGroupViewHolder {
        public TextView nameView;
        public ImageView arrowView;
    }

    class PoliceChildViewHolder {
        public RoundedImageView portraitView;
        public TextView titleView;
        public TextView descriptionView;
    }
}
