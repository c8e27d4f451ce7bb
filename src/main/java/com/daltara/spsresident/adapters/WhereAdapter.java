/*
 * Lists places by name in a RecyclerView. A row shows a letter header when the first character of
 * CommonUtils.hanziTextToPinyinFormat applied to its name differs from the row above. sectionMode
 * and displayMode, fixed at construction, decide how the first one or two rows treat their header.
 * Name taps go to the listener set through setOnItemClickListener.
 */
package com.daltara.spsresident.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.WhereBean;
import com.daltara.spsresident.utils.CommonUtils;

import java.util.List;

public class WhereAdapter extends RecyclerView.Adapter {

  private OnItemClickListener2 listener;

  public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
    bindItem((ViewHolder) v, position);
  }

  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    private TextView letterView, nameView;

    public ViewHolder(View itemView) {
      super(itemView);
      letterView = itemView.findViewById(R.id.tv_letter_group);
      nameView = itemView.findViewById(R.id.tv_name);
    }
  }

  private List<WhereBean> items;
  private int sectionMode;
  private int displayMode;

  public void setItems(List<WhereBean> items) {
    // Clears the old list object before swapping in a different one, which also empties it for
    // anyone else holding that list. items must be non-null from construction.
    if (this.items != items) {
      this.items.clear();
    }
    this.items = items;
    this.notifyDataSetChanged();
  }

  public WhereAdapter(List<WhereBean> items, int sectionMode, int displayMode) {
    this.items = items;
    this.sectionMode = sectionMode;
    this.displayMode = displayMode;
  }

  public ViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
    // The row is inflated with a null parent, so the layout parameters on the row XML's root are
    // not applied.
    View itemView = View.inflate(parent.getContext(), R.layout.where_item, null);
    return new ViewHolder(itemView);
  }

  public void bindItem(ViewHolder holder, final int position) {
    WhereBean item = (WhereBean) items.get(position);
    holder.nameView.setText(item.getName());
    // The header key is the first character of the converted name, and an empty converted name
    // throws here. For example, two adjacent names whose converted text both start with "b" leave
    // the second row's header hidden.
    String first = "" + CommonUtils.hanziTextToPinyinFormat(item.getName()).charAt(0);
    // When sectionMode is 0 or displayMode is 1, row 0's header is hidden for sectionMode 0, 1 or
    // 2 and shown for any other value. Every later row is compared with the one above.
    if (sectionMode == 0 || displayMode == 1) {
      if  (position == 0) {
        if (sectionMode == 0 || sectionMode == 1 || sectionMode == 2) {
          holder.letterView.setVisibility(View.GONE);
          holder.letterView.setText(first);
        } else {
          holder.letterView.setVisibility(View.VISIBLE);
          holder.letterView.setText(first);
        }
      } else {
        // When the header is hidden its text is left as it is; every shown header gets this row's
        // letter.
        if (TextUtils.equals(first, "" + CommonUtils.hanziTextToPinyinFormat(((WhereBean) items.get(position - 1)).getName()).charAt(0))) {
          holder.letterView.setVisibility(View.GONE);
        } else {
          holder.letterView.setVisibility(View.VISIBLE);
          holder.letterView.setText(first);
        }
      }
    } else {
      // Otherwise row 0 never shows a header, and row 1 follows the same mode rule row 0 used
      // above, so comparison with the previous row starts at row 2. For example, with sectionMode
      // 3 and displayMode 0, row 0 is hidden, row 1 is shown, and row 2 is shown only if its
      // letter differs from row 1's.
      if (position == 0) {
        holder.letterView.setVisibility(View.GONE);
        holder.letterView.setText(first);
      } else if (position == 1) {
        if (sectionMode == 0 || sectionMode == 1 || sectionMode == 2) {
          holder.letterView.setVisibility(View.GONE);
          holder.letterView.setText(first);
        } else {
          holder.letterView.setVisibility(View.VISIBLE);
          holder.letterView.setText(first);
        }
      } else {
        if (TextUtils.equals(first, "" + CommonUtils.hanziTextToPinyinFormat(((WhereBean) items.get(position - 1)).getName()).charAt(0))) {
          holder.letterView.setVisibility(View.GONE);
        } else {
          holder.letterView.setVisibility(View.VISIBLE);
          holder.letterView.setText(first);
        }
      }
    }
    // The click reports the position this row was bound at.
    holder.nameView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null)
          listener.onItemClick(v, position);
      }
    });
  }

  public WhereBean getItem(int position) {
    return items.get(position);
  }

  @Override
  public int getItemCount() {
    // items must be non-null; unlike the list adapters above, there is no null-to-zero fallback
    // here.
    return items.size();
  }

  public interface OnItemClickListener2 {
    void onItemClick(View view, int position);
  }

  public void setOnItemClickListener(OnItemClickListener2 listener) {
    this.listener = listener;
  }
}
