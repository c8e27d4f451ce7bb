/*
 * Shows appointment time slots from times, each paired by index with a count string in remainings.
 * A single selectedPosition starts at -1, so nothing is highlighted until a click or
 * setSelectedPosition. A slot whose count parses to 1 or less is enabled and clickable; a larger
 * count disables it with white text. Clicking an enabled slot stores its layout position, redraws
 * every row and passes the slot's time string to the listener.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltara.spsresident.R;

import java.util.List;

public class SettleMakeAppointmentTimeAdapter extends RecyclerView.Adapter {
    public interface OnTimeSelectListener{
        void onTimeSelected(View view, String time, int selectPosition);
    }
    private Context context;
    /**
     * Index-aligned with remainings: getItemCount uses times alone, so remainings needs at least
     * as many entries. Each count must parse as an int, or binding throws NumberFormatException.
     */
    private List<String> times;

    private TimeViewHolder currentHolder;

    /**
     * Called on every accepted click without a null check, so setOnItemClickListener must run
     * before an enabled slot can be tapped.
     */
    private OnTimeSelectListener onItemClickListener;

    private int selectedPosition = -1;//记录选中了哪一个

    private List<String> remainings;

    public SettleMakeAppointmentTimeAdapter(Context context, List<String> times, List<String> remaining){
        this.context = context;
        this.times = times;
        this.remainings = remaining;
    }

    /**
     * Lets a caller preset or clear the highlight; -1, or any value with no matching row, leaves
     * every row unselected. Every row is refreshed.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SettleMakeAppointmentTimeAdapter.OnTimeSelectListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTimeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTimeViewHolder((TimeViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    public TimeViewHolder createTimeViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the item layout's root layout parameters are not
        // applied.
        View view = View.inflate(context, R.layout.settle_make_appointment_time_item, null);
        currentHolder = new TimeViewHolder(view);

        return currentHolder;
    }

    public void bindTimeViewHolder(final TimeViewHolder holder, final int position) {

        holder.timeText.setText(times.get(position));


        // The tag keeps the slot's time string for the click handler to pass on.
        holder.itemView.setTag(times.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: counts "0" and "1" make the slot selectable, while "2" makes taps on it
                // do nothing.
                if(Integer.parseInt(remainings.get(position)) <= 1){
                    selectedPosition = holder.getLayoutPosition();
                    notifyDataSetChanged();
                    onItemClickListener.onTimeSelected(holder.itemView, (String)holder.itemView.getTag(), selectedPosition);
                }

            }
        });


        // Parsed again here because binding and clicking read the count separately. Example: "3"
        // gives a disabled slot with white text, and "1" at selectedPosition gives a selected slot
        // with white text. Any other enabled slot gets basic_text_gray.
        if(Integer.parseInt(remainings.get(position)) > 1){
            holder.timeText.setEnabled(false);
            holder.timeText.setTextColor(Color.WHITE);
        }else{
            holder.timeText.setEnabled(true);

            if (position == selectedPosition) {
                holder.timeText.setSelected(true);
                holder.timeText.setTextColor(Color.WHITE);
            } else {
                holder.timeText.setSelected(false);
                holder.timeText.setTextColor(context.getResources().getColor(R.color.basic_text_gray));
            }

        }






    }


    class TimeViewHolder extends RecyclerView.ViewHolder{
        private TextView timeText;
        public TimeViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.time_text_view);
        }
    }

}
