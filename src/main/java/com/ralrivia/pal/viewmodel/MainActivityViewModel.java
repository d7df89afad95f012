/*
 * Holds one Filters value for the main screen, starting from Filters.getDefault(); setFilters
 * replaces it whole and getFilters returns it.
 */
package com.ralrivia.pal.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.ralrivia.pal.Filters;

/**
 * Keeps the parts filter across configuration changes.
 */
public class MainActivityViewModel extends ViewModel {

    private Filters mFilters;

    public MainActivityViewModel() {
        mFilters = Filters.getDefault();
    }

    public Filters getFilters() {
        return mFilters;
    }

    public void setFilters(Filters mFilters) {
        this.mFilters = mFilters;
    }
}
