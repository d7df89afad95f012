/*
 * Runs the signed-in user's main screen: a tabbed pager of fragments, a navigation drawer, a
 * numeric part search and a live list of documents from the Firestore "Parts" collection. onCreate
 * wires the pager and tabs, then reads the user's "Users" document; only after that read does it
 * learn the role, build the first query through initFirestore and onFilter, and trim the tabs for
 * the "FSE" role. onFilter and a submitted search both set mQuery and then call initRecyclerView,
 * which swaps in a new PartsAdapter; onStart and onStop start and stop that adapter's listening. A
 * Remote Config flag decides what an FSE user's list may contain. Picking a part bumps its
 * numRatings, records the view under the user and the part, then opens PartDetailActivity.
 */
package com.ralrivia.pal

import android.app.SearchManager
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.firebase.ui.auth.AuthUI
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.ralrivia.pal.Adapters.PartsAdapter
import com.ralrivia.pal.Fragments.AddPartsFragment
import com.ralrivia.pal.Fragments.FSESubFragment
import com.ralrivia.pal.Fragments.SearchFragment
import com.ralrivia.pal.Fragments.SubPartsFragment
import com.ralrivia.pal.Fragments.UsersFragment
import com.ralrivia.pal.Models.Part
import com.ralrivia.pal.viewmodel.MainActivityViewModel

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape

