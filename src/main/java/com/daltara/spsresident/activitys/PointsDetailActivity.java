/*
 * Lists the user's points history. onCreate sets up the title bar, starts the points request with
 * this activity as its callback, and shows a loading layout until the request ends. On success the
 * "data" array is turned into PointsDetail objects and handed to PointsAdapter; on error only the
 * loading layout is hidden. Each row shows a type label looked up by index, a signed point value,
 * and the creation time split into a date part and a time part. The right title icon opens
 * ProtocolActivity with protocol_type 2.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.PointsDetail;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * 积分明细页面
 */
public class PointsDetailActivity extends BaseActivity implements ResponseCallback<JsonObject> {
    private TitleLayout titleLayout;
    private ListView listView;
    private String accessToken;
    /**
     * 加载loading整体布局
     */
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_detail);
        initTitle();
        // The request is asynchronous; its callbacks write to listView and loadingView, which are
        // looked up on the following lines.
        loadPoints();
        listView = findViewById(R.id.lv_points_detail);

        loadingView = findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.VISIBLE);

        View emptyView = findViewById(R.id.ll_empty_view);
        // The empty view is shown whenever the adapter reports zero rows, which includes a null
        // list.
        listView.setEmptyView(emptyView);
    }

    private void initTitle() {
        titleLayout = findViewById(R.id.list_title);
        titleLayout.setTitle(getResources().getString(R.string.integral_detail), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setIcon(R.drawable.icon_points_guide, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PointsDetailActivity.this, ProtocolActivity.class);
                intent.putExtra("protocol_type", 2);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取积分明细
     */
    private void loadPoints() {
        accessToken = UserInfoHelper.getInstance().getAccessToken();

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getPointsDetail(accessToken)
                , DataRequestType.DATA_REQUEST_TYPE_GET_POINTS_DETAIL, this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject apiResponse) {
        // Expects the response to contain an array under "data"; a new adapter is created on each
        // success.
        List<PointsDetail> pointsList = GsonUtils.jsonToList(apiResponse.getAsJsonArray("data"), PointsDetail.class);
        listView.setAdapter(new PointsAdapter(pointsList));
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError2(DataRequestType type, String error) {
        // On error no adapter is set, so the list keeps whatever it showed before.
        loadingView.setVisibility(View.GONE);
    }

    private class PointsAdapter extends BaseAdapter {
        /**
         * Indexed directly by PointsDetail.getType(), so the order here must match the server's
         * type codes: type 0 maps to the first label, type 11 to the last.
         */
        private String[] typeLabels = {PointsDetailActivity.this.getResources().getString(R.string.interaction_daily_record)
                , PointsDetailActivity.this.getResources().getString(R.string.health_test)
                , PointsDetailActivity.this.getResources().getString(R.string.interaction_game_qa)
                , PointsDetailActivity.this.getResources().getString(R.string.the_commodity_sale)
                , PointsDetailActivity.this.getResources().getString(R.string.activities_donate)
                , PointsDetailActivity.this.getResources().getString(R.string.call_police_random)
                , PointsDetailActivity.this.getResources().getString(R.string.call_police)
                , PointsDetailActivity.this.getResources().getString(R.string.activities_sign)
                , PointsDetailActivity.this.getResources().getString(R.string.product_exchange)
                , PointsDetailActivity.this.getResources().getString(R.string.personal_donate)
                , PointsDetailActivity.this.getResources().getString(R.string.police_donate)
                , PointsDetailActivity.this.getResources().getString(R.string.text_donate)};
        private List<PointsDetail> details;

        public PointsAdapter(List<PointsDetail> details) {
            this.details = details;
        }

        @Override
        public int getCount() {
            // A null list counts as empty instead of failing.
            return details == null ? 0 : details.size();
        }

        @Override
        public Object getItem(int position) {
            return details.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; rows have no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its four TextViews cached in a ViewHolder tag only when no
            // view is recycled; recycled rows reuse the cached views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = PointsDetailActivity.this.getLayoutInflater().inflate(R.layout.item_points_detail, null);
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_points_type);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.pointsView = (TextView) convertView.findViewById(R.id.tv_points);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PointsDetail detail = this.details.get(position);
            int type = detail.getType();
            try {
                // A type outside 0 to 11 throws ArrayIndexOutOfBoundsException, which is caught
                // and printed, and the type label of that row is not set.
                holder.typeView.setText(typeLabels[type]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int points = detail.getPoints();
            // Positive values get an explicit plus sign, others are shown as they are: 5 becomes
            // "+5", 0 stays "0" and -3 stays "-3".
            if (points > 0) {
                holder.pointsView.setText("+" + points);
            } else {
                holder.pointsView.setText(String.valueOf(points));
            }
            String date = DateUtils.formatDate(detail.getCreatetime());
            // The formatted time must contain a space; the text before the first space becomes the
            // date and the text after it the time, and without a space index 1 is out of range.
            String[] dateArray = date.split(" ");
            holder.dateView.setText(dateArray[0]);
            holder.timeView.setText(dateArray[1]);

            return convertView;
        }

         class ViewHolder {
            TextView typeView;
            TextView dateView;
            TextView timeView;
            TextView pointsView;
        }
    }
}
