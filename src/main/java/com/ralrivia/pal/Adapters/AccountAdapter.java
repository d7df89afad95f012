/*
 * Shows Firestore account documents as rows in a RecyclerView. onBindViewHolder hands the snapshot
 * for each position to ViewHolder.bind, which maps it to an Account. bind then fills the name,
 * email, role and photo views and sends taps and long presses on the row to the
 * OnAccountSelectedListener given at construction. The listener may be null, in which case taps do
 * nothing.
 */
package com.ralrivia.pal.Adapters;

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
import com.ralrivia.pal.Models.Account;
import com.ralrivia.pal.R;

public class AccountAdapter extends FirestoreAdapter<AccountAdapter.ViewHolder> {

    public interface OnAccountSelectedListener {

        void onAccountSelected(DocumentSnapshot acct);

        void onAccountLongSelected(DocumentSnapshot acct);

    }

    public interface OnAccountLongSelected{

    }

    /**
     * Shared by every row and may be null, which each click handler checks before calling it.
     */
    private OnAccountSelectedListener mListener;

    protected AccountAdapter(Query query, OnAccountSelectedListener listener) {
        super(query);
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without attaching to the parent, because the RecyclerView adds the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_account, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(getSnapshot(position), mListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.account_user_name)
        TextView name;

        @BindView(R.id.account_user_email)
        TextView email;

        @BindView(R.id.account_user_photo)
        ImageView Photo;

        @BindView(R.id.account_user_role)
        TextView role;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each bind overwrites every view and both listeners, so a recycled row shows nothing of
         * its previous account.
         */
        public void bind(final DocumentSnapshot snapshot,
                         final OnAccountSelectedListener listener) {

            Account account = snapshot.toObject(Account.class);

            // When this ImageView is reused, Glide replaces the earlier load request for it, so a
            // late photo does not land on the wrong account.
            Glide.with(Photo.getContext())
                    .load(account.getPhoto())
                    .into(Photo);

            name.setText(account.getName());
            email.setText(account.getEmail());
            role.setText(account.getRole());

            // The listeners capture this bind's snapshot, so a tap reports the document currently
            // shown in the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAccountSelected(snapshot);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onAccountLongSelected(snapshot);
                    }
                    // Returning true marks the long press as consumed, so no normal click fires
                    // when the finger lifts.
                    return true;
                }

            });
        }

    }

}
