/*
 * Fills each donation-record row's name, amount and time text views from a DonateRecordBean, and
 * the record type given to the constructor decides which bean fields go into which view. The
 * framework calls convertItem for each row, and convertItem hands the holder and bean to
 * bindRecord. One adapter applies the same type to all of its rows.
 */
package com.daltara.spsresident.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.DonateRecordBean;
import com.daltara.spsresident.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.List;

public class DonateRecordAdapter extends BaseRecyclerViewAdapter<DonateRecordBean> {
    /**
     * Set once in the constructor and never changed, so one adapter shows only one kind of record.
     */
    private int recordType;

    public DonateRecordAdapter(int layoutRes, List<DonateRecordBean> data, int recordType) {
        super(layoutRes, data);
        this.recordType = recordType;
    }

    @Override
    protected void convertItem(BaseViewHolder helper, DonateRecordBean item) {
        bindRecord(helper, item);
    }

    /**
     * 处理捐赠记录数据
     *
     * @param record 数据对象
     */
    protected void bindRecord(BaseViewHolder container, DonateRecordBean record) {
        if (record == null) {
            return;
        }

        TextView vwName = container.getView(R.id.tv_record_name);
        TextView vwAmount = container.getView(R.id.tv_record_amount);
        TextView vwTime = container.getView(R.id.tv_record_time);

        // These start empty, so a record type outside the switch writes empty text into all three
        // views and clears what a recycled row showed.
        String name = "";
        String amount = "";
        String time = "";

        switch (recordType) {
            case 8193:
                // The price is divided by 100 and printed with at most two decimals, then the unit
                // string is added: 1250 gives "12.5", 1234 gives "12.34" and 100 gives "1".
                name = record.getPayName();
                //这里字符串要根据数据来显示
                amount = new DecimalFormat("##.##").format(record.getPrice() / 100f) + container.getConvertView().getContext().getString(R.string.money_donate_unit);
                time = DateUtils.formatYearMonthDay(record.getCreateTime());
                break;
            case 8194:
            case 8196:
                name = record.getName();
                amount = String.valueOf(record.getDonatescore());
                time = DateUtils.formatYearMonthDay(record.getDonatetime());
                break;
            case 8195:
                name = record.getDonatename();
                amount = String.valueOf(record.getDonatescore());
                time = DateUtils.formatYearMonthDay(record.getDonatetime());
                break;
            // In this type the amount view shows the formatted donation time and the time view
            // shows the score with a leading minus, so a score of 30 shows as "-30".
            case 8197:
                name = record.getName();
                amount = DateUtils.formatDate(record.getDonatetime());
                time = "-" + String.valueOf(record.getDonatescore());
                break;
        }

        vwName.setText(name);
        vwAmount.setText(amount);
        vwTime.setText(time);
    }
}
