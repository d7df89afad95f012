/*
 * Sets UserAccount's toolbar, empty view and recycler from its layout for Butter Knife, and clears
 * them again in unbind. The toolbar's ID comes from the FirebaseUI auth library's R class, not
 * from this app's.
 */
package com.ralrivia.pal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserAccount_ViewBinding implements Unbinder {
    private UserAccount target;

    @UiThread
    public UserAccount_ViewBinding(UserAccount target) {
        // Uses the window's decor view, so it must run after setContentView, as
        // UserAccount.onCreate does.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserAccount_ViewBinding(UserAccount target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, com.firebase.ui.auth.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.vgEmptyRestaurants, "field 'mEmptyView'", ViewGroup.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_user, "field 'mRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserAccount target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mEmptyView = null;
        target.mRecycler = null;
    }
}
