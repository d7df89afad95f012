/*
 * Lists Firestore account documents in a RecyclerView, using the snapshot FirestoreAdapter returns
 * for each position. Each row is inflated from item_account and filled by ViewHolder.bind. bind
 * maps the snapshot to Account, loads its photo with Glide, fills the name, email, role and
 * pending texts, and sends taps and long presses to the listener.
 */
package com.ralrivia.pal.Adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.ralrivia.pal.Models.Account
import com.ralrivia.pal.R

open class UsersAdapter(query: Query, private val mListener: OnUsersSelectedListener) : FirestoreAdapter<UsersAdapter.ViewHolder>(query) {

    /**
     * Both callbacks get the DocumentSnapshot itself, so a handler can use its id or reference
     * without mapping it to Account again.
     */
    interface OnUsersSelectedListener {
        fun onUsersSelected(user: DocumentSnapshot)
        fun onUsersLongSelected(user: DocumentSnapshot)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, and parent only supplies
        // layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_account, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getSnapshot(position), mListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var name: TextView = itemView.findViewById(R.id.account_user_name)
        var email: TextView = itemView.findViewById(R.id.account_user_email)
        var Photo: ImageView = itemView.findViewById(R.id.account_user_photo)
        var role: TextView = itemView.findViewById(R.id.account_user_role)
        var pending: TextView = itemView.findViewById(R.id.account_pending)

        var db: FirebaseFirestore = FirebaseFirestore.getInstance()

        fun bind(snapshot: DocumentSnapshot,
                 listener: OnUsersSelectedListener?) {

            ButterKnife.bind(this, itemView)
            val account = snapshot.toObject(Account::class.java)

            // When a recycled row is bound again, into() replaces the Glide request already aimed
            // at this ImageView, so an older photo does not land on the new account.
            Glide.with(Photo.context).load(account.photo).into(Photo)

            name.text = account.name
            email.text = account.email
            role.text = account.role

            // Visibility is set on every bind, which overrides whatever state a reused row held
            // before.
            pending.visibility = View.VISIBLE
            pending.text = account.pending

            // This is set again on each bind, so the handlers capture this row's current snapshot.
            itemView.setOnClickListener { listener?.onUsersSelected(snapshot) }
            // Returning true consumes the long press, so no click fires on release and
            // onUsersSelected does not follow onUsersLongSelected.
            itemView.setOnLongClickListener{ listener?.onUsersLongSelected(snapshot); true}
        }
    }

    companion object {
        private val TAG = "PartsAdapter"
    }
}
