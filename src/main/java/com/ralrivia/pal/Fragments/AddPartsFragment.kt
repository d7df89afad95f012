/*
 * A form fragment that turns its text fields and warning checkbox into a part submission and
 * writes it to Firestore. onViewCreated wires the submit button to onSubmitClicked. That method
 * reads the fields at click time through the requireView extension, then looks up the signed-in
 * user's document to find their technician. It then adds the submission and, when a technician is
 * named, sends them a message through SendMessage before clearing the form.
 */
package com.ralrivia.pal.Fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.ralrivia.pal.R
import com.ralrivia.pal.SendMessage

/**
 * Page 2: a form to submit a new part with its alternative for review. The submission goes to
 * "Submitted Parts" as Pending, and the submitter's technician is told by message.
 */
class AddPartsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_parts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.add_submit).setOnClickListener { onSubmitClicked() }
    }

    /**
     * requireView throws if the view is gone; the submit click can only arrive while it exists.
     */
    private fun field(id: Int) = requireView().findViewById<EditText>(id)

    fun onSubmitClicked() {
        val partnumber = field(R.id.add_partnumber).text.toString().trim()
        // Only the part number is required, checked after trimming; the other fields may be blank
        // and are stored untrimmed.
        if (partnumber.isEmpty()) {
            Toast.makeText(context, "Please Enter A Part Number", Toast.LENGTH_SHORT).show()
            return
        }
        // Each submission starts as Pending with zero ratings and an average of 0.0; the timestamp
        // is a marker the server replaces with its own time on write.
        val part = hashMapOf<String, Any>(
            "partnumber" to partnumber,
            "description" to field(R.id.add_description).text.toString(),
            "alternative" to field(R.id.add_alternative).text.toString(),
            "alternativeinfo" to field(R.id.add_alternativeinfo).text.toString(),
            "alternativedescription" to field(R.id.add_alternativedescription).text.toString(),
            "warning" to requireView().findViewById<CheckBox>(R.id.add_warning).isChecked,
            "approved" to "Pending",
            "numRatings" to 0,
            "avgRating" to 0.0,
            "timestamp" to FieldValue.serverTimestamp()
        )
        // Both !! throw if no one is signed in or the account has no email; the email is also the
        // id of the user's document.
        val email = FirebaseAuth.getInstance().currentUser!!.email!!
        val db = FirebaseFirestore.getInstance()
        // The reviewer is the technician named in the submitter's own user document.
        db.collection("Users").document(email).get().addOnSuccessListener { me ->
            val technician = me.getString("technician") ?: ""
            // The owner fields are added inside the callback, after the lookup, so the map that is
            // written includes them.
            part["addedBy"] = email
            part["technician"] = technician
            // The message and toast come only after the write succeeds; a failed lookup or write
            // shows nothing and leaves the form filled.
            db.collection("Submitted Parts").add(part).addOnSuccessListener {
                if (technician.isNotEmpty()) {
                    SendMessage.UpdateMessage(" Has Submitted A Part For Review :$partnumber", partnumber, technician)
                }
                Toast.makeText(context, "Part Submitted", Toast.LENGTH_SHORT).show()
                // The safe calls on view cover the fragment's view being destroyed before the
                // async write returns.
                listOf(R.id.add_partnumber, R.id.add_description, R.id.add_alternative,
                    R.id.add_alternativeinfo, R.id.add_alternativedescription).forEach { view?.findViewById<EditText>(it)?.setText("") }
                view?.findViewById<CheckBox>(R.id.add_warning)?.isChecked = false
            }
        }
    }

    companion object {
        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance(columnCount: Int) =
            AddPartsFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
    }
}
