/*
 * Lists users from the Users collection through an AccountAdapter, sorted by name and capped at
 * LIMIT. The adapter listens only between onStart and onStop. onDataChanged switches between the
 * list and the empty view after each snapshot. A tap starts SendMessage with the chosen user's
 * document id and closes this screen; a long press does nothing.
 */
package com.ralrivia.pal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.ralrivia.pal.Adapters.AccountAdapter;

/**
 * Picks the recipient of a new message: every user by name; a tap opens SendMessage for them.
 */
public class GetUsers extends AppCompatActivity implements AccountAdapter.OnAccountSelectedListener {

    /**
     * Users past the 250th name in sort order are not listed.
     */
    private static final int LIMIT = 250;

    private AccountAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Select User");

        final RecyclerView recycler = findViewById(R.id.recycler_user);
        final View emptyView = findViewById(R.id.vgEmptyRestaurants);
        Query query = FirebaseFirestore.getInstance().collection("Users")
                .orderBy("name", Query.Direction.ASCENDING)
                .limit(LIMIT);
        mAdapter = new AccountAdapter(query, this) {
            @Override
            protected void onDataChanged() {
                // Runs after every snapshot, so an empty result hides the list and shows the empty
                // view.
                recycler.setVisibility(getItemCount() == 0 ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listening follows the visible lifetime: it starts here and stops in onStop, which also
        // empties the list.
        mAdapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapter.stopListening();
    }

    @Override
    public void onAccountSelected(DocumentSnapshot user) {
        // The user's document id is the recipient key, and finish removes this picker so that back
        // skips it.
        startActivity(new Intent(this, SendMessage.class).putExtra(SendMessage.KEY_USER_ID, user.getId()));
        finish();
    }

    @Override
    public void onAccountLongSelected(DocumentSnapshot user) {
    }
}
