/*
 * Composes and sends a message to one chosen user, and offers two static helpers that notify a
 * user by key. onCreate takes the recipient key from the key_user_id extra, shows it, and starts
 * gettoken, which reads Users/<key> and keeps the messaging token in UserIDtoken. The send button
 * calls send, which pushes an upstream FCM data message with the typed text and that token, then
 * adds a copy to the recipient's Messages collection. sendto only pushes a message. UpdateMessage
 * first stores the message, then pushes a payload that includes the new document's ID.
 */
package com.ralrivia.pal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrivia.pal.Models.Account;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SendMessage extends AppCompatActivity  implements IRequestListener{

    private static final String TAG = "MainActivity";
    /**
     * The upstream destination is this sender ID joined with FCM_SERVER_CONNECTION, as in each
     * send below.
     */
    public static final String FCM_PROJECT_SENDER_ID = "YOUR_FCM_SENDER_ID";
    public static final String FCM_SERVER_CONNECTION = "@gcm.googleapis.com";

    public static final String BACKEND_ACTION_ECHO = "ECHO";
    public static final String BACKEND_ACTION_MESSAGE = "MESSAGE";

    /**
     * Intent extra that carries the recipient's user document ID into this activity.
     */
    public static final String KEY_USER_ID = "key_user_id";

    private Button buttonUpstreamEcho;
    private TextView deviceText;
    private EditText editTextEcho;
    private TextView Sendto;
    public String message;
    /**
     * Recipient's messaging token, written only by gettoken's success callback.
     */
    public String UserIDtoken;
    public String UserID;

    public static final Random RANDOM = new Random();

   /**
    * Bound to the same R.id.sendto view that onCreate also looks up into Sendto, so send reads the
    * recipient key back from the screen.
    */
   @BindView(R.id.sendto) TextView sendmsgto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_message);
        ButterKnife.bind(this);

        if (getIntent().getExtras()!= null){
            // The token lookup starts only when a recipient key is given; without one, UserID
            // stays null and onclickup refuses to send.
            if (!(getIntent().getExtras().getString(KEY_USER_ID) == null)) {
                UserID = getIntent().getExtras().getString(KEY_USER_ID);
                sendmsgto.setText(UserID);

                Log.d(TAG, "User id " + UserID);
                gettoken();
            }
        }

        Log.d(TAG, "FCM Token creation logic");

        editTextEcho = findViewById(R.id.editTextEcho);
        buttonUpstreamEcho = findViewById(R.id.buttonUpstreamEcho);
        Sendto = findViewById(R.id.sendto);


        // Subscribes this device to the "test" topic on every create and logs the device's own
        // instance ID token; send uses neither.
        FirebaseMessaging.getInstance().subscribeToTopic("test");
        final String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Token: " + token);
    }

    @OnClick(R.id.buttonUpstreamEcho)
    public void onclickup(){
        // send uses UserID as a Firestore document ID, so it must be set before sending.
        if (UserID == null) {
            Toast.makeText(this, "No recipient selected", Toast.LENGTH_LONG).show();
            return;
        }
        //Send message
        send();
        // The toast and finish follow at once, while the Firestore write inside send is still
        // running and only logs its result.
        Toast toast2 = Toast.makeText(this, "Sent Message!", Toast.LENGTH_LONG);
        toast2.show();
        finish();
    }

    public void send(){

        Log.d(TAG, "Echo Upstream message logic");
        message = editTextEcho.getText().toString();
        // recipient is only logged. The FCM message is addressed by UserIDtoken, which is set only
        // after gettoken's read has succeeded.
        final String recipient = Sendto.getText().toString();

        Log.d(TAG, "ViewMessage: " + message + ", recipient: " + recipient);

        // Random int as decimal text, such as "-42", used as the upstream message ID.
        String id = Integer.toString(RANDOM.nextInt());
        FirebaseMessaging fm = FirebaseMessaging.getInstance();

       fm.send(new RemoteMessage.Builder(FCM_PROJECT_SENDER_ID + FCM_SERVER_CONNECTION)
                 .setMessageId(id)
                 .addData("message", message)
                 .addData("recipient", UserIDtoken)
                 .addData("action", BACKEND_ACTION_MESSAGE)
                 .build());

        //Update FireStore
        FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();

        CollectionReference messages = FirebaseFirestore.getInstance().collection("Users").document(UserID).collection("Messages");
        Map<String, Object> data = new HashMap<>();
        data.put("aNew", true);
        // serverTimestamp is a placeholder value that Firestore replaces with the server's time
        // when it writes the document, so the device clock is not used.
        data.put("date", FieldValue.serverTimestamp());
        data.put("name", mUser.getDisplayName()); // holds the user name from google
        data.put("email", mUser.getEmail());
        // A missing photo URL is stored as an empty string.
        data.put("photo", mUser.getPhotoUrl() == null ? "" : mUser.getPhotoUrl().toString());
        data.put("msg", message);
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
    }

    /**
     * Both IRequestListener callbacks only log the outcome of token registration.
     */
    @Override
    public void onComplete() {
        Log.d(TAG, "Token registered successfully in the DB");
    }

    @Override
    public void onError(String message) {
        Log.d(TAG, "Error trying to register the token in the DB: " + message);
    }

    private void gettoken() {

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // UserID must already be set, which onCreate ensures before calling this.
        final DocumentReference docRef = db.collection("Users").document(UserID);
        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                Account account = documentSnapshot.toObject(Account.class);
                // Only the success path is handled; a failed read leaves UserIDtoken null.
                UserIDtoken = account.getmsgtoken();
                Log.d(TAG, "msgtoken =  " + UserID);
            }
        });

    }

    @OnClick(R.id.user_select) public void onclickuser(){
        getuser();
    }

    /**
     * Opens the user list and finishes this activity, so any typed text is not kept.
     */
    private void getuser(){
        startActivity(new Intent(SendMessage.this, GetUsers.class));
        finish();
    }

    /**
     * Static helper: looks up Users/<Name> and, if the document exists, pushes message to its
     * token. It writes nothing to Firestore and returns before the asynchronous lookup finishes.
     */
    public static void sendto(String message, String Name){

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        final DocumentReference docRef = db.collection("Users").document(Name);
        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                Account account = documentSnapshot.toObject(Account.class);
                // A missing user document ends the callback without a push.
                if (account == null) {
                    return;
                }
                String Token = account.getmsgtoken();

                String id = Integer.toString(RANDOM.nextInt());
                FirebaseMessaging fm = FirebaseMessaging.getInstance();

                fm.send(new RemoteMessage.Builder(FCM_PROJECT_SENDER_ID + FCM_SERVER_CONNECTION)
                        .setMessageId(id)
                        .addData("message", message)
                        .addData("recipient", Token)
                        .addData("action", BACKEND_ACTION_MESSAGE)
                        .build());
            }
        });
    }

    /**
     * Stores message and part number under Users/<UserID>/Messages. Only after that write succeeds
     * does it read the same user's document and push a payload to its token. A failed write pushes
     * nothing. A signed-in user is required, because their name and email are read before the
     * write.
     */
    public static void UpdateMessage(String message, String Partnumber, String UserID){

        FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        CollectionReference messages = db.collection("Users").document(UserID).collection("Messages");
        Map<String, Object> data = new HashMap<>();
        data.put("aNew", true);
        data.put("date", FieldValue.serverTimestamp());
        data.put("name", mUser.getDisplayName()); // holds the user name from google
        data.put("email", mUser.getEmail());
        data.put("photo", mUser.getPhotoUrl() == null ? "" : mUser.getPhotoUrl().toString());
        data.put("msg", message);
        data.put("partnumber", Partnumber);

        // Add a new document with a generated ID
        messages.add(data)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Log.d(TAG, "DocumentSnapshot written with ID: " + documentReference.getId());

                        // Wraps the new document ID, part number and sender email in braces, then
                        // appends the text: ID "abc", part "42", email E and text "hi" give
                        // "{abc}{42}{E}hi". The ID exists only after the write, which is why the
                        // push waits for it.
                        final String payload = "{" + documentReference.getId() + "}{" + Partnumber+ "}{" + mUser.getEmail()+ "}" + message;

                        // A second read of the user document fetches the token; a missing document
                        // stops here without a push.
                        final DocumentReference docRef = db.collection("Users").document(UserID);
                        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {

                                Account account = documentSnapshot.toObject(Account.class);
                                if (account == null) {
                                    return;
                                }
                                String Token = account.getmsgtoken();

                                String id = Integer.toString(RANDOM.nextInt());
                                FirebaseMessaging fm = FirebaseMessaging.getInstance();

                                fm.send(new RemoteMessage.Builder(FCM_PROJECT_SENDER_ID + FCM_SERVER_CONNECTION)
                                        .setMessageId(id)
                                        .addData("message", payload)
                                        .addData("recipient", Token)
                                        .addData("action", BACKEND_ACTION_MESSAGE)
                                        .build());
                            }
                        });
                    }
                });
    }

}
