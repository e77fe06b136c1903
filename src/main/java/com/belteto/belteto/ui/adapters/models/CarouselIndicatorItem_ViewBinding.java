/*
 * Finds the IndicatorsView with id item_carousel_indicators inside a source view, stores it in the
 * target's indicators field, and clears that field on unbind; the one-argument constructor
 * searches the target itself.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.IndicatorsView;

public final class CarouselIndicatorItem_ViewBinding implements Unbinder {
  private CarouselIndicatorItem target;

  @UiThread
  public CarouselIndicatorItem_ViewBinding(CarouselIndicatorItem target) {
    this(target, target);
  }

  @UiThread
  public CarouselIndicatorItem_ViewBinding(CarouselIndicatorItem target, View source) {
    this.target = target;

    target.indicators = Utils.findRequiredViewAsType(source, R.id.item_carousel_indicators, "field 'indicators'", IndicatorsView.class);
  }

  @Override
  public void unbind() {
    CarouselIndicatorItem target = this.target;
    // Calling unbind twice throws, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicators = null;
  }
}
