/*
 * A fluent setup contract for EpisodeSongItemModel_ in which every method returns the builder, so
 * id, props and callbacks can be chained in one expression. The ids can come from numbers, text
 * keys or mixes of both, and the other methods set the song line, the listen click handler, the
 * span size and the bind and unbind hooks.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import org.jetbrains.annotations.NotNull;

public interface EpisodeSongItemModelBuilder {
  EpisodeSongItemModelBuilder id(long id);

  EpisodeSongItemModelBuilder id(long id1, long id2);

  EpisodeSongItemModelBuilder id(@Nullable CharSequence key);

  EpisodeSongItemModelBuilder id(@Nullable CharSequence key, long id);

  EpisodeSongItemModelBuilder id(@Nullable CharSequence key1,
      @Nullable CharSequence... otherKeys);

  EpisodeSongItemModelBuilder id(@Nullable Number... ids);

  /**
   * The text is marked non-null, so callers must pass a title rather than null.
   */
  EpisodeSongItemModelBuilder artistAndSongTitle(@NotNull String artistAndSongTitle);

  /**
   * One listen overload receives the model and view on click, and the other takes a plain view
   * listener. Both accept null.
   */
  EpisodeSongItemModelBuilder onListenClickListener(
      @org.jetbrains.annotations.Nullable OnModelClickListener<EpisodeSongItemModel_, EpisodeSongItem> listener);

  EpisodeSongItemModelBuilder onListenClickListener(
      @org.jetbrains.annotations.Nullable View.OnClickListener listener);

  /**
   * A null callback is allowed here.
   */
  EpisodeSongItemModelBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * The hooks are typed to EpisodeSongItemModel_ and EpisodeSongItem, so callbacks receive that
   * model and view type.
   */
  EpisodeSongItemModelBuilder onBind(
      OnModelBoundListener<EpisodeSongItemModel_, EpisodeSongItem> onModelBoundListener);

  EpisodeSongItemModelBuilder onUnbind(
      OnModelUnboundListener<EpisodeSongItemModel_, EpisodeSongItem> onModelUnboundListener);
}
