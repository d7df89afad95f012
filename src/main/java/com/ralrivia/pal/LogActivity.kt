/*
 * Shows a swipeable two-page screen for one engineer ID, passed in as the "eng_id" intent extra.
 * SectionsPagerAdapter puts a LogFragment at position 0 and a PlaceholderFragment at every other
 * position, and gives each the 1-based page number and the ID. PlaceholderFragment builds a
 * Firestore query on that user's PartViewed documents and hands it to a LogPartsAdapter. Each time
 * the adapter reports data, the fragment switches between the list and an empty view. The adapter
 * listens only between onStart and onStop.
 */
package com.ralrivia.pal

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import butterknife.ButterKnife

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.ralrivia.pal.Adapters.LogPartsAdapter
import com.ralrivia.pal.Fragments.LogFragment
import com.ralrivia.pal.Fragments.dummy.DummyContent

class LogActivity : AppCompatActivity() {
    private var mFirestore: FirebaseFirestore? = null
    private var mPartRef: DocumentReference? = null
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    /**
     * Page count returned by getCount. With 2, the pager holds the LogFragment at position 0 and
     * one PlaceholderFragment at position 1.
     */
    private var pagesset = 2

    companion object {
        /**
         * Same string as PlaceholderFragment.Eng_ID, so the intent extra and the fragment argument
         * use one key.
         */
        val Eng_ID = "eng_id"
        val TAG = "Log"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log)
        ButterKnife.bind(this)
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        // The pager gets its adapter before the extra is checked below, so the check runs after
        // the pager is set up.
        findViewById<ViewPager>(R.id.lcontainer)?.adapter = mSectionsPagerAdapter
        // getExtras()!! throws NullPointerException when the intent has no extras at all. The
        // explicit exception covers only a bundle that lacks the ID.
        if (intent.getExtras()!!.getString(Eng_ID) == null) {
            throw IllegalArgumentException("Must pass extra " + Eng_ID)
        }
    }
    private fun hideKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            if (position ==0) {
                // position + 1 makes the section number 1-based, so position 0 becomes section 1.
                // A missing ID throws here through !!.
                return LogFragment.newInstance(position + 1, this@LogActivity.intent.extras!!.getString(Eng_ID)!!)
            }
            return PlaceholderFragment.newInstance(position + 1, this@LogActivity.intent.extras!!.getString(Eng_ID)!!)
        }

        override fun getCount(): Int {

            return pagesset
        }
    }



    /**
     * Lists the parts the engineer viewed, read live from Firestore through a LogPartsAdapter.
     */
    class PlaceholderFragment : Fragment(), LogPartsAdapter.OnLogPartSelectedListener {
        /**
         * Assigned in initFirestore, which must run before initRecyclerView because the adapter is
         * built from this query.
         */
        lateinit var mQuery:Query
        private var mAdapter: LogPartsAdapter? = null
        private var mFirestore: FirebaseFirestore? = null
        private var listener: OnListFragmentInteractionListener? = null
        override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
            val rootView = inflater.inflate(R.layout.fragment_log, container, false)

            return rootView

        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // This order matters: the query has to exist before initRecyclerView builds the
            // adapter from it.
            initFirestore()
            initRecyclerView()
        }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            // A host that does not implement the interface leaves listener null.
            if (context is OnListFragmentInteractionListener) {
                listener = context
            }

        }

        override fun onStart() {
            super.onStart()
            // mAdapter is created in onViewCreated, which comes before onStart. startListening
            // here pairs with stopListening in onStop.
            if (mAdapter!=null) {
                mAdapter!!.startListening()

            }
            // A new LinearLayoutManager replaces the one set in initRecyclerView on every start.
            view!!.findViewById<RecyclerView>(R.id.recycler_log)?.apply { layoutManager = LinearLayoutManager(this@PlaceholderFragment.context) }

        }

        override fun onStop() {
            super.onStop()
            mAdapter?.stopListening()
        }
        fun initFirestore(){
            mFirestore= FirebaseFirestore.getInstance()
            // The user document is this fragment's own Eng_ID argument, which the framework keeps
            // when it recreates the fragment. Results are sorted by partnumber ascending and capped at 500.
            mQuery=mFirestore!!.collection("Users").document(arguments!!.getString(Eng_ID)!!).collection("PartViewed").orderBy("partnumber", Query.Direction.ASCENDING).limit(500)
        }
        fun initRecyclerView(){
            if (mQuery==null){
                Log.w(MainActivity.TAG,"No query, not initializing RecyclerView")
            }

            // An anonymous subclass whose onDataChanged override uses itemCount to choose which
            // view is shown.
            mAdapter=object :LogPartsAdapter(mQuery,this){
                override fun onDataChanged() {
                    Log.d(MainActivity.TAG,"onDataChanged: $itemCount")
                    // An empty result hides the list and shows the empty view. Any results show
                    // the list again and hide the empty view. Both paths reattach mAdapter.
                    if (itemCount==0) {
                        view!!.findViewById<RecyclerView>(R.id.recycler_log)?.apply { visibility = View.GONE }
                        view!!.findViewById<LinearLayout>(R.id.lview_empty)?.apply { visibility = View.VISIBLE }
                        view!!.findViewById<RecyclerView>(R.id.recycler_log)?.apply { adapter = mAdapter }
                    }
                    else{
                        view!!.findViewById<RecyclerView>(R.id.recycler_log)?.apply { visibility = View.VISIBLE }
                        view!!.findViewById<LinearLayout>(R.id.lview_empty)?.apply { visibility = View.GONE }
                        view!!.findViewById<RecyclerView>(R.id.recycler_log)?.apply { adapter = mAdapter }
                    }

                }


            }
            // The layout manager is set before the adapter, and both go on the same recycler_log
            // view.
            view!!.findViewById<RecyclerView>(R.id.recycler_log)?.apply { layoutManager = LinearLayoutManager(this@PlaceholderFragment.context) }
            view!!.findViewById<RecyclerView>(R.id.recycler_log)?.apply { adapter = mAdapter }
        }

        override fun onDetach() {
            super.onDetach()
            listener = null
        }

        /**
         * Required by OnLogPartSelectedListener. Selecting a part currently does nothing.
         */
        override fun onLogPartSelected(part: DocumentSnapshot)
        {

        }

        interface OnListFragmentInteractionListener {
            fun onListFragmentInteraction(item: DummyContent.DummyItem?)
        }

        companion object {

            private const val ARG_SECTION_NUMBER = "section_number"
            private  const val TAG = "PartsLog"
            const  val Eng_ID = "eng_id"
            /**
             * One value shared by all instances. It holds the engid from the most recent
             * newInstance call.
             */
            lateinit var Engineer: String

            /**
             * The values are stored in the arguments bundle, so they survive the framework
             * recreating the fragment. For example, newInstance(2, "abc") stores section_number 2
             * and eng_id "abc".
             */
            fun newInstance(sectionNumber: Int, engid: String): PlaceholderFragment {
                val fragment = PlaceholderFragment()
                val args = Bundle()
                args.putInt(ARG_SECTION_NUMBER, sectionNumber)
                args.putString(Eng_ID, engid)

                Engineer=engid
                fragment.arguments = args
                return fragment
            }
        }
    }

}
