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

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.ralrivia.pal.Adapters.FSESubAdapter
import com.ralrivia.pal.MainActivity
import com.ralrivia.pal.Models.Part
import com.ralrivia.pal.PartSubDetailActivity
import com.ralrivia.pal.R

/**
 * Lists "Submitted Parts" documents. Admins see every accepted part; everyone else sees only parts
 * whose technician field equals their sign-in email.
 */
class FSESubFragment : Fragment(), FSESubAdapter.OnFSESubSelectedListener{


    private var columnCount = 1
    private var listener: FSESubAdapter.OnFSESubSelectedListener? =null
    private var mAdapter: FSESubAdapter? = null
    private var mFirestore: FirebaseFirestore? = null
    lateinit var mQuery: Query
    private var RoleId : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }


    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_subparts, container, false)

        // Set the layout manager
        if (view is RecyclerView) {
            with(view) {
                layoutManager = when {
                    // The column count comes from the arguments. getInt gives 0 when the key is
                    // absent, so 0 or 1 gives a linear list and 3 gives a three-column grid.
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }

            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Look up the user's document by email to read their role
        val mAuth = FirebaseAuth.getInstance()
        val currentUser = mAuth.currentUser
        val users = FirebaseFirestore.getInstance().collection("Users")
        // The user document id is the sign-in email, so a user must be signed in with an email
        // when the view is created, or the !! throws.
        users.document(currentUser?.email!!).get().addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
            override fun onComplete(task: Task<DocumentSnapshot>) {
                // A failed lookup or a missing user document has no role to read, and a screen
                // left before the role arrived has no view to list into.
                if (!task.isSuccessful || !task.result!!.exists() || this@FSESubFragment.view == null) return

                // Any role other than exactly "Admin", including a missing field read as "null",
                // takes the technician query.
                RoleId = task.getResult()!!.data!!["role"].toString()


                //checks if the user is an admin or not
                if(RoleId == "Admin"){
                    //Initialize Firestore and the RecyclerView
                    initFirestoreAdmin()
                    mAdapter!!.startListening()
                }else{
                    initFirestore()
                }
                mAdapter!!.startListening()

            }
        })
    }

    /**
     * The first adapter is built asynchronously in the role lookup and starts listening there.
     * This only restarts one that already exists, for example on returning to the fragment.
     */
    override fun onStart() {
        super.onStart()
        // Start listening for Firestore updates
        if (mAdapter != null) {
            mAdapter!!.startListening()
        }
    }

    override fun onStop() {
        super.onStop()
        mAdapter?.stopListening()
    }

    //keeps the host activity as listener if it implements the callback
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FSESubAdapter.OnFSESubSelectedListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnPartsSelectedListener {
    }

    //handling the click to go to the PartSubDetailActivity
    override fun onFSESubSelected(part: DocumentSnapshot?) {
        val db : FirebaseFirestore =FirebaseFirestore.getInstance()
        Log.d(MainActivity.TAG, "subpart "+part?.get("partnumber") +" "+part?.id)
        val partobj  : Part? = part?.toObject(Part::class.java)

        // Opening a part that is still "Pending" marks it "Being Reviewed". The update is not
        // awaited, so the detail screen may open before it lands. A null snapshot or a null
        // approved field compares false and skips the update.
        if(partobj?.approved.equals("Pending")){
            db.collection("Submitted Parts").document(part!!.id).update("approved" , "Being Reviewed" )
        }

        // The id and collection name are put under both the activity's keys and its
        // PlaceholderFragment's keys.
        val intent = Intent(getActivity(), PartSubDetailActivity::class.java)
        intent.putExtra(PartSubDetailActivity.KEY_PART_ID, part?.id)
        intent.putExtra(PartSubDetailActivity.KEY_Typepart_ID, "Submitted Parts")
        intent.putExtra(PartSubDetailActivity.PlaceholderFragment.KEY_PART_ID, part?.id)
        intent.putExtra(PartSubDetailActivity.PlaceholderFragment.KEY_Typepart_ID , "Submitted Parts")
        startActivity(intent)
    }

    //creating a firestore query of the current technician's Submitted Parts
    fun initFirestore(){
        //retrieving the current user
        val mAuth = FirebaseAuth.getInstance()
        val currentUser = mAuth.currentUser
        //Creating a firestore instance, orders by timestamp and limits the results
        mFirestore = FirebaseFirestore.getInstance()
        // Firestore needs a composite index for an equality filter on one field combined with
        // ordering on another.
        mQuery = mFirestore!!.collection("Submitted Parts")
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .whereEqualTo("technician" , currentUser?.email)
                .limit(5000)

        initRecyclerView()
    }

    //creating a firestore query of the accepted Submitted Parts
    fun initFirestoreAdmin(){
        //Creating a firestore instance, orders by timestamp and limits the results
        mFirestore = FirebaseFirestore.getInstance()
        mQuery = mFirestore!!.collection("Submitted Parts")
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .whereEqualTo("approved" , "Accepted")
                .limit(5000)

        initRecyclerView()
    }
    //Projecting the data onto the recyclerview
    fun initRecyclerView() {
        if (mQuery == null) {
            Log.w(MainActivity.TAG, "No query, not initializing RecyclerView")
        }
        // onDataChanged looks views up with requireView(), so the fragment's view must still exist
        // when query results arrive.
        mAdapter = object : FSESubAdapter(mQuery, this) {
            override fun onDataChanged() {
                // Show/hide content if the query returns empty.
                if (itemCount == 0) {

                   requireView().findViewById<RecyclerView>(R.id.rcv1)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.view_empty)?.visibility = View.VISIBLE

                } else {

                   requireView().findViewById<RecyclerView>(R.id.rcv1)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.view_empty)?.visibility = View.GONE
                }

            }

        }


        // rcv1 always gets a LinearLayoutManager here, whatever columnCount is.
        requireView().findViewById<RecyclerView>(R.id.rcv1)?.layoutManager = LinearLayoutManager(this.context)


       requireView().findViewById<RecyclerView>(R.id.rcv1)?.adapter = mAdapter

        requireView().findViewById<RecyclerView>(R.id.rcv1)?.scrollToPosition(0)
    }

    companion object {


        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance(columnCount: Int) =
                FSESubFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_COLUMN_COUNT, columnCount)
                    }
                }


    }
}
