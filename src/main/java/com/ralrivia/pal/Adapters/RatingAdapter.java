/*
 * Binds Firestore rating documents to item_rating rows. onBindViewHolder turns the document at a
 * position into a Rating with toObject, and ViewHolder.bind copies its user name, stars, text and
 * timestamp into the row's views. The query and live updates come from the FirestoreAdapter base.
 */
package com.ralrivia.pal.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.firestore.Query;
import com.ralrivia.pal.Models.Rating;
import com.ralrivia.pal.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Lists the ratings of a part: who rated it, the stars, the comment and when.
 */
public class RatingAdapter extends FirestoreAdapter<RatingAdapter.ViewHolder> {

    public RatingAdapter(Query query) {
        super(query);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rating, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(getSnapshot(position).toObject(Rating.class));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * One formatter shared by all holders; binding happens on the UI thread, and the UK locale
         * fixes the day/month/year order.
         */
        private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);

        TextView nameView;
        MaterialRatingBar ratingBar;
        TextView textView;
        TextView dateView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.rating_item_name);
            ratingBar = itemView.findViewById(R.id.rating_item_rating);
            textView = itemView.findViewById(R.id.rating_item_text);
            dateView = itemView.findViewById(R.id.rating_item_date);
        }

        public void bind(Rating rating) {
            nameView.setText(rating.getUserName());
            // The stored rating is a double; the bar takes a float, so 4.0 shows as four stars.
            ratingBar.setRating((float) rating.getRating());
            textView.setText(rating.getText());
            if (rating.getTimestamp() != null) {
                dateView.setText(FORMAT.format(rating.getTimestamp()));
            }
        }
    }
}
