package com.ralrivia.pal

import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import butterknife.ButterKnife

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.ralrivia.pal.Fragments.RatingDialogFragment
import com.ralrivia.pal.Fragments.SubDetailsFragment
import com.ralrivia.pal.Models.Part
import com.ralrivia.pal.Models.Rating

class PartSubDetailActivity : AppCompatActivity(), RatingDialogFragment.RatingListener {

    private var mFirestore: FirebaseFirestore? = null
    private var mPartRef: DocumentReference? = null
    private var RoleID: String? = null
    private var UserID: String? = null

    var user = FirebaseAuth.getInstance().currentUser

    /**
     * The pager asks getItem only for positions below this count, so with 2 only pages 0 and 1 are
     * built.
     */
    private var pagesset = 2
    /**
     * The [android.support.v4.view.PagerAdapter] that will provide
     * fragments for each of the sections. We use a
     * [FragmentPagerAdapter] derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * [android.support.v4.app.FragmentStatePagerAdapter].
     */
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_part_detailcont)
        ButterKnife.bind(this)

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        findViewById<ViewPager>(R.id.container)?.adapter = mSectionsPagerAdapter
        // Both extras are required. A missing extra throws IllegalArgumentException, and an intent
        // with no extras at all throws at extras!!.
        val partId = intent.extras!!.getString(KEY_PART_ID) ?: throw IllegalArgumentException("Must pass extra $KEY_PART_ID")
        val Typepartid = intent.extras!!.getString(KEY_Typepart_ID) ?: throw IllegalArgumentException("Must pass extra $KEY_Typepart_ID")

        mFirestore = FirebaseFirestore.getInstance()

        // Get part
        mPartRef = mFirestore!!.collection(Typepartid).document(partId)

        // Get ratings
        val ratingsQuery = mPartRef!!
                .collection("ratings")
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(50)


    }



        private fun addRating(partRef: DocumentReference, rating: Rating): Task<Void> {
        // Create reference for new rating, for use inside the transaction
        val ratingRef = partRef.collection("ratings").document()

        // In a transaction, add the new rating and update the aggregate totals
        return mFirestore!!.runTransaction { transaction ->
            val part = transaction.get(partRef).toObject(Part::class.java)

            // Compute new number of ratings
            val newNumRatings = part!!.numRatings + 1

            // Compute new average rating
            val oldRatingTotal = part.avgRating * part.numRatings
            // Rebuild the running total from the stored average, then fold in the new rating.
            // Example: avgRating 4.0 with numRatings 3 gives a total of 12.0; adding a rating of 5
            // gives (12.0 + 5) / 4 = 4.25.
            val newAvgRating = (oldRatingTotal + rating.rating) / newNumRatings

            // Set new part info
            part.numRatings = newNumRatings
            part.avgRating = newAvgRating

            // Commit to Firestore
            transaction.set(partRef, part)
            transaction.set(ratingRef, rating)
            // Notify the other party. When the signed-in user added the part, the technician is
            // notified; otherwise the user who added it is.
            if (user?.email == part.addedBy) {
                UserID = part.technician
            } else {
                UserID = part.addedBy
            }
            SendMessage.UpdateMessage(" Has responded to a Submitted Part :" + part.getpartnumber() + "\n" + rating.text, part.getpartnumber(), UserID)
            Log.d(TAG, "apply: " + UserID)


            // The transaction function must return a value, and null stands for the Void result of
            // the Task.
            null
        }
    }


    /**
     * This is an inner class so getItem can read the hosting activity's intent extras.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Page 0 shows the "part" view and page 1 the "alternative" view of the same document.
         */
        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            return if(position == 1)
                SubDetailsFragment.newInstance(
                    intent.extras!!.getString(KEY_PART_ID),
                    intent.extras!!.getString(KEY_Typepart_ID), "alternative"
                )
            else if(position == 0)
                SubDetailsFragment.newInstance(
                    intent.extras!!.getString(KEY_PART_ID),
                    intent.extras!!.getString(KEY_Typepart_ID), "part"
                )
            else
                PlaceholderFragment.newInstance(position + 1)
        }

        override fun getCount(): Int {
            return pagesset
        }
    }

    /**
     * The listeners are tied to this activity, so they are removed when it stops and never touch a
     * destroyed view.
     */
    override fun onRating(rating: Rating) {
        // In a transaction, add the new rating and update the aggregate totals
        addRating(mPartRef!!, rating)
            .addOnSuccessListener(this@PartSubDetailActivity) {
                Log.d(TAG, "Rating added")

                // Hide keyboard and scroll to top
                hideKeyboard()
                val recyclerView = findViewById<RecyclerView>(R.id.recycler_ratings)
                recyclerView!!.smoothScrollToPosition(0)
            }
            .addOnFailureListener(this@PartSubDetailActivity) { e ->
                Log.w(TAG, "Add rating failed", e)

                // Show failure message and hide keyboard
                hideKeyboard()
                Snackbar.make(findViewById(android.R.id.content), "Failed to add rating",
                    Snackbar.LENGTH_SHORT).show()
            }
    }

    /**
     * Without a focused view there is no window token, so nothing is hidden.
     */
    private fun hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    companion object {

        val TAG = "SubDetail"
        val KEY_PART_ID = "key_restaurant_id"
        val KEY_Typepart_ID = "key_typepart_id"
        val Alt = ""
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    class PlaceholderFragment : Fragment() {

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val rootView = inflater.inflate(R.layout.activity_part_detail, container, false)

            return rootView
        }

        companion object {
            /**
             * The fragment argument representing the section number for a
             * fragment.
             */
            private val ARG_SECTION_NUMBER = "section_number"
            val KEY_PART_ID = "key_restaurant_id"
            val KEY_Typepart_ID = "key_typepart_id"
            private val TAG = "SubDetail"
            /**
             * Returns a new instance of this fragment for the given section
             * number.
             */
            fun newInstance(sectionNumber: Int): PlaceholderFragment {
                val fragment = PlaceholderFragment()
                val args = Bundle()
                args.putInt(ARG_SECTION_NUMBER, sectionNumber)
                args.putString(KEY_PART_ID, KEY_PART_ID)
                fragment.arguments = args
                return fragment
            }

            val alt = "ALT"
        }
    }

}
