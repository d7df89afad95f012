/*
 * Lets the signed-in user view and complete their profile, held in the Firestore Users document
 * keyed by their email. That document is watched between onStart and onStop, and each snapshot
 * refills the text fields, the cluster spinner and the role spinner. Engineer number and phone are
 * written back whenever focus enters or leaves them. The submit button validates by role, merges a
 * full Account into the same document and, for a role the user does not yet hold, sends an
 * approval message and marks the account pending. Cluster flags chosen in a dialog are saved to a
 * Cluster subdocument in a transaction, and the cluster spinner list is then rebuilt from those
 * flags.
 */
package com.ralrivia.pal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.ralrivia.pal.Adapters.AccountAdapter;
import com.ralrivia.pal.Fragments.ClusterDialogFragment;
import com.ralrivia.pal.Models.ASM;
import com.ralrivia.pal.Models.Account;
import com.ralrivia.pal.Models.Cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives snapshots of the user's own document as its EventListener and cluster choices from
 * ClusterDialogFragment as its ClusterListener.
 */
public class Accounts extends AppCompatActivity implements EventListener<DocumentSnapshot>,
        ClusterDialogFragment.ClusterListener {

    /**
     * Intent extra holding the string "true" when the screen is opened this way, so a completed
     * submit continues to MainActivity.
     */
    public static final String KEY_Login = "key_login";
    /**
     * Intent extras carrying a chosen ASM or technician id; either one is written to the user
     * document and the activity finishes without showing the form.
     */
    public static final String KEY_USER_ASM_ID = "key_asm_id";
    public static final String KEY_USER_Tech_ID = "key_tech_id";
    private static final String TAG = "Accounts";
    /**
     * Row cap for the query built by initFirestore.
     */
    private static final int LIMIT = 250;
    private static ArrayList<ASM> mArrayList = new ArrayList<>();
    private static ArrayList test;
    private ArrayList<String> clustermArrayList = new ArrayList<>();
    @BindView(com.firebase.ui.auth.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.account_email)
    TextView email;
    @BindView(R.id.account_name)
    TextView name;
    @BindView(R.id.account_asm)
    TextView asm;
    @BindView(R.id.account_phone)
    EditText phone;
    @BindView(R.id.account_engnumber)
    EditText engnumber;
    @BindView(R.id.account_photo)
    ImageView userphoto;
    @BindView(R.id.account_skillspicker)
    TextView cluster;
    @BindView(R.id.account_tech)
    TextView tech;
    @BindView(R.id.role_spinner)
    Spinner Role;
    @BindView(R.id.role_cluster)
    Spinner Cluster;
    @BindView(R.id.row_cluster)
    ConstraintLayout row_cluster;
    @BindView(R.id.row_skillspicker)
    ConstraintLayout row_skills;
    @BindView(R.id.row_tech)
    ConstraintLayout row_tech;
    @BindView(R.id.row_asm)
    ConstraintLayout row_asm;
    private DocumentReference mAccountRef;
    private AccountAdapter mAdapter;
    private ListenerRegistration mUserRegistration;
    private ClusterDialogFragment mClusterDialog;
    private SpinnerAdapter listasm;
    private ArrayAdapter SPACluster;
    private ArrayAdapter<String> cluster_adapter;
    private DocumentReference mUserRef;
    private String userIdASM;
    private String userIdTech;
    /**
     * Role as last loaded from the stored document; compared with the spinner choice to decide
     * whether a confirmation dialog or an approval request is needed.
     */
    private String RoleIs = "FSE";
    private Query mQuery;

    FirebaseFirestore mFirestore = FirebaseFirestore.getInstance();
    /**
     * Read once when the activity is constructed; every Firestore path below uses this user's
     * email as the Users document id, so a signed-in user is required.
     */
    final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    private String clus;
    /**
     * Kept as a string, "true" or "false", matching the KEY_Login extra.
     */
    private String fromlogin = "false";

    /**
     * Role value written by accountsub; onUserLoaded sets it to "ASM" or "Tech" when one of those
     * is stored, otherwise it stays "FSE".
     */
    String newRole = "FSE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        mClusterDialog = new ClusterDialogFragment();
        //initialise the firestore db
        mFirestore = FirebaseFirestore.getInstance();

        // The cluster spinner only displays; its list changes through onUserLoaded and
        // pickcluster.
        Cluster.setEnabled(false);
        mUserRef = mFirestore.collection("Users").document(currentUser.getEmail());

        // clus is still unset at this point, so the list starts with the placeholder that
        // onUserLoaded later swaps for the stored cluster.
        if (clus == null) {
            clustermArrayList.add("Select Cluster");
        } else if (clus != null) {
            clustermArrayList.add(clus);
        }
        cluster_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, clustermArrayList);
        Cluster.setAdapter(cluster_adapter);

        name.setText(currentUser.getDisplayName());

        email.setText(currentUser.getEmail());

        Uri photoUrl = currentUser.getPhotoUrl();


        // Picasso loads the profile photo asynchronously into the image view.
        Picasso.with(this)
                .load(photoUrl)
                .into(userphoto);

        if (getIntent().getExtras() != null) {

            if (getIntent().getExtras().getString(KEY_Login) != null) {
                fromlogin = getIntent().getExtras().getString(KEY_Login);
            }


            // An ASM id extra takes priority over a technician id; whichever is present is written
            // to the matching field, and the activity closes at once without waiting for the
            // write.
            if (getIntent().getExtras().getString(KEY_USER_ASM_ID) != null) {
                userIdASM = getIntent().getExtras().getString(KEY_USER_ASM_ID);
                mFirestore.collection("Users").document(currentUser.getEmail()).update("asm", userIdASM);
                finish();
            } else if (getIntent().getExtras().getString(KEY_USER_Tech_ID) != null) {
                userIdTech = getIntent().getExtras().getString(KEY_USER_Tech_ID);
                tech.setText(userIdTech);
                mFirestore.collection("Users").document(currentUser.getEmail()).update("technician", userIdTech);
                finish();
            }
        }
        // Making the spinner focusable lets the phone watcher move focus onto it.
        Role.setFocusable(true);
        Role.setFocusableInTouchMode(true);


        // Once the engineer number reaches 5 characters, the minimum onclickaccountsub accepts,
        // focus moves on to the phone field.
        engnumber.addTextChangedListener( new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 5) // size as per your requirement
                {
                    phone.requestFocus();
                }
            }
        });

        // Once the phone reaches 11 characters, the minimum the submit check accepts, focus moves
        // to the role spinner and the keyboard is hidden.
        phone.addTextChangedListener( new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 11) // size as per your requirement
                {
                    Role.requestFocus();
                    hideKeyboard();

                }
            }
        });

        // Fires both when focus arrives and when it leaves, so the current text is written to
        // engineernumber each time; a Firestore update only changes a document that already
        // exists.
        engnumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mFirestore.collection("Users").document(currentUser.getEmail()).update("engineernumber", engnumber.getText().toString());
            }

        });

        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mFirestore.collection("Users").document(currentUser.getEmail()).update("phonenumber", phone.getText().toString());
            }

        });

        // Done on the keyboard saves the phone and hides the keyboard; returning true consumes
        // that action, and any other action falls through to default handling.
        phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mFirestore.collection("Users").document(currentUser.getEmail()).update("phonenumber", phone.getText().toString());
                    hideKeyboard();
                    handled = true;
                }
                return handled;
            }
        });

    }
 @Override
   public void onStart() {
        super.onStart();
        // Each snapshot, including the first, reaches onEvent while the screen is started.
        mUserRegistration = mUserRef.addSnapshotListener(this);
    }

    @Override
   public void onStop() {
        super.onStop();

        // Removing the registration stops updates while the screen is hidden; nulling it keeps a
        // later onStop from removing it twice.
        if (mUserRegistration != null) {
            mUserRegistration.remove();
            mUserRegistration = null;
        }
    }

    @Override
   public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException e) {
        if (e != null) {
            Log.w(TAG, "User:onEvent", e);
            return;
        }
        onUserLoaded(snapshot.toObject(Account.class));
    }

    /**
     * Only the positive button writes yessetrole to the role field; cancelling leaves both the
     * stored role and the spinner as they are.
     */
    private void showdiaglog(String message, String positive, String negative, final String yessetrole) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mUserRef.update("role", yessetrole);
                dialog.cancel();


            }
        });

        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }


    /**
     * Refills the form from the stored account. Setting the phone and engineer number text also
     * fires the watchers from onCreate, so a stored 11-character phone sends focus to the role
     * spinner before checkfirst runs.
     */
    private void onUserLoaded(Account account) {

        asm.setText(account.getASM());
        tech.setText(account.getTechnician());
        phone.setText(account.getPhonenumber());
        engnumber.setText(account.getEngineernumber());
       clus=account.getcluster();
        // remove returns true only while the placeholder is present, so the stored cluster is
        // added once and later snapshots change nothing. Example: ["Select Cluster"] with a stored
        // cluster "UKClust6" becomes ["UKClust6"].
        if (clus != null && !clus.isEmpty() && clustermArrayList.remove("Select Cluster")) {
            clustermArrayList.add(clus);
            cluster_adapter.notifyDataSetChanged();
        }

        // Spinner positions follow the order used by onItemSelected: 0 FSE, 1 Tech, 2 ASM.
        // Changing the selection here can also trigger onItemSelected.
        if (account.getRole().equals("ASM")) {
            Role.setSelection(2);
            newRole = "ASM";
            RoleIs = "ASM";
        }
        if (account.getRole().equals("Tech")) {
            Role.setSelection(1);
            newRole = "Tech";
            RoleIs = "Tech";
        }
        if (account.getRole().equals("FSE")) {
            Role.setSelection(0);
        }
        checkfirst();
    }

    /**
     * Points focus at the first empty required field; the engineer number check runs second, so it
     * wins when both fields are empty.
     */
    private void checkfirst(){

        if(phone.getText().length()==0) {
            phone.requestFocus();
        }else{
            phone.clearFocus();
        }

if (engnumber.getText().length()==0){
    engnumber.requestFocus();
}

    }

    /**
     * Builds a query for up to LIMIT user documents, sorted by name in descending order.
     */
    private void initFirestore() {
        mFirestore = FirebaseFirestore.getInstance();
        mQuery = mFirestore.collection("Users")
                .orderBy("name", Query.Direction.DESCENDING)
                .limit(LIMIT);
    }

    /**
     * Shows the rows for the role at the given position: FSE shows all four, Tech hides the
     * technician row and ASM hides all of them. A confirmation dialog appears only when moving
     * down from a stored higher role, that is to FSE from Tech or ASM, or to Tech from ASM.
     */
    @OnItemSelected(R.id.role_spinner)
    void onItemSelected(int position) {

        if (position == 0) {
            row_asm.setVisibility(View.VISIBLE);
            row_tech.setVisibility(View.VISIBLE);
            row_cluster.setVisibility(View.VISIBLE);
            row_skills.setVisibility(View.VISIBLE);

            Log.d(TAG, "onItemSelected: FSE" + position);
            if (RoleIs.equals("Tech") || RoleIs.equals("ASM")) {
                showdiaglog("You Are About To Change To A FSE Account. Are You Sure ? ", "Change", "Cancel", "FSE");
            }

        }
        if (position == 1) {
            row_asm.setVisibility(View.VISIBLE);
            row_tech.setVisibility(View.GONE);
            row_cluster.setVisibility(View.VISIBLE);
            row_skills.setVisibility(View.VISIBLE);
            if (RoleIs.equals("ASM")) {
                showdiaglog("You Are About To Change To A Tech Account. Are You Sure ?", "Change", "Cancel", "Tech");
            }
            Log.d(TAG, "onItemSelected: Tech" + position);
        }
        if (position == 2) {
            row_asm.setVisibility(View.GONE);
            row_tech.setVisibility(View.GONE);
            row_skills.setVisibility(View.GONE);
            row_cluster.setVisibility(View.GONE);
            Log.d(TAG, "onItemSelected: ASM" + position);
        }

    }

    @OnItemSelected(R.id.role_cluster)
    void onClusterItemSelected(int position) {
        Log.d(TAG, "Cluster" + Cluster.getSelectedItem());
    }

    /**
     * Opens the cluster dialog; its result arrives in onCluster.
     */
    @OnClick(R.id.addcluster)
    public void onAddClusterClicked(View view) {

        mClusterDialog.show(getSupportFragmentManager(), ClusterDialogFragment.Companion.getTAG());
    }


    /**
     * Hides the ASM and cluster text views when Tech is the selected role.
     */
    private void getrole() {
        String check = Role.getSelectedItem().toString();

        if (check.equals("Tech")) {
            asm.setVisibility(View.GONE);
            cluster.setVisibility(View.GONE);
        }

    }


    @OnClick(R.id.account_asm)
    public void onclickasm() {
        setasm();
    }

    /**
     * Opens UserAccount with the extra Order set to "ASM"; settech differs only in that value.
     */
    private void setasm() {
        Intent intent = new Intent(this, UserAccount.class);
        intent.putExtra("Order", "ASM");
        startActivity(intent);

    }


    @OnClick(R.id.account_tech)
    public void onclicktech() {
        settech();
    }

    private void settech() {
        Intent intent = new Intent(this, UserAccount.class);
        intent.putExtra("Order", "Tech");
        startActivity(intent);
    }


    /**
     * Validation runs in order: engineer number of at least 5 characters, phone of at least 11,
     * then the role rows. FSE needs both an ASM and a technician, Tech needs an ASM, and any other
     * role needs nothing more. Example: a Tech with a 10-digit phone stops at the phone check. On
     * success the save is started but not awaited before the activity finishes.
     */
    @OnClick(R.id.account_sub)
    public void onclickaccountsub() {
        if (engnumber.length() < 5) {
            Toast.makeText(this, "Please Enter Your Engineer Number", Toast.LENGTH_SHORT).show();
            engnumber.requestFocus();
        } else if (phone.length() < 11) {
            Toast.makeText(this, "Please Enter Your Phone Number", Toast.LENGTH_SHORT).show();
            phone.requestFocus();
        } else if (Role.getSelectedItem().equals("FSE")) {
            if (asm.length() == 0) {
                Toast.makeText(this, "Please Select Your ASM", Toast.LENGTH_SHORT).show();
                asm.requestFocus();
            } else if (tech.length() == 0) {
                Toast.makeText(this, "Please Find Your Tech", Toast.LENGTH_SHORT).show();
                tech.requestFocus();
            } else {
                accountsub();
                if (fromlogin.equals("true")) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
            }
        } else if (Role.getSelectedItem().equals("Tech")) {

            if (asm.length() == 0) {
                Toast.makeText(this, "Please Select Your ASM", Toast.LENGTH_SHORT).show();
                asm.requestFocus();
            } else {
                accountsub();
                if (fromlogin.equals("true")) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
            }
        } else {
            accountsub();
            if (fromlogin.equals("true")) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    /**
     * Merges a full Account into Users/{email}; SetOptions.merge keeps any stored fields that
     * Account does not carry. The role written is newRole, and every save stores a location fixed
     * in code.
     */
    private void accountsub() {
        String token = FirebaseInstanceId.getInstance().getToken();
        final DocumentReference accRef = mFirestore.collection("Users").document(currentUser.getEmail());
        final Account account = new Account();

        account.setName(currentUser.getDisplayName());
        account.setEmail(currentUser.getEmail());
        account.setPhonenumber(phone.getText().toString());
        account.setEngineernumber(engnumber.getText().toString());
        account.setASM(asm.getText().toString());
        account.setTechnician(tech.getText().toString());
        account.setPhoto(currentUser.getPhotoUrl() != null ? currentUser.getPhotoUrl().toString() : "");
        account.setRole(newRole);
        account.setPending("");
        account.setLocation(new GeoPoint(52.553546, -0.257508));

        // With no selection, for example after pickcluster found no Cluster document and left the
        // list empty, the cluster is stored as "to be reviewed".
        if (Cluster.getSelectedItem() != null) {
            account.setCluster(Cluster.getSelectedItem().toString());
        } else {
            account.setCluster("to be reviewed");
        }
        account.setMsgtoken(token);
        account.setDeactive(false);
        accRef.set(account, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "onSuccess: " + account);
                    }
                });

        // Approval requests go out only for a role the user does not already hold. A Tech request
        // goes to the ASM named in the form and an ASM request to a fixed approver, each sent as a
        // push through SendMessage and as a Messages document, and pending is set to the requested
        // role.
        if (Role.getSelectedItem().equals("Tech")) {
            if (asm.length() == 0) {
            } else {

                if (RoleIs.equals("Tech")) {
                    Log.d(TAG, "Already a Tech");
                } else {
                    SendMessage.sendto("Please confirm " + currentUser.getDisplayName() + " is a Technician", asm.getText().toString());
                    makemsg(asm.getText().toString(), ("Please confirm " + currentUser.getDisplayName() + " is a Technician"));
                    mUserRef.update("pending", "Pending Tech");
                }
            }

        }else if(Role.getSelectedItem().equals("ASM")){
            if(RoleIs.equals("ASM")){
                Log.d(TAG, "Already An ASM");
            }else {
                SendMessage.sendto("Please confirm " + currentUser.getDisplayName() + " is an ASM","asm.approver@corp.example");
                makemsg("asm.approver@corp.example",("Please confirm " + currentUser.getDisplayName() + " is an ASM"));
                mUserRef.update("pending", "Pending ASM");
            }
        }

    }

    public void makemsg(String user, String message) {

        final CollectionReference prtRef;
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseFirestore mFirestore = FirebaseFirestore.getInstance();

        prtRef = mFirestore.collection("Users").document(user).collection("Messages");
        Map<String, Object> data = new HashMap<>();

        data.put("aNew", true);
        data.put("date", FieldValue.serverTimestamp());
        data.put("name", currentUser.getDisplayName());
        data.put("email", currentUser.getEmail());
        data.put("photo", currentUser.getPhotoUrl() != null ? currentUser.getPhotoUrl().toString() : "");
        data.put("msg", message);
        data.put("username", currentUser.getEmail());

        prtRef.add(data)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        ;
                    }
                });
    }

    private void setengnumber() {
    }

    private void setphone() {
    }

    @OnClick(R.id.account_phone)
    public void onclickphone() {
        setphone();
    }

    @OnClick(R.id.account_engnumber)
    public void onclickengnumber() {
        setengnumber();
    }

    /**
     * Rebuilds the cluster list from the user's Cluster flags. The list is cleared before the read
     * completes and stays empty if the document is missing.
     */
    public void pickcluster() {

        clustermArrayList.clear();

        DocumentReference prtRef = mUserRef.collection("Cluster").document("Cluster");

        prtRef.get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        if (documentSnapshot.exists()) {

                            Cluster cl = documentSnapshot.toObject(Cluster.class);


                        // Each cluster is offered when the flags it checks are false. The gas flag
                        // alone picks between UKClust15 and UKClust14, so one of those two is
                        // always offered. Example: with every flag true, only UKClust14 is added.
                        if(!cl.getWhirlpool()){
                            Log.d(TAG, "onSuccess: UKClust1");
                            clustermArrayList.add("UKClust1");
                        }
                            if(!cl.getFridgefreezers() && !cl.getGas() && !cl.getDishwashers()){
                                Log.d(TAG, "onSuccess: UKClust2");
                                clustermArrayList.add("UKClust2");
                            }
                            if(!cl.getWashingmachines()){
                                Log.d(TAG, "onSuccess: UKClust6");
                                clustermArrayList.add("UKClust6");
                            }
                            if(!cl.getGas() && !cl.getFridgefreezers()){
                                Log.d(TAG, "onSuccess: UKClust12");
                                clustermArrayList.add("UKClust12");
                            }
                            if(!cl.getTumbledryers() || !cl.getFridgefreezers()){
                                Log.d(TAG, "onSuccess: UKClus13");
                                clustermArrayList.add("UKClust13");
                            }
                            if(!cl.getGas()){
                                Log.d(TAG, "onSuccess: UKClust15");
                                clustermArrayList.add("UKClust15");
                            }else{
                                Log.d(TAG, "onSuccess: UKClus14");
                                clustermArrayList.add("UKClust14");
                            }


                        }
                        // Notifying runs even when nothing was added, so an emptied list shows as
                        // empty.
                        cluster_adapter.notifyDataSetChanged();

                    }
                });

    }

    /**
     * Saves the dialog's cluster flags and then reloads the list from them; on failure the list is
     * left as it was and a snackbar is shown.
     */
    @Override
    public void onCluster(Cluster cluster) {
        // Save the cluster in a transaction, then reload the cluster list
        addCluster(mUserRef, cluster)
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "Rating added");
                        pickcluster();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Add Cluster failed", e);
                        // Show failure message
                        Snackbar.make(findViewById(android.R.id.content), "Failed to add Cluster No signal",
                                Snackbar.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * transaction.set replaces the whole Users/{email}/Cluster/Cluster document with the new
     * flags; nothing is read first, so the transaction holds a single write.
     */
    private Task<Void> addCluster(DocumentReference userRef, final Cluster cluster) {
        // Create reference for new Cluster, for use inside the transaction
        final DocumentReference clusterRef = userRef.collection("Cluster").document("Cluster");

        // Write the cluster inside a transaction
        return mFirestore.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                transaction.set(clusterRef, cluster);
                return null;
            }
        });
    }

    /**
     * Back presses are swallowed, so the screen closes only through submit or the id extras.
     */
    @Override
    public void onBackPressed() {

        //Do nothing

    }

    /**
     * The keyboard is hidden through the focused view's window token; with nothing focused it is
     * left as it is.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
