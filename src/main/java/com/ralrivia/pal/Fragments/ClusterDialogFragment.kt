/*
 * Dialog where the signed-in user ticks which of seven appliance groups make up their cluster. As
 * the view is built, it reads the account's single Cluster document from Firestore and sets the
 * matching checkboxes once the read answers. On submit it builds a new Cluster from the current
 * box states and passes it to the host context, if that context implements ClusterListener, then
 * closes. The listener is captured in onAttach, and the Firestore read is asynchronous, so it can
 * finish after the user has already changed boxes or closed the dialog.
 */
package com.ralrivia.pal.Fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox

import butterknife.ButterKnife
import butterknife.OnClick

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.ralrivia.pal.Models.Cluster
import com.ralrivia.pal.R

class ClusterDialogFragment : DialogFragment() {

    /**
     * Null unless the attached context implements ClusterListener; then submit only closes the
     * dialog and the built cluster goes nowhere.
     */
    private var mClusterListener: ClusterListener? = null

    interface ClusterListener {
        fun onCluster(cluster: Cluster)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_cluster, container, false)
        ButterKnife.bind(this, rootView)
        // The read starts before this method returns rootView, but its callback runs later, by
        // which time the fragment's view is normally set.
        getchecked()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Click listener
        this.view.findViewById<Button>(R.id.cluster_submit)?.setOnClickListener { onSubmitClicked(it) }
        this.view.findViewById<Button>(R.id.cluster_form_cancel)?.setOnClickListener { onCancelClicked(it) }
    }

    fun getchecked(){
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        // One document per account at Users/<email>/Cluster/Cluster; the !! calls throw if nobody
        // is signed in or the account has no email.
        FirebaseFirestore.getInstance().collection("Users").document(user!!.email!!).collection("Cluster").document("Cluster")
                .get()
                .addOnSuccessListener { snapshot ->
                    // A dialog closed before the read answered has no view left to fill.
                    if (snapshot.exists() && view != null){
                        val cluster = snapshot.toObject(Cluster::class.java)

                        // Each flag is nullable, so a null value matches neither branch and leaves
                        // that box as the layout set it; a stored false unticks it and true ticks
                        // it.
                        if(cluster!!.washingmachines == false){
                            view.findViewById<CheckBox>(R.id.cluster_hl)?.setChecked(false)
                        }
                        else if(cluster.washingmachines == true){
                            view.findViewById<CheckBox>(R.id.cluster_hl)?.setChecked(true)
                        }
                        if(cluster.tumbledryers==false){
                            view.findViewById<CheckBox>(R.id.cluster_td)?.setChecked(false)
                        }
                        else if(cluster.tumbledryers == true){
                            view.findViewById<CheckBox>(R.id.cluster_td)?.setChecked(true)
                        }
                        if(cluster.dishwashers==false){
                            view.findViewById<CheckBox>(R.id.cluster_dw)?.setChecked(false)
                        }
                        else if(cluster.dishwashers == true){
                            view.findViewById<CheckBox>(R.id.cluster_dw)?.setChecked(true)
                        }
                        if(cluster.electriccookers==false){
                            view.findViewById<CheckBox>(R.id.cluster_ec)?.setChecked(false)
                        }
                        else if(cluster.electriccookers == true){
                            view.findViewById<CheckBox>(R.id.cluster_ec)?.setChecked(true)
                        }
                        if(cluster.fridgefreezers==false){
                            view.findViewById<CheckBox>(R.id.cluster_ff)?.setChecked(false)
                        }
                        else if(cluster.fridgefreezers == true){
                            view.findViewById<CheckBox>(R.id.cluster_ff)?.setChecked(true)
                        }
                        if(cluster.gas==false){
                            view.findViewById<CheckBox>(R.id.cluster_gas)?.setChecked(false)
                        }
                        else if(cluster.gas == true){
                            view.findViewById<CheckBox>(R.id.cluster_gas)?.setChecked(true)
                        }
                        if(cluster.whirlpool==false){
                            view.findViewById<CheckBox>(R.id.cluster_whp)?.setChecked(false)
                        }
                        else if(cluster.whirlpool == true){
                            view.findViewById<CheckBox>(R.id.cluster_whp)?.setChecked(true)
                        }

                    }
                }

                .addOnFailureListener({ e ->
                    Log.d(TAG, "onFailure: " + e)
                })

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Only a host that implements the interface receives results; no other source is checked.
        if (context is ClusterListener) {
            mClusterListener = context
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the dialog spans the full width, with height following its
        // content.
        dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @OnClick(R.id.cluster_submit)
    fun onSubmitClicked(view: View) {
        // A fresh Cluster means the result reflects only the seven boxes as they stand now, not
        // any other data in the loaded document.
        val cluster = Cluster()
        cluster.washingmachines = this.view.findViewById<CheckBox>(R.id.cluster_hl)!!.isChecked()
        cluster.tumbledryers = this.view.findViewById<CheckBox>(R.id.cluster_td)!!.isChecked()
        cluster.dishwashers = this.view.findViewById<CheckBox>(R.id.cluster_dw)!!.isChecked()
        cluster.electriccookers = this.view.findViewById<CheckBox>(R.id.cluster_ec)!!.isChecked()
        cluster.fridgefreezers = this.view.findViewById<CheckBox>(R.id.cluster_ff)!!.isChecked()
        cluster.gas = this.view.findViewById<CheckBox>(R.id.cluster_gas)!!.isChecked()
        cluster.whirlpool = this.view.findViewById<CheckBox>(R.id.cluster_whp)!!.isChecked()

        // Nothing here writes to Firestore; the cluster leaves the dialog only through this call.
        mClusterListener?.onCluster(cluster)

        dismiss()
    }

    @OnClick(R.id.cluster_form_cancel)
    fun onCancelClicked(view: View) {
        dismiss()
    }

    companion object {
        /**
         * Log tag used by the read failure message.
         */
        val TAG = "ClusterDialog"
    }
}
