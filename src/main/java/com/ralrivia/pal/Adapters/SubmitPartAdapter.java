/*
 * Lists submitted parts from a Firestore query and shows each one's review status.
 * onCreateViewHolder inflates item_subpart rows, and onBindViewHolder hands the snapshot at each
 * position, together with the listener, to ViewHolder.bind. bind converts the snapshot to a Part,
 * fills the image and text fields, and turns the approved value into a coloured label. It then
 * sets two handlers: a click reports the snapshot to the listener, and a long press asks before
 * deleting the document from Submitted Parts.
 */
package com.ralrivia.pal.Adapters;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.ralrivia.pal.Models.Part;
import com.ralrivia.pal.R;

public class SubmitPartAdapter extends FirestoreAdapter<SubmitPartAdapter.ViewHolder> {

    public interface OnSubmitPartSelectedListener {
        public void onSubmitPartSelected(DocumentSnapshot part);
        public void onLongSubmitPartSelected(DocumentSnapshot part);
    }

    /**
     * Receives the snapshot of a clicked row; when it is null, a click does nothing.
     */
    private OnSubmitPartSelectedListener mListener;

    public SubmitPartAdapter(Query query, OnSubmitPartSelectedListener listener) {
        super(query);
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_subpart, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each rebind replaces the row's text, its status label and both handlers with those for
        // this position's snapshot.
        holder.bind(getSnapshot(position), mListener);
    }

    /**
     * Holds one submitted-part row. Image, text fields and handlers are set on every bind. The
     * status label is updated only for the five known statuses.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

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

        @BindView(R.id.approved2)
        TextView approved;

        @BindView(R.id.accepted)
        ImageView accepted;

        @BindView(R.id.dismiss)
        ImageView dismiss;

        private String approval;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final DocumentSnapshot snapshot,
                         final OnSubmitPartSelectedListener listener) {

            // The Part is read once per bind. The long-press dialog uses this object and the
            // snapshot's id, so it shows the part number as it was at bind time.
            Part part = snapshot.toObject(Part.class);

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            final FirebaseUser user = mAuth.getCurrentUser();


            // Load image
            Glide.with(imageView.getContext())
                    .load(part.getPhoto())
                    .into(imageView);

            partnumberView.setText(part.getpartnumber());
            descriptionView.setText(part.getdescription());
            alternativeView.setText(part.getalternative());
            alternativeinfoView.setText(part.getalternativeinfo());
            // Statuses are compared exactly, and getApproved must not be null. "Dismissed" is
            // shown as "Declined". A value matching none of these checks leaves the label's text,
            // colour and visibility as they were. The bold of an earlier "Added To Parts" row is
            // dropped first.
            approved.setTypeface(Typeface.create(approved.getTypeface(), Typeface.NORMAL));
            // These are separate ifs rather than an else-if chain. Since the five strings differ,
            // at most one of them matches any value.
            if (part.getApproved().equals("Accepted")) {
                approved.setText("Accepted");
                approved.setTextColor(Color.GREEN);
                approved.setVisibility(View.VISIBLE);
            }

            if (part.getApproved().equals("Dismissed")) {
                approved.setText("Declined");
                approved.setTextColor(Color.RED);
                approved.setVisibility(View.VISIBLE);
            }
            if (part.getApproved().equals("Pending")) {
                approved.setText("Pending");
                approved.setTextColor(Color.BLUE);
                approved.setVisibility(View.VISIBLE);
            }

            if (part.getApproved().equals("Being Reviewed")) {
                approved.setText("Being Reviewed");
                approved.setTextColor(Color.parseColor("#eeb111"));
                approved.setVisibility(View.VISIBLE);
            }

            if (part.getApproved().equals("Added To Parts")) {
                approved.setText("Thank You Part Is Now In Parts List");
                approved.setTextColor(Color.GREEN);
                // The default bold typeface replaces the label's current one. The reset at the top
                // of the checks turns it back to normal style on the next bind.
                Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
                approved.setTypeface(tf);
                approved.setVisibility(View.VISIBLE);
            }

            // The click handler is replaced on each bind and reports this bind's snapshot.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSubmitPartSelected(snapshot);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Dialog();
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("Delete this item?");
                    builder.setMessage("Are you sure you want to delete this? " + part.getpartnumber());
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the Submitted Parts document with the snapshot's id. The
                            // dialog has only this button, so dismissing it keeps the document.
                            db.collection("Submitted Parts").document(snapshot.getId())
                                    .delete();
                        }
                    });

                    builder.show();
                    // Returning true consumes the long press, so onSubmitPartSelected does not
                    // also fire when the finger lifts.
                    return true;
                }

            });
        }

        public void Dialog () {




        }

    }
}
