// Stand-in for the lwk NineGridView library's NineGridView: a grid of pictures built in code (columnCount columns,
// spacing in dp), up to maxNum pictures. In edit mode every picture has a delete button and, while fewer than maxNum
// pictures are shown, a last "+" cell asks the listener for more (with how many may still be added). Tapping a
// picture reports it; its delete button asks the listener, which removes it with sureDeleteItem (without a listener
// it is removed at once). Outside edit mode a single picture is shown at singleImageSize dp wide with
// width/height = singleImageRatio.
package com.lwk.ninegridview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NineGridView extends ViewGroup {
    public interface onItemClickListener {
        void onNineGirdAddMoreClick(int cha);

        void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer);

        void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer);
    }

    private final float density;
    private final List<NineGridBean> dataList = new ArrayList<>();
    private final List<NineGirdImageContainer> containers = new ArrayList<>();
    private final TextView addMoreView;
    private INineGridImageLoader imageLoader;
    private onItemClickListener listener;
    private int columnCount = 3;
    private boolean editMode;
    private int singleImageSizePx;
    private float singleImageRatio = 1f;
    private int maxNum = 9;
    private int spacePx;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        singleImageSizePx = (int) (150 * density);
        spacePx = (int) (4 * density);

        addMoreView = new TextView(context);
        addMoreView.setText("+");
        addMoreView.setTextSize(32);
        addMoreView.setTextColor(Color.GRAY);
        addMoreView.setGravity(Gravity.CENTER);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(Math.max(1, (int) density), Color.LTGRAY, 6 * density, 4 * density);
        addMoreView.setBackground(border);
        addMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNineGirdAddMoreClick(maxNum - dataList.size());
                }
            }
        });
        addView(addMoreView);
        updateAddMore();
    }

    public void setImageLoader(INineGridImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
        requestLayout();
    }

    public void setIsEditMode(boolean editMode) {
        this.editMode = editMode;
        for (NineGirdImageContainer container : containers) {
            container.setDeleteButtonShown(editMode);
        }
        updateAddMore();
    }

    public void setSingleImageSize(int sizeDp) {
        singleImageSizePx = (int) (sizeDp * density);
        requestLayout();
    }

    public void setSingleImageRatio(float ratio) {
        singleImageRatio = ratio;
        requestLayout();
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        updateAddMore();
    }

    public void setSpcaeSize(int spaceDp) {
        spacePx = (int) (spaceDp * density);
        requestLayout();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /** The pictures shown, in order. */
    public List<NineGridBean> getDataList() {
        return new ArrayList<>(dataList);
    }

    /** Adds pictures after the shown ones, as many as still fit under maxNum. */
    public void addDataList(List<NineGridBean> list) {
        for (NineGridBean bean : list) {
            if (dataList.size() >= maxNum) {
                break;
            }
            addItem(bean);
        }
        updateAddMore();
    }

    /** Removes the picture at position. */
    public void sureDeleteItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        dataList.remove(position);
        removeView(containers.remove(position));
        updateAddMore();
    }

    private void addItem(final NineGridBean bean) {
        final NineGirdImageContainer container = new NineGirdImageContainer(getContext());
        container.setDeleteButtonShown(editMode);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = containers.indexOf(container);
                if (listener != null && position >= 0) {
                    listener.onNineGirdItemClick(position, bean, container);
                }
            }
        });
        container.setOnDeleteClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = containers.indexOf(container);
                if (position < 0) {
                    return;
                }
                if (listener != null) {
                    listener.onNineGirdItemDeleted(position, bean, container);
                } else {
                    sureDeleteItem(position);
                }
            }
        });
        dataList.add(bean);
        containers.add(container);
        addView(container, containers.size() - 1);
        if (imageLoader != null) {
            String url = bean.getThumbUrl() != null ? bean.getThumbUrl() : bean.getOriginUrl();
            imageLoader.displayNineGridImage(getContext(), url, container.getImageView());
        }
    }

    private void updateAddMore() {
        addMoreView.setVisibility(editMode && dataList.size() < maxNum ? VISIBLE : GONE);
        requestLayout();
    }

    private int cellCount() {
        return containers.size() + (addMoreView.getVisibility() == VISIBLE ? 1 : 0);
    }

    private boolean singleMode() {
        return !editMode && containers.size() == 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int cells = cellCount();
        int height;
        if (singleMode()) {
            int cellWidth = Math.min(singleImageSizePx, contentWidth);
            int cellHeight = (int) (cellWidth / (singleImageRatio > 0 ? singleImageRatio : 1f));
            containers.get(0).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            height = cellHeight;
        } else {
            int cell = cellSize(contentWidth);
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    child.measure(spec, spec);
                }
            }
            int rows = (cells + columnCount - 1) / columnCount;
            height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacePx;
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    private int cellSize(int contentWidth) {
        return Math.max(0, (contentWidth - (columnCount - 1) * spacePx) / columnCount);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (singleMode()) {
            View child = containers.get(0);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            addMoreView.layout(0, 0, 0, 0);
            return;
        }
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        int index = 0;
        for (NineGirdImageContainer container : containers) {
            layoutCell(container, index++, left, top, cell);
        }
        if (addMoreView.getVisibility() == VISIBLE) {
            layoutCell(addMoreView, index, left, top, cell);
        }
    }

    private void layoutCell(View child, int index, int left, int top, int cell) {
        int row = index / columnCount;
        int column = index % columnCount;
        int x = left + column * (cell + spacePx);
        int y = top + row * (cell + spacePx);
        child.layout(x, y, x + cell, y + cell);
    }
}
