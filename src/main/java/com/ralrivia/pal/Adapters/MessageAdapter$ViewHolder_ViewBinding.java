/*
 * Wires the four views of a message row into a MessageAdapter.ViewHolder and clears them again.
 * The constructor looks up each view by id in source and stores it in the matching holder field,
 * and each lookup throws if the view is missing or of another class. unbind first drops the holder
 * reference and then nulls the same four fields.
 */
package com.ralrivia.pal.Adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrivia.pal.R;

public class MessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageAdapter.ViewHolder target;

  @UiThread
  public MessageAdapter$ViewHolder_ViewBinding(MessageAdapter.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.mail_from, "field 'name'", TextView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.mail_msg, "field 'msg'", TextView.class);
    target.Photo = Utils.findRequiredViewAsType(source, R.id.message_photo, "field 'Photo'", ImageView.class);
    target.datesent = Utils.findRequiredViewAsType(source, R.id.mail_date_sent, "field 'datesent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAdapter.ViewHolder target = this.target;
    // target also works as the "still bound" flag: it is nulled before the fields are cleared, so
    // a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.msg = null;
    target.Photo = null;
    target.datesent = null;
  }
}
