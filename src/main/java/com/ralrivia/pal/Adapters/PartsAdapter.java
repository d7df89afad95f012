/*
 * Lists part documents from a Firestore query, and for admins adds approval controls.
 * onCreateViewHolder inflates item_part rows, and onBindViewHolder hands each position's snapshot
 * and the listener to ViewHolder.bind. bind fills the image, text fields and rating, hides the two
 * status icons, sets a click handler that reports the part, and starts an asynchronous lookup of
 * the signed-in user's role. When that lookup returns Admin for the row it was started for, the
 * row shows its approval text and gains a long-press dialog. That dialog writes "Added To Parts"
 * or "Removed" to the part's approved field in the Parts collection.
 */
package com.ralrivia.pal.Adapters;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.ralrivia.pal.Models.Part;
import com.ralrivia.pal.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class PartsAdapter extends FirestoreAdapter<PartsAdapter.ViewHolder> {

    public interface OnPartSelectedListener {
        public void onPartSelected(DocumentSnapshot part);
    }

    /**
     * Receives the snapshot of a clicked row; when it is null, clicks do nothing.
     */
    private OnPartSelectedListener mListener;

    public PartsAdapter(Query query, OnPartSelectedListener listener) {
        super(query);
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_part, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every bind starts a fresh role lookup, so scrolling through the list issues one Users
        // read per row shown.
        holder.bind(getSnapshot(position), mListener);
    }

    /**
     * What a row offers depends on the role lookup that bind starts. An Admin sees the approval
     * label and gets a long-press menu. Every other role gets only the click handler, which is
     * shared by all roles.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private static final String TAG = "PartsAdapter";

        @BindView(R.id.part_item_image)
        ImageView imageView;

        @BindView(R.id.part_item_partnumber)
        TextView partnumberView;

        @BindView(R.id.part_item_description)
        TextView descriptionView;

        @BindView(R.id.part_item_alternative)
        TextView alternativeView;

        @BindView(R.id.part_item_alternativeinfo)
        TextView alternativeinfoView;

        @BindView(R.id.part_item_rating)
        MaterialRatingBar ratingBar;

        @BindView(R.id.approved)
        TextView approved;

        @BindView(R.id.part_item_price)
        TextView priceView;

        @BindView(R.id.accepted)
        ImageView accepted;

        @BindView(R.id.dismiss)
        ImageView dismiss;

        /**
         * One Firestore instance per holder, used both for the role lookup and for the admin
         * writes to Parts.
         */
        FirebaseFirestore db = FirebaseFirestore.getInstance();


        /**
         * Last role read for the signed-in user. It is overwritten by each accepted lookup and
         * read only inside that callback.
         */
        private   String RoleID;

        /**
         * The snapshot of the latest bind. A role lookup that answers after the holder was rebound
         * to another part leaves the row alone.
         */
        private DocumentSnapshot boundSnapshot;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final DocumentSnapshot snapshot,
                         final OnPartSelectedListener listener) {

            // Stored by reference. The callback's check uses !=, so only this exact snapshot
            // object counts as current, even if a later bind carries the same document.
            boundSnapshot = snapshot;
            Part part = snapshot.toObject(Part.class);




            // Load image
            Glide.with(imageView.getContext())
                    .load(part.getPhoto())
                    .into(imageView);

            partnumberView.setText(part.getpartnumber());
            // The average rating is narrowed to float because that is the type the rating bar
            // takes.
            ratingBar.setRating((float)part.getAvgRating());
            descriptionView.setText(part.getdescription());
            alternativeView.setText(part.getalternative());
            alternativeinfoView.setText(part.getalternativeinfo());
            // Both icons are hidden on every bind, and nothing in this class makes them visible
            // again.
            dismiss.setVisibility(View.GONE);
            accepted.setVisibility(View.GONE);


            FirebaseAuth mAuth   =    FirebaseAuth.getInstance();
            FirebaseUser user  =    mAuth.getCurrentUser();


            // The role is fetched from Users/<email> on each bind and arrives asynchronously. The
            // callback works with the part and snapshot captured from this bind call, and only
            // while the holder still shows that snapshot.
            db.collection("Users").document(user.getEmail())

                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            // A lookup that answers after the holder was rebound, a failed task
                            // or a user document without a role leaves the row alone.
                            if (boundSnapshot != snapshot || !task.isSuccessful()
                                    || task.getResult().getString("role") == null) {
                                return;
                            }
                            // The role was checked for null just above, so the equals call below
                            // cannot throw.
                            RoleID = task.getResult().getString("role");
                            Log.d("roleis " ,  RoleID);
                                // The comparison is exact and case-sensitive. Any other value,
                                // including "admin", skips the approval label and the long-press
                                // menu.
                                if (RoleID.equals("Admin")== true){
                                    approved.setVisibility(View.VISIBLE);
                                    // Only this branch touches approved. For other roles the label
                                    // keeps whatever visibility and text it already had.
                                    approved.setText(part.getApproved());


                                    // This handler is installed only after a successful lookup
                                    // that returns Admin. For any other role, no long-click
                                    // handler is set here.
                                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View view) {
                                            Dialog();
                                            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                            builder.setTitle("Add or Remove To Parts List");
                                            builder.setMessage("Add or Remove From Parts List" + part.getpartnumber());
                                            builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Add and Remove differ only in the string written
                                                    // to approved. Each writes to the Parts document
                                                    // with the snapshot's id, and the result of the
                                                    // write is not checked.
                                                    db.collection("Parts").document(snapshot.getId())
                                                            .update("approved", "Added To Parts");
                                                }
                                            });
                                            builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    db.collection("Parts").document(snapshot.getId())
                                                            .update("approved", "Removed");
                                                }
                                            });


                                            builder.show();
                                            // Returning true consumes the long press, so the
                                            // click listener does not also fire and the part is
                                            // not reported as selected.
                                            return true;
                                        }
                                    });

                                }
                        }

                        public void Dialog() {


                        }
                    });


            // Set on every bind, whatever the role, so it replaces the previous row's handler and
            // reports this bind's snapshot.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPartSelected(snapshot);
                    }
                }
            });


        }


    }
}
