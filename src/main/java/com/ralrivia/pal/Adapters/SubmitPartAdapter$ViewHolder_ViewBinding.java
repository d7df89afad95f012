/*
 * Binds the eight views of a submitted-part row into a SubmitPartAdapter.ViewHolder and clears
 * them again. The constructor finds each view by id in source and assigns it to the holder field,
 * and each lookup throws when the view is missing or of another class. unbind releases the holder
 * and nulls the eight fields.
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

public class SubmitPartAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubmitPartAdapter.ViewHolder target;

  @UiThread
  public SubmitPartAdapter$ViewHolder_ViewBinding(SubmitPartAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.part_item_image, "field 'imageView'", ImageView.class);
    target.partnumberView = Utils.findRequiredViewAsType(source, R.id.part_item_partnumber, "field 'partnumberView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.part_item_description, "field 'descriptionView'", TextView.class);
    target.alternativeView = Utils.findRequiredViewAsType(source, R.id.part_item_alternative, "field 'alternativeView'", TextView.class);
    target.alternativeinfoView = Utils.findRequiredViewAsType(source, R.id.part_item_alternativeinfo, "field 'alternativeinfoView'", TextView.class);
    // The approved field is looked up under the approved2 id, not the approved id used by the
    // parts row binding.
    target.approved = Utils.findRequiredViewAsType(source, R.id.approved2, "field 'approved'", TextView.class);
    target.accepted = Utils.findRequiredViewAsType(source, R.id.accepted, "field 'accepted'", ImageView.class);
    target.dismiss = Utils.findRequiredViewAsType(source, R.id.dismiss, "field 'dismiss'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitPartAdapter.ViewHolder target = this.target;
    // Because target is nulled before the fields are cleared, calling unbind a second time throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.partnumberView = null;
    target.descriptionView = null;
    target.alternativeView = null;
    target.alternativeinfoView = null;
    target.approved = null;
    target.accepted = null;
    target.dismiss = null;
  }
}
