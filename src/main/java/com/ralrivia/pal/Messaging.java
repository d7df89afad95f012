/*
 * Inbox for the signed-in user, built on a MessageAdapter over the Messages subcollection of their
 * Users document. Messages are sorted by date, newest first, and capped at LIMIT. The adapter
 * listens only between onStart and onStop, and onDataChanged switches between the list and the
 * empty view. The floating button opens SendMessage. A tap on a message opens ViewMessage with its
 * id, plus whichever of partnumber, email and username the message carries.
 */
package com.ralrivia.pal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.ralrivia.pal.Adapters.MessageAdapter;

/**
 * The signed-in user's inbox, newest first. A tap opens the message (with the submitted part or
 * the user it names); the button writes a new one.
 */
public class Messaging extends AppCompatActivity implements MessageAdapter.OnMessageSelectedListener {

    /**
     * Messages older than the 250 newest are not shown.
     */
    private static final int LIMIT = 250;

    private MessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Messages");

        final RecyclerView recycler = findViewById(R.id.recycler_messages);
        final View emptyView = findViewById(R.id.messages_empty);
        // Needs a signed-in user with an email, since the email is the Users document id that the
        // messages sit under.
        Query query = FirebaseFirestore.getInstance().collection("Users")
                .document(FirebaseAuth.getInstance().getCurrentUser().getEmail())
                .collection("Messages")
                .orderBy("date", Query.Direction.DESCENDING)
                .limit(LIMIT);
        mAdapter = new MessageAdapter(query, this) {
            @Override
            protected void onDataChanged() {
                // Checked after every snapshot, so the empty view appears once no messages remain.
                recycler.setVisibility(getItemCount() == 0 ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(mAdapter);

        findViewById(R.id.fab_new_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened without the user-id extra that GetUsers adds.
                startActivity(new Intent(Messaging.this, SendMessage.class));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        mAdapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapter.stopListening();
    }

    @Override
    public void onMessageSelected(DocumentSnapshot message) {
        Intent intent = new Intent(this, ViewMessage.class);
        intent.putExtra(ViewMessage.KEY_Message_ID, message.getId());
        // The email is added only together with a partnumber. For example, a message with
        // partnumber and email but no username sends the message, part and name keys only.
        if (message.getString("partnumber") != null) {
            intent.putExtra(ViewMessage.KEY_Part_ID, message.getString("partnumber"));
            intent.putExtra(ViewMessage.KEY_Name_ID, message.getString("email"));
        }
        // username is checked on its own, so a message can carry both groups of extras.
        if (message.getString("username") != null) {
            intent.putExtra(ViewMessage.KEY_Username_ID, message.getString("username"));
        }
        startActivity(intent);
    }
}
