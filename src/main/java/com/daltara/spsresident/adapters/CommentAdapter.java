/*
 * Lists comments with avatar, name, time and text, and shows a delete button only when the viewer
 * wrote the comment, owns the commented item (ownerUid) or canManage is set. Pressing delete opens
 * a confirm dialog; on confirm the adapter passes the row position to the OnDeleteListener, and
 * the listener must remove the data itself.
 */
package com.daltara.spsresident.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.DCommentsBean;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;

import java.util.List;

/**
 * 评论列表适配器
 */

public class CommentAdapter extends BaseRecyclerViewAdapter {

    private boolean canManage;
    private int ownerUid;
    private int currentUid;
    private OnDeleteListener listener;

    public CommentAdapter(int layoutResId, List<DCommentsBean> datas, int ownerUid, boolean canManage) {
        super(layoutResId, datas);
        this.ownerUid = ownerUid;
        this.canManage = canManage;
        // The current user id is read once here, so user info must already be loaded when the
        // adapter is built, and later changes are not seen.
        this.currentUid = UserInfoHelper.getInstance().getUserInfo().getUid();
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        bindItem(helper, (DCommentsBean) item);
    }

    protected void bindItem(final BaseViewHolder holder, DCommentsBean item) {
        ImageView headImg = holder.getView(R.id.comment_headImg);
        TextView name = holder.getView(R.id.comment_name);
        TextView time = holder.getView(R.id.comment_time);
        TextView content = holder.getView(R.id.comment_content);
        TextView deleteBtn = holder.getView(R.id.comment_delete);

        GlideUtils.loadCircleImage(DaltaraApplicationLike.getInstance().getAppContext(), headImg, item.getHead_img(), R.drawable.default_head_image);
        name.setText(item.getName());
        time.setText(String.valueOf(DateUtils.formatShortData(item.getCreatetime())));
        content.setText(item.getContent());

        //删除按钮控制
        if (item.getUid() == currentUid || ownerUid == currentUid || canManage) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the button is clicked, not at bind time, so it
                    // follows inserts and removals made since the bind.
                    confirmDelete(v, holder.getAdapterPosition());
                }
            });
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is optional; with none set, confirming a delete does nothing.
     */
    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * 删除确认
     */
    private void confirmDelete(View v, final int position) {
        OriDialog dialog = new OriDialog(mContext, null, mContext.getString(R.string.confirm_delete),
                mContext.getString(R.string.dialog_confirm), mContext.getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });
        dialog.hideTitle();
        dialog.show();
    }

    /**
     * 删除回调
     */
    public interface OnDeleteListener {
        /**
         * Receives the adapter position of the comment to delete; removing the data and notifying
         * the adapter is left to the implementer.
         */
        void onDelete(int position);
    }
}
