/*
 * Renders Firestore chat messages as speech-bubble rows. onBindViewHolder passes each position's
 * snapshot to ViewHolder.bind, which converts it to a Chat and fills in the sender name and text.
 * bind then compares the message's uid with the signed-in Firebase user to pick a side. The
 * current user's messages sit at the end with the right arrow and a yellow bubble, and all others
 * sit at the start with the left arrow and a gray bubble. Taps go to the OnChatSelectedListener,
 * which may be null.
 */
package com.ralrivia.pal.Adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.ralrivia.pal.Models.Chat;
import com.ralrivia.pal.R;

public class ChatAdapter extends FirestoreAdapter<ChatAdapter.ViewHolder> {

    public interface OnChatSelectedListener {

        void onChatSelected(DocumentSnapshot chat);

    }

    /**
     * Shared by all rows; if it is null, taps do nothing.
     */
    private OnChatSelectedListener mListener;

    public ChatAdapter(Query query, OnChatSelectedListener listener) {
        super(query);
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each row uses the message layout, which must contain every id the ViewHolder looks up.
        return new ViewHolder(inflater.inflate(R.layout.message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(getSnapshot(position), mListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private static final String TAG = "ChatAdapter";

        /**
         * The views and colours are found once per holder in the constructor and reused on every
         * bind, which keeps binding cheap while scrolling.
         */
        private final TextView mNameField;
        private final TextView mTextField;

        private final FrameLayout mLeftArrow;
        private final FrameLayout mRightArrow;

        private final RelativeLayout mMessageContainer;
        private final LinearLayout mMessage;

        private final int mYellow;
        private final int mGray300;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            mNameField = itemView.findViewById(R.id.name_text);
            mTextField = itemView.findViewById(R.id.message_text);

            mLeftArrow = itemView.findViewById(R.id.left_arrow);
            mRightArrow = itemView.findViewById(R.id.right_arrow);

            mMessageContainer = itemView.findViewById(R.id.message_container);
            mMessage = itemView.findViewById(R.id.message);

            Context context = itemView.getContext();
            // The coloryellow resource is used for messages the signed-in user sent.
            mYellow = ContextCompat.getColor(context, R.color.coloryellow);
            // The colour used for messages from anyone other than the signed-in user.
            mGray300 = ContextCompat.getColor(context, R.color.material_gray_300);
        }

        /**
         * The sender check runs on every bind and is not cached, so it follows whoever is signed
         * in when the row is shown.
         */
        public void bind(final DocumentSnapshot snapshot,
                         final OnChatSelectedListener listener) {


            Chat chat = snapshot.toObject(Chat.class);
            setName(chat.getName());
            setText(chat.getMessage());

            Log.d(TAG, "bind: "+ snapshot);
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            // With no signed-in user, isSender is false and every message is drawn as received.
            // Example: a uid equal to the current user's uid gives a yellow bubble at the end with
            // only the right arrow showing.
            final boolean isSender = firebaseUser != null && chat.getUid().equals(firebaseUser.getUid());
            setIsSender(isSender);

            // The handler captures this bind's snapshot and replaces the one set for the row's
            // previous message.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onChatSelected(snapshot);
                    }
                }
            });
        }

        /**
         * setName and setText show the value as given; a null from the Chat leaves the field
         * empty.
         */
        private void setName(String name) {
            mNameField.setText(name);
        }

        private void setText(String text) {
            mTextField.setText(text);
        }

        /**
         * Both branches set colour, both arrows and gravity, so a recycled row never keeps the
         * previous message's side. The backgrounds must be a GradientDrawable and two
         * RotateDrawables, or the casts throw. The bubble is mutated first, so its colour is this
         * row's own and not shared with the other rows' bubbles.
         */
        private void setIsSender(boolean isSender) {
            // The branches only decide the side and the colour; the tinting that follows is shared
            // by both cases.
            final int color;
            if (isSender) {
                color = mYellow;
                mLeftArrow.setVisibility(View.GONE);
                mRightArrow.setVisibility(View.VISIBLE);
                mMessageContainer.setGravity(Gravity.END);
            } else {
                color = mGray300;
                mLeftArrow.setVisibility(View.VISIBLE);
                mRightArrow.setVisibility(View.GONE);
                mMessageContainer.setGravity(Gravity.START);
            }

            ((GradientDrawable) mMessage.getBackground().mutate()).setColor(color);
            ((RotateDrawable) mLeftArrow.getBackground()).getDrawable()
                    .setColorFilter(color, PorterDuff.Mode.SRC);
            ((RotateDrawable) mRightArrow.getBackground()).getDrawable()
                    .setColorFilter(color, PorterDuff.Mode.SRC);
        }
    }
}
