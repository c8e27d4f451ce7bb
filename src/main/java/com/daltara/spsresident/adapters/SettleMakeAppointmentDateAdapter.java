/*
 * Shows appointment dates as day numbers and lets the user pick one whose getAmTime is non-empty.
 * selectedPosition is the shared state: the constructor sets it to the first date with a non-empty
 * getAmTime, and a click sets it to the chosen row. Binding reads it to decide which enabled row
 * is drawn selected. Each accepted click triggers notifyDataSetChanged so all rows redraw, then
 * reports the view, its SettleDateBean and the new position to the listener.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.SettleDateBean;
import com.daltara.spsresident.utils.DateUtils;

import java.util.List;

public class SettleMakeAppointmentDateAdapter extends RecyclerView.Adapter {

    /**
     * The third argument is the value of selectedPosition after the click, that is, the position
     * just chosen.
     */
    public interface OnDateSelectListener{

        void onDateSelected(View view, SettleDateBean date, int lastSelectPosition);

    }
    private Context context;

    /**
     * Replaced on every createDateViewHolder call, so it only refers to the holder created most
     * recently.
     */
    private DateViewHolder  currentHolder;

    private List<SettleDateBean> dates;

    private OnDateSelectListener onItemClickListener;

    /**
     * Stays 0 when no date has a non-empty getAmTime. Row 0 then takes the disabled branch during
     * binding and is never marked selected.
     */
    private int selectedPosition;//记录选中了哪一个


    public SettleMakeAppointmentDateAdapter(Context context, List<SettleDateBean> dates){
        this.context = context;
        this.dates = dates;

        // Example: if only index 2 has a non-empty getAmTime, selectedPosition starts at 2 and
        // that row is highlighted on first display.
        for (int i = 0; i < dates.size(); i++) {

            if (!TextUtils.isEmpty(dates.get(i).getAmTime())) {
                selectedPosition = i;
                break;
            }
        }

    }

    public void setOnItemClickListener(SettleMakeAppointmentDateAdapter.OnDateSelectListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDateViewHolder((DateViewHolder)holder, position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }


    public DateViewHolder createDateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the root layout parameters declared in the item layout
        // are not applied.
        View view = View.inflate(context, R.layout.settle_make_appointment_date_item, null);
        currentHolder = new DateViewHolder(view);
        return currentHolder;
    }

    public void bindDateViewHolder(final DateViewHolder holder, final int position) {

             // The empty-string prefix turns the int from DateUtils.getDateInt into text. Passing
             // the bare int would call the setText overload that reads it as a string resource id.
             holder.dateText.setText(""+DateUtils.getDateInt(dates.get(position).getDate()));


            // The tag carries the bound SettleDateBean so the click handler can hand it to the
            // listener.
            holder.itemView.setTag(dates.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Taps on dates with an empty getAmTime do nothing. The position captured at
                    // bind time drives this check, while the holder's layout position becomes the
                    // new selection.
                    if (!TextUtils.isEmpty(dates.get(position).getAmTime())) {
                        selectedPosition = holder.getLayoutPosition();
                        // A full refresh clears the old highlight and draws the new one, since
                        // both rows must rebind.
                        notifyDataSetChanged();
                        if (null != onItemClickListener) {
                            onItemClickListener.onDateSelected(holder.itemView, (SettleDateBean) holder.itemView.getTag(), selectedPosition);
                        }
                    }

                }
            });


            // Enabled, selected and colour state are set on every bind because holders are reused
            // across positions. A date with an empty getAmTime is disabled and shown in white.
            if (TextUtils.isEmpty(dates.get(position).getAmTime())) {
                holder.dateText.setEnabled(false);
                holder.dateText.setTextColor(Color.WHITE);
            } else {
                holder.dateText.setEnabled(true);

                // Example: with selectedPosition 2, row 2 is selected with white text, and row 3
                // is unselected in basic_text_gray.
                if (position == selectedPosition) {
                    holder.dateText.setSelected(true);
                    holder.dateText.setTextColor(Color.WHITE);

                } else {
                    holder.dateText.setSelected(false);
                    holder.dateText.setTextColor(context.getResources().getColor(R.color.basic_text_gray));
                }
            }



    }




    class DateViewHolder extends RecyclerView.ViewHolder{
        private TextView dateText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_text_view);

        }
    }



}
