/*
 * Shows a fixed list of three choices read from the dept_pro string array and returns the tapped
 * one to the activity that started this one. onCreate inflates the layout. initView then sets the
 * title and back arrow and finds the list. initData wraps the first three strings in Dictionary
 * objects with codes "1" to "3", and refreshAdapter attaches the adapter and click handling. A tap
 * puts the chosen Dictionary in the result under "deptpro" with result code 11 and finishes.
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

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.utils.CommonViewHolder;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectDeptProActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private TitleLayout titleLayout;
    private ListView listView;
    private DeptProAdapter adapter;
    private List<Dictionary> dictionaries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_unit);
        initView();
        initData();
    }

    private void initView(){
        titleLayout = findViewById(R.id.unit_title);
        titleLayout.setTitle("单位性质", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = findViewById(R.id.unit_lv);
    }

    private void initData() {
        // The array must hold at least three entries, or indexing [2] throws
        // ArrayIndexOutOfBoundsException; any entries after the third are ignored. Each Dictionary
        // gets the display string plus the same code twice, so the second entry gets "2" and "2".
        String[] stringArray = getResources().getStringArray(R.array.dept_pro);
        Dictionary dictionary_1 = new Dictionary(stringArray[0], "1", "1");
        Dictionary dictionary_2 = new Dictionary(stringArray[1], "2", "2");
        Dictionary dictionary_3 = new Dictionary(stringArray[2], "3", "3");
        dictionaries = new ArrayList<>();
        dictionaries.add(dictionary_1);
        dictionaries.add(dictionary_2);
        dictionaries.add(dictionary_3);
        refreshAdapter();
    }

    /**
     * The first call creates the adapter and registers this activity as the item click listener.
     * Later calls only ask the list to redraw from dictionaries.
     */
    private void refreshAdapter() {
        if(adapter == null){
            adapter = new DeptProAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Dictionary dictionary = dictionaries.get(position);
        // The result reaches whichever activity started this one for a result, through its
        // onActivityResult. There it arrives with result code 11 and the Dictionary under the
        // "deptpro" key.
        Intent intent = new Intent(this, SunBusCompanyHandleActivity.class);
        intent.putExtra("deptpro", dictionary);
        setResult(11, intent);
        finish();
    }

    private class DeptProAdapter extends BaseAdapter{
        @Override
        public Object getItem(int position) {
            return getDictionary(position);
        }

        @Override
        public int getCount() {
            // Guards against a null list by reporting zero rows.
            return dictionaries == null ? 0 : dictionaries.size();
        }

        public Dictionary getDictionary(int position){
            return dictionaries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, which is also the id that onItemClick receives.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView and the row layout go to CommonViewHolder. The holder's convertView is
            // what gets returned and shown for this row.
            CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView,SelectDeptProActivity.this,R.layout.select_unit_item);
            TextView textView = holder.getView(R.id.unit_tv,TextView.class);
            textView.setText(dictionaries.get(position).getDictionary_name());
            return holder.convertView;
        }
    }
}
