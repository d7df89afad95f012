/*
 * Shows one message from the signed-in user's Messages collection in Firestore, with a list under
 * it whose content is chosen by the intent extras: either a user looked up by email, or a
 * submitted part matched by part number and the user who added it. onCreate reads the extras,
 * builds the message reference and the list query, and creates the adapter. onStart attaches the
 * message listener and starts the adapters, and onStop removes and stops them. The loaded message
 * fills the text views and stores the sender and text that the submit button packs into a reply
 * intent. Picking a part opens its details, and picking a user lets an ASM or Admin change that
 * user's role through a dialog.
 */
package com.ralrivia.pal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.ralrivia.pal.Adapters.SubmitPartAdapter;
import com.ralrivia.pal.Adapters.UsersAdapter;
import com.ralrivia.pal.Models.Message;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Receives message snapshots through onEvent, and part and user clicks from the list adapters.
 */
public class ViewMessage extends AppCompatActivity implements EventListener<DocumentSnapshot>,
        SubmitPartAdapter.OnSubmitPartSelectedListener,UsersAdapter.OnUsersSelectedListener {

    private static final String TAG = "Messaging";
    /**
     * Intent extra keys read in onCreate; each extra that is present turns on one part of the
     * screen.
     */
    public static final String KEY_Message_ID = "key_message_id";
    public static final String KEY_Part_ID = "key_part_id";
    public static final String KEY_Name_ID = "key_name_id";
    public static final String KEY_Username_ID = "key_username_id";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    @BindView(R.id.view_message_name)
    TextView name;

    @BindView(R.id.view_message_email)
    TextView email;

    @BindView(R.id.view_message_msg)
    TextView msg;

    @BindView(R.id.view_message_reply)
    EditText reply;

    @BindView(R.id.recycle_submes)
    RecyclerView mRecycler;

    @BindView(R.id.sub_empty)
    ViewGroup mEmptyView;

    /**
     * Filled by onMessageLoaded and sent with the reply in onClicksendmessage.
     */
    public  String emailaddress;

    public  String originalmsg;
    public  String messageId;
    public  String replymsg;


    /**
     * Copied from the intent extras: PartId and NameId feed the part query, and UsernameId feeds
     * the user query.
     */
    private String PartId;
    private String NameId;
    private String UsernameId;
    private SubmitPartAdapter mAdapter;
    private UsersAdapter uAdapter;

    private FirebaseFirestore mFirestore;
    /**
     * Shared by both init methods and the fallback, so the last one to run decides what a newly
     * built adapter shows.
     */
    private Query msQuery;
    private DocumentReference mMessageRef;
    private ListenerRegistration mMessageRegistration;
    public DocumentReference mUserRef;
    private ListenerRegistration mSubmitRegistration;
    private FirebaseUser me;
    /**
     * Set once the fallback part query has been built, so the fallback is built at most once per
     * activity instance.
     */
    private boolean altQueried;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        final Bundle bundleExtra = getIntent().getExtras();
        me = FirebaseAuth.getInstance().getCurrentUser();
        mFirestore = FirebaseFirestore.getInstance();

        // Sets the launcher icon badge count to zero once a message is opened.
        ShortcutBadger.applyCount(ViewMessage.this, 0);

        if(bundleExtra!=null) {
            if (getIntent().getExtras().getString(KEY_Message_ID) != null) {
                messageId = getIntent().getExtras().getString(KEY_Message_ID);
                // The message is read from Users/<signed-in email>/Messages/<messageId>, so it
                // comes from the current user's own collection.
                mMessageRef = mFirestore.collection("Users")
                        .document(me.getEmail())
                        .collection("Messages").document(messageId);
            }

            if (getIntent().getExtras().getString(KEY_Part_ID) != null) {
                PartId = getIntent().getExtras().getString(KEY_Part_ID);
            }

            // The user branch runs before the part branch; with both extras present, the part
            // query overwrites msQuery and its adapter is set on the RecyclerView last, replacing
            // the user list.
            if (getIntent().getExtras().getString(KEY_Username_ID) != null) {
                UsernameId = getIntent().getExtras().getString(KEY_Username_ID);
                initUserFirestore();
                initUserRecyclerView();
                uAdapter.startListening();
            }

            if (getIntent().getExtras().getString(KEY_Name_ID) != null) {
                NameId = getIntent().getExtras().getString(KEY_Name_ID);
                initFirestore();
                initRecyclerView();
            }
        }
        Log.d(TAG, "onCreate: Partid "+PartId + " NameID " +NameId + " UserID " +UsernameId);
    }

        @Override
        public void onBackPressed() {

            finish();
        }
        @OnClick(R.id.view_message_cancel)
        public void onClickCancel() {
            finish();
        }

    public void initFirestore() {

        mFirestore = FirebaseFirestore.getInstance();

        // Matches parts with this part number added by NameId; limit(1) keeps at most one result.
        msQuery = mFirestore.collection("Submitted Parts")
                .whereEqualTo("partnumber", PartId)
                .whereEqualTo("addedBy", NameId)
                .limit(1);
    }
    public void initUserFirestore() {

        mFirestore = FirebaseFirestore.getInstance();

        // Finds the Users document whose email field equals UsernameId, returning at most one.
        msQuery = mFirestore.collection("Users")
                .whereEqualTo("email", UsernameId)
                .limit(1);
        Log.d("Username",UsernameId);
    }

        @OnClick(R.id.view_message_submit)
        public void onClicksendmessage() {
            // Quotes the original before the new text, e.g. original "Need part" and reply "OK"
            // give "RE Need part.....\n \nOK"; before the message loads, originalmsg is null and
            // the concatenation writes the text null in its place.
            replymsg = "RE " + originalmsg + ".....\n \n"+reply.getText().toString();
            Intent intent = new Intent(this, Reply.class);
            intent.putExtra("reply",replymsg);
            intent.putExtra("to",emailaddress);
            intent.putExtra("msgid",messageId);
            startActivity(intent);
            // Finishing here means Back from Reply skips this screen.
            finish();
        }

    @Override
    public void onStart() {
        super.onStart();

        if (mAdapter != null) {
            mAdapter.startListening();
        }
        if (uAdapter != null) {
            uAdapter.startListening();
        }
        // Added on every start and removed in onStop, so the message views update only while the
        // screen is visible.
        mMessageRegistration = mMessageRef.addSnapshotListener(this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
    }
    /**
     * Fallback part query: the same part number, but added by the signed-in user instead of
     * NameId. It replaces the current adapter through initRecyclerView and starts it; it runs
     * once, so an empty fallback leaves the empty view showing.
     */
    public void altinitFirestore() {
        if (altQueried) {
            return;
        }
        // The flag is set before the new adapter exists, so when that adapter reports an empty
        // result again, the call returns at once instead of building queries without end.
        altQueried = true;

        mFirestore = FirebaseFirestore.getInstance();


        msQuery = mFirestore.collection("Submitted Parts")
                .whereEqualTo("partnumber", PartId)
                .whereEqualTo("addedBy", me.getEmail())
                .limit(1);
        Log.d("Messaging", "altquery" +me.getEmail());
        initRecyclerView();
        mAdapter.startListening();
    }
    private void initRecyclerView() {
        if (msQuery == null) {
            Log.w("Messaging", "No query, not initializing RecyclerView");
        }

        // The adapter this one replaces (the fallback builds a new one) stops listening.
        if (mAdapter != null) {
            mAdapter.stopListening();
        }
        // onDataChanged runs after each query result, and an empty result triggers the fallback
        // and shows the empty view.
        mAdapter = new SubmitPartAdapter(msQuery, this) {
            @Override
            protected void onDataChanged() {

                // Example: if no part with PartId was added by NameId, the count is 0, so the
                // query is retried with the signed-in user's email; if that also returns 0,
                // altQueried blocks a third query and the empty view stays.
                if (getItemCount() == 0) {
                    altinitFirestore();

                    mRecycler.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mRecycler.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError(FirebaseFirestoreException e) {
                Snackbar.make(findViewById(android.R.id.content), "Error: check logs for info.",
                        Snackbar.LENGTH_LONG).show();
            }
        };
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }
    private void initUserRecyclerView() {
        if (msQuery == null) {
            Log.w("Messaging", "No query, not initializing RecyclerView");
        }

        uAdapter = new UsersAdapter(msQuery, this) {
            @Override
            protected void onDataChanged() {

                // An empty user lookup also triggers the part fallback, which then sets a
                // SubmitPartAdapter on this same RecyclerView.
                if (getItemCount() == 0) {
                    altinitFirestore();

                    mRecycler.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mRecycler.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError(FirebaseFirestoreException e) {
                Snackbar.make(findViewById(android.R.id.content), "Error: check logs for info.",
                        Snackbar.LENGTH_LONG).show();
            }
        };
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(uAdapter);
    }

        @Override
        public void onStop() {
            super.onStop();

            if (mMessageRegistration != null) {
                mMessageRegistration.remove();
                mMessageRegistration = null;
            }
            if (mSubmitRegistration != null) {
                mSubmitRegistration.remove();
                mSubmitRegistration = null;
            }
            // onStart starts them again.
            if (mAdapter != null) {
                mAdapter.stopListening();
            }
            if (uAdapter != null) {
                uAdapter.stopListening();
            }

        }

        @Override
        public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException e) {
            // On a listener error the views keep their last values; a missing document also leaves
            // them unchanged.
            if (e != null) {
                Log.w(TAG, "User:onEvent", e);
                return;
            }

            Log.d("Messaging", "snapshot: " + snapshot.getId());
            if (!snapshot.exists()) {
                return;
            }
            // Maps the document fields onto Message and hands it to the views.
            onMessageLoaded(snapshot.toObject(Message.class));
        }

        @Override
        public void onSubmitPartSelected(DocumentSnapshot submitpart) {
            // Go to the details page for the selected submitted part
            Intent intent = new Intent(this, PartSubDetailActivity.class);
            // The id and the collection name go under the keys of both the activity and its
            // PlaceholderFragment, so either one can read them.
            intent.putExtra(PartSubDetailActivity.Companion.getKEY_PART_ID(), submitpart.getId());
            intent.putExtra(PartSubDetailActivity.Companion.getKEY_Typepart_ID(), "Submitted Parts");

            intent.putExtra(PartSubDetailActivity.PlaceholderFragment.Companion.getKEY_PART_ID(), submitpart.getId());
            intent.putExtra(PartSubDetailActivity.PlaceholderFragment.Companion.getKEY_Typepart_ID(), "Submitted Parts");
            Log.d("Messaging", "snapshot: " + submitpart.getId());

            startActivity(intent);
        }

        @Override
        public void onUsersSelected(DocumentSnapshot user) {

            // The role check uses the signed-in user's own Users document, keyed by email, not the
            // selected user's document.
            String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();

            mFirestore.collection("Users").document(email)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            Object role = documentSnapshot.getData().get("role");
                            // An ASM gets Tech, Cancel and FSE; since the Cancel role is empty,
                            // that button only closes the dialog. An Admin gets ASM, Tech and FSE.
                            // Any other role gets no dialog.
                            if(role.equals("ASM")) {
                                showdiaglog("Change "+user.getData().get("name").toString()+ "s Role","Tech",
                                        "Cancel","","Tech", user.getId(),
                                        "FSE","FSE");
                            }else if(role.equals("Admin")){
                                showdiaglog("Change "+user.getData().get("name").toString()+ "s Role","ASM",
                                        "Tech","Tech","ASM", user.getId(),
                                            "FSE","FSE");
                            }
                        }
                    });
        }
        @Override
        public void onLongSubmitPartSelected(DocumentSnapshot submitpart) {

        }
    @Override
    public void onUsersLongSelected(DocumentSnapshot user) {

    }

        private void onMessageLoaded(Message message) {
            name.setText(message.getName());
            email.setText(message.getEmail());
            msg.setText(message.getMsg());
            emailaddress = message.getEmail();
            originalmsg  = message.getMsg();
            Log.d(TAG, "messageId =  "+ messageId );
        }

    /**
     * Each optionN is a button label and each optionNrole is the role value written for it.
     * userId is the id of the Users document being changed.
     */
    private void showdiaglog(String message, String option1, String option2, final String option2role, final String option1role, final String userId, String option3, final String option3role ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(true);

        // The positive button always writes option1role, clears pending and sends the user a
        // notice.
        builder.setPositiveButton
                (option1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mUserRef = mFirestore.collection("Users").document(userId);

                                    // The role write and the clearing of pending are two separate
                                    // updates, followed by a message to userId.
                                    mUserRef.update("role", option1role);
                                    mUserRef.update("pending","");
                                    SendMessage.sendto("Your Account Has Been Upgraded To " + option1role ,userId);
                                dialog.cancel();

                            }
                        });

        builder.setNegativeButton(option2,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only a Tech role is written here; any other option2role, such as the
                        // empty one an ASM gets, just closes the dialog.
                        if(option2role.equals("Tech")) {
                            mUserRef = mFirestore.collection("Users").document(userId);

                            mUserRef.update("role", option2role);
                            mUserRef.update("pending","");
                            SendMessage.sendto("Your Account Has Been Made To " + option2role ,userId);
                        }
                        dialog.cancel();

                    }
                });

        // The neutral button writes option3role the same way as the positive button, but with
        // "Made To" wording in the notice.
        builder.setNeutralButton(option3,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mUserRef = mFirestore.collection("Users").document(userId);

                        mUserRef.update("role", option3role);
                        mUserRef.update("pending","");
                        SendMessage.sendto("Your Account Has Been Made To " + option3role ,userId);
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

}
