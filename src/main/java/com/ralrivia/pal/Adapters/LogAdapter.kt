/*
 * Shows Firestore log documents in a RecyclerView. The query goes to FirestoreAdapter, which
 * returns each row's snapshot by position. onCreateViewHolder inflates an item_log row, and
 * onBindViewHolder passes that row's snapshot and the listener to ViewHolder.bind, which maps it
 * to Log, shows lastloggedin and sends taps and long presses to the listener.
 */
package com.ralrivia.pal.Adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.ButterKnife

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.ralrivia.pal.Models.Log
import com.ralrivia.pal.R

open class LogAdapter(query: Query, private val mListener: OnLogSelectedListener) : FirestoreAdapter<LogAdapter.ViewHolder>(query) {

    /**
     * Both callbacks receive the DocumentSnapshot itself rather than the mapped Log, so a handler
     * can read its id or reference.
     */
    interface OnLogSelectedListener {
        fun onLogSelected(log: DocumentSnapshot)
        fun onLogLongSelected(log: DocumentSnapshot)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attachToRoot leaves it to RecyclerView to add the row, while parent
        // still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_log, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getSnapshot(position), mListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var date: TextView = itemView.findViewById(R.id.log_date)

        var db: FirebaseFirestore = FirebaseFirestore.getInstance()

        fun bind(snapshot: DocumentSnapshot,
                 listener: OnLogSelectedListener?) {

            ButterKnife.bind(this, itemView)
            val log = snapshot.toObject(Log::class.java)

            date.text = log.lastloggedin.toString()

            // Listeners are set again on each bind, so a recycled row reports the snapshot it now
            // shows and not one it showed before.
            itemView.setOnClickListener { listener?.onLogSelected(snapshot) }
            // Returning true consumes the long press, so Android delivers no normal click on
            // release and onLogSelected does not run after onLogLongSelected.
            itemView.setOnLongClickListener{ listener?.onLogLongSelected(snapshot); true}
        }
    }

    companion object {
        private val TAG = "PartsAdapter"
    }
}
