/*
 * Shows one part document, taken from a collection and ID given at creation, with its latest
 * ratings, and lets the user add a rating, mark "1ssrsaved" true or false on their own PartViewed
 * entry, and open ClusterActivity for the part's cluster. onViewCreated builds the part reference
 * and a ratings adapter. onStart starts that adapter and registers this fragment as the part's
 * snapshot listener, and onStop undoes both. Each snapshot passes from onEvent to onPartLoaded,
 * which fills the screen in one of two modes picked by the alt argument; in "alternative" mode it
 * also looks up the user's technician and phone and shows a warning dialog for parts with
 * isWarning set. A rating is added in a transaction that stores it and recomputes the part's count
 * and average together.
 */
package com.ralrivia.pal.Fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Transaction
import com.ralrivia.pal.Adapters.RatingAdapter
import com.ralrivia.pal.ClusterActivity
import com.ralrivia.pal.Models.Part
import com.ralrivia.pal.Models.Rating
import com.ralrivia.pal.PartDetailActivity
import com.ralrivia.pal.R

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * Bundle keys for the part's document ID and its collection name.
 */
private const val ARG_PART_ID = "param1"
private const val ARG_TYPEPART_ID = "param2"
/**
 * Inside the class the member property of the same name hides this constant, so class code never
 * reads it.
 */
private const val pvid = ""
private const val Alt = ""

/**
 * These are top-level, so every detailsFragment instance shares them, and they outlive any single
 * fragment. Each onViewCreated overwrites them. A public top-level property, so one value is shared
 * by all callers in the process.
 */
var mPartRef: DocumentReference? = null
private var mRatingAdapter: RatingAdapter? = null
/**
 * onStop removes and clears whatever registration is stored here, so only the listener of the
 * fragment that last ran onStart is tracked.
 */
private var mPartRegistration: ListenerRegistration? = null

