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
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Transaction
import com.ralrivia.pal.Fragments.RatingDialogFragment
import com.ralrivia.pal.Fragments.detailsFragment
import com.ralrivia.pal.Models.Part
import com.ralrivia.pal.Models.Rating

/**
 * Shows one part across paged tabs and receives ratings from RatingDialogFragment through
 * onRating.
 */
class PartDetailActivity : AppCompatActivity(), RatingDialogFragment.RatingListener {

    private var mFirestore: FirebaseFirestore? = null

    private var mPartRef: DocumentReference? = null


    /**
     * Page count reported to the ViewPager.
     */
    private var pagesset= 2


    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_part_detailcont)
        ButterKnife.bind(this)


        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        val mViewPager : ViewPager? = findViewById(R.id.container)
        if (mViewPager != null) {
            mViewPager.adapter = mSectionsPagerAdapter
        }



        // Get part ID from extras
        val partId =intent.extras!!.getString(KEY_PART_ID)

            ?: throw IllegalArgumentException("Must pass extra $KEY_PART_ID")

        // Get part type ID from extras
        val typepartId =intent.extras!!.getString(KEY_Typepart_ID)

            ?: throw IllegalArgumentException("Must pass extra $KEY_Typepart_ID")

        // Get part viewed ID from extras
        val partViewedId=intent.extras!!.getString(KEY_PV_ID)?: throw IllegalArgumentException("Must pass extra $KEY_PV_ID")

        // Initialize Firestore
        mFirestore = FirebaseFirestore.getInstance()

        // Get reference to the part
        mPartRef = mFirestore!!.collection(typepartId).document(partId)

        // Get ratings.
        val ratingsQuery: Query = mPartRef!!.collection("ratings")
                // sorting the rate in the order with the most recent added on top
                .orderBy("timestamp", Query.Direction.DESCENDING)
                // the query will only bring 50 maximum ratings
                .limit(50)



        }



    private fun addRating(partRef: DocumentReference,
                          rating: Rating): Task<Void> {
        // Create reference for new rating, for use inside the transaction
        val ratingRef: DocumentReference = partRef.collection("ratings").document()

        // In a transaction, add the new rating and update the aggregate totals
        return mFirestore!!.runTransaction(object : Transaction.Function<Void> {
            override fun apply(transaction: Transaction): Void? {
                // Firestore requires all reads in a transaction before any writes, and reruns this
                // function if the part document changes before commit. Everything here, including
                // the message below, runs once per attempt.
                val part = transaction.get(partRef).toObject(Part::class.java)


                // Compute new number of ratings
                val newNumRatings = part!!.numRatings + 1

                // Compute new average rating

                val oldRatingTotal = part.avgRating * part.numRatings
                // Folds the new score into the stored mean, e.g. an average of 4.0 over 3 ratings
                // plus a new 5 gives (12.0 + 5) / 4 = 4.25.
                val newAvgRating = (oldRatingTotal + rating.rating) / newNumRatings

                // Set new part info

                part.numRatings = newNumRatings
                part.avgRating= newAvgRating



                // Commit to Firestore
                transaction.set(partRef, part)
                // The rating document ID was generated outside the transaction, so a rerun writes
                // the same document instead of a second one.
                transaction.set(ratingRef, rating)
                SendMessage.UpdateMessage(" Has a Reviewed to Part :"+part.getpartnumber()+"\n"+rating.text,part.getpartnumber(),"reviews@example.com")
                // The function's result is unused; Void can only be returned as null.
                return null



            }
        })



    }


    /**
     * Listeners bound to the activity are dropped when it stops, so neither callback touches views
     * after the activity is gone.
     */
    override fun onRating(rating: Rating) {
        // In a transaction, add the new rating and update the aggregate totals
        addRating(mPartRef!!, rating)
                .addOnSuccessListener(this) {
                    Log.d(TAG, "Rating added")

                    // Hide keyboard and scroll to top
                    hideKeyboard()

                    // Ratings are ordered by timestamp descending, so position 0 holds the newest
                    // rating.
                    findViewById<RecyclerView>(R.id.recycler_ratings)!!.smoothScrollToPosition(0)
                }
                .addOnFailureListener(this) { e ->
                    Log.w(TAG, "Add rating failed", e)

                    // Show failure message and hide keyboard
                    hideKeyboard()
                    // android.R.id.content is the activity's content root, which is always present
                    // for the Snackbar to attach to.
                    Snackbar.make(findViewById(android.R.id.content), "Failed to add rating",
                            Snackbar.LENGTH_SHORT).show()
                }
    }
    private fun hideKeyboard() {
        // If nothing has focus there is no window token to hide the keyboard from, so nothing is
        // done.
        val view = this.getCurrentFocus()
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }
    }



    companion object {
        val KEY_PART_ID = "key_restaurant_id"

        val KEY_PV_ID = "key_pv_id"
        val Alt =""
        val KEY_Typepart_ID= "key_typepart_id"

        val TAG = "RestaurantDetail"
    }


    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {





        override fun getItem(position: Int): Fragment {

            // Page 1 shows the "alternative" view and page 0 the "part" view of the same part,
            // both built from the intent extras that onCreate requires.
            if (position ==1){

                return detailsFragment.newInstance(intent.extras!!.getString(KEY_PART_ID), intent.extras!!.getString(KEY_Typepart_ID),"alternative",intent.extras!!.getString(KEY_PV_ID))
            }
            if (position ==0){

                return detailsFragment.newInstance(intent.extras!!.getString(KEY_PART_ID), intent.extras!!.getString(KEY_Typepart_ID),"part",intent.extras!!.getString(KEY_PV_ID))
            }

            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position + 1)
        }

        /**
         * While pagesset is 2, only positions 0 and 1 are requested, so getItem never reaches the
         * placeholder.
         */
        override fun getCount(): Int {
            // Show as many pages as pagesset.
            return pagesset
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    class PlaceholderFragment : Fragment() {

        override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?,

                savedInstanceState: Bundle?
        ): View? {



            // The same layout is inflated whatever section number was passed in.
            return inflater.inflate(R.layout.activity_part_detail, container, false)
        }


        companion object {
            /**
             * The fragment argument representing the section number for a fragment.
             */
            private val ARG_SECTION_NUMBER = "section_number"
            /**
             * These strings match the activity's keys, so either set reads the same extras.
             */
            val KEY_PART_ID = "key_restaurant_id"

            val KEY_PV_ID = "key_pv_id"
            val alt ="ALT"
            val KEY_Typepart_ID= "key_typepart_id"

            private val TAG = "RestaurantDetail"

            /**
             * Returns a new instance of this fragment for the given section
             * number.
             */
            fun newInstance(sectionNumber: Int): PlaceholderFragment {
                val fragment = PlaceholderFragment()
                val args = Bundle()
                args.putInt(ARG_SECTION_NUMBER, sectionNumber)
                args.putString(KEY_PART_ID,KEY_PART_ID)
                fragment.setArguments(args)
                return fragment
            }
        }
        }
    }
