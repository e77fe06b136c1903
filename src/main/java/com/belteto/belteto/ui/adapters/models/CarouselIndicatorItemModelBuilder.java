/*
 * Declares the chainable setters a caller uses to configure a carousel indicator row: an id built
 * from one of several key forms, the indicator count and the selected index, bind and unbind
 * callbacks, and a span override. Each method returns the builder, so calls can be chained in one
 * expression.
 */
package com.belteto.belteto.ui.adapters.models;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

public interface CarouselIndicatorItemModelBuilder {

  CarouselIndicatorItemModelBuilder id(long id);

  CarouselIndicatorItemModelBuilder id(long key1, long key2);

  CarouselIndicatorItemModelBuilder id(@Nullable CharSequence key);

  CarouselIndicatorItemModelBuilder id(@Nullable CharSequence key, long id);

  CarouselIndicatorItemModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  CarouselIndicatorItemModelBuilder id(@Nullable Number... ids);

  /**
   * Number of indicators to show; the model starts it at 0.
   */
  CarouselIndicatorItemModelBuilder indicatorsCount(int indicatorsCount);

  CarouselIndicatorItemModelBuilder onBind(
          OnModelBoundListener<CarouselIndicatorItemModel_, CarouselIndicatorItem> listener);

  CarouselIndicatorItemModelBuilder onUnbind(
          OnModelUnboundListener<CarouselIndicatorItemModel_, CarouselIndicatorItem> listener);

  CarouselIndicatorItemModelBuilder selectedIndicator(int selectedIndicator);

  CarouselIndicatorItemModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
