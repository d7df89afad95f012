/*
 * Looks up the ten views of a part row by id and stores them in the matching fields of a
 * PartsAdapter.ViewHolder, and unbind clears those fields again. Each lookup throws if the id is
 * absent from source or the view is not of the requested class, so the constructor either fills
 * every field or fails. ratingBar is a MaterialRatingBar from a third-party library rather than a
 * platform widget.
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

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class PartsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PartsAdapter.ViewHolder target;

  @UiThread
  public PartsAdapter$ViewHolder_ViewBinding(PartsAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is used only in the message of the exception raised when the lookup
    // fails.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.part_item_image, "field 'imageView'", ImageView.class);
    target.partnumberView = Utils.findRequiredViewAsType(source, R.id.part_item_partnumber, "field 'partnumberView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.part_item_description, "field 'descriptionView'", TextView.class);
    target.alternativeView = Utils.findRequiredViewAsType(source, R.id.part_item_alternative, "field 'alternativeView'", TextView.class);
    target.alternativeinfoView = Utils.findRequiredViewAsType(source, R.id.part_item_alternativeinfo, "field 'alternativeinfoView'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.part_item_rating, "field 'ratingBar'", MaterialRatingBar.class);
    target.approved = Utils.findRequiredViewAsType(source, R.id.approved, "field 'approved'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.part_item_price, "field 'priceView'", TextView.class);
    target.accepted = Utils.findRequiredViewAsType(source, R.id.accepted, "field 'accepted'", ImageView.class);
    target.dismiss = Utils.findRequiredViewAsType(source, R.id.dismiss, "field 'dismiss'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartsAdapter.ViewHolder target = this.target;
    // Reading target into a local and nulling the field first means a repeated unbind throws here,
    // before any field is touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.partnumberView = null;
    target.descriptionView = null;
    target.alternativeView = null;
    target.alternativeinfoView = null;
    target.ratingBar = null;
    target.approved = null;
    target.priceView = null;
    target.accepted = null;
    target.dismiss = null;
  }
}
