package com.ralrivia.pal.Fragments

import android.support.v4.app.Fragment
import android.view.View

/**
 * support-fragment 28.0.0 has no Fragment.requireView(); this gives its callers the same check.
 */
fun Fragment.requireView(): View =
    view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