/**
 * A simple [Fragment] subclass.
 * Use the [detailsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class detailsFragment : Fragment(), EventListener<DocumentSnapshot>, RatingDialogFragment.RatingListener {

    private var partId: String? = null
    private var typepartId: String? = null
    private var alt: String? = null
    /**
     * Names the PartViewed document that onssr, onnossr and the warning dialog update; it is null
     * until onCreate reads it.
     */
    private var pvid: String? = null
    private var listener: OnFragmentInteractionListener? = null
    private var mFirestore: FirebaseFirestore? = null
    private var mRatingDialog: RatingDialogFragment? = null
    private var clusteris:ArrayList<String>? = null
    /**
     * Filled from the user's "technician" field; a missing field turns into the text "null"
     * through toString, not an empty string.
     */
    var tech: String? =null
    /**
     * Used by the "Phone Technician" button when no technician lookup has replaced it.
     */
    var techphone:String="03000000000"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            partId = it.getString(ARG_PART_ID)
            typepartId = it.getString(ARG_TYPEPART_ID)
            // Read with the same key newInstance wrote it under; its value picks the display mode
            // in onPartLoaded.
            alt=it.getString("")
            pvid=it.getString(pvid)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_part_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mFirestore = FirebaseFirestore.getInstance()
        // typepartId is the collection and partId the document ID. Both come only from newInstance,
        // and these !! throw if the fragment was created without them.
        mPartRef = mFirestore!!.collection(typepartId!!).document(partId!!)

        // Get ratings
        val ratingsQuery = mPartRef!!
            .collection("ratings")
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .limit(50)





        Log.d(PartDetailActivity.KEY_Typepart_ID, "BOOM" + mPartRef)
        // Click listeners
        view?.findViewById<ImageView>(R.id.restaurant_button_back)?.setOnClickListener { onButtonPressed() }
        // Opens the rating dialog; the rating the user submits comes back through onRating.
        view?.findViewById<FloatingActionButton>(R.id.fab_show_rating_dialog)?.setOnClickListener { view: View? -> onAddRatingClicked(view!!) }

        //adding ssr storing
        view?.findViewById<FloatingActionButton>(R.id.ssryes)?.setOnClickListener { view: View? -> onssr(view!!) }
        // Both buttons write the same "1ssrsaved" field, one setting it to true and one to false.
        view?.findViewById<FloatingActionButton>(R.id.ssrno)?.setOnClickListener { view: View? -> onnossr(view!!) }

        //Cluster Button
        view?.findViewById<FloatingActionButton>(R.id.clusterbutton)?.setOnClickListener { onCluster() }

        //hiding accept and dismiss buttons
        view?.findViewById<Button>(R.id.pd_accept)?.visibility=View.GONE
        // This screen never shows the accept and dismiss buttons.
        view?.findViewById<Button>(R.id.pd_dismiss)?.visibility=View.GONE




        // RecyclerView
        mRatingAdapter = object : RatingAdapter(ratingsQuery) {
            // Called after each change in the ratings results; with none, the list is swapped for
            // the empty-state layout.
            override fun onDataChanged() {
                // Show/hide content if the query returns empty.
                if (itemCount == 0) {
                    view?.findViewById<RecyclerView>(R.id.recycler_ratings)?.visibility=View.GONE
                    view?.findViewById<LinearLayout>(R.id.view_empty_ratings)?.visibility=View.VISIBLE
                } else {
                    view?.findViewById<RecyclerView>(R.id.recycler_ratings)?.visibility=View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.view_empty_ratings)?.visibility=View.GONE
                }
            }
        }


        view?.findViewById<RecyclerView>(R.id.recycler_ratings)?.setLayoutManager(LinearLayoutManager(context))
        view?.findViewById<RecyclerView>(R.id.recycler_ratings)?.setAdapter(mRatingAdapter)

        // One dialog instance per view creation, reused on every button tap.
        mRatingDialog = RatingDialogFragment()
    }



    /**
     * The rating document's ID is made before the transaction, so it stays the same if Firestore
     * retries the function after a conflicting change to the part. The part is read inside the
     * transaction, so the count and average are computed from its current values.
     */
    fun addRating(partRef: DocumentReference?, rating: Rating): Task<Void> {
        // Create reference for new rating, for use inside the transaction
        val ratingRef = partRef!!.collection("ratings").document()

        // In a transaction, add the new rating and update the aggregate totals
        return mFirestore!!.runTransaction(Transaction.Function<Void> { transaction ->
            val part = transaction.get(partRef).toObject(Part::class.java)

            // Compute new number of ratings
            val newNumRatings = part!!.numRatings + 1

            // Compute new average rating
            val oldRatingTotal = part.avgRating * part.numRatings
            // Example: 3 ratings averaging 4.0 give a total of 12.0; a new rating of 5 gives (12.0
            // + 5) / 4 = 4.25, stored with numRatings 4.
            val newAvgRating = (oldRatingTotal + rating.rating) / newNumRatings

            // Set new part info
            part.numRatings = newNumRatings
            part.avgRating = newAvgRating

            // Commit to Firestore
            transaction.set(partRef, part)
            transaction.set(ratingRef, rating)

            // Transaction.Function<Void> must return a value, so null stands for "no result".
            null
        })
    }

    /**
     * Uses update, not set, so the PartViewed document must already exist; if it does not, the
     * returned task fails and nothing is written. The !! throws when no user is signed in.
     */
    fun onssr(view: View) {
        Log.d("ssr Saved ",(this.view!!.findViewById<TextView>(R.id.restaurant_name).text.toString())+pvid)
        val user = FirebaseAuth.getInstance().currentUser
        val db = FirebaseFirestore.getInstance()
        db.collection("Users").document(user?.email!!).collection("PartViewed").document(pvid!!).update("1ssrsaved",true)

    }
    fun onnossr(view: View) {
        Log.d("no ssr Saved ",(this.view!!.findViewById<TextView>(R.id.restaurant_name).text.toString())+pvid)
        val user = FirebaseAuth.getInstance().currentUser
        val db = FirebaseFirestore.getInstance()
        db.collection("Users").document(user?.email!!).collection("PartViewed").document(pvid!!).update("1ssrsaved",false)

    }




    /**
     * Errors are logged and the snapshot is dropped; the !! throws when the part document does not
     * exist, since toObject then returns null.
     */
    override fun onEvent(snapshot: DocumentSnapshot, e: FirebaseFirestoreException?) {
        if (e != null) {
            Log.w(PartDetailActivity.TAG, "restaurant:onEvent", e)
            return
        }

        onPartLoaded(snapshot.toObject(Part::class.java)!!)
    }

    /**
     * Runs on every snapshot, including the first one after each onStart, so the views are
     * refilled each time the part changes.
     */
    private fun onPartLoaded(part: Part) {
        // The cluster button hands this part's cluster to ClusterActivity.
        clusteris = arrayListOf(part.cluster)
        //only for part number view
        if(alt.equals("part")) {
            view?.findViewById<TextView>(R.id.restaurant_name)?.text = part.getpartnumber()
            view?.findViewById<MaterialRatingBar>(R.id.restaurant_rating)?.rating = part.avgRating.toFloat()
            view?.findViewById<TextView>(R.id.restaurant_num_ratings)?.text = getString(R.string.fmt_num_ratings, part.numRatings)
            view?.findViewById<TextView>(R.id.restaurant_city)?.text = part.getdescription()
            view?.findViewById<TextView>(R.id.restaurant_category)?.text = part.getalternative()
            view?.findViewById<TextView>(R.id.alternativeinfo)?.text = part.getalternativeinfo()
            view?.findViewById<FloatingActionButton>(R.id.clusterbutton)?.visibility = View.GONE
            // context is null once the fragment is detached, and Glide is skipped in that case.
            if (context != null) {
                Glide.with(view?.findViewById<ImageView>(R.id.restaurant_image)?.context).load(
                    part.photo
                ).into(view?.findViewById<ImageView>(R.id.restaurant_image)!!)
            }

        }
        //only for alternative view
        if(alt.equals("alternative")) {
            view?.findViewById<TextView>(R.id.restaurant_name)?.text = part.getpartnumber()
            view?.findViewById<MaterialRatingBar>(R.id.restaurant_rating)?.rating = part.avgRating.toFloat()
            view?.findViewById<TextView>(R.id.restaurant_num_ratings)?.text = getString(R.string.fmt_num_ratings, part.numRatings)
            view?.findViewById<TextView>(R.id.restaurant_city)?.text = part.alternativedescription
            view?.findViewById<TextView>(R.id.restaurant_category)?.text = part.getalternative()
            view?.findViewById<TextView>(R.id.alternativeinfo)?.text = part.getalternativeinfo()


        Log.d("restaurant",clusteris.toString())





            if (context != null) {
                Glide.with(view?.findViewById<ImageView>(R.id.restaurant_image)?.context).load(
                    part.photoalt
                ).into(view?.findViewById<ImageView>(R.id.restaurant_image)!!)
            }

        val user = FirebaseAuth.getInstance().currentUser
        val db=FirebaseFirestore.getInstance()
        // Reads the signed-in user's own document, keyed by email, to find their technician.
        db.collection("Users").document(user?.email!!)
            .get()
            .addOnCompleteListener(OnCompleteListener<DocumentSnapshot> { task ->
                tech=task.getResult()!!.data!!["technician"].toString()
                Log.d("pdtech ", tech)
                // With a technician set, a second read fetches that technician's "phonenumber",
                // and the dialog waits for it; with none, the dialog appears at once with the
                // default techphone. Both reads happen even for parts without isWarning.
                if(!tech.equals("")) {
                    // Look up the technician's phone number before warning
                    FirebaseFirestore.getInstance().collection("Users").document(tech!!)
                        .get()
                        .addOnCompleteListener(OnCompleteListener<DocumentSnapshot> { techTask ->
                            techphone=techTask.getResult()!!.data!!["phonenumber"].toString()
                            // Because the snapshot listener fires again on each onStart, a warning
                            // part shows this dialog again each time the screen returns.
                            if(part.isWarning) {

                                showdiaglog(
                                    view!!.findViewById<TextView>(R.id.alternativeinfo).text.toString() + "\nThis Action MUST!!!!! Be Carried Out To Repair If Alternative Is To Be Used\n\n" +
                                            "If for any reason the instruction is not clear to you please confirm with your technician or call the helpdesk.\n" +
                                            "If it can not be followed for any reason, then the substitute part suggested should not be used.",
                                    "I Agree To Do So",
                                    "Cancel",part.getpartnumber(),techphone)
                            }
                        })
                } else if(part.isWarning) {

                    showdiaglog(
                        view?.findViewById<TextView>(R.id.alternativeinfo)?.text.toString() + "\nThis Action MUST!!!!! Be Carried Out To Repair If Alternative Is To Be Used\n\n" +
                                "If for any reason the instruction is not clear to you please confirm with your technician or call the helpdesk.\n" +
                                "If it can not be followed for any reason, then the substitute part suggested should not be used.",
                        "I Agree To Do So",
                        "Cancel",part.getpartnumber(),techphone)
                }
            })
        }
    }


    /**
     * Not cancellable, so the user must pick a button. Agreeing sets "agreed" true on the
     * PartViewed entry, Cancel closes the dialog and leaves the screen through back navigation,
     * and the neutral button opens the dialer with techphone filled in.
     */
    fun showdiaglog(msg: String, yesbtntxt: String, nobtntxt: String,partnumber:String?,techphone: String?) {

        val builder = AlertDialog.Builder(context!!)
        builder.setMessage(msg)
        builder.setCancelable(false)
        builder.setPositiveButton(yesbtntxt) { dialog, id ->
            val user = FirebaseAuth.getInstance().currentUser
            val db = FirebaseFirestore.getInstance()

            //Storing true in firebase
            db.collection("Users").document(user?.email!!).collection("PartViewed").document(pvid!!).update("agreed",true)

            dialog.cancel()

        }
        builder.setNegativeButton(
            nobtntxt
        ) { dialog, id ->
            dialog.cancel()
            onButtonPressed()
        }
        builder.setNeutralButton("Phone Technician") { dialog, id ->
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only fills in the dialer; the user still places the call.
            intent.data = Uri.parse("tel:" + techphone)
            startActivity(intent)
        }
        val alert = builder.create()
        alert.show()


    }

    /**
     * clusteris is set only when a snapshot loads, so a tap before then sends a null extra.
     */
    fun onCluster(){
        Log.d("buton",clusteris.toString())



        val intent = Intent(activity, ClusterActivity::class.java)
        intent.putExtra(ClusterActivity.Eng_ID,clusteris)


        startActivity(intent)

    }




    /**
     * Shows the rating dialog.
     */
    fun onAddRatingClicked(view: View) {


        // Shown through the host activity's support fragment manager under the tag "RatingDialog".
        mRatingDialog!!.show(activity?.supportFragmentManager, "RatingDialog")

    }

    /**
     * The keyboard is hidden on both success and failure; on success the list scrolls to position
     * 0, where the newest rating sits under the descending order.
     */
    override fun onRating(rating: Rating) {
        // In a transaction, add the new rating and update the aggregate totals
        Log.d(PartDetailActivity.TAG, "onRating " + rating.text)
        addRating(mPartRef!!, rating)
            .addOnSuccessListener { hideKeyboard()
                Log.d(PartDetailActivity.TAG, "Rating added")
                // Hide keyboard and scroll to top
                view?.findViewById<RecyclerView>(R.id.recycler_ratings)?.smoothScrollToPosition(0)
            }
            .addOnFailureListener { e ->
                hideKeyboard()
                Log.w(PartDetailActivity.TAG, "Add rating failed", e)
                // Show failure message and hide keyboard
                Snackbar.make(activity!!.findViewById(android.R.id.content), "Failed to add rating",
                    Snackbar.LENGTH_SHORT).show()}

    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    private fun hideKeyboard() {
        val view = activity?.currentFocus
        if (view != null) {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Both objects come from onViewCreated, which runs before onStart, so the !! calls find them
     * set. Registering the listener delivers the part's current state right away.
     */
    override fun onStart() {
        super.onStart()

        // Start listening for Firestore updates
        mRatingAdapter!!.startListening()
        mPartRegistration = mPartRef!!.addSnapshotListener(this)
    }

    /**
     * The registration is cleared after removal so that a second onStop does not remove it twice.
     */
    override fun onStop() {
        super.onStop()

        mRatingAdapter!!.stopListening()

        if (mPartRegistration != null) {
            mPartRegistration!!.remove()
            mPartRegistration = null
        }
    }

    /**
     * Leaving is delegated to the activity's back handling, so it acts the same as the system back
     * button.
     */
    fun onButtonPressed() {
       activity?.onBackPressed()
    }

    /**
     * Kept only when the host implements the interface; otherwise listener stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }



    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }



    companion object {
        /**
         * typepartId and partId must not be empty here, because onViewCreated uses them as the
         * collection name and document ID.
         */
        @JvmStatic
        fun newInstance(partId: String, typepartId: String,alt:String,pv:String) =
            detailsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PART_ID, partId)
                    putString(ARG_TYPEPART_ID, typepartId)
                    putString("",alt)
                    // keyed by the still-unset pvid, which onCreate reads back the same way
                    putString(pvid,pv)
                }
            }
    }

}
