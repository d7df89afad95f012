/*
 * Reads a star rating and a comment, wraps them with the current user into a Rating and passes it
 * to the host before closing. onAttach picks up the listener only when the host context implements
 * RatingListener. onResume makes the dialog full width.
 */
package com.ralrivia.pal.Fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import com.google.firebase.auth.FirebaseAuth
import com.ralrivia.pal.Models.Rating
import com.ralrivia.pal.R

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * Dialog for adding a rating with a comment. The rating goes to the host activity, which writes
 * it in a transaction.
 */
class RatingDialogFragment : DialogFragment() {

    private var mRatingListener: RatingListener? = null

    interface RatingListener {
        fun onRating(rating: Rating)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_rating, container, false)
        rootView.findViewById<Button>(R.id.rating_form_button).setOnClickListener { onSubmitClicked() }
        rootView.findViewById<Button>(R.id.rating_form_cancel).setOnClickListener { dismiss() }
        return rootView
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that doesn't implement the interface leaves the listener null, and submit then
        // only closes the dialog.
        if (context is RatingListener) {
            mRatingListener = context
        }
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume, when the dialog's window exists: full width, and tall enough for its
        // content.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun onSubmitClicked() {
        val rating = Rating(
            FirebaseAuth.getInstance().currentUser,
            view!!.findViewById<MaterialRatingBar>(R.id.rating_form_rating).rating.toDouble(),
            view!!.findViewById<EditText>(R.id.rating_form_text).text.toString()
        )
        // The listener runs before dismiss, while the dialog's views still exist.
        mRatingListener?.onRating(rating)
        dismiss()
    }
}
