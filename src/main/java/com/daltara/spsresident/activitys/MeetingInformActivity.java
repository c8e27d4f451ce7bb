/*
 * Lets the user compose and publish a video meeting notice made of a topic, a future time picked
 * in a time-picker dialog, and a meeting room chosen from a bottom popup list. onCreate reads the
 * "uid" extra, sets up the views and requests the room list, and the popup cannot open until that
 * response has filled meetingRooms. Row highlighting is kept in selectedRoomIndex and in each
 * room's color, which the inner adapter paints; confirming copies the room id and name into
 * selectedRoomId and the room name view. The title's right action checks the three inputs and
 * posts the notice, and both requests report back through onSuccess and onError2, told apart by
 * DataRequestType.
 */
package com.daltara.spsresident.activitys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.MeetingRoom;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.TitleLayout;
import com.jzxiang.pickerview.TimePickerDialog;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

/**
 * 视频会议通知界面
 *
 */

public class MeetingInformActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback<JsonObject>, com.jzxiang.pickerview.d.a_2 {

    private TitleLayout titleLayout;
    private EditText topicInput;//会议主题输入框
    private TextView timeView;//会议时间
    private TextView roomNameView;// 会议室名称
    private List<MeetingRoom> meetingRooms;
    /**
     * Set only when the popup's confirm button is pressed; sent as the room id when publishing.
     */
    private String selectedRoomId;
    /**
     * -1 means no row has been tapped in the current popup; every dismiss resets it to -1.
     */
    private int selectedRoomIndex = -1;//选中的会议室位置
    private PopupWindow roomPopup;
    private MeetingRoomAdapter roomAdapter;
    /**
     * Null when the starting intent carries no "uid" extra, and passed as is to the publish
     * request.
     */
    private String userId;
    private String userName;
    /**
     * Filled by loadMeetingRooms and reused by publishMeeting, so publishing depends on the room
     * request having been started in onCreate.
     */
    private String userToken;
    /**
     * Epoch milliseconds set by the picker callback only for a time not in the past; stays 0 until
     * one is accepted.
     */
    private long meetingTime;// 会议时间
    /**
     * Chinese-formatted time that is placed inside the notice message; null until a time is
     * accepted.
     */
    private String meetingTimeText;//会议提示时间汉字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_inform);
        userId = getIntent().getStringExtra("uid");
        initViews();
        // Runs after initViews, so the views exist before any response can arrive.
        loadMeetingRooms();
    }

    private void loadMeetingRooms() {
        // The token and user name read here are kept in fields for publishMeeting; the list itself
        // arrives in onSuccess as DATA_REQUEST_TYPE_GET_MEETING_ROOMS.
        userToken = UserInfoHelper.getInstance().getAccessToken();
        userName = UserInfoHelper.getInstance().getUserInfo().getName();
        ApiClient client = ApiClient.getInstance();
        Observable<JsonObject> flowable =
                client.getApiService().getMeetingRooms(userToken);
        client.subscribe(flowable, DataRequestType.DATA_REQUEST_TYPE_GET_MEETING_ROOMS, this);
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        titleLayout = findViewById(R.id.meeting_inform_title_layout);//标题布局
        titleLayout.setTitle(getResources().getString(R.string.video_meeting_inform), TitleLayout.WhichPlace.CENTER);//中间标题
        // The right-hand title acts as the publish button; taps that CommonUtils.isFastDoubleClick
        // flags are ignored.
        titleLayout.setTitle(getResources().getString(R.string.publish_video_meeting), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {//右侧标题
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick())
                    publishMeeting();//发布会议
            }
        });
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {//左侧图标
            @Override
            public void onClick(View v) {
                finish();//左侧图标
            }
        });
        topicInput = findViewById(R.id.et_meeting_topic);//会议主题输入框
        timeView = findViewById(R.id.tv_meeting_time);//会议时间
        // Both the time view and the room view route their clicks to this activity's onClick.
        timeView.setOnClickListener(this);
        roomNameView = findViewById(R.id.tv_meeting_room_name);//会议室名称
        roomNameView.setOnClickListener(this);
    }

    /**
     * 发布视频会议
     */
    private void publishMeeting() {
        String meetingTopic = topicInput.getText().toString().trim();
        // This local string shadows the meetingTime field and is only compared with the hint text;
        // the request below sends the millisecond field.
        String meetingTime = timeView.getText().toString();
        String roomName = roomNameView.getText().toString();
        // Checks run in order topic, time, room, and the first failure shows its hint as a toast;
        // the time and room views count as unset while they still show their hint strings.
        if (TextUtils.isEmpty(meetingTopic))//会议主题为空
            ToastUtils.ToastShort(this, getResources().getString(R.string.meeting_topic_hint));
        else if (getResources().getString(R.string.meeting_time_hint).equals(meetingTime))//时间提示
            ToastUtils.ToastShort(this, getResources().getString(R.string.meeting_time_hint));
        else if (getResources().getString(R.string.meeting_room_hint).equals(roomName))// 会议室提示
            ToastUtils.ToastShort(this, getResources().getString(R.string.meeting_room_hint));
        else {
            // The notice text joins the resource fragments with the Chinese time text and the
            // chosen room name.
            String message = this.getResources().getString(R.string.meeting_message1) + meetingTimeText + this.getResources().getString(R.string.meeting_message2) + roomName + this.getResources().getString(R.string.meeting_message3) + this.getResources().getString(R.string.meeting_message4);
            ApiClient client = ApiClient.getInstance();
            // this.meetingTime is the millisecond field set by the picker callback, not the local
            // string above.
            Observable<JsonObject> flowable =
                    client.getApiService().publishVideoMeeting(userToken, userName, meetingTopic, this.meetingTime, 0,
                            selectedRoomId, roomName, "", userId, message);
            client.subscribe(flowable, DataRequestType.DATA_REQUEST_TYPE_POST_PUBLISH_VIDEO_MEETING, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_meeting_time:// 会议时间
                // The picker is built with this activity as its callback, so a confirmed time
                // comes back through a(TimePickerDialog, long); it starts at the current time.
                TimePickerDialog dialog = new TimePickerDialog.a_2()
                        .a(this)//回调
                        .c("")//标题
                        .a(System.currentTimeMillis())
                        .a(getResources().getColor(R.color.basic_color))//主题色
                        .a(com.jzxiang.pickerview.c.a_2.ALL)//展示数据类型
                        .a();//构造
                dialog.show(getSupportFragmentManager(), "all");
                break;
            case R.id.tv_meeting_room_name:// 会议室列表不空则弹出
                // meetingRooms is null until the room response arrives and may be empty
                // afterwards; in both cases only a toast is shown.
                if (meetingRooms != null && meetingRooms.size() > 0) {
                    showRoomPopup();
                    hiddenInput(v);
                } else
                    showToast(R.string.not_meeting_room_info_now);

                break;
        }
    }

    /**
     * If no row has been tapped yet, confirm does nothing and the popup stays open.
     */
    private View.OnClickListener confirmRoomListener = new View.OnClickListener() {//确认按钮事件
        @Override
        public void onClick(View v) {
            if (selectedRoomIndex != -1) {
                selectedRoomId = meetingRooms.get(selectedRoomIndex).getRoomId();
                roomNameView.setText(meetingRooms.get(selectedRoomIndex).getName());
                roomPopup.dismiss();
            }
        }
    };

    private View.OnClickListener cancelRoomListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            roomPopup.dismiss();
        }
    };

    /**
     * Each call builds a new view, adapter and PopupWindow, overwriting roomPopup and roomAdapter,
     * so the listeners always act on the latest popup.
     */
    private void showRoomPopup() {

        View view = LayoutInflater.from(this).inflate(R.layout.pop_check_meeting_room, null);
        view.findViewById(R.id.cancel).setOnClickListener(cancelRoomListener);//取消
        view.findViewById(R.id.confirm).setOnClickListener(confirmRoomListener);//确认
        ListView selectedRoomView = view.findViewById(R.id.appoint_lv);//列表选择
        selectedRoomView.setOnItemClickListener(this);
        roomAdapter = new MeetingRoomAdapter(this, meetingRooms);
        selectedRoomView.setAdapter(roomAdapter);
        // Full width, 230dp high, and focusable.
        roomPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(this, 230), true);
        roomPopup.setBackgroundDrawable(new PaintDrawable());
        roomPopup.setFocusable(true);
        roomPopup.setTouchable(true);
        roomPopup.setAnimationStyle(R.style.AnimationPicker);
        // Shown at the bottom of the R.id.parent view.
        roomPopup.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
        // Any dismissal, whether by cancel, confirm or otherwise, greys every room and clears the
        // index, so the next popup opens with nothing highlighted; a confirmed choice survives
        // only in selectedRoomId and the room name view.
        roomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for (int i = 0; i < meetingRooms.size(); i++) {
                    meetingRooms.get(i).setColor(Color.GRAY);
                }
                selectedRoomIndex = -1;
            }
        });
    }

    /**
     * 点击确定按钮后
     *
     * @param timePickerView 控件View
     * @param millSeconds    毫秒
     */
    @Override
    public void a(TimePickerDialog timePickerView, long millSeconds) {
        // Times earlier than now are rejected with a toast, and the previously accepted time, if
        // any, is kept.
        if (millSeconds >= System.currentTimeMillis()) {//判断时间的合法性
            meetingTime = millSeconds;//毫秒时间
            // Two formats are kept: the Chinese one goes into the notice message and the
            // formatData one is shown in the view.
            meetingTimeText = DateUtils.formatDataToChinaSimple(new Date(millSeconds));//汉字格式时间
            String text = DateUtils.formatData(millSeconds);
            timeView.setText(text);//更新时间控件上的时间
        } else
            showToast(R.string.video_notice_time_should_after_current_time);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject result) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_GET_MEETING_ROOMS) {//请求到的会议室列表信息
            // Parses the "data" array and greys every room so the popup starts with no highlight.
            meetingRooms = GsonUtils.jsonToList(result.getAsJsonArray("data"), MeetingRoom.class);
            for (int i = 0; i < meetingRooms.size(); i++) {
                meetingRooms.get(i).setColor(Color.GRAY);
            }
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_POST_PUBLISH_VIDEO_MEETING) {//发布视频会议
            // On a successful publish the screen shows a toast and closes.
            showToast(R.string.meeting_public_success);//发布会议成功
            finish();
        }
    }

    @Override
    public void onError2(DataRequestType type, String msg) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_GET_MEETING_ROOMS)//会议室列表加载失败
            showToast(R.string.meeting_room_list_load_failed);
        else if (type == DataRequestType.DATA_REQUEST_TYPE_POST_PUBLISH_VIDEO_MEETING)//发布会议失败
            showToast(R.string.meeting_public_failed);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // First tap blackens the row; tapping another row blackens it and greys the old one;
        // tapping the same row leaves it black. For example, tapping row 2 and then row 5 leaves 2
        // grey, 5 black and the index at 5.
        if (selectedRoomIndex == -1) {
            meetingRooms.get(position).setColor(Color.BLACK);
        } else if (selectedRoomIndex != position) {
            meetingRooms.get(position).setColor(Color.BLACK);
            meetingRooms.get(selectedRoomIndex).setColor(Color.GRAY);
        }
        selectedRoomIndex = position;
        // Needed so getView repaints the rows with their new colors.
        roomAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the same list object as the activity, so color changes made in onItemClick show once
     * notifyDataSetChanged is called.
     */
    private class MeetingRoomAdapter extends BaseAdapter {

        private Context context;
        private List<MeetingRoom> rooms;

        @Override
        public Object getItem(int position) {
            return getRoom(position);
        }

        /**
         * 构造函数
         */
        public MeetingRoomAdapter(Context context, List<MeetingRoom> rooms) {
            this.context = context;
            this.rooms = rooms;
        }

        /**
         * 列表个数
         */
        @Override
        public int getCount() {
            // A null list is shown as an empty list.
            return rooms == null ? 0 : rooms.size();
        }

        /**
         * 根据位置获取会议室
         */
        public MeetingRoom getRoom(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused; because text and color are set on every call, a reused row
            // never keeps another room's color.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.appoint_item, null);
            }

            TextView tv = convertView.findViewById(R.id.tv);
            MeetingRoom room = rooms.get(position);
            tv.setText(room.getName());
            tv.setTextColor(room.getColor());

            return convertView;
        }
    }
}
