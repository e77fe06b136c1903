/*
 * Declares the chainable setters for a WriteStoryAddLineModel_ row: several ways to set an id, a
 * click listener for adding a line, a span size override, and bind and unbind hooks. Each method
 * returns the builder, so a whole row can be described in one expression.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import org.jetbrains.annotations.Nullable;

public interface WriteStoryAddLineModelBuilder {
  WriteStoryAddLineModelBuilder id(long id);
  WriteStoryAddLineModelBuilder id(long id1, long id2);
  WriteStoryAddLineModelBuilder id(@androidx.annotation.Nullable CharSequence key);
  WriteStoryAddLineModelBuilder id(@androidx.annotation.Nullable CharSequence key1, long id2);
  WriteStoryAddLineModelBuilder id(@androidx.annotation.Nullable CharSequence key,
      @androidx.annotation.Nullable CharSequence... otherKeys);
  WriteStoryAddLineModelBuilder id(@androidx.annotation.Nullable Number... ids);
  WriteStoryAddLineModelBuilder addLineClickListener(@Nullable View.OnClickListener addLineClickListener);

  /**
   * Use this form for a listener that receives the model and its WriteStoryAddLine view instead of
   * only the clicked View; null leaves the row with no click handler.
   */
  WriteStoryAddLineModelBuilder addLineClickListener(
      @Nullable OnModelClickListener<WriteStoryAddLineModel_, WriteStoryAddLine> addLineClickListener);

  WriteStoryAddLineModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
  WriteStoryAddLineModelBuilder onBind(OnModelBoundListener<WriteStoryAddLineModel_, WriteStoryAddLine> listener);

  WriteStoryAddLineModelBuilder onUnbind(
      OnModelUnboundListener<WriteStoryAddLineModel_, WriteStoryAddLine> listener);
}
