/*
 * Declares chainable setters for a series-episode list item: id overloads, bind and unbind
 * listeners, the episode's text, count, timing and thumbnail values, display flags, click
 * handlers, reading progress and span override. Every method returns the builder, so calls can be
 * chained in one expression. The listener signatures tie the builder to
 * FeedSeriesEpisodeItemModel_ as the model type and FeedSeriesEpisodeItem as the view type.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FeedSeriesEpisodeItemModelBuilder {
    FeedSeriesEpisodeItemModelBuilder id(long id);

    FeedSeriesEpisodeItemModelBuilder id(long key1, long key2);

    FeedSeriesEpisodeItemModelBuilder id(@androidx.annotation.Nullable CharSequence key);

    FeedSeriesEpisodeItemModelBuilder id(@androidx.annotation.Nullable CharSequence key1, long key2);

    FeedSeriesEpisodeItemModelBuilder id(@androidx.annotation.Nullable CharSequence key1, @androidx.annotation.Nullable CharSequence... key2);

    FeedSeriesEpisodeItemModelBuilder id(@androidx.annotation.Nullable Number... ids);

    FeedSeriesEpisodeItemModelBuilder onBind(OnModelBoundListener<FeedSeriesEpisodeItemModel_, FeedSeriesEpisodeItem> listener);

    FeedSeriesEpisodeItemModelBuilder onUnbind(OnModelUnboundListener<FeedSeriesEpisodeItemModel_, FeedSeriesEpisodeItem> listener);

    FeedSeriesEpisodeItemModelBuilder title(@NotNull String value);

    FeedSeriesEpisodeItemModelBuilder description(@NotNull String value);

    FeedSeriesEpisodeItemModelBuilder readOrWatchTime(@NotNull Pair<String,Long> value);

    FeedSeriesEpisodeItemModelBuilder strikesOrViewsCount(long value);

    FeedSeriesEpisodeItemModelBuilder thumbnail(@Nullable String value);

    FeedSeriesEpisodeItemModelBuilder shouldDisplayViewsNotStrikes(boolean value);

    FeedSeriesEpisodeItemModelBuilder showPlayIcon(boolean value);

    FeedSeriesEpisodeItemModelBuilder episodeClickListener(@Nullable View.OnClickListener value);

    /**
     * This overload takes Epoxy's model-aware click listener, typed to this model and view, for
     * handlers that need the model as well as the clicked view.
     */
    FeedSeriesEpisodeItemModelBuilder episodeClickListener(@Nullable OnModelClickListener<FeedSeriesEpisodeItemModel_, FeedSeriesEpisodeItem> value);

    FeedSeriesEpisodeItemModelBuilder episodeReadingProgress(double value);

    FeedSeriesEpisodeItemModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
