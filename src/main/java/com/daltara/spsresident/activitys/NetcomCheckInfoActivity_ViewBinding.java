package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class NetcomCheckInfoActivity_ViewBinding implements Unbinder {
    private NetcomCheckInfoActivity target;

    /**
     * These views are held separately because unbind clears the activity's button fields first,
     * yet the listeners still have to be removed afterwards.
     */
    private View viewTodoBtn;
    private View viewChangeBtn;

    public NetcomCheckInfoActivity_ViewBinding(final NetcomCheckInfoActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing under the source view, or, for typed lookups, if
        // the view has a different class; the description text names the field in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleLayout.class);
        target.statusIv = Utils.findRequiredViewAsType(source, R.id.status_iv, "field 'statusIv'", ImageView.class);
        target.contentTitle = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'contentTitle'", TextView.class);
        // lineCause is bound as a plain View, so no type check applies to it.
        target.lineCause = Utils.findRequiredView(source, R.id.line_cause, "field 'lineCause'");
        target.layoutCause = Utils.findRequiredViewAsType(source, R.id.layout_cause, "field 'layoutCause'", LinearLayout.class);
        target.cause = Utils.findRequiredViewAsType(source, R.id.cause, "field 'cause'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        view = Utils.findRequiredView(source, R.id.todo_btn, "field 'todoBtn' and method 'onViewClicked'");
        target.todoBtn = Utils.castView(view, R.id.todo_btn, "field 'todoBtn'", Button.class);
        viewTodoBtn = view;
        // Both buttons share onViewClicked, which tells them apart by view id; the debouncing
        // listener ignores a click that follows another too quickly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.change_btn, "field 'changeBtn' and method 'onViewClicked'");
        target.changeBtn = Utils.castView(view, R.id.change_btn, "field 'changeBtn'", Button.class);
        viewChangeBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        NetcomCheckInfoActivity target = this.target;
        // A second unbind finds target null and throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.title = null;
        target.statusIv = null;
        target.contentTitle = null;
        target.lineCause = null;
        target.layoutCause = null;
        target.cause = null;
        target.content = null;
        target.todoBtn = null;
        target.changeBtn = null;

        // Detaching the listeners stops a click after unbind from calling into the activity, whose
        // fields are now null.
        viewTodoBtn.setOnClickListener(null);
        viewTodoBtn = null;
        viewChangeBtn.setOnClickListener(null);
        viewChangeBtn = null;
    }
}
