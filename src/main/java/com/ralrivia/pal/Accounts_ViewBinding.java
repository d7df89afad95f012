/*
 * Wires the Accounts screen's views to the target's fields and handlers, and undoes that in
 * unbind. The constructor finds each view under the given root and stores it in the target. Views
 * that react to input are also kept in private fields here, with a listener that calls the
 * matching method on the target. unbind nulls the target's fields, detaches those listeners and
 * drops the kept views. The layout must already be set on the target before binding, and unbind
 * can run only once.
 */
package com.ralrivia.pal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds Accounts' fields and wires its click and item-selected handlers. Each lookup throws if its
 * view is missing or has another type.
 */
public class Accounts_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null afterwards marks the binding as spent.
   */
  private Accounts target;

  /**
   * These views are kept only so unbind can detach the listeners set on them; the target's own
   * fields are cleared separately.
   */
  private View viewRole;
  private View viewCluster;
  private View viewAddCluster;
  private View viewAsm;
  private View viewTech;
  private View viewSub;
  private View viewPhone;
  private View viewEngnumber;

  @UiThread
  public Accounts_ViewBinding(Accounts target) {
    // The decor view spans the whole window, so the toolbar and every id in the content layout can
    // be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Accounts_ViewBinding(final Accounts target, View source) {
    this.target = target;

    View view;
    // The toolbar id comes from the FirebaseUI auth library's R, not the app's, so the layout has
    // to use that id or this lookup throws.
    target.mToolbar = Utils.findRequiredViewAsType(source, com.firebase.ui.auth.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.account_email, "field 'email'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'name'", TextView.class);
    // Lookup and cast are split here because the same view is also kept for its listener; the
    // description names both the field and the method in the error if the id is absent.
    view = Utils.findRequiredView(source, R.id.account_asm, "field 'asm' and method 'onclickasm'");
    target.asm = Utils.castView(view, R.id.account_asm, "field 'asm'", TextView.class);
    viewAsm = view;
    // ButterKnife's debouncing listener ignores further clicks until the re-enable step it posted
    // to the main thread has run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickasm();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_phone, "field 'phone' and method 'onclickphone'");
    // phone is an EditText that also has a click handler; castView throws if the layout gives this
    // id another view type.
    target.phone = Utils.castView(view, R.id.account_phone, "field 'phone'", EditText.class);
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickphone();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_engnumber, "field 'engnumber' and method 'onclickengnumber'");
    target.engnumber = Utils.castView(view, R.id.account_engnumber, "field 'engnumber'", EditText.class);
    viewEngnumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickengnumber();
      }
    });
    target.userphoto = Utils.findRequiredViewAsType(source, R.id.account_photo, "field 'userphoto'", ImageView.class);
    target.cluster = Utils.findRequiredViewAsType(source, R.id.account_skillspicker, "field 'cluster'", TextView.class);
    view = Utils.findRequiredView(source, R.id.account_tech, "field 'tech' and method 'onclicktech'");
    target.tech = Utils.castView(view, R.id.account_tech, "field 'tech'", TextView.class);
    viewTech = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclicktech();
      }
    });
    view = Utils.findRequiredView(source, R.id.role_spinner, "field 'Role' and method 'onItemSelected'");
    target.Role = Utils.castView(view, R.id.role_spinner, "field 'Role'", Spinner.class);
    viewRole = view;
    // Only the position reaches the handler, which shows the rows for that role.
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(p2);
      }

      // A cleared selection is ignored; the target only ever hears about positions.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.role_cluster, "field 'Cluster' and method 'onClusterItemSelected'");
    target.Cluster = Utils.castView(view, R.id.role_cluster, "field 'Cluster'", Spinner.class);
    viewCluster = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // The cluster spinner reports to its own handler, separately from the role spinner.
        target.onClusterItemSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    // The four row containers get no listeners, so unbind only nulls them.
    target.row_cluster = Utils.findRequiredViewAsType(source, R.id.row_cluster, "field 'row_cluster'", ConstraintLayout.class);
    target.row_skills = Utils.findRequiredViewAsType(source, R.id.row_skillspicker, "field 'row_skills'", ConstraintLayout.class);
    target.row_tech = Utils.findRequiredViewAsType(source, R.id.row_tech, "field 'row_tech'", ConstraintLayout.class);
    target.row_asm = Utils.findRequiredViewAsType(source, R.id.row_asm, "field 'row_asm'", ConstraintLayout.class);
    // This view and account_sub get no field on the target; they are bound only for their click
    // handlers.
    view = Utils.findRequiredView(source, R.id.addcluster, "method 'onAddClusterClicked'");
    viewAddCluster = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other click handlers, this one passes the clicked view through.
        target.onAddClusterClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_sub, "method 'onclickaccountsub'");
    viewSub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickaccountsub();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the rest of the method can still reach the target after the field is
    // nulled.
    Accounts target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the teardown so the binding stops holding the activity.
    this.target = null;

    target.mToolbar = null;
    target.email = null;
    target.name = null;
    target.asm = null;
    target.phone = null;
    target.engnumber = null;
    target.userphoto = null;
    target.cluster = null;
    target.tech = null;
    target.Role = null;
    target.Cluster = null;
    target.row_cluster = null;
    target.row_skills = null;
    target.row_tech = null;
    target.row_asm = null;

    // Removing each listener drops the anonymous objects that hold the target, so the views no
    // longer keep the activity reachable through them.
    viewAsm.setOnClickListener(null);
    viewAsm = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;
    viewEngnumber.setOnClickListener(null);
    viewEngnumber = null;
    viewTech.setOnClickListener(null);
    viewTech = null;
    ((AdapterView<?>) viewRole).setOnItemSelectedListener(null);
    viewRole = null;
    ((AdapterView<?>) viewCluster).setOnItemSelectedListener(null);
    viewCluster = null;
    viewAddCluster.setOnClickListener(null);
    viewAddCluster = null;
    viewSub.setOnClickListener(null);
    viewSub = null;
  }
}
