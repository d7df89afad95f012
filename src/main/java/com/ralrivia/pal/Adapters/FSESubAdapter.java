/*
 * Lists submitted parts from a Firestore query. Each row shows the part photo, part number,
 * submission time, submitter's name and description, plus a coloured approval status.
 * onBindViewHolder hands each position's snapshot to ViewHolder.bind, which converts it to a Part
 * and fills the views. A tap reports the snapshot to the OnFSESubSelectedListener, if one was
 * given.
 */
package com.ralrivia.pal.Adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.ralrivia.pal.Models.Part;
import com.ralrivia.pal.R;

public class FSESubAdapter extends FirestoreAdapter<FSESubAdapter.ViewHolder> {

    public interface OnFSESubSelectedListener {

        void onFSESubSelected(DocumentSnapshot part);
    }

    private OnFSESubSelectedListener mListener;

    public FSESubAdapter(Query query, OnFSESubSelectedListener listener) {
        super(query);
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Shares the item_part layout with LogPartsAdapter, so the same ids serve both lists.
        return new ViewHolder(inflater.inflate(R.layout.item_part, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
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

        @BindView(R.id.accepted)
        ImageView accepted;

        @BindView(R.id.dismiss)
        ImageView dismiss;

        @BindView(R.id.approved)
        TextView approved;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final DocumentSnapshot snapshot,
                         final OnFSESubSelectedListener listener) {

            // Glide replaces any pending photo request on this ImageView, so a recycled row does
            // not end up with the previous part's image.
            Part part = snapshot.toObject(Part.class);


            // Load image
            Glide.with(imageView.getContext())
                    .load(part.getPhoto())
                    .into(imageView);

            // The submitter is shown as the text before the first '@' in addedBy; a value with no
            // '@' is shown whole.
            String addedBy = part.getAddedBy();
            String userName = addedBy.split("@")[0];//username

            partnumberView.setText(part.getpartnumber());

            // The timestamp's toString form goes into descriptionView, and the part's description
            // goes into alternativeinfoView.
            String fullTimeStamp = part.getTimestamp().toString();


            descriptionView.setText(fullTimeStamp);
            alternativeView.setText(userName);
            alternativeinfoView.setText(part.getdescription());
            alternativeView.setVisibility(View.VISIBLE);

            // Each status string maps to a label and a colour: Accepted shows green, Dismissed
            // shows as Declined in red, Pending shows blue, and Being Reviewed uses a fixed hex
            // colour. The tests are separate ifs, but the strings differ, so at most one matches.
            // A status that matches none of them leaves the label as the last bind set it.
            if (part.getApproved().equals("Accepted")){
                approved.setText("Accepted");
                approved.setTextColor(Color.GREEN);
                approved.setVisibility(View.VISIBLE);
            } if (part.getApproved().equals("Dismissed")){
                approved.setText("Declined");
                approved.setTextColor(Color.RED);
                approved.setVisibility(View.VISIBLE);
            } if (part.getApproved().equals("Pending")){
                approved.setText("Pending");
                approved.setTextColor(Color.BLUE);
                approved.setVisibility(View.VISIBLE);
            } if (part.getApproved().equals("Being Reviewed")){
                approved.setText("Being Reviewed");
                approved.setTextColor(Color.parseColor("#eeb111"));
                approved.setVisibility(View.VISIBLE);
            }


            // Click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFSESubSelected(snapshot);
                    }
                }
            });
        }


    }

}
