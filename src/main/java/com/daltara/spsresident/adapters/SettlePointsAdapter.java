/*
 * Renders settlement point items as rows with a name, a points value and, for changeable items, an
 * input field. Typing into the field recomputes that item's points with a formula picked by the
 * item's type and writes the result back into the bean. Touching the field selects the item,
 * attaches a fresh TextWatcher and lets the row's children take focus. Touching the row toggles
 * selection, hides the keyboard and blocks child focus again. The watcher is stored in the row's
 * holder, so it can be detached when the row is recycled or rebound.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.SettlePointsItemBean;

import java.util.List;

public class SettlePointsAdapter extends BaseAdapter {
    private Context context;
    private List<SettlePointsItemBean> items;
    /**
     * Adapter-wide scratch value written by whichever watcher fires; each run resets it to 0
     * before computing, so no result carries over from another item.
     */
    private int computedPoints;

    public SettlePointsAdapter(Context context, List<SettlePointsItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemBean(position);
    }

    public SettlePointsItemBean getItemBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SettlePointsViewHolder holder;
        if (convertView == null) {
            holder = new SettlePointsViewHolder();
            convertView = View.inflate(context, R.layout.settle_points_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name_tv);
            holder.pointsView = (TextView) convertView.findViewById(R.id.item_points_tv);
            holder.editText = (EditText) convertView.findViewById(R.id.item_edit_text);
            convertView.setTag(holder);
        } else {
            holder = (SettlePointsViewHolder) convertView.getTag();
        }
        final SettlePointsItemBean item = items.get(position);
        final SettlePointsViewHolder boundHolder = holder;
        // A recycled row may still carry the previous item's watcher, and removing it stops edits
        // in this row from changing the old bean's points. No new watcher is attached here; one is
        // attached only when the field is touched.
        if (holder.pointsWatcher != null) {
            holder.editText.removeTextChangedListener(holder.pointsWatcher);
            holder.pointsWatcher = null;
        }
        // The input field is shown only for items whose isChange is true.
        holder.editText.setVisibility(item.isChange() ? View.VISIBLE : View.GONE);

        // The EditText's own tag holds its hint while the field is focused, separate from the row
        // tag that holds the holder. The hint is cleared on focus and restored from that tag on
        // blur.
        holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                EditText editText = (EditText) view;
                if (hasFocus) {
                    //获取焦点后文字提示消失
                    editText.setTag(editText.getHint().toString());
                    editText.setHint("");
                } else {
                    //失去焦点后文字重新显示
                    editText.setHint(view.getTag().toString());
                }
            }
        });

        holder.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //触摸EditText时选中该项
                item.setSelected(true);
                boundHolder.nameView.setSelected(item.isSelected());
                boundHolder.pointsView.setSelected(item.isSelected());

                //每次触摸都重新绑定文本监听
                bindPointsWatcher(item, boundHolder);
                //允许EditText获取焦点
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // and takes focus and the cursor.
                return false;
            }
        });

        //ListView的项触摸监听
        final View rootView = convertView;
        // This listener covers the whole row; it also returns false, so the list's own touch
        // handling still runs.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //点击item切换选中状态
                item.setSelected(!item.isSelected());
                boundHolder.nameView.setSelected(item.isSelected());
                boundHolder.pointsView.setSelected(item.isSelected());

                //有焦点收起输入法
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                //禁止子控件获取焦点
                ViewGroup viewGroup = (ViewGroup) view;
                // Blocking descendant focus stops the field from taking focus on row taps; the
                // field's own touch listener switches this back to FOCUS_AFTER_DESCENDANTS.
                viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                return false;
            }
        });

        holder.nameView.setText(item.getItemName());
        holder.nameView.setSelected(item.isSelected());

        // Shows the stored result, so a recycled row displays its own item's points and not the
        // previous item's.
        holder.pointsView.setText(item.getFinalPoints() + "");
        holder.pointsView.setSelected(item.isSelected());
        return convertView;
    }

    /**
     * 绑定文本监听，根据输入计算此项的分数并更新显示
     *
     * @param item   对应此项的配置和数据
     * @param holder 对应此项的显示view
     */
    private void bindPointsWatcher(final SettlePointsItemBean item, final SettlePointsViewHolder holder) {
        // The item's settings are copied into finals when the watcher is built, so a later change
        // to these bean fields takes effect only after the next touch rebinds the watcher.
        final double pointUnit = item.getPointUnit();
        final int point = item.getPoint();
        final int defaultMinPoints = item.getDefaultMinPoints();
        final double minUnit = item.getMinUnit();
        final int maxPoints = item.getMaxPoints();
        final int type = item.getType();

        // Removing the old watcher first keeps at most one watcher from this method attached to
        // the field at a time.
        if (holder.pointsWatcher != null) {
            holder.editText.removeTextChangedListener(holder.pointsWatcher);
        }
        holder.pointsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or whitespace-only input leaves the result at 0.
                computedPoints = 0;
                String numberText = s.toString().trim();
                if (!TextUtils.isEmpty(numberText)) {
                    //EditText可能输入小数点,如输入.的部分字符时就使Double.parseDouble(num)异常，及时处理
                    double number = Double.parseDouble(numberText.equals(".") ? "0." : numberText);
                    switch (type) {
                        case 2:
                            // Type 2: the cast applies to the quotient before the multiplication,
                            // so only whole units count. Example: input 7.5 with pointUnit 2 and
                            // point 3 gives (int)3.75 = 3, then 3 * 3 = 9.
                            int normPart = (int) (number / pointUnit) * point;
                            computedPoints = normPart;
                            break;
                        case 3:
                            // Type 3: input below minUnit leaves the result at 0. Otherwise each
                            // whole unit above minUnit adds point to defaultMinPoints. Example:
                            // input 5.8 with minUnit 3, defaultMinPoints 10 and point 2 gives
                            // times 5, addremain 2 and a result of 14.
                            int times = (int) number;
                            double addremain = 0;
                            if (number >= minUnit) {
                                addremain = times - minUnit;
                                computedPoints = (int) (defaultMinPoints + addremain * point);
                            }
                            break;
                        case 4:
                            if (number > 0) {
                                // Type 4: any positive input earns defaultMinPoints once, plus
                                // once more for each whole minUnit. Example: input 7 with minUnit
                                // 3 and defaultMinPoints 5 gives multTime 2, so 5 + 10 = 15. Any
                                // other type leaves the result at 0.
                                int multTime = (int) (number / minUnit);
                                computedPoints = defaultMinPoints + defaultMinPoints * multTime;
                            }
                            break;
                        default:
                            break;
                    }
                }
                //超出最大值时取最大值
                computedPoints = computedPoints > maxPoints ? maxPoints : computedPoints;

                //修改自身计算结果并修改显示
                item.setFinalPoints(computedPoints);
                holder.pointsView.setText(String.valueOf(item.getFinalPoints()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.editText.addTextChangedListener(holder.pointsWatcher);
    }


    private static class SettlePointsViewHolder {
        TextView nameView;
        TextView pointsView;
        EditText editText;
        /**
         * The watcher currently attached to editText, or null when none is attached; it is kept so
         * it can be removed before another one is added.
         */
        TextWatcher pointsWatcher;
    }
}
