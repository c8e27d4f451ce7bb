// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter: a RecyclerView adapter over a list of items,
// one layout per item bound in convert(), with an optional header row (the header views stacked in one
// LinearLayout), an empty view shown while the list is empty, load-more (the listener is asked for the next page
// when the last item is bound), and an appear animation for items.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.animation.BaseAnimation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends HolderAdapter<K> {
    private static final int ALPHAIN = 1;
    private static final int SCALEIN = 2;
    private static final int SLIDEIN_BOTTOM = 3;
    private static final int SLIDEIN_LEFT = 4;
    private static final int SLIDEIN_RIGHT = 5;

    private static final int HEADER_VIEW = 0x00000111;
    private static final int EMPTY_VIEW = 0x00000555;
    private static final int ITEM_VIEW = 0;

    private static final int LOAD_MORE_IDLE = 0;
    private static final int LOAD_MORE_LOADING = 1;
    private static final int LOAD_MORE_END = 2;

    protected Context mContext;
    private final int mLayoutResId;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = LOAD_MORE_IDLE;

    private boolean mOpenAnimationEnable;
    private BaseAnimation mSelectAnimation;
    private int mLastAnimatedPosition = -1;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreStatus = LOAD_MORE_IDLE;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        boolean wasEmpty = mData.isEmpty();
        int start = mData.size();
        mData.addAll(newData);
        if (wasEmpty) {
            // the empty view row (if any) gives way to the items
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start + getHeaderLayoutCount(), newData.size());
        }
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, mData.size() - position);
    }

    // ---- header and empty view ----

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int addHeaderView(View header, int index) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int count = mHeaderLayout.getChildCount();
        if (index < 0 || index > count) {
            index = count;
        }
        mHeaderLayout.addView(header, index);
        if (count == 0) {
            notifyItemInserted(0);
        }
        return index;
    }

    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        setEmptyView(view);
    }

    public void setEmptyView(View emptyView) {
        boolean added = false;
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            added = true;
        }
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        // The layout's own params are kept once it is shown: they hold its view holder in the list.
        RecyclerView.LayoutParams layoutParams = mEmptyLayout.getLayoutParams() instanceof RecyclerView.LayoutParams
                ? (RecyclerView.LayoutParams) mEmptyLayout.getLayoutParams()
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = params != null ? params.height : ViewGroup.LayoutParams.MATCH_PARENT;
        mEmptyLayout.setLayoutParams(layoutParams);
        mEmptyLayout.removeAllViews();
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mEmptyLayout.addView(emptyView);
        if (mData.isEmpty()) {
            if (added) {
                notifyItemInserted(getHeaderLayoutCount());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    private int getEmptyViewCount() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty() ? 1 : 0;
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        mRequestLoadMoreListener = requestLoadMoreListener;
        mLoadMoreEnable = true;
        mLoadMoreStatus = LOAD_MORE_IDLE;
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable && mLoadMoreStatus == LOAD_MORE_LOADING) {
            mLoadMoreStatus = LOAD_MORE_IDLE;
        }
    }

    public void loadMoreComplete() {
        mLoadMoreStatus = LOAD_MORE_IDLE;
    }

    /**
     * Only the status changes in this stub, whereas BRVAH also shows or hides its load-more end
     * view.
     */
    public void loadMoreEnd() {
        mLoadMoreStatus = LOAD_MORE_END;
    }

    private void autoLoadMore(K holder, int dataPosition) {
        if (dataPosition != mData.size() - 1 || !mLoadMoreEnable || mRequestLoadMoreListener == null
                || mLoadMoreStatus != LOAD_MORE_IDLE) {
            return;
        }
        mLoadMoreStatus = LOAD_MORE_LOADING;
        // asked after the current layout pass, so the listener may change the adapter
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestLoadMoreListener != null && mLoadMoreEnable) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                } else {
                    mLoadMoreStatus = LOAD_MORE_IDLE;
                }
            }
        });
    }

    // ---- animation ----

    public void openLoadAnimation() {
        mOpenAnimationEnable = true;
    }

    public void openLoadAnimation(int animationType) {
        mOpenAnimationEnable = true;
        mSelectAnimation = animationFor(animationType);
    }

    private static BaseAnimation animationFor(final int animationType) {
        return new BaseAnimation() {
            @Override
            public Animator[] getAnimators(View view) {
                switch (animationType) {
                    case SCALEIN:
                        return new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)};
                    case SLIDEIN_BOTTOM:
                        return new Animator[]{ObjectAnimator.ofFloat(view, "translationY",
                                view.getMeasuredHeight(), 0)};
                    case SLIDEIN_LEFT:
                        return new Animator[]{ObjectAnimator.ofFloat(view, "translationX",
                                -view.getRootView().getWidth(), 0)};
                    case SLIDEIN_RIGHT:
                        return new Animator[]{ObjectAnimator.ofFloat(view, "translationX",
                                view.getRootView().getWidth(), 0)};
                    case ALPHAIN:
                    default:
                        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
                }
            }
        };
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        // While the empty view shows, this stub still counts the header row above it, whereas
        // BRVAH hides the header then unless setHeaderAndEmpty(true) was called.
        int count = getHeaderLayoutCount();
        if (getEmptyViewCount() == 1) {
            return count + 1;
        }
        // No footer row and no load-more row are counted in this stub, whereas BRVAH adds a
        // loading view row after the items while load-more is enabled, so positions past the data
        // differ.
        return count + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        return ITEM_VIEW;
    }

    private static boolean isItemViewType(int viewType) {
        return viewType != HEADER_VIEW && viewType != EMPTY_VIEW;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mContext == null) {
            mContext = recyclerView.getContext();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    K createHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW) {
            view = detach(mHeaderLayout);
        } else if (viewType == EMPTY_VIEW) {
            view = detach(mEmptyLayout);
        } else {
            view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        // Each holder is made as a plain BaseViewHolder whatever K is, whereas BRVAH creates a K
        // subclass itself by reflection.
        return (K) new BaseViewHolder(view);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup && !(view.getParent() instanceof RecyclerView)) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    void bindHolder(K holder, int position) {
        if (!isItemViewType(holder.getItemViewType())) {
            return;
        }
        int dataPosition = position - getHeaderLayoutCount();
        convert(holder, mData.get(dataPosition));
        autoLoadMore(holder, dataPosition);
    }

    @Override
    void holderAttached(K holder) {
        if (!mOpenAnimationEnable || !isItemViewType(holder.getItemViewType())) {
            return;
        }
        int position = holder.getLayoutPosition();
        if (position <= mLastAnimatedPosition) {
            return;
        }
        mLastAnimatedPosition = position;
        BaseAnimation animation = mSelectAnimation != null ? mSelectAnimation : animationFor(ALPHAIN);
        for (Animator animator : animation.getAnimators(holder.itemView)) {
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }
}
