/*
 * Rotating notice banner. setData stores the list and sets up a ViewSwitcher with two child
 * layouts, then a Runnable that reposts itself flips between them every three seconds.
 * currentPosition is shared: the Runnable advances it, and the click listener maps it onto the
 * list to choose which notice it reports. The children alternate by parity, so even positions show
 * subView1 and odd ones show subView2.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.ServiceGuideListBean;

import java.util.List;

public class NoticeTextView extends RelativeLayout {

    private ViewSwitcher viewSwitcher;
    private List<ServiceGuideListBean> data;
    private NoticeClickListener listener;
    private RelativeLayout subView1, subView2;
    private int currentPosition = 0;
    /**
     * Each run advances the counter and reposts itself 3000 ms later, so it keeps going until
     * removeCallbacks in initView stops it.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            currentPosition++;
            ViewHolder holder=(ViewHolder)(currentPosition % 2 == 0 ? subView1.getTag():subView2.getTag());
            // Parity picks the child: position 1 shows child 1, position 2 shows child 0, and so
            // on.
            viewSwitcher.setDisplayedChild(currentPosition % 2);
            NoticeTextView.this.postDelayed(this, 3 * 1000);
        }
    };

    public NoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public NoticeTextView(Context context) {
        this(context, null);
    }

    /**
     * Runs on every setData, so data must be non-null before this point. The layout is inflated
     * on the first call only.
     */
    private void initView() {
        if (viewSwitcher == null) {
            View v = LayoutInflater.from(getContext()).inflate(
                    R.layout.notice_text_layout, this, true);
            viewSwitcher = (ViewSwitcher) v
                    .findViewById(R.id.notice_text_switcher);
        }
        if (subView1 == null) {
            subView1 =  viewSwitcher.findViewById(R.id.subView1);
            ViewHolder holder=new ViewHolder();
            holder.mNoticeTitle=(TextView)subView1.findViewById(R.id.tv_notice_title);
            subView1.setTag(holder);
            subView1.setOnClickListener(noticeItemClickListener);
        }
        if (subView2 == null) {
            subView2 =  viewSwitcher.findViewById(R.id.subView2);
            ViewHolder holder=new ViewHolder();
            holder.mNoticeTitle=(TextView)subView2.findViewById(R.id.tv_notice_title);
            subView2.setTag(holder);
            subView2.setOnClickListener(noticeItemClickListener);
        }
        viewSwitcher.setDisplayedChild(0);// 生效
        viewSwitcher.setInAnimation(getContext(), R.anim.notice_text_in);
        viewSwitcher.setOutAnimation(getContext(), R.anim.notice_text_out);
        // A single notice stays still. Any other size, including zero, starts the rotation. A
        // rotation already running from an earlier setData is stopped first.
        currentPosition = 0;
        removeCallbacks(runnable);
        if (data.size() != 1) {
            // post queues the first tick at once, so the banner moves to position 1 (subView2)
            // almost right away instead of waiting three seconds.
            this.post(runnable);
        }
    }

    public void setData(List<ServiceGuideListBean> data) {
        this.data = data;
        initView();
    }

    public void setNoticeClickListener(NoticeClickListener listener) {
        this.listener = listener;
    }

    public interface NoticeClickListener {
        void onNoticeClick(ServiceGuideListBean bean);
    }

    private View.OnClickListener noticeItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The counter keeps growing, so it is wrapped by the list size: with three notices and
            // currentPosition 4, the click reports item 1. The empty check keeps the modulo from
            // dividing by zero.
            if (listener != null && !data.isEmpty())
                listener.onNoticeClick(data.get(currentPosition%data.size()));
        }
    };

    private class ViewHolder{
        TextView mNoticeTitle;
    }
}
