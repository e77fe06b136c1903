/*
 * Looks up the suggestions row's frame container and progress bar by resource id, stores them in
 * the FeedSeriesSuggestions fields, and clears both again on unbind.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.belteto.belteto.R;

public final class FeedSeriesSuggestions_ViewBinding implements Unbinder {
  private FeedSeriesSuggestions target;

  @UiThread
  public FeedSeriesSuggestions_ViewBinding(FeedSeriesSuggestions target) {
    this(target, target);
  }

  @UiThread
  public FeedSeriesSuggestions_ViewBinding(FeedSeriesSuggestions target, View source) {
    this.target = target;

    // Either lookup throws, naming the field, when the id is missing or the view has another
    // class.
    target.container = Utils.findRequiredViewAsType(source, R.id.item_series_feed_suggestions_container, "field 'container'", ChangeHandlerFrameLayout.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.item_series_feed_suggestions_progressbar, "field 'loader'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FeedSeriesSuggestions target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.loader = null;
  }
}
