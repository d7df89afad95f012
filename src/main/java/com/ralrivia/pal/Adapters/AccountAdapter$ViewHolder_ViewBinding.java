/*
 * Wires an account row's views into AccountAdapter.ViewHolder. The constructor looks up each view
 * by id in the row and stores it in the holder's matching field, and unbind later clears those
 * fields. unbind works once per binding, and the holder must not use its views afterwards.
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

public class AccountAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountAdapter.ViewHolder target;

  @UiThread
  public AccountAdapter$ViewHolder_ViewBinding(AccountAdapter.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.account_user_name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.account_user_email, "field 'email'", TextView.class);
    target.Photo = Utils.findRequiredViewAsType(source, R.id.account_user_photo, "field 'Photo'", ImageView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.account_user_role, "field 'role'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.email = null;
    target.Photo = null;
    target.role = null;
  }
}
