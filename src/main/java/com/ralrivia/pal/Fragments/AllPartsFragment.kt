/*
 * Shows parts from the Firestore "Parts" collection in a list, ordered by numRatings from highest
 * to lowest and capped at LIMIT documents. onCreateView builds the query first and then wraps it
 * in a PartsAdapter subclass. That subclass's onDataChanged switches between the list and the
 * empty-state views. onStart and onStop start and stop the adapter's listening in step with the
 * fragment's lifecycle. newInstance passes a column count through the arguments bundle, and
 * onCreate reads it back.
 */
package com.ralrivia.pal.Fragments

import android.app.SearchManager
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView

import com.firebase.ui.auth.R
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.ralrivia.pal.Adapters.PartsAdapter
import com.ralrivia.pal.FilterDialogFragment_parts
import com.ralrivia.pal.viewmodel.MainActivityViewModel

import java.util.ArrayList

import kotlin.jvm.JvmStatic

class AllPartsFragment : Fragment(),PartsAdapter.OnPartSelectedListener {
    /**
     * Stays 1 when no arguments are set. Values of 1 or less pick a linear list, and larger values
     * pick a grid with that many columns.
     */
    private var columnCount = 1
    /**
     * Upper bound on the number of documents the query fetches. It is converted to Long because
     * Query.limit takes a long.
     */
    private val LIMIT=50
    private var listener: PartsAdapter.OnPartSelectedListener? = null
    /**
     * Cleared and seeded with "All Parts" as its first entry in onViewCreated.
     */
    private val mDescriptionList = ArrayList<String>()
    private val mPartNumberList = ArrayList<String>()
    internal lateinit var arrayAdapter: ArrayAdapter<String>
    lateinit var arrayAdapterPartNumber: ArrayAdapter<String>

    @BindView(2131296663)
    internal var mCurrentSearchView :TextView? =null
    @BindView(2131296665)
    internal var mCurrentSortByView :TextView? =null

    private var mAdapter: PartsAdapter? = null
    private var mFirestore: FirebaseFirestore? = null
    lateinit var mFirebaseFirestore: FirebaseFirestore


    private var mRoleRef:DocumentReference? = null
    val KEY_ROLE_ID:String="key_role_id"
    private var RoleId:String? =null
    private val TAG:String = "AllParts"
    private var mFilterPartsDialog :FilterDialogFragment_parts? = null

    val JARGON = "jargon"
    private var searchView:SearchView?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key. Since 0 is 1 or less, that still gives a
        // linear layout.
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {


        val view = inflater.inflate(com.ralrivia.pal.R.layout.activity_allparts, container, false)
        // Must run before initRecyclerView. The adapter is built from mQuery, a lateinit property
        // that throws if it is read before it is assigned.
        initFirestore()
        initRecyclerView()

        // The layout manager is only set here when the inflated root is itself a RecyclerView. For
        // example, a columnCount of 3 gives a three-column GridLayoutManager.
        if (view is RecyclerView) {


            with(view) {
                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
            }

        }
        return view
    }
    @BindView(R.id.toolbar)
    internal var mToolbar: Toolbar? =null
    @BindView(2131296697)
    internal var mEmptyView: ViewGroup? = null
    @BindView(com.ralrivia.pal.R.id.noparts)
    internal var noparts :TextView? = null
    @BindView(com.ralrivia.pal.R.id.nopartsfoundimg)
    internal var nopartsfoundimg:ImageView? =null

    private lateinit var mViewModel: MainActivityViewModel

    lateinit var mQuery :Query

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Firestore
        mFirebaseFirestore = FirebaseFirestore.getInstance()

        // Both lists are cleared each time the view is created, so a re-created view does not keep
        // stale entries. "All Parts" is then added back as the first description.
        mPartNumberList.clear()
        mDescriptionList.clear()
        mDescriptionList.add("All Parts")
        Log.d(TAG, "onCreate: LIST IN ONCREATE = $mPartNumberList")
        // Get auth


        val auth = FirebaseAuth.getInstance().currentUser

        // Initialize Firestore
        mFirestore = FirebaseFirestore.getInstance()

        // Initialize ViewModel
        mViewModel = ViewModelProviders.of(this)
                .get(MainActivityViewModel::class.java)

        mFilterPartsDialog = FilterDialogFragment_parts()

    }
    protected fun onNewIntent(intent: Intent) {
        // Get the search query.
        Log.d(TAG, "onNewIntent: "+intent)
        handleIntent(intent)
    }
    /**
     * Only ACTION_SEARCH intents are handled: the query text is read from SearchManager.QUERY and
     * logged. Any other action is ignored.
     */
    private fun handleIntent(intent: Intent) {
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = intent.getStringExtra(SearchManager.QUERY)

            Log.d(TAG, "handleIntent: "+query)
        }
    }
    private fun initFirestore() {

        mFirestore = FirebaseFirestore.getInstance()
        // Fetches at most 50 parts, those with the most ratings first.
        mQuery = mFirestore!!.collection("Parts")
                .orderBy("numRatings", Query.Direction.DESCENDING)
                .limit(LIMIT.toLong())
    }

    private fun initRecyclerView() {
        if (mQuery == null) {
            Log.w(TAG, "No query, not initializing RecyclerView")
        }

        mAdapter = object : PartsAdapter(mQuery, this@AllPartsFragment) {
            // Runs when the adapter's data changes. With zero items, it hides the list and shows
            // the empty view, the no-parts image and the no-parts text. Otherwise, it shows the
            // list, hides the empty view and attaches a fresh linear layout manager and this
            // adapter.
            override fun onDataChanged() {
                // Show/hide content if the query returns empty.
                if (itemCount == 0) {
                    mPartsRecycler?.visibility = View.GONE
                    mEmptyView?.visibility = View.VISIBLE
                    nopartsfoundimg?.visibility = View.VISIBLE
                    noparts?.setText(com.ralrivia.pal.R.string.noparts)


                } else {
                    mPartsRecycler?.layoutManager = LinearLayoutManager(context)
                    mPartsRecycler?.visibility = View.VISIBLE
                    mEmptyView?.visibility = View.GONE
                    mPartsRecycler?.adapter=mAdapter

                }
            }

            override fun onError(e: FirebaseFirestoreException) {
            }
        }

        // The layout manager is always linear here, whatever columnCount was passed in.
        mPartsRecycler?.layoutManager = LinearLayoutManager(context)
        mPartsRecycler?.adapter = mAdapter

    }
    @BindView(com.ralrivia.pal.R.id.recycler_end_Parts)
    internal var mPartsRecycler: RecyclerView? = null

    override fun onStart() {
        super.onStart()
        // mAdapter is nullable, so listening only starts once the adapter has been built in
        // onCreateView.
        if (mAdapter != null) {
            mAdapter!!.startListening()
        }

    }


    override fun onStop() {
        super.onStop()

        // Stops listening on every stop. The matching start happens in onStart, so the two calls
        // stay paired across lifecycle changes.
        if (mAdapter != null) {
            mAdapter!!.stopListening()
        }
    }
    override fun onPartSelected(part: DocumentSnapshot) {
    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"

        /**
         * Creates the fragment with its column count stored under ARG_COLUMN_COUNT, which onCreate
         * reads back.
         */
        @JvmStatic
        fun newInstance(columnCount: Int) =
                AllPartsFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_COLUMN_COUNT, columnCount)
                    }
                }
    }

    interface OnPartsSelectedListener {

    }
}
