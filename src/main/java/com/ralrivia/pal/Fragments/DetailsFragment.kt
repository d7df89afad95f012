package com.ralrivia.pal.Fragments

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration
import com.ralrivia.pal.Adapters.RatingAdapter

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val pvid = ""
private const val Alt = ""
/**
 * A public top-level property, so one value is shared by all callers in the process.
 */
var mRestaurantRef: DocumentReference? = null
/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
private lateinit var mRestaurantRegistration: ListenerRegistration
private lateinit var mRatingAdapter: RatingAdapter
