/*
 * Epoxy model that creates an AddCharacter view in code at full width and hands it a single click
 * listener, its only bound attribute. The owning EpoxyController configures it through the id and
 * listener builder methods. Each setter calls onMutation, so changes after the model is added are
 * caught, as are those made in handlePreBind and handlePostBind. Binding pushes the listener onto
 * the view and unbind clears it. Diffing, equals and hashCode look only at whether a listener is
 * present, not at which listener it is.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import java.util.BitSet;

import org.jetbrains.annotations.Nullable;

public class AddCharacterModel_ extends EpoxyModel<AddCharacter> implements GeneratedModel<AddCharacter>, AddCharacterModelBuilder {
    private OnModelBoundListener<AddCharacterModel_, AddCharacter> onModelBoundListener;
    private OnModelUnboundListener<AddCharacterModel_, AddCharacter> onModelUnboundListener;
    /**
     * Bit 0 records that a click-listener setter was called, even with null; reset clears it.
     */
    private final BitSet assignedAttributes = new BitSet(1);
    @org.jetbrains.annotations.Nullable
    private View.OnClickListener newCharacterClickListener = null;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records the model's state at add time, giving the later
        // validateStateHasNotChangedSinceAdded checks a baseline.
        addWithDebugValidation(controller);
    }

    @Override
    protected AddCharacter buildView(ViewGroup parent) {
        AddCharacter v = new AddCharacter(parent.getContext());
        // Match-parent width with wrap-content height makes the item fill its row horizontally. No
        // layout resource is involved, which is why layout() and getDefaultLayout() throw.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final AddCharacter object, final int position) {
        // Fails if a setter ran between addTo and this bind, since the state captured at add time
        // would no longer match.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(AddCharacter object) {
        super.bind(object);
        object.setNewCharacterClickListener(newCharacterClickListener);
    }

    @Override
    public void bind(AddCharacter object, EpoxyModel previousModel) {
        // With no comparable previous model (a first bind or a different model type), the full
        // bind runs.
        if (!(previousModel instanceof AddCharacterModel_)) {
            bind(object);
            return;
        }
        AddCharacterModel_ that = (AddCharacterModel_) previousModel;
        super.bind(object);
        // The view is updated only when the listener goes from null to set or back, matching how
        // equals compares listeners.
        if ((this.newCharacterClickListener == null) != (that.newCharacterClickListener == null)) {
            object.setNewCharacterClickListener(newCharacterClickListener);
        }
    }

    @Override
    public void handlePostBind(AddCharacter object, int position) {
        // The bound listener runs before the second validation, so a listener that mutates the
        // model trips that check.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public AddCharacterModel_ onBind(
            OnModelBoundListener<AddCharacterModel_, AddCharacter> listener) {
        // onMutation lets Epoxy reject changes to a model that has already been added to a
        // controller.
        onMutation();
        this.onModelBoundListener = listener;
        return this;
    }

    @Override
    public void unbind(AddCharacter object) {
        super.unbind(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, object);
        }
        // Clearing the listener on unbind stops a recycled view from invoking this model's
        // callback once it is reused.
        object.setNewCharacterClickListener((View.OnClickListener) null);
    }

    @Override
    public AddCharacterModel_ onUnbind(OnModelUnboundListener<AddCharacterModel_, AddCharacter> listener) {
        onMutation();
        this.onModelUnboundListener = listener;
        return this;
    }

    @Override
    public AddCharacterModel_ newCharacterClickListener(@org.jetbrains.annotations.Nullable OnModelClickListener<AddCharacterModel_, AddCharacter> newCharacterClickListener) {
        assignedAttributes.set(0);
        onMutation();
        if (newCharacterClickListener == null) {
            this.newCharacterClickListener = null;
        } else {
            // The model-aware listener is wrapped into a plain View.OnClickListener so both setter
            // variants share one field; on a click, the wrapper passes the model and position to
            // the callback.
            this.newCharacterClickListener = new WrappedEpoxyModelClickListener<>(
                    newCharacterClickListener);
        }
        return this;
    }

    @Override
    public AddCharacterModel_ newCharacterClickListener(@org.jetbrains.annotations.Nullable View.OnClickListener newCharacterClickListener) {
        assignedAttributes.set(0);
        onMutation();
        this.newCharacterClickListener = newCharacterClickListener;
        return this;
    }

    @org.jetbrains.annotations.Nullable
    public View.OnClickListener newCharacterClickListener() {
        return newCharacterClickListener;
    }


    @Override
    public AddCharacterModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public AddCharacterModel_ id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public AddCharacterModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public AddCharacterModel_ id(@androidx.annotation.Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public AddCharacterModel_ id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public AddCharacterModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }


    /**
     * Views are built in buildView, so a layout resource cannot be set.
     */
    @Override
    public AddCharacterModel_ layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public AddCharacterModel_ spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
        super.spanSizeOverride(spanSizeOverrideCallback);
        return this;
    }

    @Override
    public AddCharacterModel_ show() {
        super.show();
        return this;
    }

    @Override
    public AddCharacterModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public AddCharacterModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    /**
     * Returns the model to its unset state: both bind callbacks, the assigned bits and the click
     * listener are cleared before the base reset.
     */
    @Override
    public AddCharacterModel_ reset() {
        onModelBoundListener = null;
        onModelUnboundListener = null;
        assignedAttributes.clear();
        newCharacterClickListener = null;
        super.reset();
        return this;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AddCharacterModel_)) return false;
        if (!super.equals(o)) return false;
        AddCharacterModel_ that = (AddCharacterModel_) o;
        // Listeners count only as present or absent, so two models with different non-null
        // listeners are equal when their base fields match.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((newCharacterClickListener == null) != (that.newCharacterClickListener == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener adds 1 or 0, mirroring equals so equal models hash alike; with only the
        // click listener set, a base hash h becomes 31*(31*(31*h)) + 1 = 29791h + 1.
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (newCharacterClickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AddCharacterModel_{" +
                "newCharacterClickListener_OnClickListener=" + newCharacterClickListener +
                "}" + super.toString();
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning totalSpanCount makes the item span a whole grid row, for example all 3 spans
        // in a 3-column grid.
        return totalSpanCount;
    }

}
