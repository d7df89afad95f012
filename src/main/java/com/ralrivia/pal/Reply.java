/*
 * Forwards a reply to another user without showing a screen of its own. onCreate reads the reply
 * text and the recipient key from the launching intent. gettoken then reads that recipient's user
 * document from Firestore, keeps its messaging token in toemailtoken, and calls send from the
 * success callback. send pushes an upstream FCM data message with the text and token, stores a
 * copy under the recipient's Messages collection, and closes the activity. Because send runs only
 * inside that callback, the token is always looked up first; if the read fails, nothing is sent
 * and the activity stays open.
 */
package com.ralrivia.pal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrivia.pal.Models.Account;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@SuppressWarnings("deprecation")
public class Reply extends AppCompatActivity  {

    private static final String TAG = "Reply";
    /**
     * Upstream messages are addressed to this sender ID followed by FCM_SERVER_CONNECTION; send
     * joins the two.
     */
    public static final String FCM_PROJECT_SENDER_ID = "YOUR_FCM_SENDER_ID";
    public static final String FCM_SERVER_CONNECTION = "@gcm.googleapis.com";

    public static final String BACKEND_ACTION_ECHO = "ECHO";
    public static final String BACKEND_ACTION_MESSAGE = "MESSAGE";

    public static final Random RANDOM = new Random();
    private FirebaseFirestore mFirestore;
    /**
     * Recipient's messaging token, set only by gettoken's callback.
     */
    public String toemailtoken;
    public String messageId;
    public String reply;
    public String toemail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // Firestore
        mFirestore = FirebaseFirestore.getInstance();
        FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();

        // Each extra is copied only when present, so a missing one leaves its field null. toemail
        // must be set here, because gettoken uses it as the document ID.
        if (getIntent().getExtras()!= null) {
            if (!(getIntent().getExtras().getString("reply") == null)) {
                reply = getIntent().getExtras().getString("reply");
            }
            if (!(getIntent().getExtras().getString("to") == null)) {
                toemail = getIntent().getExtras().getString("to");
            }
            if (!(getIntent().getExtras().getString("msgid") == null)) {
                messageId = getIntent().getExtras().getString("msgid");
            }
        }

        gettoken();
    }

        public void send(){

            final String message = reply;
            final String recipient = toemailtoken;

            Log.d(TAG, "ViewMessage: " + message + ", recipient: " + recipient);

            // The message ID is a random int as decimal text, so it can be negative, for example
            // "-42".
            String id = Integer.toString(RANDOM.nextInt());
            FirebaseMessaging fm = FirebaseMessaging.getInstance();

            // The payload is the message, recipient and action data keys; in this class action is
            // always MESSAGE.
            fm.send(new RemoteMessage.Builder(FCM_PROJECT_SENDER_ID + FCM_SERVER_CONNECTION)
                    .setMessageId(id)
                    .addData("message", message)
                    .addData("recipient", recipient)
                    .addData("action", BACKEND_ACTION_MESSAGE)
                    .build());

            Date date = new Date();
            // The format is 24-hour time, an underscore, then day, month and four-digit year,
            // taken from the device's local clock.
            String currentdate = new SimpleDateFormat("HH:mm:ss_dd-MM-yyyy").format(date);

            FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();

            // The copy goes to Users/<recipient>/Messages with aNew set to true and the signed-in
            // sender's name, email and photo, so a signed-in user is required.
            CollectionReference messages = FirebaseFirestore.getInstance().collection("Users").
                    document(toemail).collection("Messages");
            Map<String, Object> data = new HashMap<>();
            data.put("aNew", true);
            data.put("date", currentdate);
            data.put("name", mUser.getDisplayName()); // holds the user name from google
            data.put("email", mUser.getEmail());
            // A missing photo URL is stored as an empty string, so the field is always text.
            data.put("photo", mUser.getPhotoUrl() == null ? "" : mUser.getPhotoUrl().toString());
            data.put("msg", reply);

            // Add a new document with a generated ID
            messages.add(data)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {
                            Log.d(TAG, "DocumentSnapshot written with ID: " + documentReference.getId());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w(TAG, "Error adding document", e);
                        }
                    });

            // finish runs as soon as add is started, so the write completes in the background and
            // its result is only logged.
            finish();
        }

        private void gettoken() {

            FirebaseFirestore db = FirebaseFirestore.getInstance();

            final DocumentReference docRef = db.collection("Users").document(toemail);
            docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {

                    Account account = documentSnapshot.toObject(Account.class);
                    // A recipient without a user document has no token, but still gets the copy.
                    toemailtoken = account == null ? null : account.getmsgtoken();

                    send();

                    Log.d(TAG, "msgtoken =  " + toemailtoken);
                }
            });
        }
    }
