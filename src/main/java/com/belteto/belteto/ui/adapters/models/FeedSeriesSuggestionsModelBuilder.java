/*
 * Declares the chainable setters for a feed series suggestions row model, each returning the
 * builder. They cover the identity overloads, bind and unbind callbacks, the Controller used for
 * child routing, the suggestions response to show, and a span size override.
 */
package com.belteto.belteto.ui.adapters.models;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.bluelinelabs.conductor.Controller;
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel;

import org.jetbrains.annotations.Nullable;

public interface FeedSeriesSuggestionsModelBuilder {
    FeedSeriesSuggestionsModelBuilder id(long id);

    FeedSeriesSuggestionsModelBuilder id(@androidx.annotation.Nullable Number... id);

    FeedSeriesSuggestionsModelBuilder id(long id, long id2);

    FeedSeriesSuggestionsModelBuilder id(@androidx.annotation.Nullable CharSequence id);

    FeedSeriesSuggestionsModelBuilder id(@androidx.annotation.Nullable CharSequence id, long key2);

    FeedSeriesSuggestionsModelBuilder id(@androidx.annotation.Nullable CharSequence id,
            @androidx.annotation.Nullable CharSequence... keys);

    /**
     * Add a callback to listen for when this model is bound to a view.
     */
    FeedSeriesSuggestionsModelBuilder onBind(OnModelBoundListener<FeedSeriesSuggestionsModel_, FeedSeriesSuggestions> listener);

    /**
     * Add a callback to listen for when this model is unbound from a view.
     */
    FeedSeriesSuggestionsModelBuilder onUnbind(OnModelUnboundListener<FeedSeriesSuggestionsModel_, FeedSeriesSuggestions> listener);

    /**
     * Accepts a nullable Conductor Controller that the row's view receives when it is bound.
     */
    FeedSeriesSuggestionsModelBuilder createChildRouter(@Nullable Controller createChildRouter);

    /**
     * The suggestions payload may be null; the bound view receives it as given.
     */
    FeedSeriesSuggestionsModelBuilder suggestions(@Nullable SuggestionsResponseApiModel suggestions);

    /**
     * Lets a caller replace the row's span size in a grid layout.
     */
    FeedSeriesSuggestionsModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
