/*
 * Connects the ten views of a parts-log row to LogPartsAdapter.ViewHolder. The constructor looks
 * up each view by id in the row and assigns it to the holder field of the same name, including a
 * MaterialRatingBar for the rating. unbind then releases all of them. The row must contain every
 * one of these ids with a matching view type.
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

public class LogPartsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; after that it is null, which marks the binding as
   * cleared.
   */
  private LogPartsAdapter.ViewHolder target;

  @UiThread
  public LogPartsAdapter$ViewHolder_ViewBinding(LogPartsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.part_item_image, "field 'imageView'", ImageView.class);
    target.partnumberView = Utils.findRequiredViewAsType(source, R.id.part_item_partnumber, "field 'partnumberView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.part_item_description, "field 'descriptionView'", TextView.class);
    target.alternativeView = Utils.findRequiredViewAsType(source, R.id.part_item_alternative, "field 'alternativeView'", TextView.class);
    target.alternativeinfoView = Utils.findRequiredViewAsType(source, R.id.part_item_alternativeinfo, "field 'alternativeinfoView'", TextView.class);
    // The rating view comes from the material rating bar library, so the layout must use that
    // widget for this id.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.part_item_rating, "field 'ratingBar'", MaterialRatingBar.class);
    target.approved = Utils.findRequiredViewAsType(source, R.id.approved, "field 'approved'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.part_item_price, "field 'priceView'", TextView.class);
    target.accepted = Utils.findRequiredViewAsType(source, R.id.accepted, "field 'accepted'", ImageView.class);
    target.dismiss = Utils.findRequiredViewAsType(source, R.id.dismiss, "field 'dismiss'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogPartsAdapter.ViewHolder target = this.target;
    // A repeated unbind throws instead of clearing the fields again.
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
