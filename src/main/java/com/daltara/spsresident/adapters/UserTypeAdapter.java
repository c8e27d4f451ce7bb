/*
 * Lists UserType entries as text rows, each drawn in its entry's own text color, and stores the
 * bound UserType as the row's tag. setTypes swaps the list and notifies the view at once.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.UserType;

import java.util.List;

public class UserTypeAdapter extends BaseAdapter {
    private Context context;
    private List<UserType> types;

    public UserTypeAdapter(Context context, List<UserType> types) {
        this.context = context;
        this.types = types;
    }

    public void setTypes(List<UserType> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0.
        return types != null && types.size() != 0? types.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getUserType(position);
    }

    public UserType getUserType(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = View.inflate(context, R.layout.unit_item, null);
        }
        UserType type = types.get(position);
        TextView nameView = convertView.findViewById(R.id.tv_unit_item);
        nameView.setText(type.getName());
        // getColor is passed to setTextColor as a color value, not as a resource id.
        nameView.setTextColor(type.getColor());
        // The row tag holds the bound UserType, so a click handler can read the item straight from
        // the view; this replaces the previous item's tag on a recycled row.
        convertView.setTag(type);
        return convertView;
    }
}
