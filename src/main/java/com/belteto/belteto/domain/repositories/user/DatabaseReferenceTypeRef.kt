/*
 * Kodein type token for binding and retrieving a DatabaseReference.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DatabaseReference

import org.kodein.di.TypeReference

object DatabaseReferenceTypeRef : TypeReference<DatabaseReference>()
