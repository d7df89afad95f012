/*
 * Lets subclasses show and hide one shared loading dialog, created non-cancelable on the first
 * show and reused after that, and read the signed-in user's uid.
 */
package com.ralrivia.pal

import android.app.ProgressDialog
import android.support.v7.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth

open class BaseActivity : AppCompatActivity() {
    // Progress Dialog
    private lateinit var mProgressDialog: ProgressDialog

    /**
     * Throws a NullPointerException when nobody is signed in, because currentUser is forced
     * non-null.
     */
    val uid: String
        get() = FirebaseAuth.getInstance().currentUser!!.uid

    /**
     * Show a progress dialog
     */
    fun showProgressDialog() {
        if (!this::mProgressDialog.isInitialized) {
            mProgressDialog = ProgressDialog(this)
            mProgressDialog.setCancelable(false)
            mProgressDialog.setMessage("Loading...")
        }

        mProgressDialog.show()
    }

    /**
     * Hide a progress dialog
     */
    fun hideProgressDialog() {
        if (this::mProgressDialog.isInitialized) {
            if (mProgressDialog.isShowing) {
                mProgressDialog.dismiss()
            }
        }
    }
}
