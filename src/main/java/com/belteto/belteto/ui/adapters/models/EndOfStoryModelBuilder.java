/*
 * Declares the chained setters a caller uses to configure an end-of-story Epoxy model, each
 * returning the builder so calls can follow one another. Every attribute setter accepts null, and
 * the id, bind and span-size methods mirror those on the Epoxy base model.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A builder interface to set parameters on {@link EndOfStoryModel_} before building
 * it in {@link EpoxyController#add(EpoxyModel)}.
 * <p>
 *
 * @see EndOfStoryModel_
 */
@SuppressWarnings("unused")
public interface EndOfStoryModelBuilder {

  EndOfStoryModelBuilder storyId(@org.jetbrains.annotations.Nullable String storyId);

  EndOfStoryModelBuilder userLike(@org.jetbrains.annotations.Nullable Boolean userLike);

  EndOfStoryModelBuilder likesCount(@org.jetbrains.annotations.Nullable Long likesCount);

  /**
   * Takes a Kotlin function from the clicked View to Unit, so a Kotlin lambda can be passed
   * directly.
   */
  EndOfStoryModelBuilder onLikeClickedListener(@org.jetbrains.annotations.Nullable Function1<? super View, Unit> onLikeClickedListener);

  /**
   * One overload receives the model, the view and the position on a click; the other takes a plain
   * Android click listener.
   */
  EndOfStoryModelBuilder shareClickListener(@org.jetbrains.annotations.Nullable OnModelClickListener<EndOfStoryModel_, EndOfStory> shareClickListener);

  EndOfStoryModelBuilder shareClickListener(@org.jetbrains.annotations.Nullable View.OnClickListener shareClickListener);

  /**
   * Each id form builds the model's id from its keys, from a single long up to a mix of strings
   * and numbers.
   */
  EndOfStoryModelBuilder id(long id);

  EndOfStoryModelBuilder id(long id1, long id2);

  EndOfStoryModelBuilder id(@Nullable CharSequence key);

  EndOfStoryModelBuilder id(@Nullable CharSequence key1, long key2);

  EndOfStoryModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... otherKeys);

  EndOfStoryModelBuilder id(@Nullable Number... ids);

  EndOfStoryModelBuilder onBind(OnModelBoundListener<EndOfStoryModel_, EndOfStory> listener);

  EndOfStoryModelBuilder onUnbind(OnModelUnboundListener<EndOfStoryModel_, EndOfStory> listener);

  EndOfStoryModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
