/*
 * Dialog that turns two spinner selections into a Filters object for the hosting activity. The
 * host is captured in onAttach if it implements FilterPartsListener. The description spinner's
 * adapter is supplied from outside through arrayAdapterDescription and is installed again on view
 * creation and on resume. Search reads the description, sort field and sort direction from the
 * current selections, hands them to the listener and dismisses; cancel only dismisses.
 */
package com.ralrivia.pal

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner

import butterknife.ButterKnife
import butterknife.OnClick

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class FilterDialogFragment_parts : DialogFragment() {
    /**
     * Set in onCreateView; filters and resetFilters treat null as no view yet and skip reading the
     * spinners.
     */
    private var mRootView: View? = null

    /**
     * Stays null when the host does not implement the interface, and then search only dismisses.
     */
    private var mFilterPartsListener: FilterPartsListener? = null

    lateinit var mFirebaseFirestore: FirebaseFirestore

    /**
     * Assigned from outside this class; onViewCreated and onResume put it on the description
     * spinner.
     */
    var arrayAdapterDescription: ArrayAdapter<String>?=null
    var arrayAdapterPartNumber:ArrayAdapter<String>?=null

    private val selectedDescripton: String?
        get() {
            val spinner = view!!.findViewById(R.id.spinner_description) as Spinner
            val selected = spinner.selectedItem as String
            // The "any" entry maps to null, which means no description filter; every other entry
            // is returned as displayed.
            return if (getString(R.string.value_any_category) == selected) {
                null
            } else selected
        }

    private val selectedSortBy: String?
        get() {
            val spinner = view!!.findViewById(R.id.spinner_sort) as Spinner
            val selected = spinner.selectedItem as String

            // Maps the sort label to a field name: partnumber for the part-number entry,
            // numRatings for popularity, and null for any other label.
            if (getString(R.string.sorted_by_partnumber) == selected) {
                return "partnumber"
            }

            return if (getString(R.string.sort_by_popularity) == selected) {
                "numRatings"
            } else null

        }

    /**
     * Matches selectedSortBy: part-number sorts ascending, popularity sorts descending, and other
     * labels give null.
     */
    private val sortDirection: Query.Direction?
        get() {
            val spinner = view!!.findViewById(R.id.spinner_sort) as Spinner
            val selected = spinner.selectedItem as String

            if (getString(R.string.sorted_by_partnumber) == selected) {
                return Query.Direction.ASCENDING
            }

            return if (getString(R.string.sort_by_popularity) == selected) {
                Query.Direction.DESCENDING
            } else null

        }

    /**
     * Built fresh on each read; before onCreateView it returns a Filters on which no setter was
     * called.
     */
    val filters:Filters
        get() {
        val filters = Filters()

        if (mRootView != null) {
            filters.setDescription(selectedDescripton)
            filters.setSortBy(selectedSortBy)
            filters.setSortDirection(sortDirection)
        }

        return filters
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_filters_parts, container, false)
        ButterKnife.bind(this, mRootView!!)
        mFirebaseFirestore = FirebaseFirestore.getInstance()

        return mRootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setOnClickListener replaces any listener that ButterKnife.bind set earlier, so these
        // lambdas are the handlers that run.
        view.findViewById<Button>(R.id.button_search).setOnClickListener( {onSearchClicked()} )
        view.findViewById<Button>(R.id.button_cancel).setOnClickListener( {onCancelClicked()} )
        var spinner = view.findViewById<Spinner>(R.id.spinner_description)
        spinner.adapter=this.arrayAdapterDescription
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        if (context is FilterPartsListener) {
            mFilterPartsListener = context
        }

    }

    override fun onResume() {
        super.onResume()

        // Make dialog use as much width as possible.
        // Assumes the fragment is shown as a dialog. dialog!! throws when it is embedded as a
        // plain fragment.
        val window = dialog!!.window
        // Full width with wrapped height, so the dialog spans the screen but stays as tall as its
        // content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        // Reapplies the adapter so that one assigned after onViewCreated reaches the spinner when
        // the dialog resumes.
        var spinner = view!!.findViewById<Spinner>(R.id.spinner_description)
        spinner.adapter=this.arrayAdapterDescription

    }

    @OnClick(R.id.button_search)
    fun onSearchClicked() {
        // Filters is read before dismiss, while the spinners are still attached.
        if (mFilterPartsListener != null) {
            mFilterPartsListener!!.onFilter(filters)
        }

        dismiss()
    }

    @OnClick(R.id.button_cancel)
    fun onCancelClicked() {
        dismiss()
    }

    /**
     * Moves both spinners back to their first entry and does nothing before onCreateView has run.
     */
    fun resetFilters() {
        if (mRootView != null) {
            var spinner_category = view?.findViewById(R.id.spinner_description) as Spinner?
            if(spinner_category!=null){
                spinner_category?.setSelection(0)
            }
            var spinner_sort = view?.findViewById(R.id.spinner_sort) as Spinner?
            if(spinner_sort!=null){
                spinner_sort?.setSelection(0)
            }
        }
    }

    /**
     * Implemented by the host activity to receive the chosen Filters when search is pressed.
     */
    interface FilterPartsListener {

        fun onFilter(filters: Filters)

    }

    companion object {

        val TAG = "FilterDialog_parts"
    }
}