/**
 * Acts as the listener for drawer items, part picks and the filter dialog. RoleId, FSEAllParts and
 * pagesset are shared state that the Firestore and Remote Config callbacks set after onCreate
 * returns, and onFilter and the pager read them.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener, PartsAdapter.OnPartSelectedListener, FilterDialogFragment_parts.FilterPartsListener {
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }


    override fun onQueryTextChange(newText: String): Boolean {

        if (newText == ""){}
        return true
    }

    /**
     * Holds each query as onFilter builds it; every whereEqualTo, orderBy and limit returns a new
     * Query, so the result is assigned back after each step.
     */
    private var listener: PartsAdapter.OnPartSelectedListener? = null
    private var query: Query? =null
    /**
     * Backs the arrayAdapter that onFilter builds again on each call.
     */
    private val mDescriptionList = ArrayList<String>()
    val mPartNumberList = ArrayList<String>()
    /**
     * Assigned at the start of onCreate, before any method reads it; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFirebaseFirestore: FirebaseFirestore
    /**
     * Set by initFirestore, onFilter or a submitted search, and read by initRecyclerView, so one
     * of these must assign it before the adapter is built.
     */
    lateinit var mQuery: Query
    lateinit var arrayAdapterPartNumber: ArrayAdapter<String>
    internal lateinit var arrayAdapter: ArrayAdapter<String>
    var mFirestore: FirebaseFirestore? = null
    /**
     * Null until the first onFilter or search builds it, so onStart has nothing to start on a
     * first launch; initRecyclerView replaces it with a new adapter each time.
     */
    var mAdapter: PartsAdapter? = null
    /**
     * Comes from ViewModelProviders, so it outlives a configuration change; it keeps the last
     * applied Filters, which the Remote Config callback reapplies.
     */
    var mViewModel: MainActivityViewModel? = null
    private var mFilterPartsDialog: FilterDialogFragment_parts? = null

    private var mGoogleApiClient: GoogleApiClient? = null

    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))








        // The pager adapter's page count comes from pagesset, which the FSE branch later lowers.
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        mFirebaseFirestore = FirebaseFirestore.getInstance()
        findViewById<ViewPager>(R.id.container).adapter = mSectionsPagerAdapter
        ButterKnife.bind(this)
        // These two listeners link the pager and the tabs both ways: swiping selects the tab, and
        // tapping a tab moves the pager.
        findViewById<ViewPager>(R.id.container).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabs)))
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(findViewById<ViewPager>(R.id.container)))
        // A limit of 5 keeps up to five pages on each side of the current one. With six pages,
        // every page stays attached once it has been created.
        findViewById<ViewPager>(R.id.container)?.offscreenPageLimit = 5
        findViewById<TabLayout>(R.id.tabs).tabMode = TabLayout.MODE_SCROLLABLE
        findViewById<ViewPager>(R.id.container)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {


            override fun onPageScrollStateChanged(state: Int) {
                Log.d(TAG, "page" + state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Page 1 is the SearchFragment page: the app bar expands and the search view opens.
            // Any other page expands the app bar and closes the search view.
            override fun onPageSelected(position: Int) {
                Log.d(TAG, "page" + position)
                if (position == 1) {
                    findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true,true)
                    searchview(true)
                }
                if (position != 1) {
                    searchview(false)
                    findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true,true)
                    searchview(false)
                    searchview(false)

                    if (position ==2){
                        findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true,true)

                    }

                }

            }

        })


        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { }





        // Bound to this activity's lifecycle, so the same instance comes back after a rotation.
        mViewModel = ViewModelProviders.of(this).get(MainActivityViewModel::class.java)

        // Filter Dialog
        mFilterPartsDialog = FilterDialogFragment_parts()
        mPartNumberList.clear()






        // The toggle draws the toolbar's drawer icon; syncState matches that icon to the drawer's
        // current open or closed state.
        val toggle = ActionBarDrawerToggle(
                this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()

        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        mFirebaseFirestore.collection("Users").document(user?.email!!).get().addOnCompleteListener { }
        // The Users document id is the signed-in user's email; the !! calls throw if there is no
        // user or no email. A failed read or a missing document leaves the screen without a role.
        mFirebaseFirestore.collection("Users").document(user?.email!!).get().addOnCompleteListener { task ->
            if (!task.isSuccessful || !task.result!!.exists()) return@addOnCompleteListener
            // Kept as Any? and compared with strings such as "Admin" and "FSE". onFilter
            // dereferences it with !!, so it must be set before onFilter runs.
            RoleId = task.result!!.data!!["role"]

            engnumberg = task.result!!.data!!["engineernumber"]
            phonenumberg = task.result!!.data!!["phonenumber"]
            roleg = task.result!!.data!!["role"]
            // findViewById returns null when the view is not in the current hierarchy, so each
            // field update is guarded instead of assumed.
            val dengnumber = findViewById<TextView>(R.id.dengnumber)
            if (dengnumber != null) {
                dengnumber.setText(engnumberg.toString())
            }
            val dphonenumber = findViewById<TextView>(R.id.dphonenumber)
            if (dphonenumber != null) {
                dphonenumber.setText(phonenumberg.toString())
            }

            val drole = findViewById<TextView>(R.id.drole)
            if (drole != null) {
                drole.setText(roleg.toString())
            }


            // This runs inside the Users callback because onFilter needs RoleId. initFirestore
            // sets a first mQuery, and onFilter then replaces it using the default filters.
            initFirestore()
            val Defaultsfilter = Filters.getDefault()
            onFilter(Defaultsfilter)
            // The Login screen's toast is cancelled only once the role has loaded.
            if (Login.transitionToast != null) {
                Login.transitionToast!!.cancel()
            }
            // For FSE, the filter box is hidden and the last two tabs are removed. Six tabs at 0–5
            // lose index 5, leaving 0–4, then lose index 4, leaving 0–3. That is four tabs, which
            // matches the pagesset of 4 that the pager adapter now reports.
            if (RoleId!! == "FSE") {
                val filter_box = findViewById<RelativeLayout>(R.id.filter_box)
                if (filter_box != null) {
                    filter_box.visibility = View.GONE
                }
                if (findViewById<TabLayout>(R.id.tabs).getTabAt(5) != null) {
                    findViewById<TabLayout>(R.id.tabs).removeTabAt(5)
                    pagesset = 4
                    mSectionsPagerAdapter!!.notifyDataSetChanged()
                }
                if (findViewById<TabLayout>(R.id.tabs).getTabAt(4) != null) {
                    findViewById<TabLayout>(R.id.tabs).removeTabAt(4)
                }
            }


        }

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        // Header view 0 is the drawer's header layout; its name, email and photo come straight
        // from the FirebaseAuth user, not from the Users document.
        val headerView = navigationView.getHeaderView(0)
        val navUsername = headerView.findViewById<TextView>(R.id.dname)
        val navFullname = headerView.findViewById<TextView>(R.id.demail)
        var headerImage = headerView.findViewById<ImageView>(R.id.imageView)

        navUsername.text = user.displayName
        navFullname.text = user.email

        // Glide loads the profile photo URL asynchronously and binds the request to the image
        // view's context.
        Glide.with(headerImage.context)
                .load(user.photoUrl)
                .into(headerImage)

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        val firebaseFirestore = FirebaseFirestore.getInstance()
        val token = FirebaseInstanceId.getInstance().token
        val userUpdates = HashMap<String, Any>()
        // The messaging token may still be null on a first launch; the stored one is then kept.
        if (token != null) {
            userUpdates["msgtoken"] = token
        }


        // update changes only the listed fields of the existing Users document; Firestore fails an
        // update when the document does not exist.
        firebaseFirestore.collection("Users").document(user.email!!)
                .update(userUpdates)
                .addOnSuccessListener { }
                .addOnFailureListener { }
        CheckmessageCount()
        // Developer mode is off, and defaults come from res/xml/remoteconfig, so getBoolean has a
        // value even before any fetch succeeds.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build()
        mFirebaseRemoteConfig.setConfigSettings(configSettings)
        mFirebaseRemoteConfig.setDefaults(R.xml.remoteconfig)

        mFirebaseRemoteConfig.fetch()
                .addOnCompleteListener { task ->


                    if (task.isSuccessful) {
                        mFirebaseRemoteConfig.activateFetched()
                    }
                    // This is read whether or not the fetch succeeded, so it falls back to the XML
                    // default or the last activated value. onFilter may run before this callback,
                    // in which case FSEAllParts was still false: an FSE's list is then built again.
                    FSEAllParts = mFirebaseRemoteConfig.getBoolean("AllParts")
                    if (FSEAllParts && RoleId == "FSE") {
                        onFilter(mViewModel!!.getFilters())
                    }

                }



     }
    /**
     * Assigned in onCreateOptionsMenu; it is null until the menu has been created, which is why
     * each caller uses ?.
     */
    var searchView: SearchView? = null

    fun signOut(){
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * Any exception while clearing the cache is caught and ignored, so a failed cleanup never
     * reaches the caller.
     */
    fun trimCache (context: Context) {
        try {
            val dir = context.cacheDir
            if (dir != null && dir.isDirectory) {
                deleteDir(dir)

            }
        } catch (e: Exception) {
        }

    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries. For
     * cache/a/b.txt it deletes b.txt, then a, then cache, and it returns false at the first child
     * that cannot be deleted.
     */
    fun deleteDir (dir: File?) : Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children){
                val success = deleteDir(File(dir, i))
                if (!success) {
                    return false
                }

            }

        }
        return dir!!.delete()

    }

    /**
     * Last unread-message count; it drives both the badge text and whether the badge is shown.
     */
    private var messagesnum: Int? = 0
    /**
     * Counts only messages flagged aNew. The badge container is hidden when the count is 0 and
     * shown again otherwise.
     */
    fun CheckmessageCount(){
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        // The Messages subcollection lives under the user's own Users document, keyed by email
        // like every other per-user path here.
        mFirebaseFirestore.collection("Users").document(user?.email!!).collection("Messages").whereEqualTo("aNew", true).get()
                .addOnCompleteListener { task ->
                    messagesnum = task.result!!.count()
                    val badgeCount = findViewById<TextView>(R.id.badge)
                    if (badgeCount != null) {
                        badgeCount.text = messagesnum.toString()
                    }
                    if (messagesnum == 0) {
                        val badgemargin = findViewById<LinearLayout>(R.id.badgeCotainer)
                        if (badgemargin != null) {
                            badgemargin.visibility = View.GONE
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.badgeCotainer)?.visibility = View.VISIBLE
                    }
                    Log.d(TAG, "Reg " + !isRegistered + messagesnum.toString())

                }





    }

    /**
     * Runs each time the menu is about to be shown; the message item's visibility follows
     * isRegistered.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val msg = menu.findItem(R.id.menu_message)

        msg.isVisible = isRegistered
        return true
    }

    fun onMessageClick(view: View) {
        startActivity(Intent(this, Messaging::class.java))
    }

    /**
     * An open drawer absorbs the first back press; only with the drawer closed does the exit
     * dialog appear.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            showBackDialog()
        }
    }

    /**
     * The role fields are filled only by the Users document callback in onCreate and stay null
     * until it succeeds.
     */
    private var RoleId: Any? = null
    private var engnumberg: Any? = null
    private var phonenumberg: Any? = null
    private var roleg: Any? = null
    /**
     * Caps onFilter and initFirestore queries at 500 documents; a submitted search query carries
     * no limit.
     */
    private val LIMIT = 500

    /**
     * The custom layout is set as the dialog's view alongside the title and message.
     */
    fun showBackDialog() {
        val builder = AlertDialog.Builder(this)
                .setView(getLayoutInflater().inflate(R.layout.custom_dialog, null))
                .setTitle("Exit")
                .setMessage("Are You Sure You Would Like To Exit ?")
                .setPositiveButton("Yes", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // Calls the superclass onBackPressed directly, skipping this activity's
                        // override, so the dialog does not open again and the default back
                        // behaviour finishes the activity.
                        super@MainActivity.onBackPressed()
                    }
                })
                .setNegativeButton("No", DialogInterface.OnClickListener { _, _ -> })
        builder.create()
                .show()
    }

     /**
      * On return from another activity, the search view is expanded but loses focus, and the
      * unread badge is counted again, since messages may have been read meanwhile.
      */
     override fun onRestart() {
        super.onRestart()
        searchView?.setIconified(false)
        searchView?.clearFocus()
        CheckmessageCount()
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    fun hideSoftKeyboard() {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(
                    Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }
    /**
     * true expands the search view and false collapses it to its icon; calls before the menu
     * exists do nothing.
     */
    fun searchview(select: Boolean){
        searchView?.setIconified(!select)

    }

    /**
     * The SearchView is created here, so everything that touches searchView depends on the options
     * menu having been built.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)

        val searchItem = menu.findItem(R.id.search)

        // Associate searchable configuration with the SearchView
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager?

        if (searchItem != null) {
            searchView = searchItem.actionView as SearchView
        }


        if (searchView != null) {
            // The searchable configuration comes from this activity's component name, as
            // registered with the SearchManager.
            searchView?.setSearchableInfo(searchManager!!.getSearchableInfo(componentName))
        }

        searchView?.setIconifiedByDefault(true)

        // Opening the search box fills in the prefix "C00" without submitting it.
        searchView?.setOnSearchClickListener {
            searchView?.setQuery("C00",false)
        }

        searchView?.setInputType(InputType.TYPE_CLASS_NUMBER)
        getListItems()

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Looks up approved parts whose partnumber equals the typed text exactly, rebuilds the
            // adapter for that query and jumps to page 1. Returning false lets the SearchView also
            // run its default submit handling.
            override fun onQueryTextSubmit(query: String): Boolean {
                mFirestore = FirebaseFirestore.getInstance()
                val query = mFirestore!!.collection("Parts")
                        .whereEqualTo("partnumber", query)
                        .whereEqualTo("approved", "Added To Parts")

                mQuery = query
                initRecyclerView()
                mAdapter!!.setQuery(query)
                if (mViewModel != null) {
                    mViewModel!!.setFilters(mViewModel!!.getFilters())
                }
                findViewById<ViewPager>(R.id.container).setCurrentItem(1, true)
                return false
            }

            // Clearing the box puts "C00" back, so the prefix can't be erased. When text is longer
            // than nine characters it is cut to its first eight: a 10-character entry becomes 8
            // characters, while a 9-character entry is kept.
            override fun onQueryTextChange(newText: String): Boolean {
                if (newText == "") {
                    searchView?.setQuery("C00", false)
                    searchView?.setIconified(false)
                }
                if (newText.length > 9) {
                    searchView?.setQuery(newText.substring(0, 8), false)
                }
                return true
            }
        })

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_message -> {
                startActivity(Intent(this, Messaging::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the Parts query from the role and the filters, then replaces the adapter. For a
     * non-Admin with a partnumber filter of "X", it yields Parts where approved == "Added To
     * Parts" and partnumber == "X", limited to 500. For Admin, the approved clause is left out.
     */
    public override fun onFilter(filters: Filters) {


        mFirestore = FirebaseFirestore.getInstance()


        if (RoleId!! == "Admin") {
            query = mFirestore!!.collection("Parts")
        } else {
            query = mFirestore!!.collection("Parts").whereEqualTo("approved", "Added To Parts")


        }
        // Both array adapters are built anew on each call from the current contents of the two
        // lists.
        arrayAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mDescriptionList)
        arrayAdapterPartNumber = ArrayAdapter(this, android.R.layout.simple_list_item_1, mPartNumberList)

        if (filters.hasPartnumber()) {
            query = query!!.whereEqualTo("partnumber", filters.partnumber)
        }

        if (filters.hasDescription()) {
            query = query!!.whereEqualTo("description", filters.description)
        }

        // Ordering one field while filtering others by equality may need a composite Firestore
        // index before the query can run.
        if (filters.hasSortBy()) {
            query = query!!.orderBy(filters.sortBy, filters.sortDirection)
        }
        // While FSEAllParts is false, an FSE query gains a fixed partnumber match, and the list is
        // hidden in favour of the empty view. The Remote Config callback calls onFilter again when
        // the flag turns true.
        if (RoleId == "FSE") {
            if (!FSEAllParts) {
                query = query!!.whereEqualTo("partnumber", "c00000000")
                if (findViewById<RecyclerView>(R.id.recycler_parts) != null)
                    findViewById<RecyclerView>(R.id.recycler_parts)!!.visibility = View.GONE
                if (findViewById<LinearLayout>(R.id.view_empty) != null)
                    findViewById<LinearLayout>(R.id.view_empty)!!.visibility = View.VISIBLE
            }


        }
        // The limit is added last, after all filters and ordering.
        query = query!!.limit(LIMIT.toLong())

        mQuery = query as Query

        initRecyclerView()

        // Set query
        mAdapter?.setQuery(query)

        // Set header
        if (findViewById<TextView>(R.id.text_current_search) != null) {
            // The search description is parsed as HTML so any markup in it renders in the header.
            findViewById<TextView>(R.id.text_current_search)!!.text = Html.fromHtml(filters.getSearchDescription(this))
        }

        if (findViewById<TextView>(R.id.text_current_sort_by) != null) {
            findViewById<TextView>(R.id.text_current_sort_by)!!.text = filters.getOrderDescription(this)
        }

        // Save filters
        if (mViewModel != null) {
            // The saved filters are what the Remote Config callback reapplies with getFilters.
            mViewModel!!.setFilters(filters)
        }

    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_Messaging -> startActivity(Intent(this, Messaging::class.java))
            R.id.nav_Maps -> startActivity(Intent(this, MapsActivity::class.java))
            R.id.nav_Account_Settings -> startActivity(Intent(this, Accounts::class.java))
            // AuthUI signs out asynchronously while finish closes this screen straight away.
            R.id.nav_signout -> {
                AuthUI.getInstance()
                        .signOut(this)

                finish()
            }
        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer closes after every item, including ones not matched above.
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * numRatings is raised by writing the snapshot's value plus one, so a part read at 7 is
     * written as 8. Then a PartViewed record is added under the user.
     */
    override fun onPartSelected(partSnapshot: DocumentSnapshot) {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        val part = partSnapshot.toObject(Part::class.java)
        Log.d("test", part.numRatings.toString())

        val value = part.numRatings + 1
        mFirebaseFirestore.collection("Parts").document(partSnapshot.id).update("numRatings",value)

        val PVID = HashMap<String, Any>()
        PVID["partnumber"] = part.getpartnumber()
        PVID["date"] = FieldValue.serverTimestamp()

        PVID["agreed"] = false
        PVID["1ssrsaved"] = false
        // The ViewedBy record and the detail screen depend on this callback. If adding the
        // PartViewed document fails, neither is written or opened, because the detail screen needs
        // the new document id.
        mFirebaseFirestore.collection("Users").document(user?.email!!).collection("PartViewed").add(PVID).addOnSuccessListener(object : OnSuccessListener<DocumentReference> {
            override fun onSuccess(documentReference: DocumentReference) {
                val ID = documentReference.id
                Log.d("newid", ID)
                val viewedby = HashMap<String, Any>()
                viewedby["user"] = user.email!!
                viewedby["date"] = FieldValue.serverTimestamp()
                viewedby["1ssrsaved"] = false
                viewedby["agreed"] = false
                mFirebaseFirestore!!.collection("Parts").document(partSnapshot.id).collection("ViewedBy")
                        .add(viewedby)
                val intent = Intent(this@MainActivity, PartDetailActivity::class.java)

                // The detail screen gets the part id, the collection name "Parts" and the
                // PartViewed id that was just created.
                intent.putExtra(PartDetailActivity.KEY_PART_ID, partSnapshot.id)
                intent.putExtra(PartDetailActivity.KEY_Typepart_ID, "Parts")
                intent.putExtra(PartDetailActivity.KEY_PV_ID, ID)
                startActivity(intent)
                findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true,true)
                searchview(true)



            }
        })
    }


    private fun getListItems() {
        mFirebaseFirestore.collection("Parts")
                .whereEqualTo("approved", "Added To Parts")
                .get()
                .addOnSuccessListener { }

    }


    /**
     * Orders approved parts by numRatings, highest first, and caps them at LIMIT; onFilter
     * replaces this query when it runs next.
     */
    private fun initFirestore() {
        mFirestore = FirebaseFirestore.getInstance()

        // Get the highest rated approved parts
        mQuery = mFirestore!!.collection("Parts")
                .orderBy("numRatings", Query.Direction.DESCENDING)
                .whereEqualTo("approved", "Added To Parts")
                .limit(LIMIT.toLong())
    }

    /**
     * Builds a fresh adapter on every call, so each new query gets its own adapter and
     * RecyclerView binding; the previous adapter stops listening.
     */
    private fun initRecyclerView() {
        if (mQuery == null) {
            Log.w(TAG, "No query, not initializing RecyclerView")
        }

        // The old adapter stops listening before it is dropped, so its snapshot listener no longer
        // updates views.
        mAdapter?.stopListening()
        mAdapter = object : PartsAdapter(mQuery, this) {
            // Swaps between the list and the empty view on each data change, so a query that drops
            // to zero results shows the "no parts" image and text.
            override fun onDataChanged() {
                // Show/hide content if the query returns empty.
                if (getItemCount() == 0) {
                    if (findViewById<RecyclerView>(R.id.recycler_parts) != null)
                        findViewById<RecyclerView>(R.id.recycler_parts)!!.visibility = RelativeLayout.GONE
                    if (findViewById<LinearLayout>(R.id.view_empty) != null)
                        findViewById<LinearLayout>(R.id.view_empty)!!.visibility = RelativeLayout.VISIBLE
                    if (findViewById<ImageView>(R.id.nopartsfoundimg) != null) {
                        findViewById<ImageView>(R.id.nopartsfoundimg)!!.visibility = View.VISIBLE
                    }
                    if (findViewById<TextView>(R.id.nopartsfound) != null) {
                        findViewById<TextView>(R.id.nopartsfound)!!.setText(R.string.noparts)
                    }
                } else {
                    if (findViewById<RecyclerView>(R.id.recycler_parts) != null)
                        findViewById<RecyclerView>(R.id.recycler_parts)!!.visibility = RelativeLayout.VISIBLE
                    if (findViewById<LinearLayout>(R.id.view_empty) != null)
                        findViewById<LinearLayout>(R.id.view_empty)!!.visibility = RelativeLayout.GONE
                }
            }

            // A query failure surfaces only as a Snackbar on the activity's content view.
            override fun onError(e: FirebaseFirestoreException) {
                Snackbar.make(findViewById(android.R.id.content),
                        "Error: check logs for info.", Snackbar.LENGTH_LONG).show()
            }
        }

        // The RecyclerView may not be in the hierarchy yet; in that case the adapter is still held
        // in mAdapter but not attached.
        findViewById<RecyclerView>(R.id.recycler_parts)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_parts)?.adapter = mAdapter
    }

    /**
     * onStart and onStop pair startListening and stopListening, so the adapter receives Firestore
     * updates only while the activity is visible.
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
        if (mAdapter != null) {
            mAdapter!!.stopListening()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mAdapter != null) {
            mAdapter!!.stopListening()
        }
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.

            if (position == 5) {
                return UsersFragment.newInstance(1)
            }
            if (position == 4) {
                return FSESubFragment.newInstance(1)
            }
            if (position == 3) {
                return SubPartsFragment.newInstance(1)
            }
            if (position == 2) {
                return AddPartsFragment.newInstance(1)
            }
            if (position == 1) {
                return SearchFragment.newInstance(1)
            }

            // Page 0, like any position not listed above, gets a PlaceholderFragment numbered
            // position + 1.
            return PlaceholderFragment.newInstance(position + 1)
        }


        override fun getCount(): Int {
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
            val rootView = inflater.inflate(R.layout.fragment_home, container, false)

            return rootView
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val searchbysearchbar = view.findViewById<Switch>(R.id.switch1)
            if (searchbysearchbar != null) {
                searchbysearchbar.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        val toplayout = view.findViewById<RelativeLayout>(R.id.top_layout)
                        toplayout.visibility = View.VISIBLE
                        val activity = activity!!
                        // The overlay's focus rectangle and circle are placed at fixed pixel
                        // positions on the activity.
                        FancyShowCaseView.Builder(activity)
                                .focusOn(view)
                                .title("Search For Part")
                                .focusRectAtPosition(260, 85, 480, 80)
                                .backgroundColor(Color.parseColor("#eeb111"))
                                .focusCircleAtPosition(885, 165, 30)
                                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                                .roundRectRadius(20)
                                .build()
                                .show()
                    }
                    if (!isChecked) {
                        val toplayout = view.findViewById<RelativeLayout>(R.id.top_layout)
                        toplayout.visibility = View.GONE
                    }
                }
            }
        }

        companion object {
            /**
             * The fragment argument representing the section number for a fragment.
             */
            private val ARG_SECTION_NUMBER = "section_number"

            /**
             * Returns a new instance of this fragment for the given section
             * number.
             */
            fun newInstance(sectionNumber: Int): PlaceholderFragment {
                // The section number travels in the arguments Bundle, which Android keeps when it
                // re-creates the fragment.
                val fragment = PlaceholderFragment()
                val args = Bundle()
                args.putInt(ARG_SECTION_NUMBER, sectionNumber)
                fragment.arguments = args
                return fragment
            }
        }
    }

    /**
     * Stays false until the Remote Config fetch callback reads "AllParts", which is why onFilter
     * may first run with it false.
     */
    private var FSEAllParts = false
    private var mFirebaseRemoteConfig:FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    /**
     * Starts at six pages; only the FSE branch in onCreate lowers it to 4.
     */
    private var pagesset = 6
    companion object {
        internal val TAG = "MainActivity"

        /**
         * Runs once, when the class is loaded, so Firestore debug logging is turned on before any
         * Firestore instance is used here.
         */
        init {
            FirebaseFirestore.setLoggingEnabled(true)
        }

    }
    var Deactive: Any? = null
    val KEY_ROLE_ID = "key_role_id"
    private var B: Query? = null
    private var isRegistered = true
}
