// Stand-in for Firebase In-App Messaging's Kotlin extension (com.google.firebase.inappmessaging.ktx).
// Not the library: `Firebase.inAppMessaging` returns the stand-in FirebaseInAppMessaging singleton.
package com.google.firebase.inappmessaging.ktx

import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.ktx.Firebase

val Firebase.inAppMessaging: FirebaseInAppMessaging
    get() = FirebaseInAppMessaging.getInstance()
