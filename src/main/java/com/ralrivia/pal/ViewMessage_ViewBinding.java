/*
 * Wires ViewMessage to its layout: it looks up each annotated view by id, assigns it to the
 * activity's field, and attaches click handlers for the cancel and submit buttons. unbind undoes
 * this by clearing the fields and the handlers.
 */
package com.ralrivia.pal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ViewMessage_ViewBinding implements Unbinder {
  private ViewMessage target;

  private View viewCancel;
  private View viewSubmit;

  @UiThread
  public ViewMessage_ViewBinding(ViewMessage target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewMessage_ViewBinding(final ViewMessage target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is missing or the view has a
    // different type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.view_message_name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.view_message_email, "field 'email'", TextView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.view_message_msg, "field 'msg'", TextView.class);
    target.reply = Utils.findRequiredViewAsType(source, R.id.view_message_reply, "field 'reply'", EditText.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycle_submes, "field 'mRecycler'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.sub_empty, "field 'mEmptyView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.view_message_cancel, "method 'onClickCancel'");
    viewCancel = view;
    // The debouncing listener drops a second click that arrives in the same frame, so the two
    // buttons can't be fired twice at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_message_submit, "method 'onClicksendmessage'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksendmessage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewMessage target = this.target;
    // A second unbind call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.name = null;
    target.email = null;
    target.msg = null;
    target.reply = null;
    target.mRecycler = null;
    target.mEmptyView = null;

    // The handlers are detached so the buttons stop holding references to this activity.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
