/*
 * Lists the entries of a parts log, where each entry document supplies a part number and a date.
 * ViewHolder.bind records the entry, then queries the Parts collection for a part with that
 * number. When the answer arrives, bind fills the row with the part's photo, number, rating,
 * description and alternative, shows the entry's date in the status label and sets the tap
 * handler. Because the lookup is asynchronous, boundSnapshot lets a late answer see that the row
 * now shows a different entry and skip it.
 */
package com.ralrivia.pal.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.ralrivia.pal.Models.Part;
import com.ralrivia.pal.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class LogPartsAdapter extends FirestoreAdapter<LogPartsAdapter.ViewHolder> {

    public interface OnLogPartSelectedListener {

        void onLogPartSelected(DocumentSnapshot part);
    }

    /**
     * Passed to every row's tap handler; may be null.
     */
    private LogPartsAdapter.OnLogPartSelectedListener mListener;

    public LogPartsAdapter(Query query, LogPartsAdapter.OnLogPartSelectedListener listener) {
        super(query);
        mListener = listener;
    }

    @Override
    public LogPartsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Reuses item_part, the same row layout as the part submission list.
        return new LogPartsAdapter.ViewHolder(inflater.inflate(R.layout.item_part, parent, false));
    }

    @Override
    public void onBindViewHolder(LogPartsAdapter.ViewHolder holder, int position) {
        holder.bind(getSnapshot(position), mListener);
    }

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
         * Each holder keeps the default Firestore instance for its lookups on each bind.
         */
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        private static final String TAG = "PartsAdapter";


        private String RoleID;

        /**
         * The log entry of the latest bind. A query that answers after the holder was rebound to
         * another entry leaves the row alone.
         */
        private DocumentSnapshot boundSnapshot;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final DocumentSnapshot snapshot,
                         final OnLogPartSelectedListener listener) {

            // Set before the query starts, so the completion check below compares against the
            // latest bind even when several queries are in flight.
            boundSnapshot = snapshot;
            // The entry must have a partnumber field; its string form is the value matched in
            // Parts.
            String partnumber = snapshot.get("partnumber").toString();

            // There is one query per bind, so scrolling back to a row runs the lookup again, and
            // until it answers the row keeps whatever it showed before.
            db.collection("Parts").whereEqualTo("partnumber", partnumber)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            // A failed query, one that answers after the holder was rebound, or
                            // one with no matching part leaves the row untouched and sets no click
                            // listener. When several parts share the number, only the first one is
                            // shown.
                            if (boundSnapshot == snapshot && task.isSuccessful()
                                    && !task.getResult().getDocuments().isEmpty()){

                                // Maps the first matching document to Part; the non-empty check
                                // above guarantees that this document exists.
                                Part part = task.getResult().getDocuments().get(0).toObject(Part.class);


                        // Load image
                        Glide.with(imageView.getContext())
                                .load(part.getPhoto())
                                .into(imageView);

                        partnumberView.setText(part.getpartnumber());
                        // avgRating is narrowed to float for the rating bar.
                        ratingBar.setRating((float) part.getAvgRating());

                        // descriptionView, alternativeView and alternativeinfoView take the part's
                        // description, alternative and alternative info, unlike FSESubAdapter's
                        // use of the same views.
                        descriptionView.setText(part.getdescription());
                        alternativeView.setText(part.getalternative());
                        alternativeinfoView.setText(part.getalternativeinfo());

                        // Hides the accept and dismiss icons and reuses the approved label for the
                        // log entry's date, which is read from the entry snapshot, not from the
                        // part.
                        dismiss.setVisibility(View.GONE);
                        accepted.setVisibility(View.GONE);
                        approved.setVisibility(View.VISIBLE);
                        approved.setText(snapshot.get("date").toString());

                        // Click listener
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onLogPartSelected(snapshot);
                                }
                            }
                        });
                    }
                }
            });






        }


    }

}
