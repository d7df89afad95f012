/*
 * Shows the signed-in user's submitted parts from Firestore in a list and opens a detail screen
 * when a row is tapped. onCreateView builds the Firestore query and then an adapter over it, and
 * onViewCreated builds a fresh adapter and attaches it to the rcv1 list. onStart and onStop start
 * and stop the adapter's listening. When the results change, the adapter's onDataChanged switches
 * between the list and an empty-state view. The column count from the arguments chooses between a
 * linear and a grid layout.
 */
package com.ralrivia.pal.Fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.ralrivia.pal.Adapters.SubmitPartAdapter
import com.ralrivia.pal.MainActivity
import com.ralrivia.pal.PartSubDetailActivity
import com.ralrivia.pal.R

import kotlin.jvm.JvmStatic

/**
 * Implements the adapter's selection callback so that row taps come back to this fragment.
 */
class SubPartsFragment : Fragment(), SubmitPartAdapter.OnSubmitPartSelectedListener {


    private var mFirestore: FirebaseFirestore? = null
    private var mAdapter: SubmitPartAdapter? = null
    private var columnCount = 1

    /**
     * Set in onAttach only when the host context implements the callback, and cleared in onDetach.
     */
    private var listener: SubmitPartAdapter.OnSubmitPartSelectedListener? = null

    /**
     * Assigned by initFirestore; if initRecyclerView reads it before that, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mQuery: Query

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // getInt returns 0 when the key is absent, and 0 takes the linear branch in
            // onCreateView because it is <= 1.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_subparts, container, false)
        // Must run before initRecyclerView, which builds the adapter from mQuery.
        initFirestore()
        initRecyclerView()


        // Applies only when the inflated root is itself a RecyclerView; for example, columnCount 3
        // gives a three-span GridLayoutManager.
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

    override fun onLongSubmitPartSelected(part: DocumentSnapshot?) {
        TODO("not implemented")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view now exists, so this call replaces the adapter built in onCreateView and
        // attaches it to rcv1; onStart comes later and starts listening on this replacement.
        initRecyclerView()



    }
    override fun onStart() {
        super.onStart()
        mAdapter?.startListening()
    }

    override fun onStop() {
        super.onStop()
        mAdapter?.stopListening()
    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SubmitPartAdapter.OnSubmitPartSelectedListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    override fun onSubmitPartSelected(part: DocumentSnapshot?) {
        // Both parts of the log read null-safely, so a null snapshot logs "null" instead of
        // throwing.
        Log.d(MainActivity.TAG, "subpart "+part?.get("partnumber")+" "+part?.id)

        val intent = Intent(getActivity(), PartSubDetailActivity::class.java)
        // The detail screen receives the document id plus the collection name, which matches the
        // collection that initFirestore queries.
        intent.putExtra(PartSubDetailActivity.KEY_PART_ID, part?.id)
        intent.putExtra(PartSubDetailActivity.KEY_Typepart_ID, "Submitted Parts")
        startActivity(intent)
    }




    /**
     * Filters to documents whose addedBy equals the current user's email, newest timestamp first,
     * capped at 50; with no signed-in user the filter value is null.
     */
    fun initFirestore() {
        val myAuth = FirebaseAuth.getInstance()
        val user = myAuth.currentUser


        mFirestore = FirebaseFirestore.getInstance()

        // The current user's 50 most recent submitted parts
        mQuery = mFirestore!!.collection("Submitted Parts")
            .orderBy("timestamp", Query.Direction.DESCENDING).

            whereEqualTo("addedBy",user?.email)
            .limit(50)
    }
    fun initRecyclerView() {
        if (mQuery == null) {
            Log.w(MainActivity.TAG, "No query, not initializing RecyclerView")
        }



        // onDataChanged runs after the adapter's query results change; it re-attaches the adapter
        // and shows either the list or view_empty.
        mAdapter = object : SubmitPartAdapter(mQuery, this@SubPartsFragment) {
            override fun onDataChanged() {


              Log.d(MainActivity.TAG,"onDataChanged: "+itemCount)
                // Show/hide content if the query returns empty.
                if (itemCount == 0) {
                    view!!.findViewById<RecyclerView?>(R.id.rcv1)?.adapter=mAdapter
                    view!!.findViewById<RecyclerView?>(R.id.rcv1)?.setVisibility(View.GONE)
                    view!!.findViewById<LinearLayout?>(R.id.view_empty)?.setVisibility(View.VISIBLE)
                } else {
                    view!!.findViewById<RecyclerView?>(R.id.rcv1)?.adapter=mAdapter
                    view!!.findViewById<RecyclerView?>(R.id.rcv1)?.setVisibility(View.VISIBLE)
                    view!!.findViewById<LinearLayout?>(R.id.view_empty)?.setVisibility(View.GONE)
                }
            }
        }
        // The fragment's view does not exist yet when called from onCreateView
        view?.findViewById<RecyclerView?>(R.id.rcv1)?.layoutManager=LinearLayoutManager(context)

        view?.findViewById<RecyclerView?>(R.id.rcv1)?.adapter = mAdapter
        view?.findViewById<RecyclerView?>(R.id.rcv1)?.scrollToPosition(0)
    }

    interface OnPartsSelectedListener

    companion object {

        /**
         * Written by newInstance and read back in onCreate.
         */
        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance(columnCount: Int) =
            SubPartsFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
    }
}
