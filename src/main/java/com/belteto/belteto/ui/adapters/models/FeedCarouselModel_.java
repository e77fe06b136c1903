/*
 * Describes one carousel row for an Epoxy list. Callers chain setters to fill its fields and add
 * it to an EpoxyController; the adapter then builds a FeedCarousel in code and binds the stored
 * values onto it. Each setter records its attribute in a shared bit set, and both bind methods
 * read those bits to choose among alternative settings. Padding (resource, dp or Padding object)
 * and sizing (views on screen or prefetch count) are either-or groups: setting one clears the
 * others' bits and fields. The child model list is required and is checked when the model is added
 * to a controller.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.belteto.belteto.ui.adapters.listeners.CarouselSnapListener;

import java.util.BitSet;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class FeedCarouselModel_ extends EpoxyModel<FeedCarousel> implements GeneratedModel<FeedCarousel>, FeedCarouselModelBuilder {
    // One bit per attribute, set when that attribute has been assigned.
    private final BitSet assignedAttributes;
    /**
     * The bound and unbound listeners have no bit, and equals and hashCode look only at whether
     * each is null.
     */
    private OnModelBoundListener<FeedCarouselModel_, FeedCarousel> onModelBoundListener;
    private OnModelUnboundListener<FeedCarouselModel_, FeedCarousel> onModelUnboundListener;
    @Nullable
    private CarouselSnapListener onSnapListener;
    private boolean hasFixedSize;
    /**
     * Only one of this and initialPrefetchItemCount is in effect at a time, and the unused one
     * holds its default of 0 so equality is unaffected.
     */
    private float numViewsToShowOnScreen;
    private int initialPrefetchItemCount;
    @DimenRes
    private int paddingRes;
    @Dimension(
        unit = 0
    )
    private int paddingDp;
    @androidx.annotation.Nullable
    private Carousel.Padding padding;
    @NonNull
    private List<? extends EpoxyModel<?>> models;

    public FeedCarouselModel_() {
        assignedAttributes = new BitSet(8);
        onSnapListener = null;
        hasFixedSize = false;
        numViewsToShowOnScreen = 0.0F;
        initialPrefetchItemCount = 0;
        paddingRes = 0;
        // -1 is also the value bind applies when no padding attribute was set.
        paddingDp = -1;
        padding = null;
    }

    /**
     * Runs the base add and the debug validation first, then refuses a model whose child list was
     * never assigned. Example: new FeedCarouselModel_().id(1).addTo(controller) throws
     * IllegalStateException because bit 7 is clear.
     */
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
        if (!assignedAttributes.get(7)) {
            throw new IllegalStateException("A value is required for setModels");
        }
    }

    /**
     * Creates the view in code, using MATCH_PARENT width (-1) and WRAP_CONTENT height (-2), which
     * is why layout and getDefaultLayout throw.
     */
    protected FeedCarousel buildView(ViewGroup parent) {
        FeedCarousel v = new FeedCarousel(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return v;
    }

    /**
     * Checks that nothing changed the model between adding it and binding it; handlePostBind
     * repeats the check after the bind.
     */
    public void handlePreBind(EpoxyViewHolder holder, FeedCarousel object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind that writes every attribute onto the view. Within each either-or group the set bit
     * picks the setter; when no bit is set it falls back to the default field, so an unassigned
     * model gets setPaddingDp(-1) and setNumViewsToShowOnScreen(0). The child models are applied
     * last.
     */
    public void bind(FeedCarousel object) {
        super.bind(object);
        object.setOnSnapListener(onSnapListener);
        if (assignedAttributes.get(4)) {
            object.setPaddingRes(paddingRes);
        } else if (assignedAttributes.get(5)) {
            object.setPaddingDp(paddingDp);
        } else if (assignedAttributes.get(6)) {
            object.setPadding(padding);
        } else {
            object.setPaddingDp(paddingDp);
        }

        object.setHasFixedSize(hasFixedSize);
        if (assignedAttributes.get(2)) {
            object.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
        } else if (assignedAttributes.get(3)) {
            object.setInitialPrefetchItemCount(initialPrefetchItemCount);
        } else {
            object.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
        }

        object.setModels(models);
    }

    /**
     * Used when a view is rebound from an earlier model. If that model is another type it does a
     * full bind; otherwise it calls only the setters whose values differ from the previous
     * model's.
     */
    public void bind(FeedCarousel object, EpoxyModel previousModel) {
        if (!(previousModel instanceof FeedCarouselModel_)) {
            bind(object);
        } else {
            FeedCarouselModel_ that = (FeedCarouselModel_)previousModel;
            super.bind(object);
            if ((onSnapListener == null) != (that.onSnapListener == null)) {
                object.setOnSnapListener(onSnapListener);
            }

            // A padding setter fires only when the current model's chosen kind of padding has a
            // new value; for example, equal paddingRes ids on both models set nothing.
            if (assignedAttributes.get(4)) {
                int currentPaddingRes = paddingRes;
                if (currentPaddingRes != that.paddingRes) {
                    object.setPaddingRes(paddingRes);
                }
            } else if (assignedAttributes.get(5)) {
                int currentPaddingDp = paddingDp;
                if (currentPaddingDp != that.paddingDp) {
                    object.setPaddingDp(paddingDp);
                }
            } else if (assignedAttributes.get(6)) {
                // A Padding object is compared null-safely only when the previous model also used
                // one; otherwise it is applied unconditionally, since the view holds another kind
                // of padding.
                if (that.assignedAttributes.get(6)) {
                    if (padding != null) {
                        if (!padding.equals(that.padding)) {
                            object.setPadding(padding);
                        }
                    } else if (that.padding != null) {
                        object.setPadding(padding);
                    }
                } else {
                    object.setPadding(padding);
                }
            } else if (that.assignedAttributes.get(4) || that.assignedAttributes.get(5) || that.assignedAttributes.get(6)) {
                object.setPaddingDp(paddingDp);
            }

            boolean currentHasFixedSize = hasFixedSize;
            if (currentHasFixedSize != that.hasFixedSize) {
                object.setHasFixedSize(hasFixedSize);
            }

            // Same pattern for the sizing group. Float.compare treats NaN as equal to NaN, and if
            // only the previous model set a sizing bit, this falls back to
            // setNumViewsToShowOnScreen(0).
            if (assignedAttributes.get(2)) {
                if (Float.compare(that.numViewsToShowOnScreen, numViewsToShowOnScreen) != 0) {
                    object.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
                }
            } else if (assignedAttributes.get(3)) {
                int currentPrefetchCount = initialPrefetchItemCount;
                if (currentPrefetchCount != that.initialPrefetchItemCount) {
                    object.setInitialPrefetchItemCount(initialPrefetchItemCount);
                }
            } else if (that.assignedAttributes.get(2) || that.assignedAttributes.get(3)) {
                object.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
            }

            // List.equals compares the children element by element, so a new but equal list does
            // not trigger setModels.
            List currentModels = models;
            if (currentModels != null) {
                if (!currentModels.equals(that.models)) {
                    object.setModels(models);
                }
            } else if (that.models != null) {
                object.setModels(models);
            }

        }
    }

    /**
     * The bound listener runs before the final check, so a listener that changes this model is
     * caught by it.
     */
    public void handlePostBind(FeedCarousel object, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Goes through onMutation like the attribute setters; since equals compares listener nullness,
     * adding or removing a listener changes equality.
     */
    public FeedCarouselModel_ onBind(OnModelBoundListener<FeedCarouselModel_, FeedCarousel> listener) {
        onMutation();
        onModelBoundListener = listener;
        return this;
    }

    /**
     * Runs the unbound listener, then detaches the snap listener so a recycled view keeps no
     * listener from this model, and clears the view.
     */
    public void unbind(FeedCarousel object) {
        super.unbind(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, object);
        }

        object.setOnSnapListener(null);
        object.clear();
    }

    public FeedCarouselModel_ onUnbind(OnModelUnboundListener<FeedCarouselModel_, FeedCarousel> listener) {
        onMutation();
        onModelUnboundListener = listener;
        return this;
    }

    /**
     * Each setter records its bit, calls onMutation, stores the value and returns this for
     * chaining. Bits 0 and 1 are recorded, but bind applies these two fields whether or not they
     * are set.
     */
    public FeedCarouselModel_ onSnapListener(@Nullable CarouselSnapListener listener) {
        assignedAttributes.set(0);
        onMutation();
        onSnapListener = listener;
        return this;
    }

    @Nullable
    public CarouselSnapListener onSnapListener() {
        return onSnapListener;
    }

    public FeedCarouselModel_ hasFixedSize(boolean hasFixedSize) {
        assignedAttributes.set(1);
        onMutation();
        this.hasFixedSize = hasFixedSize;
        return this;
    }

    public boolean hasFixedSize() {
        return hasFixedSize;
    }

    /**
     * Choosing views on screen drops any prefetch count by clearing bit 3 and resetting the count
     * to 0; initialPrefetchItemCount mirrors this the other way.
     */
    public FeedCarouselModel_ numViewsToShowOnScreen(float numViewsToShowOnScreen) {
        assignedAttributes.set(2);
        assignedAttributes.clear(3);
        initialPrefetchItemCount = 0;
        onMutation();
        this.numViewsToShowOnScreen = numViewsToShowOnScreen;
        return this;
    }

    public float numViewsToShowOnScreenFloat() {
        return numViewsToShowOnScreen;
    }

    public FeedCarouselModel_ initialPrefetchItemCount(int initialPrefetchItemCount) {
        assignedAttributes.set(3);
        assignedAttributes.clear(2);
        numViewsToShowOnScreen = 0.0F;
        onMutation();
        this.initialPrefetchItemCount = initialPrefetchItemCount;
        return this;
    }

    public int initialPrefetchItemCountInt() {
        return initialPrefetchItemCount;
    }

    /**
     * Each padding setter keeps bits 4 to 6 exclusive and the last call wins. For example,
     * paddingDp(8) then paddingRes(r) leaves only the resource, with paddingDp back at -1.
     */
    public FeedCarouselModel_ paddingRes(@DimenRes int paddingRes) {
        assignedAttributes.set(4);
        assignedAttributes.clear(5);
        paddingDp = -1;
        assignedAttributes.clear(6);
        padding = null;
        onMutation();
        this.paddingRes = paddingRes;
        return this;
    }

    @DimenRes
    public int paddingResInt() {
        return paddingRes;
    }

    public FeedCarouselModel_ paddingDp(@Dimension(
        unit = 0
    ) int paddingDp) {
        assignedAttributes.set(5);
        assignedAttributes.clear(4);
        paddingRes = 0;
        assignedAttributes.clear(6);
        padding = null;
        onMutation();
        this.paddingDp = paddingDp;
        return this;
    }

    @Dimension(
        unit = 0
    )
    public int paddingDpInt() {
        return paddingDp;
    }

    public FeedCarouselModel_ padding(@androidx.annotation.Nullable Carousel.Padding padding) {
        assignedAttributes.set(6);
        assignedAttributes.clear(4);
        paddingRes = 0;
        assignedAttributes.clear(5);
        paddingDp = -1;
        onMutation();
        this.padding = padding;
        return this;
    }

    @androidx.annotation.Nullable
    public Carousel.Padding paddingPadding() {
        return padding;
    }

    /**
     * Null is rejected here because addTo treats bit 7, not the field, as proof that a list
     * exists.
     */
    public FeedCarouselModel_ models(@NonNull List<? extends EpoxyModel<?>> models) {
        if (models == null) {
            throw new IllegalArgumentException("models cannot be null");
        } else {
            assignedAttributes.set(7);
            onMutation();
            this.models = models;
            return this;
        }
    }

    @NonNull
    public List<? extends EpoxyModel<?>> models() {
        return models;
    }

    public FeedCarouselModel_ id(long id) {
        super.id(id);
        return this;
    }

    public FeedCarouselModel_ id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    public FeedCarouselModel_ id(long key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    public FeedCarouselModel_ id(@androidx.annotation.Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public FeedCarouselModel_ id(@androidx.annotation.Nullable CharSequence key1, @androidx.annotation.Nullable CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    public FeedCarouselModel_ id(@androidx.annotation.Nullable CharSequence key, long value) {
        super.id(key, value);
        return this;
    }

    /**
     * Always throws, because the view is built in buildView.
     */
    public FeedCarouselModel_ layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public FeedCarouselModel_ spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    public FeedCarouselModel_ show() {
        super.show();
        return this;
    }

    public FeedCarouselModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    public FeedCarouselModel_ hide() {
        super.hide();
        return this;
    }

    /**
     * Returns the first argument unchanged as the span size, ignoring position and the third
     * argument.
     */
    public int getSpanSize(int spanCount, int position, int totalSpanCount) {
        return spanCount;
    }

    protected int getViewType() {
        return 0;
    }

    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    /**
     * Returns every field to its constructed value, sets models back to null and clears all bits,
     * so models(...) must be called again before addTo accepts the model.
     */
    public FeedCarouselModel_ reset() {
        onModelBoundListener = null;
        onModelUnboundListener = null;
        assignedAttributes.clear();
        onSnapListener = null;
        hasFixedSize = false;
        numViewsToShowOnScreen = 0.0F;
        initialPrefetchItemCount = 0;
        paddingRes = 0;
        paddingDp = -1;
        padding = null;
        models = null;
        super.reset();
        return this;
    }

    /**
     * true asks the Epoxy adapter to save this view's state and restore it on a later bind.
     */
    public boolean shouldSaveViewState() {
        return true;
    }

    /**
     * Attributes are compared by value but listeners only by nullness, so two models with
     * different non-null snap listeners are equal. Float.compare makes NaN equal to NaN and 0.0
     * unequal to -0.0.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof FeedCarouselModel_)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            FeedCarouselModel_ that = (FeedCarouselModel_)o;
            if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
                return false;
            } else if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
                return false;
            } else if ((onSnapListener == null) != (that.onSnapListener == null)) {
                return false;
            } else if (hasFixedSize != that.hasFixedSize) {
                return false;
            } else if (Float.compare(that.numViewsToShowOnScreen, numViewsToShowOnScreen) != 0) {
                return false;
            } else if (initialPrefetchItemCount != that.initialPrefetchItemCount) {
                return false;
            } else if (paddingRes != that.paddingRes) {
                return false;
            } else if (paddingDp != that.paddingDp) {
                return false;
            } else {
                if (padding != null) {
                    if (!padding.equals(that.padding)) {
                        return false;
                    }
                } else if (that.padding != null) {
                    return false;
                }

                if (models != null) {
                    if (!models.equals(that.models)) {
                        return false;
                    }
                } else if (that.models != null) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Mirrors equals: each listener contributes 1 or 0, views on screen contributes its bits only
     * when non-zero, and each step multiplies by 31. Example: with base hash h and only
     * hasFixedSize true, the first four steps give 31*(31*(31*(31*h+0)+0)+0)+1.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onSnapListener != null ? 1 : 0);
        result = 31 * result + (hasFixedSize ? 1 : 0);
        result = 31 * result + (numViewsToShowOnScreen != 0.0F ? Float.floatToIntBits(numViewsToShowOnScreen) : 0);
        result = 31 * result + initialPrefetchItemCount;
        result = 31 * result + paddingRes;
        result = 31 * result + paddingDp;
        result = 31 * result + (padding != null ? padding.hashCode() : 0);
        result = 31 * result + (models != null ? models.hashCode() : 0);
        return result;
    }

    /**
     * The attribute values are followed by the base model's string.
     */
    public String toString() {
        return "FeedCarouselModel_{onSnapListener_CarouselSnapListener=" + onSnapListener + ", hasFixedSize_Boolean=" + hasFixedSize + ", numViewsToShowOnScreen_Float=" + numViewsToShowOnScreen + ", initialPrefetchItemCount_Int=" + initialPrefetchItemCount + ", paddingRes_Int=" + paddingRes + ", paddingDp_Int=" + paddingDp + ", padding_Padding=" + padding + ", models_List=" + models + "}" + super.toString();
    }
}
