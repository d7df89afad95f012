package com.ralrivia.pal.Fragments

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration
import com.ralrivia.pal.Adapters.RatingAdapter

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val Alt = ""
/**
 * Top-level properties: one value is shared by every instance in the process.
 */
private var mRatingAdapter: RatingAdapter? = null
private var mRestaurantRegistration: ListenerRegistration? = null
var mSubRef: DocumentReference? = null
