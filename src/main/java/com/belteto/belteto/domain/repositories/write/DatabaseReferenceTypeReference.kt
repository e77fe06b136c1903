/*
 * Captures the Firebase DatabaseReference type as a Kodein TypeReference.
 */
package com.belteto.belteto.domain.repositories.write

import com.google.firebase.database.DatabaseReference
import org.kodein.di.TypeReference

internal class DatabaseReferenceTypeReference : TypeReference<DatabaseReference>()
