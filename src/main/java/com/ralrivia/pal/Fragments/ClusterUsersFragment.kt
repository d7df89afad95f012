/*
 * Shows the documents of the Firestore "Users" collection that have a "cluster" field, sorted by
 * it, in a list, and opens LogActivity for the user the viewer taps. initFirestore builds the
 * query and initRecyclerView wraps it in a UsersAdapter subclass whose onDataChanged switches
 * between the list and an empty-state view; onStart and onStop start and stop that adapter's live
 * updates. The query is built in both onCreateView and onViewCreated, so initRecyclerView always
 * runs after it is set. newInstance puts a column count and a cluster list into the arguments, and
 * onCreate reads back only the column count. A private dialog helper writes a new "role", clears
 * "pending" on a chosen user document and sends that user a message.
 */
package com.ralrivia.pal.Fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.ralrivia.pal.Adapters.UsersAdapter
import com.ralrivia.pal.LogActivity
import com.ralrivia.pal.MainActivity
import com.ralrivia.pal.R
import com.ralrivia.pal.SendMessage

import java.util.ArrayList

class ClusterUsersFragment : Fragment(), UsersAdapter.OnUsersSelectedListener {
    /**
     * One or less gives a vertical list and anything larger gives a grid with that many columns;
     * onCreate overwrites it from the arguments.
     */
    private var columnCount = 1
    private var listener: OnUsersSelectedListener? = null
    private var order:String="ASM"
    lateinit var mQuery: Query
    /**
     * Read once, when the fragment object is constructed, so a later sign-in or sign-out does not
     * change it.
     */
    internal val currentUser = FirebaseAuth.getInstance().currentUser
    private var mUserRef: DocumentReference? = null
    lateinit var RoleId:Any
    private var mFirestore: FirebaseFirestore? = null
    private var clusteris:ArrayList<String>?=null
    private var mQuery1: Query? = null
    private var mAdapter: UsersAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is absent, and 0 falls into the "<= 1" branch, so such
            // a fragment gets a vertical list.
            columnCount = it.getInt(ARG_COLUMN_COUNT)

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_users, container, false)
        // Set up Firestore instance
        initFirestore()

        mFirestore = FirebaseFirestore.getInstance()

        // Set up RecyclerView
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFirestore()
        initRecyclerView()
    }

    override fun onStart() {
        super.onStart()

        // Start listening for Firestore updates
        if (mAdapter != null) {
            // mAdapter is created in onViewCreated, which runs before onStart, so in normal use it
            // is already set here.
            mAdapter!!.startListening()
        }
        // Each start gives rcv1 a fresh vertical layout manager, whatever columnCount says.
        var rcv = this.view!!.findViewById<RecyclerView>(R.id.rcv1)
        if (rcv != null) {
            rcv.layoutManager = LinearLayoutManager(context)
        }

    }

    override fun onStop() {
        super.onStop()
        mAdapter?.stopListening()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is kept only when the host activity implements the interface; otherwise it
        // stays null.
        if (context is OnUsersSelectedListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    /**
     * Has no methods, so the host only has to implement it to be stored in listener.
     */
    interface OnUsersSelectedListener {

    }

    /**
     * UsersAdapter calls this when a row is tapped, passing that row's snapshot, whose id is the
     * user's document ID.
     */
    override fun onUsersSelected(user: DocumentSnapshot) {
       Log.d(MainActivity.TAG,user.id)
        val intent = Intent(getActivity(), LogActivity:: class.java)
        // Pass the user id in the intent
        intent.putExtra(LogActivity.Eng_ID, user.getId())
        // The same id goes under LogActivity.Eng_ID and under the literal "eng_id", so code
        // reading either key finds it.
        intent.putExtra("eng_id",user.id)
        // Launch the LogActivity
        startActivity(intent)
    }
    /**
     * orderBy defaults to ascending, and Firestore leaves out documents that lack the "cluster"
     * field, so such users never appear in this list.
     */
    fun initFirestore(){
        mFirestore = FirebaseFirestore.getInstance()
            mQuery = mFirestore!!.collection("Users").orderBy("cluster")
    }
    fun initRecyclerView() {
        if (mQuery == null) {
            Log.w(MainActivity.TAG, "No query, not initializing RecyclerView")
        }
        // The adapter calls onDataChanged after each change in the query results; it reads
        // itemCount to pick which view to show.
        mAdapter = object : UsersAdapter(mQuery, this@ClusterUsersFragment) {
            override fun onDataChanged() {
                Log.d(MainActivity.TAG, "onDataChanged: " + itemCount)
                // With zero users the list is hidden and view_empty is shown; the adapter is
                // attached in both branches.
                if (itemCount == 0) {
                    Log.d(MainActivity.TAG, "no asms")
                    this@ClusterUsersFragment.view!!.findViewById<RecyclerView>(R.id.rcv1)?.visibility = View.GONE
                    this@ClusterUsersFragment.view!!.findViewById<LinearLayout>(R.id.view_empty)?.visibility = View.VISIBLE
                    this@ClusterUsersFragment.view!!.findViewById<RecyclerView>(R.id.rcv1)?.adapter = mAdapter
                } else {
                    this@ClusterUsersFragment.view!!.findViewById<RecyclerView>(R.id.rcv1)?.visibility = View.VISIBLE
                    this@ClusterUsersFragment.view!!.findViewById<RecyclerView>(R.id.rcv1)?.adapter = mAdapter

                }
            }

        }
        // The layout manager is set before the adapter, so the list can lay out rows as soon as
        // data arrives.
        view!!.findViewById<RecyclerView>(R.id.rcv1)?.layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rcv1)?.adapter = mAdapter

    }
    override fun onUsersLongSelected(user: DocumentSnapshot) {
        val auth = FirebaseAuth.getInstance()
        val mUser = auth.currentUser
       // Long-press only keeps a reference to the signed-in user's own document, keyed by email;
       // the !! throws when there is no user or no email.
       mUserRef = mFirestore!!.collection("Users").document(mUser?.email!!)
    }
    /**
     * whom is the ID of the target user document. The positive button always writes yessetrole,
     * the negative button writes only when nobtnsetrole is "Tech" and otherwise just closes, and
     * the neutral button always writes nutsetrole.
     */
    private fun showdiaglog(msg: String, yesbtntxt: String, nobtntxt: String, nobtnsetrole: String, yessetrole: String, whom:String,nutbtntxt:String,nutsetrole:String){
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage(msg)

        // Back or a tap outside closes the dialog without writing anything.
        builder.setCancelable(true)
        builder.setPositiveButton(
            yesbtntxt,
            DialogInterface.OnClickListener { di, i ->
                mUserRef = mFirestore!!.collection("Users").document(whom)
                // Role and pending go in two separate update calls, then the message text is built
                // from the role just set.
                mUserRef!!.update("role",yessetrole)
                mUserRef!!.update("pending","")
               SendMessage.sendto("Your Account Has Been Upgraded To "+ yessetrole,whom)

                di.cancel()
            })


        builder.setNegativeButton(
            nobtntxt,
            DialogInterface.OnClickListener { dialog, which ->
                if (!nobtnsetrole.equals("Tech")) {
                 } else {
                    mUserRef = mFirestore!!.collection("Users").document(whom)
                    mUserRef!!.update("role",nobtnsetrole)
                    mUserRef!!.update("pending","")
                   SendMessage.sendto("Your Account Has Been Made To "+ nobtnsetrole,whom)
                 }
                dialog.cancel()
            })
        builder.setNeutralButton(nutbtntxt,
            DialogInterface.OnClickListener {
                dialog,which->mUserRef = mFirestore!!.collection("Users").document(whom)
                mUserRef!!.update("role",nutsetrole)
                mUserRef!!.update("pending","")
               SendMessage.sendto("Your Account Has Been Made To "+ nutsetrole,whom)
                dialog.cancel()
            })
        val alertDialog = builder.create()
        alertDialog.show()
    }

    companion object {

        /**
         * Bundle keys that newInstance writes.
         */
        const val ARG_COLUMN_COUNT = "column-count"
        const val CLUSTERS = "clusters"

        @JvmStatic
        fun newInstance(columnCount: Int, cluster:ArrayList<String>) =
            ClusterUsersFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                    putStringArrayList(CLUSTERS, cluster)
                    Log.d("Test Cluster", cluster.toString())
                }
                // Also assigned directly on the instance, besides going into the arguments bundle.
                clusteris=cluster

            }
    }
}
