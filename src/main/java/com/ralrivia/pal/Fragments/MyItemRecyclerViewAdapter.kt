/*
 * Shows each DummyItem's content in the platform's one-line list row, in list order. Every bind
 * sets a new click listener that hands that row's item to the optional listener. With no listener,
 * taps do nothing.
 */
package com.ralrivia.pal.Fragments

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralrivia.pal.Fragments.dummy.DummyContent.DummyItem

/**
 * The placeholder list of [DummyItem]s; a tap goes to the listener.
 */
class MyItemRecyclerViewAdapter(
    private val mValues: List<DummyItem>,
    private val mListener: LogFragment.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mContentView.text = item.content
        // The listener is set again on every bind, so a recycled row reports its current item, not
        // the first one it showed.
        holder.itemView.setOnClickListener { mListener?.onListFragmentInteraction(item) }
    }

    override fun getItemCount(): Int = mValues.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mContentView: TextView = view.findViewById(android.R.id.text1)
    }
}
