/*
 * Shows the message documents of a Firestore query as list rows and lets the user open or delete
 * them. FirestoreAdapter supplies a snapshot for each position. onCreateViewHolder inflates
 * item_message rows, and onBindViewHolder passes the snapshot and the listener to ViewHolder.bind.
 * bind converts the snapshot to a Message, fills photo, sender, text and date, bolds unread rows,
 * and sets two handlers. A click sets aNew to false on the matching document under
 * Users/<email>/Messages and then reports the snapshot. A long press asks before deleting that
 * same document.
 */
package com.ralrivia.pal.Adapters;

import android.content.DialogInterface;
import android.graphics.Typeface;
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.ralrivia.pal.Models.Message;
import com.ralrivia.pal.R;

public class MessageAdapter extends FirestoreAdapter<MessageAdapter.ViewHolder> {

    public interface OnMessageSelectedListener {
        public void onMessageSelected(DocumentSnapshot messages);
    }

    /**
     * Receives the snapshot of a clicked row; when it is null, a click neither updates aNew nor
     * reports anything.
     */
    private OnMessageSelectedListener mListener;

    public MessageAdapter(Query query, OnMessageSelectedListener listener) {
        super(query);
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rebinding a recycled holder reruns bind, so the click and long-click handlers of the
        // previous row are replaced by ones that capture this position's snapshot.
        holder.bind(getSnapshot(position), mListener);
    }

    /**
     * Holds one row's views, which ButterKnife fills from the item_message layout. bind sets every
     * view and both handlers on each call, so nothing from a previously shown message survives
     * recycling.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private static final String TAG = "MessageAdapter";

        @BindView(R.id.message_photo)
        ImageView Photo;

        @BindView(R.id.mail_msg)
        TextView msg;

        @BindView(R.id.mail_from)
        TextView name;

        @BindView(R.id.mail_date_sent)
        TextView datesent;




        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final DocumentSnapshot snapshot,
                         final OnMessageSelectedListener listener) {

            Message message = snapshot.toObject(Message.class);

            // Load PHOTO
            Glide.with(Photo.getContext())
                    .load(message.getPhoto())
                    .into(Photo);

            name.setText(message.getName());
            msg.setText(message.getMsg());

            // Both branches set all three typefaces, because a recycled holder may still carry the
            // bold style of an unread message bound earlier.
            if (message.getaNew() == true) {
                // Unread message
                name.setTypeface(null, Typeface.BOLD);
                msg.setTypeface(null, Typeface.BOLD);
                datesent.setTypeface(null, Typeface.BOLD);
            } else {
                name.setTypeface(null, Typeface.NORMAL);
                msg.setTypeface(null, Typeface.NORMAL);
                datesent.setTypeface(null, Typeface.NORMAL);
            }

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            // The user is read once at bind time and used later inside the handlers. Their email
            // names the Users document whose Messages subcollection holds this row.
            final FirebaseUser user = mAuth.getCurrentUser();



            // The date is shown as whatever its toString returns, with no formatting applied.
            datesent.setText(message.getDate().toString());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        Log.d(TAG, "onClick: " + message.getaNew());
                        // The update is sent without waiting for it to finish. The listener is
                        // called right after and gets the snapshot taken before the write, in
                        // which aNew is still true.
                        db.collection("Users").document(user.getEmail())
                                .collection("Messages").document(snapshot.getId())
                                .update("aNew", false);

                        listener.onMessageSelected(snapshot);
                        Log.d(TAG, "onClick: " + message.getaNew());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Dialog();
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("Delete this item?");
                    builder.setMessage("Are you sure you want to delete this? " + message.getMsg());
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog has only this button, so dismissing it leaves the
                            // document in place; the delete uses the same path as the click
                            // handler's update.
                            db.collection("Users").document(user.getEmail())
                                    .collection("Messages").document(snapshot.getId())
                                    .delete();
                        }
                    });

                    builder.show();
                    // Returning true consumes the long press, so lifting the finger does not also
                    // run the click listener above.
                    return true;
                }
            });
        }

        public void Dialog() {


        }

    }



}
