/*
 * Stand-in for firebase-auth-ktx (not served): the Firebase.auth accessor of the FirebaseAuth
 * stand-in.
 */
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
