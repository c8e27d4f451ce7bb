/*
 * Lets the user pick a station from a server dictionary and returns it to the caller. onCreate
 * shows the loading overlay and requests the "residenceStation" dictionary with the stored access
 * token. onSuccess parses the reply into dictionaries, drops entries whose code is "88888", hides
 * the overlay and builds or refreshes the adapter. A tap returns the chosen Dictionary with result
 * code 11 under "policestation". The inner adapter reads the dictionaries field directly, so the
 * list and the click handler index the same data.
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

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonViewHolder;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class SelectSettlePoliceStationActivity extends BaseActivity implements AdapterView.OnItemClickListener,ResponseCallback<JsonObject>{


    private TitleLayout titleLayout;
    private ListView listView;
    private List<Dictionary> dictionaries;
    private DictionaryAdapter adapter;
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_unit);
        initViews();
        requestPoliceStations();
    }
    private void initViews() {
        titleLayout = findViewById(R.id.unit_title);
        titleLayout.setTitle(getString(R.string.settle_policestation), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectSettlePoliceStationActivity.this.finish();
                    }
                });

        listView = findViewById(R.id.unit_lv);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
    }
    private void requestPoliceStations() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        // The reply reaches onSuccess or onError2 tagged with this request type, and both
        // callbacks ignore any other type.
        apiClient.subscribe(apiClient.getApiService().queryDictionary(accessToken, "residenceStation"), DataRequestType.DATA_REQUEST_TYPE_POLICE_LIST_RESOURCE, this);

    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject response) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_POLICE_LIST_RESOURCE) {
            try {
                // The list is read from the "data" member of the response, and a parse error is
                // logged and shown as an error message.
                dictionaries = GsonUtils.jsonToList(response.getAsJsonArray("data"), Dictionary.class);
                if (dictionaries != null && dictionaries.size() > 0) {
                    for (int i = 0; i < dictionaries.size(); i++) {
                        // Entries whose code equals "88888" are removed before the list is shown.
                        if ("88888".equals(dictionaries.get(i).getDictionary_code())) {
                            dictionaries.remove(i);
                        }
                    }
                }
                // The overlay is hidden before the list is shown, and is hidden on the parse-error
                // path too.
                loadingLayout.setVisibility(View.GONE);
                showList();
            } catch (Exception e) {
                LogUtils.d("SelectSettlePoliceStationActivity", e.getMessage(), e);
                loadingLayout.setVisibility(View.GONE);
                showToast(R.string.network_error);
            }
        }
    }

    @Override
    public void onError2(DataRequestType type, String response) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_POLICE_LIST_RESOURCE) {
            loadingLayout.setVisibility(View.GONE);
            showToast(R.string.network_error);
        }
    }

    private void showList() {
        // The first successful load creates the adapter and click listener; later loads only
        // notify it of the change.
        if (adapter == null) {
            adapter = new DictionaryAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes dictionaries directly, because the adapter serves rows from that
        // same list.
        Dictionary requestBody = dictionaries.get(position);
        // The intent only carries the result back through setResult; it is never started.
        Intent intent = new Intent(this,SettleHandleActivity.class);
        intent.putExtra("policestation",requestBody);
        setResult(11,intent);
        finish();
    }

    private class DictionaryAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getDictionary(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter can be attached before data arrives.
            return dictionaries == null ? 0 : dictionaries.size();
        }

        public Dictionary getDictionary(int i) {
            return dictionaries.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, SelectSettlePoliceStationActivity.this, R.layout.select_unit_item);
            // Each row shows the dictionary_name of the entry at that position.
            holder.getView(R.id.unit_tv, TextView.class).setText(dictionaries.get(position).getDictionary_name());
            return holder.convertView;
        }
    }

}
