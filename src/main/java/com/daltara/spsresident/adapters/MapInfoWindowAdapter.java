/*
 * Builds one map info-window page per entity for a ViewPager and fills a shared layout differently
 * for alarm reports, police-force members and sites. The pager calls instantiateItem to inflate
 * and attach a page and destroyItem to detach it. The page's root view serves as its key object,
 * which is why isViewFromObject compares by identity. Every button on a page forwards that page's
 * entity, and for the arrows also its position, to one MapActionListener, so navigation and the
 * actions themselves belong to the caller. The item list is kept by reference as passed in.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.bean.MapEntity;
import com.daltara.spsresident.bean.PoliceForce;
import com.daltara.spsresident.bean.Site;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.map.MapUtils;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

/**
 * 地图信息窗口ViewPager适配器
 */

public class MapInfoWindowAdapter<T extends MapEntity> extends PagerAdapter {

    /**
     * Entities to show, one page each; getCount treats a null list as zero pages.
     */
    private List<T> items;
    private Context mContext;
    /**
     * Receives every button tap on every page; when it is null, taps do nothing.
     */
    private MapActionListener listener;

    public MapInfoWindowAdapter(List<T> items, Context context, MapActionListener listener) {
        this.items = items;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root view as the key, so a view matches a key only
        // when both are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; the view is attached to the container at the end of this
        // method.
        View rootView = View.inflate(mContext, R.layout.map_info_window, null);
        ImageView headImage = rootView.findViewById(R.id.info_window_head_image);
        TextView nameText = rootView.findViewById(R.id.info_window_name);
        TextView companyText = rootView.findViewById(R.id.info_window_company);
        TextView distanceText = rootView.findViewById(R.id.info_window_distance);
        View detailReport = rootView.findViewById(R.id.info_window_detail);
        TextView videoLink = rootView.findViewById(R.id.info_window_video_link);
        TextView dialPhone = rootView.findViewById(R.id.info_window_dial);
        View leftArrow = rootView.findViewById(R.id.info_window_left_arrow);
        View rightArrow = rootView.findViewById(R.id.info_window_right_arrow);

        // With a single item both arrows are hidden. Otherwise the first page hides only the left
        // arrow and the last page hides only the right one. For example, with 3 items page 0 hides
        // left, page 2 hides right, and page 1 keeps both.
        if (items.size() == 1) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        if (position == 0) {
            leftArrow.setVisibility(View.GONE);
        } else if (position == (items.size() - 1)) {
            rightArrow.setVisibility(View.GONE);
        }

        // Starts empty, so an entity of an unhandled type, or one with no number, ends in the
        // no-phone-number state below.
        String phoneNumber = "";
        final MapEntity item = items.get(position);
        if (item instanceof AlarmInfo) {
            final AlarmInfo alarmInfo = (AlarmInfo) item;
            headImage.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(mContext, headImage, alarmInfo.getReporterImg(), R.drawable.default_head_image);
            // An empty description is replaced by a placeholder string, so the title line is never
            // blank.
            if (TextUtils.isEmpty(alarmInfo.getDescription())) {
                nameText.setText(mContext.getString(R.string.description_is_empty));
            } else {
                nameText.setText(alarmInfo.getDescription());
            }
            companyText.setText(alarmInfo.getReporterName());
            // When the formatted creation time is empty the time line is hidden. Otherwise it gets
            // a clock icon and shows the characters from index 10 up to three before the end of
            // the formatted string.
            String time = DateUtils.formatDate(alarmInfo.getCreatetime());
            if (TextUtils.isEmpty(time)) {
                distanceText.setVisibility(View.GONE);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.info_window_time);
                // setCompoundDrawables draws only within the drawable's bounds, so the bounds are
                // set to the icon's intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                distanceText.setCompoundDrawables(drawable, null, null, null);
                distanceText.setText(time.substring(10, time.length() - 3));
            }
            // For alarms the video-link view is reused to show the distance to the alarm location,
            // with a distance icon.
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.map_distance);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            videoLink.setCompoundDrawables(drawable, null, null, null);
            MapUtils.showDistance(mContext, alarmInfo.getLocation(), videoLink);
            // The dial text is filled only when the alarm carries user info; otherwise phoneNumber
            // stays empty.
            UserInfoBean userInfo = alarmInfo.getUserinfo();
            if (userInfo != null) {
                phoneNumber = userInfo.getCellphone();
                dialPhone.setText(phoneNumber);
            }
        } else if (item instanceof PoliceForce.ListBean) {
            PoliceForce.ListBean bean = (PoliceForce.ListBean) item;
            headImage.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(mContext, headImage, bean.getIcon(), R.drawable.default_head_image);
            nameText.setText(bean.getName());
            // The member's position text goes in the line used for time or distance on the other
            // types.
            distanceText.setText(bean.getPosition());
            //左侧图标宽高设为0，不显示
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.info_window_distance);
            drawable.setBounds(0, 0, 0, 0);
            distanceText.setCompoundDrawables(drawable, null, null, null);
            String companyName = "";
            // Builds the affiliation line from the identity code. Code 1 appends the police-office
            // string to the community name. Codes 2 and 3 pass the department name through
            // replaceAreaSuffix, each with its own suffix. Any other code leaves the line empty.
            int identity = bean.getUseridentity();
            if (identity == 1) {
                companyName = bean.getCommunityname() + mContext.getResources().getString(R.string.police_office);
            } else if (identity == 2) {
                companyName = replaceAreaSuffix(bean.getDeptname(), "派出所");
            } else if (identity == 3) {
                companyName = replaceAreaSuffix(bean.getDeptname(), "公安分局");
            }
            companyText.setText(companyName);
            phoneNumber = bean.getCellphone();
            dialPhone.setText(phoneNumber);
        }else if (item instanceof Site.SiteBean) {
            Site.SiteBean siteBean = (Site.SiteBean) item;
            //动态设置图片宽高
            headImage.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dp2px(mContext, 70),CommonUtils.dp2px(mContext, 50)));
            GlideUtils.loadCornerImage(mContext, headImage, siteBean.getImage(), R.drawable.default_site_image, CommonUtils.dp2px(mContext,5));
            nameText.setText(siteBean.getName());
            companyText.setText(siteBean.getAddress());
            phoneNumber  = siteBean.getTelephone();
            dialPhone.setText(phoneNumber);
            // Sites have no time line; the distance goes in the video-link view, as it does for
            // alarms.
            distanceText.setVisibility(View.GONE);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.map_distance);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            videoLink.setCompoundDrawables(drawable, null, null, null);
            MapUtils.showDistance(mContext, siteBean.getLocation(), videoLink);
        }
        // Runs after every branch: an empty or null number shows a placeholder and disables the
        // dial button, and a disabled view does not deliver clicks to onDialClick.
        if (TextUtils.isEmpty(phoneNumber)) {
            dialPhone.setText(mContext.getString(R.string.phone_number_is_empty));
            dialPhone.setEnabled(false);
        }

        // Each handler captures the entity and position of this page when the page is built, so a
        // tap always reports the entity that page shows.
        videoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onVideoClick(item);
                }
            }
        });

        dialPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDialClick(item);
                }
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLeftArrowClick(item, position);
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRightArrowClick(item, position);
                }
            }
        });

        detailReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDetailClick(item);
                }
            }
        });
        // The pager expects instantiateItem to add the view itself; destroyItem later removes this
        // same view.
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the root view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    /**
     *  去掉字符串后缀，再拼接新的后缀
     */
    private String replaceAreaSuffix(String deptname, String suffix) {

        // Tests three area words in order and handles the first that ends the name. For a null,
        // empty or unmatched name the suffix is simply appended, and Java string concatenation
        // turns null into "null". String.replace substitutes every occurrence of the matched word,
        // not just the trailing one. For example, "X街道" with "派出所" gives "X派出所".
        if(!TextUtils.isEmpty(deptname)&&deptname.endsWith("社区")){
            return deptname.replace("社区",suffix);
        }else if(!TextUtils.isEmpty(deptname)&&deptname.endsWith("警务室")){
            return deptname.replace("警务室",suffix);
        }else if(!TextUtils.isEmpty(deptname)&&deptname.endsWith("街道")){
            return deptname.replace("街道",suffix);
        }else {
            return deptname+suffix;
        }
    }

    /**
     * 基于项的监听器
     */
    public interface MapActionListener {

        /**
         * Called with the entity of the page whose video-link or distance view was tapped.
         */
        void onVideoClick(MapEntity item);

        void onDialClick(MapEntity item);

        /**
         * position is the page index captured when the page was built; the caller decides how to
         * move the pager.
         */
        void onLeftArrowClick(MapEntity item, int position);

        void onRightArrowClick(MapEntity item, int position);

        /**
         * Fired by the detail view on each page.
         */
        void onDetailClick(MapEntity item);
    }
}
