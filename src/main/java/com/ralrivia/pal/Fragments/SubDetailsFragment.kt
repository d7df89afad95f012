/*
 * Shows one part document from a named Firestore collection together with its newest ratings, and
 * lets reviewers rate the part and accept or dismiss it. onViewCreated builds the shared document
 * reference and the ratings adapter. onStart attaches a snapshot listener, and each snapshot
 * passes through onEvent into onPartLoaded. onPartLoaded fills the views, tints the status buttons
 * and looks up the user's role to decide whether those buttons show. Accept and dismiss branch on
 * that role: Admin goes through a confirmation dialog, and others write the status directly. New
 * ratings go through a transaction in addRating that updates the part's totals. The latest
 * snapshot's id and data are kept for the review writes.
 */
package com.ralrivia.pal.Fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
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
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Transaction
import com.ralrivia.pal.Adapters.RatingAdapter
import com.ralrivia.pal.Models.Part
import com.ralrivia.pal.Models.Rating
import com.ralrivia.pal.PartSubDetailActivity
import com.ralrivia.pal.R
import com.ralrivia.pal.SendMessage

import me.zhanghai.android.materialratingbar.MaterialRatingBar

private const val ARG_PART_ID = "param1"
private const val ARG_TYPEPART_ID = "param2"
private const val Alt = ""
/**
 * Top-level property: one value is shared by every instance in the process.
 */
var mSubRef: DocumentReference? = null

class SubDetailsFragment : Fragment(), EventListener<DocumentSnapshot>, RatingDialogFragment.RatingListener {

    /**
     * partId and typepartId locate the shown document as document id and collection. alt picks
     * which view of the part onPartLoaded fills in.
     */
    private var partId: String? = null
    private var typepartId: String? = null
    private var alt:String?=null
    private var listener: OnFragmentInteractionListener? = null
    /**
     * The id of the latest snapshot, read by the accept and dismiss writes.
     */
    private lateinit var snapshotId:String
    private var mRatingDialog: RatingDialogFragment? = null
    /**
     * The latest part snapshot. showPartsDialog copies its data into Parts.
     */
    private var newpart: DocumentSnapshot? = null
    /**
     * Used for the review writes. mFirestore builds the part reference and runs the rating
     * transaction.
     */
    var db = FirebaseFirestore.getInstance()
    private lateinit var mFirestorer: FirebaseFirestore
    private var mFirestore: FirebaseFirestore? = null
    /**
     * The message recipient chosen inside addRating.
     */
    private var UserID:String?=null
    /**
     * Filled by the role lookup in onPartLoaded. "Admin" routes accept and dismiss through
     * confirmation dialogs.
     */
    private var RoleID:String?=null
    /**
     * The part's submitter, who receives the accept and decline messages.
     */
    private var AddedBy:String?=null
    private var mRatingAdapter: RatingAdapter? = null
    /**
     * Set in onStart and removed in onStop.
     */
    private var mPartRegistration: ListenerRegistration? = null

