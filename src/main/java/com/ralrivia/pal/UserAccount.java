/*
 * Lists users whose role matches the "Order" extra, sorted by name, and passes the chosen one to
 * the next screen. onCreate reads the extra, builds the Firestore query, and attaches an
 * AccountAdapter that switches between the list and an empty view. It also sets the title from the
 * role. The adapter listens only between onStart and onStop. A tap opens Accounts with the user ID
 * under a key chosen by the role; a long press opens MapsActivity with it.
 */
package com.ralrivia.pal;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.ralrivia.pal.Adapters.AccountAdapter;
import com.ralrivia.pal.viewmodel.MainActivityViewModel;

public class UserAccount  extends AppCompatActivity implements AccountAdapter.OnAccountSelectedListener {

    private String order;
    private static final String TAG = "UserAccount";
    /**
     * At most 250 user documents are loaded into the list.
     */
    private static final int LIMIT = 250;

    @BindView(com.firebase.ui.auth.R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.vgEmptyRestaurants) ViewGroup mEmptyView;
    @BindView(R.id.recycler_user) RecyclerView mRecycler;

    private FirebaseFirestore mFirestore;
    private Query mQuery;
    private FilterDialogFragment_parts mFilterDialog;

    private AccountAdapter mAdapter;
    private DocumentReference mUser = FirebaseFirestore.getInstance().document("Users/Sample Person");

    SharedPreferences prefs = null;
    private MainActivityViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
        mViewModel = ViewModelProviders.of(this).get(MainActivityViewModel.class);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // order must be read before initFirestore, which filters on it; onCreate also calls
            // equals on it, so callers must pass the "Order" extra.
            order = bundle.getString("Order");
        }

        initFirestore();
        initRecyclerView();

        mFilterDialog = new FilterDialogFragment_parts();

        if (order.equals("ASM")) {
            setTitle("Please Select Your ASM");
        } else if (order.equals("Tech")) {
            setTitle("Please Select Your Technician");
        } else {
            setTitle("Users");
        }
    }

    public void initFirestore() {


        mFirestore = FirebaseFirestore.getInstance();
        // Only documents whose role field equals order are returned; for example, "Tech" lists
        // those users in ascending name order.
        mQuery = mFirestore.collection("Users")
                .orderBy("name", Query.Direction.ASCENDING)
                .whereEqualTo("role", order)
                .limit(LIMIT);
    }

    private void initRecyclerView() {
        if (mQuery == null) {
            Log.w(TAG, "No query, not initializing RecyclerView");
        }

        // This subclass reacts to query results: onDataChanged switches between the list and the
        // empty view, and onError shows a snackbar.
        mAdapter = new AccountAdapter(mQuery, this) {
            @Override
            protected void onDataChanged() {
                // Show/hide content if the query returns empty.
                if (getItemCount() == 0) {
                    mRecycler.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mRecycler.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError(FirebaseFirestoreException e) {
                // Show a snackbar on errors
                Snackbar.make(findViewById(android.R.id.content),
                        "Error: check logs for info.", Snackbar.LENGTH_LONG).show();
            }
        };

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start listening for Firestore updates
        if (mAdapter != null) {
            mAdapter.startListening();
        }
    }

    @Override
    public void onAccountSelected(DocumentSnapshot user) {
        // Go to the accounts page for the selected user
        Intent intent = new Intent(this, Accounts.class);

        // For "ASM" the ID goes under key_asm_id, and for "Tech" under key_tech_id; any other role
        // starts Accounts with no ID extra. This screen then finishes, so back does not return
        // here.
        if (order.equals("ASM")) {
        intent.putExtra("key_asm_id", user.getId());
        }

        if (order.equals("Tech")) {
            intent.putExtra("key_tech_id", user.getId());
        }

        startActivity(intent);
        finish();
    }

    @Override
    public void onAccountLongSelected(DocumentSnapshot user) {

        // Unlike a tap, a long press keeps this activity open, so back returns to the list.
        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("eng_id", user.getId());
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here pairs with startListening in onStart, so no updates arrive while the
        // screen is hidden.
        if (mAdapter != null) {
            mAdapter.stopListening();
        }
    }
}
