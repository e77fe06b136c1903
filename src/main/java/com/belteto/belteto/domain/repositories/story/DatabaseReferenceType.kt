package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DatabaseReference

import org.kodein.di.TypeReference

/** Kodein type token for DatabaseReference **/
class DatabaseReferenceType : TypeReference<DatabaseReference>()
