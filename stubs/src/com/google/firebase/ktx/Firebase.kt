// Stand-in for the Firebase Kotlin entry object (com.google.firebase.ktx.Firebase).
// Not the library: an empty object that the `Firebase.inAppMessaging` extension hangs on.
package com.google.firebase.ktx

object Firebase
