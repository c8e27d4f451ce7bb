/*
 * Lets the user pick a unit type for the area passed in as "to_unit_id", checks the choice with
 * the server, and returns it. The first request fetches the "unit_type" dictionary, read from its
 * "data" array into UnitBeans. Tapping a row sends a user-type request with the area id, the
 * unit's numeric code and its value, unless the area is named 武汉市 or 湖北省. Both replies arrive in
 * onSuccess, told apart by request type. A successful user-type reply returns the unit at
 * selectedIndex with result 12 under "from_unit_id", so selectedIndex must be set before that
 * request.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.UnitBean;
import com.daltara.spsresident.bean.WhereBean;
import com.daltara.spsresident.utils.CommonViewHolder;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectUnitActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseCallback<JsonObject> {
    private TitleLayout titleLayout;
    private ListView listView;
    private List<UnitBean> units;
    private UnitAdapter adapter;
    /**
     * Created in requestUnitTypes before the first reply is parsed, and reused afterwards.
     */
    private Gson gson;
    /**
     * Set in requestUserType and read when the user-type reply arrives; a later tap before that
     * reply replaces it.
     */
    private int selectedIndex;
    private WhereBean parentBean;
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_unit);
        readIntentExtras();
        initViews();
        requestUnitTypes();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        parentBean = intent.getParcelableExtra("to_unit_id");
    }

    private void initViews() {
        titleLayout = findViewById(R.id.unit_title);
        titleLayout.setTitle(getResources().getString(R.string.select_unit), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectUnitActivity.this.finish();
                    }
                });
        listView = findViewById(R.id.unit_lv);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        if (adapter == null) {
            adapter = new UnitAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void requestUnitTypes() {
        if (gson == null)
            gson = new Gson();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getDictionary("unit_type"), DataRequestType.DATA_REQUEST_TYPE_GET_UNITTYPE, this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject response) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_GET_UNITTYPE) {
            try {
                // Converts the Gson tree to org.json so optJSONArray and optJSONObject can return
                // null for a missing or mistyped value instead of throwing.
                JSONObject jsonObject = new JSONObject(response.toString());
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                units = new ArrayList<>();
                // The overlay is hidden and the list shown only when the "data" array is present.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject unitObject = jsonArray.optJSONObject(i);
                        // Elements that aren't JSON objects are skipped, so a row's index matches
                        // its place in units rather than in the array.
                        if (unitObject != null) {
                            UnitBean unitBean = gson.fromJson(unitObject.toString(), UnitBean.class);
                            units.add(unitBean);
                        }
                    }
                    loadingLayout.setVisibility(View.GONE);
                    showList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE) {
            // The reply body isn't read; success alone is enough to return the unit picked at
            // selectedIndex.
            UnitBean unitBean = units.get(selectedIndex);
            // The intent only carries the result back through setResult; it is never started.
            Intent intent = new Intent(this,PoliceRegisterActivity.class);
            intent.putExtra("from_unit_id",unitBean);
           setResult(12,intent);
           finish();
        }
    }

    @Override
    public void onError2(DataRequestType reqType, String e) {
        // The overlay is hidden for failures of either request.
        loadingLayout.setVisibility(View.GONE);
        if (reqType == DataRequestType.DATA_REQUEST_TYPE_GET_UNITTYPE) {
            showToast(R.string.network_error);
        } else if (reqType == DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE) {
            // A failed user-type request shows the same no-service message as a tap on one of the
            // two excluded areas.
            showToast(R.string.select_unit_no_service);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Exact name matches on the parent area block the request and only show the no-service
        // message.
        if (parentBean.getName().equals("武汉市") || parentBean.getName().equals("湖北省")) {
            showToast(R.string.select_unit_no_service);
        } else {
            requestUserType(position);
        }
    }

    /**
     * 接口获取用户类型
     * @param position
     */
    private void requestUserType(int position) {
        selectedIndex = position;
        int  toUnitId =   parentBean.getId();
        // dictionary_code must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        int unitType =  Integer.parseInt(units.get(position).getDictionary_code());
        String unitName =  units.get(position).getDictionary_value();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getUserTypes(toUnitId,unitType,unitName), DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE, this);
    }
    private class UnitAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getUnit(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter can be attached before data arrives.
            return units == null ? 0 : units.size();
        }

        public UnitBean getUnit(int i) {
            return units.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, SelectUnitActivity.this, R.layout.select_unit_item);
            holder.getView(R.id.unit_tv, TextView.class).setText(units.get(position).getDictionary_name());
            return holder.convertView;
        }
    }

}
