/*
 * Connects a part row's eight views to FSESubAdapter.ViewHolder. The constructor finds each view
 * by id in the row and assigns it to the matching holder field, and unbind drops all eight
 * references so the holder no longer keeps the row's views. The ids must exist in the inflated
 * layout with the stated view types.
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

public class FSESubAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which is how a repeated unbind is detected.
   */
  private FSESubAdapter.ViewHolder target;

  @UiThread
  public FSESubAdapter$ViewHolder_ViewBinding(FSESubAdapter.ViewHolder target, View source) {
    // The holder reference is kept so unbind can reach the same fields later.
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.part_item_image, "field 'imageView'", ImageView.class);
    target.partnumberView = Utils.findRequiredViewAsType(source, R.id.part_item_partnumber, "field 'partnumberView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.part_item_description, "field 'descriptionView'", TextView.class);
    target.alternativeView = Utils.findRequiredViewAsType(source, R.id.part_item_alternative, "field 'alternativeView'", TextView.class);
    target.alternativeinfoView = Utils.findRequiredViewAsType(source, R.id.part_item_alternativeinfo, "field 'alternativeinfoView'", TextView.class);
    target.accepted = Utils.findRequiredViewAsType(source, R.id.accepted, "field 'accepted'", ImageView.class);
    target.dismiss = Utils.findRequiredViewAsType(source, R.id.dismiss, "field 'dismiss'", ImageView.class);
    target.approved = Utils.findRequiredViewAsType(source, R.id.approved, "field 'approved'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSESubAdapter.ViewHolder target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.partnumberView = null;
    target.descriptionView = null;
    target.alternativeView = null;
    target.alternativeinfoView = null;
    target.accepted = null;
    target.dismiss = null;
    target.approved = null;
  }
}
