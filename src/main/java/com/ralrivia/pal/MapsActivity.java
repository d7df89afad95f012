/*
 * Once the asynchronously loaded map is ready, places a marker for user documents that have a
 * location. With an eng_id extra it reads only that user's document; without one it reads the
 * whole Users collection once. addMarker converts each document to Account and skips any without a
 * location. It also moves the camera to each new marker, so the view ends on the last one added.
 */
package com.ralrivia.pal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.ralrivia.pal.Models.Account;

/**
 * Shows users' stored locations on the map, each marker named after its user: every user, or only
 * the one passed as "eng_id".
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    public static final String KEY_ENG_ID = "eng_id";

    /**
     * Assigned in onMapReady before any Firestore read starts, so addMarker always finds it set.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Markers can only be added once onMapReady runs, so the Firestore reads start there.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        String engId = getIntent().getStringExtra(KEY_ENG_ID);
        if (engId != null) {
            // Passing the activity ties the listener to its lifecycle, so a result that arrives
            // after the activity stops is dropped.
            db.collection("Users").document(engId).get().addOnSuccessListener(this, new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot user) {
                    addMarker(user);
                }
            });
        } else {
            // A one-time read, not a listener, so later location changes don't move the markers.
            db.collection("Users").get().addOnSuccessListener(this, new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot users) {
                    for (DocumentSnapshot user : users) {
                        addMarker(user);
                    }
                }
            });
        }
    }

    private void addMarker(DocumentSnapshot user) {
        Account account = user.toObject(Account.class);
        // A missing document converts to null, and users without a stored location are skipped.
        if (account == null || account.getLocation() == null) {
            return;
        }
        LatLng position = new LatLng(account.getLocation().getLatitude(), account.getLocation().getLongitude());
        mMap.addMarker(new MarkerOptions().position(position).title(account.getName()));
        // The camera jumps to each marker in turn; with several users the final view centres on
        // whichever one was added last.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
    }
}
