/*
 * Declares the chainable setters for a feed series header row model; every method returns the
 * builder, so calls can be strung together. The type arguments tie the listeners to
 * FeedSeriesHeaderItemModel_ and the FeedSeriesHeaderItem view. The setters cover the row's
 * identity, its bind and unbind callbacks, the displayed text and counts, the image strings,
 * several click actions, the series type and the new-reader flag.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FeedSeriesHeaderItemModelBuilder {
    /**
     * The six id overloads all set one identity for the row. It can come from a long, two longs,
     * one or more strings, a string plus a long, or a list of numbers, and Epoxy folds the
     * multi-value forms into one long id.
     */
    FeedSeriesHeaderItemModelBuilder id(long id);

    FeedSeriesHeaderItemModelBuilder id(long id, long id2);

    FeedSeriesHeaderItemModelBuilder id(@androidx.annotation.Nullable CharSequence key);

    FeedSeriesHeaderItemModelBuilder id(@androidx.annotation.Nullable CharSequence key, long id2);

    FeedSeriesHeaderItemModelBuilder id(@androidx.annotation.Nullable CharSequence key,
            @androidx.annotation.Nullable CharSequence... keys);

    FeedSeriesHeaderItemModelBuilder id(@androidx.annotation.Nullable Number... ids);

    FeedSeriesHeaderItemModelBuilder onBind(OnModelBoundListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> listener);

    FeedSeriesHeaderItemModelBuilder onUnbind(OnModelUnboundListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> listener);

    FeedSeriesHeaderItemModelBuilder thumbnail(@Nullable String thumbnail);

    /**
     * Each click action comes in two forms: a plain View.OnClickListener, or an
     * OnModelClickListener that also receives the model and the bound view.
     */
    FeedSeriesHeaderItemModelBuilder onShareClick(@Nullable View.OnClickListener listener);

    FeedSeriesHeaderItemModelBuilder onShareClick(@Nullable OnModelClickListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> listener);

    FeedSeriesHeaderItemModelBuilder strikesCount(long strikesCount);

    FeedSeriesHeaderItemModelBuilder viewsCount(long viewsCount);

    /**
     * Title, description and author are marked not-null, while the image strings, series type and
     * listeners may be null.
     */
    FeedSeriesHeaderItemModelBuilder title(@NotNull String title);

    FeedSeriesHeaderItemModelBuilder description(@NotNull String description);

    FeedSeriesHeaderItemModelBuilder authorProfilePicture(@Nullable String authorProfilePicture);

    FeedSeriesHeaderItemModelBuilder onAuthorProfilePictureClickListener(@Nullable View.OnClickListener listener);

    FeedSeriesHeaderItemModelBuilder onAuthorProfilePictureClickListener(@Nullable OnModelClickListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> listener);

    FeedSeriesHeaderItemModelBuilder author(@NotNull String author);

    FeedSeriesHeaderItemModelBuilder isVerifiedOrModerator(@NotNull String isVerifiedOrModerator);

    FeedSeriesHeaderItemModelBuilder onReadNowClickListener(@Nullable View.OnClickListener listener);

    FeedSeriesHeaderItemModelBuilder onReadNowClickListener(@Nullable OnModelClickListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> listener);

    FeedSeriesHeaderItemModelBuilder onKeepReadingClickListener(@Nullable View.OnClickListener listener);

    FeedSeriesHeaderItemModelBuilder onKeepReadingClickListener(@Nullable OnModelClickListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> listener);

    FeedSeriesHeaderItemModelBuilder seriesType(@Nullable String seriesType);

    FeedSeriesHeaderItemModelBuilder isNewReader(boolean isNewReader);

    FeedSeriesHeaderItemModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
