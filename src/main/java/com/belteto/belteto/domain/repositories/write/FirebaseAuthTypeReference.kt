package com.belteto.belteto.domain.repositories.write

import com.google.firebase.auth.FirebaseAuth
import org.kodein.di.TypeReference

/**
 * Kodein type token for resolving the FirebaseAuth binding, keeping its generic type.
 */
internal class FirebaseAuthTypeReference : TypeReference<FirebaseAuth>()
