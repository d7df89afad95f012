/*
 * Shows one engineer's login log from Firestore in a list, newest entry first, and swaps in an
 * empty-state view when the log has no entries. Arguments from newInstance supply the column count
 * and the engineer id; without an Eng_ID argument, initFirestore throws. onViewCreated builds the
 * query, then the adapter that reads it, and the adapter's onDataChanged toggles which view is
 * visible. onStart and onStop start and stop the adapter's Firestore listening, and onStart also
 * resets the list to a single column.
 */
package com.ralrivia.pal.Fragments

import android.content.Context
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

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.ralrivia.pal.Adapters.LogAdapter
import com.ralrivia.pal.Fragments.dummy.DummyContent
import com.ralrivia.pal.MainActivity
import com.ralrivia.pal.R

/**
 * A fragment listing the login log of an engineer.
 */
class LogFragment : Fragment(), LogAdapter.OnLogSelectedListener {

    private var columnCount = 1

    private var listener: OnListFragmentInteractionListener? = null
    private var mAdapter: LogAdapter? = null
    private var mFirestore: FirebaseFirestore? = null
    /**
     * Set only by initFirestore, so anything that reads it, such as initRecyclerView, must run
     * after that call.
     */
    lateinit var mQuery: Query

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // getInt returns 0 when the key is absent, which the layout choice below treats as a
            // single column.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_log, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                // A count of 1 or less gives a vertical list, while 3, for example, gives a
                // three-column grid.
                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
                // This placeholder adapter is replaced by the Firestore-backed one once
                // initRecyclerView runs in onViewCreated.
                adapter = MyItemRecyclerViewAdapter(DummyContent.ITEMS, listener)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first, because the adapter created in initRecyclerView takes mQuery when it is
        // constructed.
        initFirestore()
        initRecyclerView()

    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnListFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onStart() {
        super.onStart()

        // Start listening for Firestore updates
        if (mAdapter != null) {
            // Paired with stopListening in onStop, so the Firestore listener runs only while the
            // fragment is started.
            mAdapter!!.startListening()
        }
        val view = requireView().findViewById<RecyclerView>(R.id.recycler_log)
        if (view != null) {
            with(view) {
                // Runs on every start and sets a single-column list even when onCreateView chose a
                // grid.
                layoutManager = LinearLayoutManager(context)

            }
        }
    }

    override fun onStop() {
        super.onStop()
        mAdapter?.stopListening()
    }

    fun initFirestore(){
        //Creating a firestore instance, orders the login log entries from most recent to oldest
        mFirestore = FirebaseFirestore.getInstance()
        // The engineer is this fragment's own Eng_ID argument, which the framework keeps when it
        // recreates the fragment.
        mQuery = mFirestore!!.collection("Users").document(arguments!!.getString(Eng_ID)!!).collection("Login Log")
                .orderBy("lastloggedin", Query.Direction.DESCENDING)
                .limit(500)


    }

    //Projecting the data onto the recyclerview and checks if it is empty
    fun initRecyclerView() {
        if (mQuery == null) {
            Log.w(MainActivity.TAG, "No query, not initializing RecyclerView")
        }

        // Each time the query's results change, onDataChanged picks which of the two views to show
        // from itemCount.
        mAdapter = object : LogAdapter(mQuery, this@LogFragment) {
            override fun onDataChanged() {
                Log.d(MainActivity.TAG, "onDataChanged: " + itemCount)
                // Show/hide content if the query returns empty.
                if (itemCount == 0) {

                    // With no log entries, the list is hidden and the lview_empty layout is shown
                    // in its place.
                    requireView().findViewById<RecyclerView>(R.id.recycler_log)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lview_empty)?.visibility = View.VISIBLE


                    requireView().findViewById<RecyclerView>(R.id.recycler_log)?.adapter=mAdapter
                } else {

                    requireView().findViewById<RecyclerView>(R.id.recycler_log)?.visibility = View.VISIBLE

                    requireView().findViewById<RecyclerView>(R.id.recycler_log)?.adapter=mAdapter
                }
            }
        }

        // The layout manager is attached before the adapter so the list can lay out rows as soon
        // as data arrives.
        requireView().findViewById<RecyclerView>(R.id.recycler_log)?.layoutManager = LinearLayoutManager(this.context)

        requireView().findViewById<RecyclerView>(R.id.recycler_log)?.adapter=mAdapter
    }
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Optional callback for activities hosting this fragment, used by the
     * placeholder list adapter.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: DummyContent.DummyItem?)
    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"
        const val Eng_ID = "eng_id"
        /**
         * Written only by newInstance.
         */
        lateinit var Engineer : String
        @JvmStatic
        fun newInstance(columnCount: Int, engid : String) =
                LogFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_COLUMN_COUNT, columnCount)
                        putString(Eng_ID, engid)

                    }

                    // Engineer lives in the companion object, so all instances share it and it
                    // holds the id from the latest newInstance call.
                    Engineer = engid
                }


    }

    override fun onLogLongSelected(log: DocumentSnapshot) {

    }

    override fun onLogSelected(log: DocumentSnapshot) {

    }
}
