/*
 * Wraps a writer's user name as a parcelable suggestion for the floating search view, which shows
 * that name as its body.
 */
package com.belteto.belteto.ui.adapters.search

import android.annotation.SuppressLint
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class WriterSearchSuggestion(val userName: String): SearchSuggestion{
    override fun getBody() = userName
}
