/*
 * Lists approved parts from the Firestore "Parts" collection in a RecyclerView, narrows them with
 * a filter dialog, and records each part a user opens before launching its detail screen.
 * onCreateView builds the base query, starts the user's role lookup and starts the fetch that
 * fills the description and part-number dropdown lists. onStart then rebuilds the adapter and
 * applies the default filters before the adapter starts listening. onFilter rebuilds the query
 * from a Filters value, pushes it into the adapter, updates the header text and saves the filters
 * in the view model. The role lookup's callback reads those saved filters back for users with the
 * FSE role. The adapter listens only between onStart and onStop.
 */
package com.ralrivia.pal.Fragments

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.ralrivia.pal.Adapters.PartsAdapter
import com.ralrivia.pal.FilterDialogFragment_parts
import com.ralrivia.pal.Filters
import com.ralrivia.pal.MainActivity
import com.ralrivia.pal.Models.Part
import com.ralrivia.pal.PartDetailActivity
import com.ralrivia.pal.R
import com.ralrivia.pal.viewmodel.MainActivityViewModel

import java.util.ArrayList
import java.util.Collections

import kotlin.jvm.JvmStatic

/**
 *
 * A fragment representing a list of All Parts.
 *
 * * Use the [SearchFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SearchFragment : Fragment(), PartsAdapter.OnPartSelectedListener, FilterDialogFragment_parts.FilterPartsListener {

    // Firestore

    lateinit var mFirebaseFirestore: FirebaseFirestore

    /**
     * Both this field and mFirebaseFirestore come from FirebaseFirestore.getInstance(). This one
     * builds the list queries, and mFirebaseFirestore handles lookups and writes.
     */
    private var mFirestore: FirebaseFirestore? = null
    /**
     * Replaced by initFirestore and again on every onFilter call. initRecyclerView gives the
     * current value to each new adapter, so this field must be assigned before that runs.
     */
    lateinit var mQuery: Query

    // ViewModel
    private var mViewModel: MainActivityViewModel? = null
    /**
     * Return the Adapter, or null if it has not been initialized.
     */
    var mAdapter: PartsAdapter? = null
    /**
     * Created in onCreateView. onClearFilterClicked dereferences it with !!, and onStart runs that
     * method, so onStart relies on onCreateView having run first.
     */
    private var mFilterPartsDialog: FilterDialogFragment_parts? = null
    /**
     * Both adapters are built in onFilter over the shared dropdown lists and handed to the dialog
     * each time it opens. They stay null until onFilter has run once.
     */
    var arrayAdapter: ArrayAdapter<String>? = null
    var arrayAdapterPartNumber: ArrayAdapter<String>? = null

    // Callbacks
    private var listener: PartsAdapter.OnPartSelectedListener? = null

    private var columnCount = 1
    /**
     * The document cap applied to the initial query and to every filtered one.
     */
    private val LIMIT = 500
    /**
     * The role string from the signed-in user's Users document. It stays null until that lookup
     * succeeds.
     */
    private var RoleId: String? = null

    /**
     * The dropdown sources filled by getListItems. onCreateView clears both and seeds the
     * description list with "All Parts" before the fetch appends to them.
     */
    private val mDescriptionList = ArrayList<String>()
    private val mPartNumberList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, and with it these fields, across configuration changes
        // instead of recreating it.
        retainInstance = true

        view?.findViewById<ViewPager>(R.id.container)?.offscreenPageLimit = 5

        // The count comes from the bundle written by newInstance. A missing key reads as 0.
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_allparts, container, false)

        // Firestore
        mFirebaseFirestore = FirebaseFirestore.getInstance()
        // Assigns mQuery before initRecyclerView in onViewCreated reads it.
        initFirestore()

        // get role from database
        val user = FirebaseAuth.getInstance().currentUser
        // The signed-in user's email is the Users document id; the !! throws when no user is
        // signed in. A failed lookup or a missing document leaves RoleId null. onStart has applied
        // the filters before the role arrives, so an FSE's filters and filter box follow here.
        mFirebaseFirestore.collection("Users")
            .document(user?.getEmail()!!).get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful && task.result!!.exists()) RoleId=task.result!!.data!!.get("role").toString()
                // The view check skips the UI work when the callback arrives after the view is
                // gone, since requireView would throw there.
                if (RoleId.equals("FSE") && this@SearchFragment.view != null) {
                    requireView().findViewById<RelativeLayout>(R.id.filter_box).visibility=View.GONE
                    onFilter(mViewModel!!.filters)
                }
            }


        // View model
        mViewModel = ViewModelProviders.of(this)
            .get(MainActivityViewModel::class.java)
        // A fresh dialog each time the view is created. onStart's clear-filter step resets it.
        mFilterPartsDialog = FilterDialogFragment_parts()
        mPartNumberList.clear()
        mDescriptionList.clear()
        // getListItems sorts this list after each addition, so "All Parts" ends up in alphabetical
        // order among the descriptions, not necessarily first.
        mDescriptionList.add("All Parts")
        getListItems()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Filter Dialog
        requireView().findViewById<CardView>(R.id.filter_bar)?.setOnClickListener { onFilterClicked() }
        requireView().findViewById<ImageView>(R.id.button_clear_filter)
            .setOnClickListener { onClearFilterClicked() }


        // RecyclerView
        initRecyclerView()
        // RoleId is only set once the Users lookup completes; until then it is null and this check
        // does not match, and the lookup's callback hides the box instead.
        if (RoleId.equals("FSE")){
            requireView().findViewById<RelativeLayout>(R.id.filter_box).visibility=View.GONE
        }
    }

    override fun onStart() {
        super.onStart()

        // Apply filters
        onClearFilterClicked()
        // Starts only after onClearFilterClicked has swapped in the new adapter and given it the
        // default query, so listening begins on that query.
        mAdapter?.startListening()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The listener is kept only when the host implements it. Part clicks themselves reach this
        // fragment's own onPartSelected.
        if (context is PartsAdapter.OnPartSelectedListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Counts the view in numRatings, records it under the user, mirrors it under the part, then
     * opens the detail screen. The new count is the snapshot's value plus one, written with
     * update, so a snapshot holding 7 writes 8. The detail intent starts only after the PartViewed
     * document is added, because that document's generated id travels as the KEY_PV_ID extra. If
     * that add fails, no screen opens.
     */
    override fun onPartSelected(partSnapshot: DocumentSnapshot) {
        val user = FirebaseAuth.getInstance().currentUser
        // Go to the details page for the selected part
        val part = partSnapshot.toObject(Part::class.java)
        Log.d("test",part.getNumRatings().toString())
        val newRatings=part.getNumRatings()+1
        mFirebaseFirestore.collection("Parts").document(partSnapshot.id).update("numRatings", newRatings)
        val newviewpart= hashMapOf(
            "partnumber" to part.getpartnumber(),
            "date" to  FieldValue.serverTimestamp(),
            "agreed" to false,
            "1ssrsaved" to false
        )
        mFirebaseFirestore.collection("Users").document(user?.getEmail()!!).collection("PartViewed")
            .add(newviewpart)
            .addOnSuccessListener { documentReference ->
                val newid = documentReference.getId()
                Log.d("newid", newid)
                val newviewedby=  hashMapOf(
                    "user" to user!!.getEmail()!!,
                    "date" to FieldValue.serverTimestamp(),
                    "1ssrsaved" to false,
                    "agreed" to false
                )
                // The ViewedBy entry is added without waiting, and the activity starts whatever
                // its outcome.
                mFirebaseFirestore.collection("Parts").document(partSnapshot.id).collection("ViewedBy")
                .add(newviewedby)
                Log.d(MainActivity.TAG, partSnapshot.id)

                // The same part id, collection name and PartViewed id go in under both
                // PartDetailActivity's keys and its PlaceholderFragment's keys.
                val intent = Intent(context, PartDetailActivity::class.java)
                intent.putExtra(PartDetailActivity.KEY_PART_ID, partSnapshot.id)
                intent.putExtra(PartDetailActivity.KEY_Typepart_ID, "Parts")
                intent.putExtra(PartDetailActivity.KEY_PV_ID, newid)
                intent.putExtra(PartDetailActivity.PlaceholderFragment.KEY_PART_ID, partSnapshot.id)
                intent.putExtra(PartDetailActivity.PlaceholderFragment.KEY_Typepart_ID, "Parts")
                intent.putExtra(PartDetailActivity.PlaceholderFragment.KEY_PV_ID, newid)
                startActivity(intent)
            }
    }

    /**
     * Builds the unfiltered starting query: approved parts, highest part number first, at most
     * LIMIT of them. onStart's default filter replaces it before any adapter listens.
     */
    fun initFirestore() {

        mFirestore = FirebaseFirestore.getInstance()

        // Get up to ${LIMIT} approved parts

        mQuery = mFirestore!!.collection("Parts")
            .orderBy("partnumber", Query.Direction.DESCENDING)
            .whereEqualTo("approved","Added To Parts")
            .limit(LIMIT.toLong())

    }

    fun initRecyclerView() {


        if (mQuery == null) {
            Log.w(MainActivity.TAG, "No query, not initializing RecyclerView")
        }


        // The adapter this one replaces (the clear-filter button builds a new one) stops listening.
        mAdapter?.stopListening()
        // Each call creates a new adapter bound to the current mQuery and installs it in the
        // RecyclerView. This fragment receives its item clicks.
        mAdapter = object : PartsAdapter(mQuery, this) {
            override fun onDataChanged() {
                // Show/hide content if the query returns empty.
                if (itemCount == 0) {
                    // The empty branch also hides the filter box, and the non-empty branch leaves
                    // that box's visibility as it was.
                    requireView().findViewById<RecyclerView>(R.id.recycler_parts)?.visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.filter_box)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.view_empty)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.nopartsfoundimg)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.nopartsfound)?.text="No Parts "
                } else {

                    requireView().findViewById<RecyclerView>(R.id.recycler_parts)?.visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.view_empty)?.visibility = View.GONE
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_parts)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_parts)?.adapter = mAdapter

    }

    override fun onStop() {
        super.onStop()
        // Pairs with startListening in onStart.
        mAdapter?.stopListening()
    }

    /**
     * Each clause narrows the approved-parts query: part number and description by equality, then
     * optional ordering, then, for the FSE role, an extra equality on one fixed part number.
     * RoleId is read at call time, so the FSE clause applies only after the role lookup has
     * finished. That is why the lookup's callback calls this method again.
     */
    override fun onFilter(filters: Filters) {

        // Construct query basic query

        mFirestore = FirebaseFirestore.getInstance()

        var query: Query = mFirestore!!.collection("Parts")
        .whereEqualTo("approved","Added To Parts")

        // Wraps the shared lists as they are now. Items that getListItems adds later go into these
        // same list objects.
        arrayAdapter = ArrayAdapter(
            context, android.R.layout.simple_list_item_1,
            mDescriptionList
        )
        arrayAdapterPartNumber = ArrayAdapter(
            context, android.R.layout.simple_list_item_1,
            mPartNumberList
        )


        // PartNumber

        if (filters.hasPartnumber()) {
            query = query.whereEqualTo("partnumber", filters.partnumber)
        }

        // Description

        if (filters.hasDescription()) {
            query = query.whereEqualTo("description", filters.getDescription())
        }



        // Sort by
        if (filters.hasSortBy()) {
            // The sort field and direction both come from the filters object.
            query = query.orderBy(filters.sortBy, filters.sortDirection)
        }

        if (RoleId == "FSE"){
            query = query.whereEqualTo("partnumber", "c00000000")
        }

        // Limit items
        mQuery = query.limit(LIMIT.toLong())

        // Update the query
        if (mQuery!=null) {
            if (mAdapter != null) {
                // The adapter picks up the new query. Before initRecyclerView has made an adapter,
                // nothing receives it.
                mAdapter!!.setQuery(mQuery!!)
            }
        }
        else{
            if (mAdapter != null) {
                mAdapter!!.setQuery(null)
            }
        }

        // Set header
        requireView().findViewById<TextView>(R.id.text_current_search)?.text = Html.fromHtml(filters.getSearchDescription(context))
        requireView().findViewById<TextView>(R.id.text_current_sort_by)?.text =
            filters.getOrderDescription(context)

        // Save filters
        if (mViewModel != null) {
            // Saved so the role callback in onCreateView can reapply the same filters.
            mViewModel!!.setFilters(filters)
        }
    }

    /**
     * Shows the dialog and hands it the dropdown adapters from the last onFilter call.
     */
    fun onFilterClicked(){

        // Show the dialog containing filter options
        mFilterPartsDialog?.show(activity?.supportFragmentManager, FilterDialogFragment_parts.TAG)
        mFilterPartsDialog?.arrayAdapterDescription = arrayAdapter
        mFilterPartsDialog?.arrayAdapterPartNumber = arrayAdapterPartNumber


    }

    /**
     * Resets the dialog, installs a fresh adapter, then applies the default filters. The adapter
     * must exist before onFilter runs so that setQuery reaches it.
     */
    fun onClearFilterClicked() {
        mFilterPartsDialog!!.resetFilters()
        initRecyclerView()

        onFilter(Filters.getDefault())
    }

    interface OnPartsSelectedListener


    // Get list of items to display in the search dropdowns
    private fun getListItems(){

        // Reads every approved part once, without LIMIT. For each part it appends the description
        // and part number to the dropdown lists, then re-sorts both lists. A part without a
        // description or part number throws at the !!. An empty result leaves the lists as seeded.
        mFirebaseFirestore.collection("Parts")
            .whereEqualTo("approved","Added To Parts")
            .get().addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
                override fun onSuccess(documentSnapshots: QuerySnapshot) {
                    if (documentSnapshots.isEmpty) {
                        return
                    } else {
                        for (snapshot in documentSnapshots) {
                            if (snapshot.exists()) {
                                val part = snapshot.toObject(Part::class.java)
                                val description = part.getdescription()
                                mDescriptionList.add(description!!)
                                val partnumber = part.getpartnumber()
                                mPartNumberList.add(partnumber!!)
                                //using the collections utility class to sort before entering in the array adapter
                                Collections.sort(mDescriptionList)
                                Collections.sort(mPartNumberList)
                            }
                        }//for ends
                    }

                }
            })
    }


    companion object {

        // Fragment initialization parameter
        const val ARG_COLUMN_COUNT = "column-count"

        /**
         * Packs the column count into the arguments bundle that onCreate reads.
         */
        @JvmStatic
        fun newInstance(columnCount: Int): SearchFragment {
            val fragment = SearchFragment()
            val args = Bundle()
            args.putInt(ARG_COLUMN_COUNT, columnCount)
            Log.d(fragment.tag,"searchfrag")
            fragment.arguments = args
            return fragment
        }

    }

}
