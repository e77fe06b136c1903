/*
 * Chainable setters for a WriteStoryThumbnailModel_, each returning the builder so calls can
 * follow one another. Setters for a bound and an unbound listener, for data such as title,
 * description, cost, user and flags, and for four click listeners, the id overloads and
 * spanSizeOverride. Every click listener has two overloads, one taking a listener that is given
 * the model and view, one taking a plain View.OnClickListener. Most parameters are marked
 * nullable.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.belteto.belteto.domain.models.user.UserModel;

import org.jetbrains.annotations.Nullable;

/**
 * A builder interface to generate {@link WriteStoryThumbnailModel_}.
 *
 */
public interface WriteStoryThumbnailModelBuilder {

  WriteStoryThumbnailModelBuilder onBind(OnModelBoundListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> listener);

  WriteStoryThumbnailModelBuilder onUnbind(OnModelUnboundListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> listener);

  /**
   * Takes a nullable String under the same name as the thumbnail view it belongs to.
   */
  WriteStoryThumbnailModelBuilder writeStoryThumbnail(@Nullable String writeStoryThumbnail);

  WriteStoryThumbnailModelBuilder title(@Nullable String title);

  WriteStoryThumbnailModelBuilder description(@Nullable String description);

  /**
   * Boxed Long, so null can be passed as well as a number.
   */
  WriteStoryThumbnailModelBuilder blazeCost(@Nullable Long cost);

  WriteStoryThumbnailModelBuilder user(@Nullable UserModel user);

  /**
   * A primitive boolean, unlike userCanReplace and progressVisibility, which take a nullable
   * Boolean.
   */
  WriteStoryThumbnailModelBuilder shouldDisplayBlazeCost(boolean shouldDisplayBlazeCost);

  WriteStoryThumbnailModelBuilder userCanReplace(@Nullable Boolean userCanReplace);

  WriteStoryThumbnailModelBuilder progressVisibility(@Nullable Boolean visibility);

  /**
   * The method name is spelled thumnail, and callers must use that spelling.
   */
  WriteStoryThumbnailModelBuilder thumnailClickListener(
      @Nullable OnModelClickListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> thumnailClickListener);

  WriteStoryThumbnailModelBuilder thumnailClickListener(
      @Nullable View.OnClickListener thumnailClickListener);

  WriteStoryThumbnailModelBuilder titleClickListener(
      @Nullable OnModelClickListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> titleClickListener);

  WriteStoryThumbnailModelBuilder titleClickListener(
      @Nullable View.OnClickListener titleClickListener);

  WriteStoryThumbnailModelBuilder descriptionClickListener(
      @Nullable OnModelClickListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> descriptionClickListener);

  WriteStoryThumbnailModelBuilder descriptionClickListener(
      @Nullable View.OnClickListener descriptionClickListener);

  WriteStoryThumbnailModelBuilder blazeCostClickListener(
      @Nullable OnModelClickListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> blazeCostClickListener);

  WriteStoryThumbnailModelBuilder blazeCostClickListener(
      @Nullable View.OnClickListener blazeCostClickListener);

  /**
   * The id overloads accept one or two longs, one or more char sequences, a key with a long, or a
   * list of numbers.
   */
  WriteStoryThumbnailModelBuilder id(long id);

  WriteStoryThumbnailModelBuilder id(long id1, long id2);

  WriteStoryThumbnailModelBuilder id(@androidx.annotation.Nullable CharSequence key);

  WriteStoryThumbnailModelBuilder id(@androidx.annotation.Nullable CharSequence key1, long id1);

  WriteStoryThumbnailModelBuilder id(@androidx.annotation.Nullable Number... ids);

  WriteStoryThumbnailModelBuilder id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... otherKeys);

  /**
   * Nullable, so null may be passed.
   */
  WriteStoryThumbnailModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
