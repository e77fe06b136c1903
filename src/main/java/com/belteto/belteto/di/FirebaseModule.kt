/*
 * Puts the Firebase root database reference and the auth client into the container.
 */
package com.belteto.belteto.di

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

val firebaseModule = Kodein.Module("FirebaseModule") {
    // Both getInstance() calls run when the module is defined, so Firebase must already be
    // initialized then.
    bind<DatabaseReference>() with instance(FirebaseDatabase.getInstance().reference)
    bind<FirebaseAuth>() with instance(FirebaseAuth.getInstance())
}
