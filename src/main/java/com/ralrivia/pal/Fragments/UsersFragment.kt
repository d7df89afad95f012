/*
 * Lists user documents from the Firestore "Users" collection for the signed-in account and lets
 * the viewer open or re-role them. The first query keeps users whose "asm" field equals the
 * signer's email. Once the signer's own user document is read, an "Admin" role swaps in a query
 * over all users, and an empty ASM result falls back to users whose "technician" field matches.
 * Each query change builds a new UsersAdapter through initRecyclerView or initRecyclerViewalt, and
 * onStart/onStop start and stop its listening. A tap opens LogActivity for the picked user; a long
 * press offers a dialog whose buttons write a new "role", clear "pending" and notify that user
 * through SendMessage.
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

import com.google.android.gms.tasks.OnSuccessListener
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

class UsersFragment : Fragment(), UsersAdapter.OnUsersSelectedListener {

    /**
     * A value of 1 or less picks a linear list and anything above picks a grid with that many
     * columns.
     */
    private var columnCount = 1
    /**
     * Set only when the host activity implements OnUsersSelectedListener, and cleared again in
     * onDetach.
     */
    private var listener: OnUsersSelectedListener? = null

    private var mFirestore: FirebaseFirestore? = null
    private var mAdapter: UsersAdapter? = null
    /**
     * Read by both initRecyclerView methods, so one of the initFirestore methods must assign it
     * before either runs.
     */
    lateinit var mQuery: Query
    private var mUserRef: DocumentReference? = null

    private var order= "ASM"
    private var RoleId:Any?= null

    /**
     * Read once when the fragment is constructed; the methods below ask FirebaseAuth again instead
     * of using it.
     */
    internal val currentUser = FirebaseAuth.getInstance().currentUser

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is absent, which still lands in the linear branch
            // because 0 <= 1.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_users, container, false)

        // Runs before this method returns, so `view` is still null here: only mQuery and mAdapter
        // are set, and the RecyclerView calls inside initRecyclerView do nothing.
        initFirestore()

        mFirestore = FirebaseFirestore.getInstance()

        // Applies only when the layout root is itself a RecyclerView; otherwise rcv1 gets its
        // layout manager in initRecyclerView and onStart.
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

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initFirestore()
        initRecyclerView()

        val user = FirebaseAuth.getInstance().currentUser
        // A user's document id is their email, and the `!!` throws when nobody is signed in.
        mUserRef = mFirestore!!.collection("Users").document(user?.email!!)

        // Admins see every user, everyone else only the users assigned to them
        mUserRef!!.get().addOnSuccessListener(object: OnSuccessListener<DocumentSnapshot> {
            override fun onSuccess(snapshot: DocumentSnapshot?) {
                // Left before the role arrived: a list started now would outlive the view. A missing
                // user document has no role.
                if (this@UsersFragment.view == null || !snapshot!!.exists()) return
                // Throws if the "role" field is missing.
                var RoleId: Any? = snapshot!!.data!!.get("role")
                // Only the exact string "Admin" switches queries. With "Admin", the list shows up
                // to 1000 users, sorted by "pending" descending and then by name; every other role
                // keeps the ASM query set in onCreateView.
                if(RoleId!!.equals("Admin")){
                    initFirestoreAdmin()
                    // The adapter copies mQuery when it is built, so it must be rebuilt after the
                    // query is replaced; the ASM adapter it replaces stops listening there.
                    initRecyclerView()
                    mAdapter!!.startListening()
                }else{
                    // Non-admins get a fresh adapter over the ASM query, which may still fall back
                    // to the technician query in onDataChanged.
                    initRecyclerView()
                    mAdapter!!.startListening()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()

        // Resumes listening on whichever adapter the latest query built; it can be the technician
        // adapter after a fallback.
        if(mAdapter!=null){
            mAdapter!!.startListening()
        }

        // Each start replaces rcv1's layout manager with a new linear one, whatever columnCount
        // chose earlier.
        val dataList = view!!.findViewById<RecyclerView>(R.id.rcv1)
        if (dataList != null) {
            with(dataList) {
                layoutManager = LinearLayoutManager(this@UsersFragment.context)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onStart, so snapshot updates arrive only while the fragment is started.
        mAdapter?.stopListening()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnUsersSelectedListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onUsersSelected(user: DocumentSnapshot) {
        Log.d(MainActivity.TAG, user.id)

        // The picked document id is passed twice, under LogActivity.Eng_ID and under the literal
        // key "eng_id".
        val intent = Intent(getActivity(), LogActivity::class.java)
        intent.putExtra(LogActivity.Eng_ID, user.id)
        intent.putExtra("eng_id", user.id)
        startActivity(intent)


    }

    /**
     * No filter, so every user document is a candidate up to the 1000 limit. Documents with equal
     * "pending" values are then sorted by name.
     */
    fun initFirestoreAdmin(){
        mFirestore = FirebaseFirestore.getInstance()

        mQuery = mFirestore!!.collection("Users")
            .orderBy("pending", com.google.firebase.firestore.Query.Direction.DESCENDING)
            .orderBy("name", com.google.firebase.firestore.Query.Direction.ASCENDING)
            .limit(1000)
    }

    /**
     * Builds the ASM query (at most 250 users) and binds a new adapter to it.
     */
    fun initFirestore() {
        val currentUser = FirebaseAuth.getInstance().currentUser

        mFirestore = FirebaseFirestore.getInstance()

        val loggedInAsm = currentUser?.email!!
        mQuery = mFirestore!!.collection("Users")
            .whereEqualTo("asm", loggedInAsm)
            .orderBy("pending", com.google.firebase.firestore.Query.Direction.DESCENDING)
            .orderBy("name", com.google.firebase.firestore.Query.Direction.ASCENDING)
            .limit(250)

        initRecyclerView()
    }

    /**
     * Technician fallback: it filters on "technician", sorts by name only and takes at most 250
     * users.
     */
    fun initFirestorealt() {
        val currentUser = FirebaseAuth.getInstance().currentUser
        mFirestore = FirebaseFirestore.getInstance()
        val loggedInTech = currentUser?.email!!

        mQuery = mFirestore!!.collection("Users")
            .whereEqualTo("technician", loggedInTech)
            .orderBy("name", com.google.firebase.firestore.Query.Direction.ASCENDING)
            .limit(250)

        initRecyclerViewalt()

        // The new adapter has not started yet, so onStop does nothing to it and onStart then
        // starts its listening and resets rcv1's layout manager.
        onStop()
        onStart()
    }

    fun initRecyclerView() {

        if (mQuery == null) {
            Log.w(MainActivity.TAG, "No query, not initializing RecyclerView")
        }

        // The adapter is bound to the value of mQuery at this moment; later query changes need a
        // new adapter, and the one it replaces stops listening.
        mAdapter?.stopListening()
        // The anonymous subclass keeps the current mQuery and reacts to each result change in
        // onDataChanged.
        mAdapter = object : UsersAdapter(mQuery, this@UsersFragment) {
            override fun onDataChanged() {
                // Show/hide content if the query returns empty.
                Log.d(MainActivity.TAG, "onDataChanged: " + itemCount)
                // An empty ASM result runs initFirestorealt, which replaces mAdapter. For example,
                // a signer who is nobody's ASM ends up looking at the users whose "technician"
                // field names them.
                if (itemCount == 0) {
                    // No users assigned as ASM, fall back to the technician query
                    initFirestorealt()
                    Log.d(MainActivity.TAG, "no asms")
                    // Hides the list and shows view_empty until the technician adapter reports
                    // rows and shows the list again.
                    view?.findViewById<RecyclerView>(R.id.rcv1)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.view_empty)?.visibility = View.VISIBLE
                    // mAdapter is the technician adapter by now, so this attaches it rather than
                    // this one.
                    view?.findViewById<RecyclerView>(R.id.rcv1)?.adapter = mAdapter
                } else {
                    view?.findViewById<RecyclerView>(R.id.rcv1)?.visibility = View.VISIBLE
                    view?.findViewById<RecyclerView>(R.id.rcv1)?.adapter = mAdapter
                }
            }
        }

        // Calls through `view?` do nothing while the fragment has no view, as during onCreateView.
        view?.findViewById<RecyclerView>(R.id.rcv1)?.layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rcv1)?.adapter = mAdapter
    }

    fun initRecyclerViewalt() {

        if (mQuery == null) {
            Log.w(MainActivity.TAG, "No query, not initializing RecyclerView")
        }

        mAdapter?.stopListening()
        mAdapter = object : UsersAdapter(mQuery, this@UsersFragment) {
            override fun onDataChanged() {
                // Show/hide content if the query returns empty.
                Log.d(MainActivity.TAG, "onDataChanged: " + itemCount)
                // There is no further fallback: an empty technician result leaves only view_empty
                // visible.
                if (itemCount == 0) {
                    Log.d(MainActivity.TAG, "no tech")
                    view?.findViewById<RecyclerView>(R.id.rcv1)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.view_empty)?.visibility = View.VISIBLE
                    view?.findViewById<RecyclerView>(R.id.rcv1)?.adapter = mAdapter
                } else {
                    view?.findViewById<RecyclerView>(R.id.rcv1)?.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.view_empty)?.visibility = View.GONE
                    view?.findViewById<RecyclerView>(R.id.rcv1)?.adapter = mAdapter
                }
            }
        }

        view?.findViewById<RecyclerView>(R.id.rcv1)?.layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rcv1)?.adapter = mAdapter
    }

    /**
     * Reads the viewer's own role on each long press, so the dialog offers the choices for the
     * current role.
     */
    override fun onUsersLongSelected(user: DocumentSnapshot) {

        val fuser = FirebaseAuth.getInstance().currentUser
        mUserRef = mFirestore!!.collection("Users").document(fuser?.email!!)

        mUserRef!!.get().addOnSuccessListener(object: OnSuccessListener<DocumentSnapshot> {
            override fun onSuccess(snapshot: DocumentSnapshot?) {
                var RoleId: Any? = snapshot!!.data!!.get("role")
                // For an ASM viewer the choices are Tech, Cancel (no write, since its role
                // argument is empty) and FSE. An Admin viewer gets ASM, Tech and FSE. Any other
                // role shows no dialog.
                if(RoleId!!.equals("ASM")){
                    showdiaglog("Change ${user.data!!.get("name")}s Role", "Tech", "Cancel", "", "Tech", user.id,"FSE", "FSE")
                }else if(RoleId.equals("Admin")){
                    showdiaglog("Change ${user.data!!.get("name")}s Role", "ASM", "Tech", "Tech", "ASM", user.id,"FSE", "FSE")
                }
            }
        })
    }

    /**
     * whom is the target user's document id. Each button has a label and the role it writes; the
     * negative button writes only when its role is "Tech".
     */
    private fun showdiaglog(msg: String, yesbtntxt: String, nobtntxt: String, nobtnsetrole: String, yessetrole: String, whom:String, nutbtntxt: String, nutsetrole: String){
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(yesbtntxt,  object: DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface?, i: Int) {
                        // mUserRef is repointed from the viewer's document to the target user's
                        // document.
                        mUserRef = mFirestore!!.collection("Users").document(whom)
                        // "role" and "pending" are sent as two separate update calls, each its own
                        // write.
                        mUserRef!!.update("role", yessetrole)
                        mUserRef!!.update("pending", "")
                        SendMessage.sendto("Your Account Has Been Upgraded To ${yessetrole}", whom)
                        di!!.cancel()
                    }
                })
                .setNegativeButton(nobtntxt, object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, i: Int) {
                        // With any other value this button only closes the dialog, as the ASM
                        // viewer's "Cancel" does.
                        if(nobtnsetrole.equals("Tech")){
                            mUserRef = mFirestore!!.collection("Users").document(whom)
                            mUserRef!!.update("role", nobtnsetrole)
                            mUserRef!!.update("pending", "")
                            SendMessage.sendto("Your Account Has Been Made To ${nobtnsetrole}", whom)
                        }
                        dialog!!.cancel()
                    }
                })
                .setNeutralButton(nutbtntxt, object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, i: Int) {
                        mUserRef = mFirestore!!.collection("Users").document(whom)
                        mUserRef!!.update("role", nutsetrole)
                        mUserRef!!.update("pending", "")
                        SendMessage.sendto("Your Account Has Been Made To ${nutsetrole}", whom)
                        dialog!!.cancel()
                    }
                })
        builder.create().show()
    }

    /**
     * Has no members; onAttach keeps the host as listener only if it implements this interface.
     */
    interface OnUsersSelectedListener

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"

        /**
         * The column count travels in the fragment's arguments and is read back in onCreate, so it
         * also applies when the system re-creates the fragment.
         */
        @JvmStatic
        fun newInstance(columnCount: Int) =
            UsersFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
    }
}
