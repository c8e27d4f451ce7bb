/*
 * Shows meeting rooms as rows of their name, with a background chosen from the room's numeric
 * type. The row's TextView is looked up on every bind instead of being cached. The background is
 * set on every call, so a recycled row never keeps the previous room's image.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.MeetingRoom;

import java.util.List;

public class MeetingRoomAdapter extends BaseAdapter {
    private Context context;
    private List<MeetingRoom> rooms;

    public MeetingRoomAdapter(Context context, List<MeetingRoom> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        // A null list means zero rows.
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return getMeetingRoom(position);
    }

    /**
     * Typed accessor behind getItem; position must be within the list.
     */
    public MeetingRoom getMeetingRoom(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_meeting_room, null);
        }
        MeetingRoom room = rooms.get(position);
        TextView nameView = convertView.findViewById(R.id.tv_meeting_room_name);
        nameView.setText(room.getName());
        // Types 1 to 5 each map to their own drawable, and any other value, including 0 or a
        // negative number, falls through to the final else. Example: type 3 gets the police-public
        // drawable, while type 7 gets the community-hotline one.
        if (room.getType() == 1){
            nameView.setBackgroundResource(R.drawable.icon_meeting_inner);
        }else if (room.getType() == 2){
            nameView.setBackgroundResource(R.drawable.icon_meeting_conciliation);
        }else if (room.getType() == 3){
            nameView.setBackgroundResource(R.drawable.icon_meeting_police_public);
        }else if (room.getType() == 4){
            nameView.setBackgroundResource(R.drawable.icon_meeting_keeper);
        }else if (room.getType() == 5){
            nameView.setBackgroundResource(R.drawable.icon_meeting_police_hotline);
        }else {
            nameView.setBackgroundResource(R.drawable.icon_meeting_community_hotline);
        }
        return convertView;
    }
}