    /**
     * Captured when the fragment is constructed and used for the role lookup and the technician
     * field.
     */
    var user:FirebaseUser? = FirebaseAuth.getInstance().currentUser


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // These keys match the ones newInstance writes.
            partId = it.getString("param1")
            typepartId = it.getString("param2")
            alt=it.getString("")
        }
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_details, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // typepartId names the collection and partId the document within it. The ratings list shows
        // only the 50 newest ratings by timestamp.
        mFirestore = FirebaseFirestore.getInstance()

        // Get reference to the part
            mSubRef = mFirestore!!.collection(typepartId!!).document(partId!!)


        // Get ratings


        val ratingsQuery = mSubRef!!.collection("ratings")
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .limit(50)

        Log.d(PartSubDetailActivity.KEY_Typepart_ID,"BOOM"+mSubRef)
        // Views
        // Button
        view?.findViewById<ImageView>(R.id.restaurant_button_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onButtonPressed()
            }
        })

        view?.findViewById<FloatingActionButton>(R.id.fab_show_rating_dialog)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                onAddRatingClicked(v)
            }
        })

        // Both handlers branch on RoleID inside setAccept and setDismiss.
        requireView().findViewById<Button>(R.id.pd_accept)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    setAccept()
                }
            })

            // Both action buttons start hidden and are shown only once the user's role lookup in
            // onPartLoaded says so.
            view?.findViewById<Button>(R.id.pd_accept)?.visibility =View.GONE


            view?.findViewById<Button>(R.id.pd_dismiss)?.visibility =View.GONE



         view?.findViewById<Button>(R.id.pd_dismiss)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setDismiss()
            }
        })

        // RecyclerView
        mRatingAdapter = object : RatingAdapter(ratingsQuery) {
            // Shows the empty-ratings panel in place of the list when the query has no results.
            override fun onDataChanged() {
                if (itemCount == 0) {
                    view?.findViewById<RecyclerView>(R.id.recycler_ratings)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.view_empty_ratings)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<RecyclerView>(R.id.recycler_ratings)?.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.view_empty_ratings)?.visibility = View.GONE
                }
            }
        }
        view?.findViewById<RecyclerView>(R.id.recycler_ratings)?.layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recycler_ratings)?.adapter = mRatingAdapter

        // One dialog serves both for adding a rating and for the prompt after a dismissal. Its
        // result arrives in onRating.
        mRatingDialog = RatingDialogFragment()

    }

    /**
     * Logs the part number currently shown in the name view.
     */
    fun onssr() {
        Log.d("ssr Saved ",requireView().findViewById<TextView>(R.id.restaurant_name).text.toString())
    }

    /**
     * A transaction reads the part, adds one to numRatings and folds the new score into avgRating,
     * then writes the part and a new rating document together. With avgRating 4.0 over 3 ratings
     * and a new score of 2, the total of 12 becomes 14, and the average becomes 14 / 4 = 3.5. The
     * rating document id is generated before the transaction, so every attempt writes to the same
     * reference.
     */
    fun addRating(partRef: DocumentReference?, rating: Rating): Task<Void> {
        // Create reference for new rating, for use inside the transaction
        val ratingRef = partRef!!.collection("ratings").document()

        // In a transaction, add the new rating and update the aggregate totals
        return mFirestore!!.runTransaction(object : Transaction.Function<Void> {
            @Throws(FirebaseFirestoreException::class)
            override fun apply(transaction: Transaction): Void?{

                val part = transaction.get(partRef)
                    .toObject(Part::class.java)

                // Compute new number of ratings
                val newNumRatings = part!!.numRatings + 1


                // Compute new average rating
                val oldRatingTotal = part.avgRating * part.numRatings
                val newAvgRating = (oldRatingTotal + rating.rating) / newNumRatings

                // Set new rating totals
                part.numRatings = newNumRatings
                part.avgRating = newAvgRating


                // Commit to Firestore
                transaction.set(partRef, part)
                transaction.set(ratingRef, rating)
                // The message goes to the technician when the current user submitted the part, and
                // to the submitter otherwise.
                if(user?.email==part.addedBy){
                    UserID = part.technician
                }
                else{
                    UserID=part.addedBy
                }
                SendMessage.UpdateMessage(" Has a responded to a Submitted Part :" +part.getpartnumber() +"\n" +rating.text,part.getpartnumber() ,UserID)
                return null
            }
        })
    }

    /**
     * The snapshot listener for the part document registered in onStart. Errors are logged and
     * skipped, and missing documents are ignored.
     */
    override fun onEvent(snapshot: DocumentSnapshot, e: FirebaseFirestoreException?) {
        if (e != null) {
            Log.w(PartSubDetailActivity.TAG, "restaurant:onEvent", e)
            return
        }

        if (snapshot.exists()) {
            var part = snapshot.toObject(Part::class.java)
            // snapshotId and newpart are assigned after the views are filled. The accept and
            // dismiss buttons become visible only in onPartLoaded's asynchronous role callback,
            // which runs after this method returns, so snapshotId is set by the time either can be
            // tapped.
            onPartLoaded(part!!)

            snapshotId=snapshot.id
            newpart = snapshot

        }
    }


    /**
     * Runs on every snapshot. It starts a role lookup that shows accept and dismiss for any role
     * except FSE, tints the two buttons by the approved status, and fills name, rating, count,
     * description and photo according to alt.
     */
    private fun onPartLoaded(part:Part) {
        mFirestorer = FirebaseFirestore.getInstance()
        // check role


        mFirestorer.collection("Users")
            .document(user!!.email!!)
            .get()?.addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
                override fun onComplete(task: Task<DocumentSnapshot>) {
                    if (task.isSuccessful()) {
                        Log.d("test","role is successful = "+task.result!!.data!!["role"])
                        if (task.result != null) {
                            RoleID= task.result!!.data!!["role"].toString()
                            //hide accept decline dismiss buttons
                            if(RoleID=="FSE"){
                                requireView().findViewById<Button>(R.id.pd_accept)?.visibility =View.GONE
                                requireView().findViewById<Button>(R.id.pd_dismiss)?.visibility =View.GONE
                                Log.d(SubDetailsFragment.toString(), "role is = " + RoleID)

                            }
                            else{//show accept decline dismiss
                                requireView().findViewById<Button>(R.id.pd_accept)?.visibility =View.VISIBLE
                                requireView().findViewById<Button>(R.id.pd_dismiss)?.visibility =View.VISIBLE
                                Log.d(SubDetailsFragment.toString(), "role is = " + RoleID)

                            }
                        }
                    }
                }
            })

        //Load approved




        if(part.approved=="Accepted") {
            // Accepted turns accept green and greys out dismiss. Any status other than the three
            // handled here leaves the tints as they were.
            requireView().findViewById<Button>(R.id.pd_accept)?.backgroundTintList=ContextCompat.getColorStateList(context!!, R.color.green)
            requireView().findViewById<Button>(R.id.pd_dismiss)?.backgroundTintList=ContextCompat.getColorStateList(context!!, R.color.cardview_shadow_start_color)
        }

        if(part.approved=="Dismissed") {
            requireView().findViewById<Button>(R.id.pd_dismiss)?.backgroundTintList=ContextCompat.getColorStateList(context!!, R.color.red)
            requireView().findViewById<Button>(R.id.pd_accept)?.backgroundTintList=ContextCompat.getColorStateList(context!!, R.color.cardview_shadow_start_color)
        }

        if(part.approved=="Being Reviewed") {
            // Being Reviewed turns both buttons yellow.
            requireView().findViewById<Button>(R.id.pd_dismiss)?.backgroundTintList=ContextCompat.getColorStateList(context!!, R.color.coloryellow)
            requireView().findViewById<Button>(R.id.pd_accept)?.backgroundTintList=ContextCompat.getColorStateList(context!!, R.color.coloryellow)
        }



        //Name
        AddedBy = part.addedBy
        // alt "part" shows the part's own description, alternative fields and photo, while
        // "alternative" swaps in alternativedescription and photoalt. Any other value leaves the
        // text and image views untouched.
        if (alt.equals("part")) {
            view?.findViewById<TextView>(R.id.restaurant_name)?.text = part.getpartnumber()

            // Rating
            view?.findViewById<MaterialRatingBar>(R.id.restaurant_rating)?.rating = part.avgRating.toFloat()



            // reviews
                    view?.findViewById<TextView>(R.id.restaurant_num_ratings)?.text = getString(R.string.fmt_num_ratings, part.numRatings)


            //Description
            view?.findViewById<TextView>(R.id.restaurant_city)?.text = part.getdescription()
            view?.findViewById<TextView>(R.id.restaurant_category)?.text = part.getalternative()
            view?.findViewById<TextView>(R.id.alternativeinfo)?.text = part.getalternativeinfo()


            // photo
            if (context != null) {
                Glide.with(view?.findViewById<ImageView>(R.id.restaurant_image)?.context)
                    .load(part.photo)
                    .into(view?.findViewById<ImageView>(R.id.restaurant_image)!!)
            }
        }
        if (alt.equals("alternative")) {
            view?.findViewById<TextView>(R.id.restaurant_name)?.text = part.getpartnumber()
            // Rating
            view?.findViewById<MaterialRatingBar>(R.id.restaurant_rating)?.rating = part.avgRating.toFloat()


            // reviews
            view?.findViewById<TextView>(R.id.restaurant_num_ratings)?.text = getString(R.string.fmt_num_ratings, part.numRatings)


            //Description
            view?.findViewById<TextView>(R.id.restaurant_city)?.text = part.alternativedescription
            view?.findViewById<TextView>(R.id.restaurant_category)?.text = part.getalternative()
            view?.findViewById<TextView>(R.id.alternativeinfo)?.text = part.getalternativeinfo()


            // photo
            if (context != null) {
                Glide.with(view?.findViewById<ImageView>(R.id.restaurant_image)?.context)
                    .load(part.photoalt)
                    .into(view?.findViewById<ImageView>(R.id.restaurant_image)!!)
            }
        }

        }


            /**
             * Opens the rating dialog. Its result comes back through onRating.
             */
            fun onAddRatingClicked(view: View) {
                mRatingDialog!!.show(activity?.supportFragmentManager, "RatingDialog")
            }

            /**
             * Runs addRating on the shared mSubRef. On success it hides the keyboard and scrolls
             * to position 0, where the newest rating sits because the query orders by timestamp
             * descending. On failure it shows a snackbar.
             */
            override fun onRating(rating: Rating) {
                // In a transaction, add the new rating and update the aggregate totals
                Log.d(PartSubDetailActivity.TAG, "onRating ${rating.text}")

                addRating(mSubRef, rating)
                    .addOnSuccessListener {
                        Log.d(PartSubDetailActivity.TAG, "Rating added")
                        // Hide keyboard and scroll to top
                        hideKeyboard()
                        view?.findViewById<RecyclerView>(R.id.recycler_ratings)!!.smoothScrollToPosition(0)
                    }
                    .addOnFailureListener { e ->
                        Log.w(PartSubDetailActivity.TAG, "Add rating failed", e)

                        // Show failure message and hide keyboard
                        hideKeyboard()
                        Snackbar.make(activity!!.findViewById(android.R.id.content), "Failed to add rating",
                                Snackbar.LENGTH_SHORT).show()
                    }
            }

            /**
             * Acts only when some view in the activity holds focus.
             */
            private fun hideKeyboard() {
                val view = activity?.currentFocus
                if (view != null) {
                    val imm = activity?.getSystemService(
                        Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }


            /**
             * mSubRef was set in onViewCreated, which precedes onStart, so the listener attaches
             * to this fragment's part.
             */
            override fun onStart() {
                super.onStart()
                mRatingAdapter!!.startListening()
                mPartRegistration = mSubRef!!.addSnapshotListener(this)


            }

            override fun onStop() {
                super.onStop()

            // Stops both listeners started in onStart. The registration is cleared so that a later
            // onStart registers afresh.
            mRatingAdapter!!.stopListening()
                if (mPartRegistration != null) {
                    mPartRegistration!!.remove()
                    mPartRegistration = null

                }

            }




    /**
     * The Admin path for accepting. On Yes, it copies the latest snapshot's fields into a new
     * Parts document, and once that add completes it marks the copy "Added To Parts", the status
     * the search list filters on. The submitted document gets the same status and the current user
     * as technician, and the submitter is messaged. None of these writes is awaited before the
     * snackbar shows.
     */
    fun showPartsDialog() {

            AlertDialog.Builder(this.context!!).run {
                setView(layoutInflater.inflate(R.layout.custom_dialog, null))
                setTitle("Add To Parts List")
                setMessage("Are You Sure You Want To Add To Parts List")


                setPositiveButton("Yes") { dialog, _ ->

                    db!!.collection("Parts").add(newpart!!.data!!).addOnCompleteListener (object : OnCompleteListener<DocumentReference> {

                        override fun onComplete(task: Task<DocumentReference>) {

                            Log.d("test2", task.result!!.id)
                            db!!.collection("Parts").document(task.result!!.id).update("approved","Added To Parts")


                        }
                    })


                    Log.d("test",newpart!!.data.toString())
                    db!!.collection("Submitted Parts").document(snapshotId).update("approved","Added To Parts")
                    db!!.collection("Submitted Parts").document(snapshotId).update("technician",user?.email)

                    SendMessage.sendto(view?.findViewById<TextView>(R.id.restaurant_name)?.text.toString()+" Has Been Accepted. Thank You On To Parts List",AddedBy)

                    Snackbar.make(requireView(), "Part Added to List", Snackbar.LENGTH_LONG).show()
                }
                setNegativeButton("No") { dialog, _ ->

                }
            }
                .create()
                .show()


    }

    /**
     * The Admin path for dismissing. On Yes, it marks the submitted document Dismissed with the
     * current user as technician, messages the submitter, then opens the rating dialog, whose
     * result goes through onRating onto this part.
     */
    fun showDismissPartsDialog() {

        AlertDialog.Builder(this.context!!).run {
            setView(layoutInflater.inflate(R.layout.custom_dialog, null))
            setTitle("Remove Part From Submitted List")
            setMessage("Are You Sure You Want To Remove Part From Submitted List")


            setPositiveButton("Yes") { dialog, _ ->


                db!!.collection("Submitted Parts").document(snapshotId).update("approved","Dismissed")
                db!!.collection("Submitted Parts").document(snapshotId).update("technician",user?.email)


                SendMessage.sendto(view?.findViewById<TextView>(R.id.restaurant_name)?.text.toString()+" Has Been Declined",AddedBy)
                mRatingDialog?.show(activity?.supportFragmentManager, "RatingDialog")

                Snackbar.make(requireView(), "Part Removed from Submitted List", Snackbar.LENGTH_LONG).show()
            }
            setNegativeButton("No") { dialog, _ ->

            }
        }
            .create()
            .show()


    }

/**
 * Admins confirm through showPartsDialog. Other roles set Accepted directly, which the snapshot
 * listener then shows as a green accept button, and the submitter is told that technical approval
 * is pending. This branch does not set technician.
 */
fun setAccept() {
if(RoleID.equals("Admin"))
{

    showPartsDialog()
}
else {

    //change to accepted



    db!!.collection("Submitted Parts").document(snapshotId).update("approved", "Accepted")


    SendMessage.sendto(view?.findViewById<TextView>(R.id.restaurant_name)?.text.toString()+ " Has Been Accepted Pending Technical Approval. Thank You ",AddedBy)

    }
}







    /**
     * Follows the same split as setAccept. Admins confirm through the dialog, and others mark the
     * part Dismissed, message the submitter and open the rating dialog.
     */
    fun setDismiss(){
        if(RoleID.equals("Admin"))
        {

            showDismissPartsDialog()
        }
        else {

            db!!.collection("Submitted Parts").document(snapshotId).update("approved", "Dismissed")

            SendMessage.sendto(view?.findViewById<TextView>(R.id.restaurant_name)?.text.toString()+ " Has Been Declined",AddedBy)
            mRatingDialog?.show(activity?.supportFragmentManager, "RatingDialog")
        }


    }

    /**
     * Returns to the previous screen through the host activity's back handling.
     */
    fun onButtonPressed() {
        activity?.onBackPressed()
    }

    /**
     * The listener is kept only when the host implements OnFragmentInteractionListener.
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

    /**
     * Stores the three values under the keys that onCreate reads.
     */
    companion object {
        @JvmStatic
        fun newInstance(partId: String, typepartId: String,alt:String) =
            SubDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", partId)
                    putString("param2", typepartId)
                    putString("", alt)
                }
            }
    }
}
