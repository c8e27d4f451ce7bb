/*
 * Binds each resident's sign-in card in a recycler list: a seven-cell week strip, the avatar and
 * name, the points earned, the consecutive-day count and three action buttons. bindSignIn first
 * resets all seven day cells, then marks the days that have sign-in records, then writes the week
 * dates and shades past days. bindSignedDay writes the tag "sign" and markPastDay reads it, so the
 * marking step must run before the date step. Every tap goes to the SignInListener given at
 * construction, if it is not null.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.SignInBean;
import com.daltara.spsresident.bean.SignInfoBean;
import com.daltara.spsresident.bean.VideosBean;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class SignInAdapter extends BaseRecyclerViewAdapter {
    private SignInListener listener;

    @Override
    protected void convertItem(BaseViewHolder holder, Object o) {
        bindSignIn(holder, (SignInBean) o);
    }

    public SignInAdapter(int res, List<SignInBean> signInBeanList, SignInListener listener) {
        super(res, signInBeanList);
        this.listener = listener;
    }

    protected void bindSignIn(BaseViewHolder holder, final SignInBean data) {
        // Signed cards show the score, detail and sign-again views and hide the sign-in button,
        // and unsigned cards show only sign-in. Sign-again is switched again further down, based
        // on the first record's media.
        if (data.isSign()) {
            holder.setVisible(R.id.tv_score, true);
            holder.setVisible(R.id.btn_sign_again, true);
            holder.setVisible(R.id.btn_sign_detail, true);
            holder.setVisible(R.id.btn_sign_in, false);
        } else {
            holder.setVisible(R.id.tv_score, false);
            holder.setVisible(R.id.btn_sign_again, false);
            holder.setVisible(R.id.btn_sign_detail, false);
            holder.setVisible(R.id.btn_sign_in, true);
        }
        Context context = holder.getConvertView().getContext();
        // The record list may be null or empty. The seven resets that follow clear each recycled
        // cell's tag, background, colour and click handler, so no earlier card's marks carry over.
        List<SignInfoBean> signinfos = data.getSigninfo();
        //重置视图
        resetDayView(holder, R.id.tv_sunday);
        resetDayView(holder, R.id.tv_monday);
        resetDayView(holder, R.id.tv_tuesday);
        resetDayView(holder, R.id.tv_wednesday);
        resetDayView(holder, R.id.tv_thursday);
        resetDayView(holder, R.id.tv_friday);
        resetDayView(holder, R.id.tv_saturday);
        if (signinfos != null && signinfos.size() > 0) {
            // Each record's sign time is turned into a weekday name and compared with the
            // localized weekday strings. A record that matches none is skipped. When two records
            // fall on the same weekday, the later one's background and click index stay on the
            // cell.
            for (int i = 0; i < signinfos.size(); i++) {
                String day = DateUtils.formatWeek(signinfos.get(i).getSigntime());
                if (context.getResources().getString(R.string.sunday).equals(day)) {
                    bindSignedDay(holder, R.id.tv_sunday, data, android.R.attr.id, i);
                } else if (context.getResources().getString(R.string.monday).equals(day)) {
                    bindSignedDay(holder, R.id.tv_monday, data, android.R.attr.id, i);
                } else if (context.getResources().getString(R.string.tuesday).equals(day)) {
                    bindSignedDay(holder, R.id.tv_tuesday, data, android.R.attr.id, i);
                } else if (context.getResources().getString(R.string.wednesday).equals(day)) {
                    bindSignedDay(holder, R.id.tv_wednesday, data, android.R.attr.id, i);
                } else if (context.getResources().getString(R.string.thursday).equals(day)) {
                    bindSignedDay(holder, R.id.tv_thursday, data, android.R.attr.id, i);
                } else if (context.getResources().getString(R.string.friday).equals(day)) {
                    bindSignedDay(holder, R.id.tv_friday, data, android.R.attr.id, i);
                } else if (context.getResources().getString(R.string.saturday).equals(day)) {
                    bindSignedDay(holder, R.id.tv_saturday, data, android.R.attr.id, i);
                }
            }
        }
        // Both lists are read at indexes 0 to 6, Sunday through Saturday, to match the cells, so
        // each must hold at least seven entries: the display text and the millisecond values of
        // the week's dates.
        List<String> dates = DateUtils.getDate();
        List<Long> datesLong = DateUtils.getDateLong();
        holder.setText(R.id.tv_sunday, dates.get(0));
        markPastDay(holder, R.id.tv_sunday, datesLong.get(0));
        holder.setText(R.id.tv_monday, dates.get(1));
        markPastDay(holder, R.id.tv_monday, datesLong.get(1));
        holder.setText(R.id.tv_tuesday, dates.get(2));
        markPastDay(holder, R.id.tv_tuesday, datesLong.get(2));
        holder.setText(R.id.tv_wednesday, dates.get(3));
        markPastDay(holder, R.id.tv_wednesday, datesLong.get(3));
        holder.setText(R.id.tv_thursday, dates.get(4));
        markPastDay(holder, R.id.tv_thursday, datesLong.get(4));
        holder.setText(R.id.tv_friday, dates.get(5));
        markPastDay(holder, R.id.tv_friday, datesLong.get(5));
        holder.setText(R.id.tv_saturday, dates.get(6));
        markPastDay(holder, R.id.tv_saturday, datesLong.get(6));
        String icon = data.getHeadImg();
        ImageView headImageView = holder.getConvertView().findViewById(R.id.iv_head_img);
        // Only a null head image goes to the default here; an empty string is still passed to the
        // loader.
        if (icon != null) {
            GlideUtils.loadCircleImage(context, headImageView, icon, R.drawable.default_head_image);
        } else {
            headImageView.setImageResource(R.drawable.default_head_image);
        }
        holder.setText(R.id.tv_name, data.getName());
        // Only the first record sets the score. With any video or image it shows +10 and hides
        // sign-again; without media it shows +3 and keeps sign-again visible. For example, a
        // signed card whose first record has two images shows "+10分" and no sign-again button.
        // Unsigned cards skip this, and their score view is hidden.
        if (signinfos != null && signinfos.size() > 0) {
            SignInfoBean signInfoBean = signinfos.get(0);
            List<VideosBean> videosBean = signInfoBean.getVideos();
            List<String> imgs = signInfoBean.getImgs();
            if (data.isSign()) {
                if ((videosBean != null && videosBean.size() != 0) || (imgs != null && imgs.size() != 0)) {
                    holder.setText(R.id.tv_score, "+" + String.valueOf(10) + "分");
                    holder.setVisible(R.id.btn_sign_again, false);
                } else {
                    holder.setText(R.id.tv_score, "+" + String.valueOf(3) + "分");
                    holder.setVisible(R.id.btn_sign_again, true);
                }
            }
        }
        holder.setText(R.id.tv_days, "已连续签到" + data.getContinued() + "天");
        // The handlers are set again on every bind, so the captured data is always this card's
        // item rather than a recycled row's.
        holder.setOnClickListener(R.id.btn_sign_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignAgain(data);
                }
            }
        });
        holder.setOnClickListener(R.id.btn_sign_detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignDetail(data);
                }
            }
        });
        holder.setOnClickListener(R.id.btn_sign_in, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignIn(data);
                }
            }
        });
    }

    /**
     * Returns a cell to its neutral state: empty tag, plain background, gray text and no click
     * handler, so an unsigned day cannot be tapped.
     */
    private void resetDayView(BaseViewHolder holder, int id) {
        holder.setTag(id, "");
        holder.setBackgroundRes(id, R.drawable.sign_in_data_bg0);
        holder.setTextColor(id, mContext.getResources().getColor(R.color.basic_text_gray));
        holder.setOnClickListener(id, (View.OnClickListener) null);
    }

    /**
     * A cell whose date value is earlier than the current time gets the past-day background,
     * unless bindSignedDay tagged it "sign", in which case its signed background stays.
     */
    private void markPastDay(BaseViewHolder holder, int id, long date) {
        long today = System.currentTimeMillis();
        if (date < today) {
            String tag = (String) holder.getView(id).getTag();
            if (!"sign".equals(tag)) {
                holder.setBackgroundRes(id, R.drawable.sign_in_data_bg3);
            }
        }
    }

    /**
     * Tags the cell "sign" and gives it white text. It uses the media background when the record
     * at position has any video or image, and the plain signed background otherwise. A tap on the
     * cell reports the card together with that record's index into its sign-in list.
     */
    private void bindSignedDay(BaseViewHolder holder, int id, final SignInBean data, int changeId, final int position) {
        holder.setTag(id, "sign");
        SignInfoBean signInfoBean = data.getSigninfo().get(position);
        List<VideosBean> videosBean = signInfoBean.getVideos();
        List<String> imgs = signInfoBean.getImgs();
        if ((videosBean != null && videosBean.size() != 0) || (imgs != null && imgs.size() != 0)) {
            holder.setBackgroundRes(id, R.drawable.sign_in_data_bg2);
        } else {
            holder.setBackgroundRes(id, R.drawable.sign_in_data_bg1);
        }
        holder.setTextColor(id, Color.WHITE);
        holder.setOnClickListener(id, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignDayClick(data, position);
                }
            }
        });
    }

    public interface SignInListener {
        void onSignIn(SignInBean data);

        void onSignDayClick(SignInBean data, int position);

        void onSignAgain(SignInBean data);

        void onSignDetail(SignInBean data);

    }
}
