/*
 * Kodein type token for binding and retrieving FirebaseAuth.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.auth.FirebaseAuth

import org.kodein.di.TypeReference

object FirebaseAuthTypeRef : TypeReference<FirebaseAuth>()
