/*
 * Feeds a list of Dictionary entries to an AdapterView, showing each entry's dictionary name as
 * one text row. Each row is inflated once and reused, with its TextView cached in a holder kept as
 * the row's tag, so a recycled row only has its text rebound.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.Dictionary;

import java.util.List;

public class IllnessTypeAdapter extends BaseAdapter {
    private Context context;
    private List<Dictionary> dictionaries;

    public IllnessTypeAdapter(Context context, List<Dictionary> dictionaries) {
        this.context = context;
        this.dictionaries = dictionaries;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing on size().
        return dictionaries == null ? 0 : dictionaries.size();
    }

    @Override
    public Object getItem(int position) {
        return getDictionary(position);
    }

    /**
     * Typed form of getItem, so callers get the Dictionary without a cast; there is no bounds
     * check, so position must be below getCount.
     */
    public Dictionary getDictionary(int position) {
        return dictionaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IllnessViewHolder holder;

        if (convertView == null){
            holder = new IllnessViewHolder();
            convertView  = View.inflate(context, R.layout.item_illness_type, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_illness_name);
            convertView.setTag(holder);
        }else {
            // A recycled row was built by the branch above, so its tag is the holder stored there.
            holder = (IllnessViewHolder) convertView.getTag();
        }
        Dictionary dictionary = dictionaries.get(position);
        holder.nameView.setText(dictionary.getDictionary_name());
        return convertView;
    }

    class IllnessViewHolder{
        TextView nameView;
    }
}
