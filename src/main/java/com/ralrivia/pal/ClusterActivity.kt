package com.ralrivia.pal

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import butterknife.ButterKnife

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.ralrivia.pal.Fragments.ClusterUsersFragment

/**
 * Activity with paged sections.
 */
class ClusterActivity : AppCompatActivity() {

    /**
     * The [android.support.v4.view.PagerAdapter] that will provide
     * fragments for each of the sections. We use a
     * [FragmentPagerAdapter] derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * [android.support.v4.app.FragmentStatePagerAdapter].
     */
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter

    // Firestore
    private var mFirestore: FirebaseFirestore? = null
    private var mPartRef: DocumentReference? = null

    /**
     * Page count reported by the adapter. Raising it makes getItem build PlaceholderFragment pages
     * for the later positions.
     */
    private var pagesset = 1

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log)

        ButterKnife.bind(this)

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        val mViewPager=findViewById<ViewPager>(R.id.lcontainer)
        // With ?., a missing lcontainer view means no adapter is attached and no error is raised.
        mViewPager?.adapter=mSectionsPagerAdapter

        val extras = intent.extras
        // extras!! throws when the intent has no extras at all. A missing list is rejected here,
        // so getItem can rely on it.
        val clusters = extras!!.getStringArrayList(Eng_ID)
        if (clusters == null) {
            throw IllegalArgumentException("Must pass extra $Eng_ID")
        }

    }

    private fun hideKeyboard() {
        // When nothing has focus there is no window token to hide the keyboard from, so nothing is
        // done.
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            // The first page lists the cluster users, the others get a PlaceholderFragment.
            if(position==0){
                val extras = intent.extras
                // Not null, because onCreate already rejected a missing list. This reads the same
                // extra again.
                var clusters= extras!!.getStringArrayList(Eng_ID)

                return ClusterUsersFragment.newInstance(position + 1, clusters!!)
            }else{
                val extras = intent.extras
                // Reads the same key as a String. This branch runs only when getCount is above 1.
                var engID= extras!!.getString(Eng_ID)


                return PlaceholderFragment.newInstance(position + 1, engID)
            }

        }

        override fun getCount(): Int {
            // pagesset is 1 and is never changed here, so only position 0, the cluster users page,
            // is built.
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
            return inflater.inflate(R.layout.fragment_log, container, false)

        }

        companion object {
            /**
             * The fragment argument representing the section number for a fragment.
             */
            private val ARG_SECTION_NUMBER = "section_number"

            /**
             * Same key string as the outer Eng_ID, so both name the same extra.
             */
            const val Eng_ID = "eng_id"

            lateinit var Engineer: String
            private val TAG = "PartsLog"


            /**
             * Returns a new instance of this fragment for the given section
             * number.
             */
            fun newInstance(sectionNumber: Int, engid: String): PlaceholderFragment {
                val fragment = PlaceholderFragment()
                val args = Bundle()
                args.putInt(ARG_SECTION_NUMBER, sectionNumber)
                args.putString(Eng_ID, engid)
                // Companion property shared by all instances. Each newInstance overwrites it, so
                // it holds the id of the most recently created page.
                Engineer=engid
                fragment.arguments = args
                return fragment
            }
        }
    }

    companion object {
        val TAG = "Log"
        val Eng_ID = "eng_id"
    }

}
