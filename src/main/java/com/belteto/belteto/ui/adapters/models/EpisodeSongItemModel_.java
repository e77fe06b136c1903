/*
 * Describes one full-width row that shows an artist-and-song title and a listen button, so a
 * controller can add it to a list and have the row view built, bound and recycled. Setters record
 * in a bit set which attributes were set and call onMutation, and addTo refuses the model unless
 * the title was set. bind copies the title and click listener into the view; when given a previous
 * model, it copies only what differs. unbind detaches the listener and asks the view to clean
 * itself. equals and hashCode cover the title but only the presence of each listener, which
 * decides what counts as a change between builds.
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//region CLASS OVERVIEW
/**
 * EpisodeSongItemModel_ is an Epoxy Model which represents an <code>EpisodeSongItem</code>.
 */
//endregion
public class EpisodeSongItemModel_ extends EpoxyModel<EpisodeSongItem> implements GeneratedModel<EpisodeSongItem>, EpisodeSongItemModelBuilder {
    //region CLASS DEFINITION
    private OnModelBoundListener<EpisodeSongItemModel_, EpisodeSongItem> onModelBoundListener_epoxyGeneratedModel;
    /**
     * The bound hook runs in handlePostBind and this unbound hook runs in unbind; equals and
     * hashCode see them only through whether they are null.
     */
    private OnModelUnboundListener<EpisodeSongItemModel_, EpisodeSongItem> onModelUnboundListener_epoxyGeneratedModel;
    /**
     * Bit 0 records that the title was set and is checked by addTo; bit 1 records that a listen
     * click listener was set, even a null one.
     */
    private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(2);
    /**
     * Stays null until artistAndSongTitle(String) is called and again after reset, which is why
     * equality and hashing check it for null.
     */
    @NotNull
    private String artistAndSongTitle_String;
    /**
     * Null means the listen button gets no click listener when bound.
     */
    @Nullable
    private
    View.OnClickListener onListenClickListener_OnClickListener = (View.OnClickListener) null;
    //endregion

    //region GENERATED METHODS
    @Override
    public void addTo(EpoxyController controller) {
        // The super call runs first so the model is added to the controller before validation and
        // the required-title check run.
        super.addTo(controller);
        addWithDebugValidation(controller);
        // Calling addTo without first setting the title throws here, e.g. for a model given only
        // an id and a listener.
        if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
            throw new IllegalStateException("A value is required for setArtistAndSongTitle");
        }
    }

    @Override
    protected EpisodeSongItem buildView(ViewGroup parent) {
        // The view is built in code from the parent's context; the row takes the parent's full
        // width and wraps its content height.
        EpisodeSongItem v = new EpisodeSongItem(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final EpisodeSongItem object, final int position) {
        // Fails if the model's state changed after addTo, which catches edits to a model the
        // controller already holds.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(EpisodeSongItem object) {
        super.bind(object);
        // Both values come straight from the fields, so a null listener clears any earlier one on
        // a recycled view.
        object.setOnListenClickListener(onListenClickListener_OnClickListener);
        object.setArtistAndSongTitle(artistAndSongTitle_String);
    }

    @Override
    public void bind(EpisodeSongItem object, EpoxyModel previousModel) {
        // A missing previous model, or one of a different class, gives no baseline to compare
        // against, so every field is bound.
        if (!(previousModel instanceof EpisodeSongItemModel_)) {
            bind(object);
            return;
        }
        EpisodeSongItemModel_ that = (EpisodeSongItemModel_) previousModel;
        super.bind(object);
        // Only a change of nullness re-sets the listener: swapping one non-null listener for
        // another leaves the view's old listener in place, matching how equals treats the two as
        // equal.
        if ((onListenClickListener_OnClickListener == null) != (that.onListenClickListener_OnClickListener == null)) {
            object.setOnListenClickListener(onListenClickListener_OnClickListener);
        }
        // Null-safe comparison pushes the title only when it differs: "A - B" to "A - C" calls the
        // setter, "A - B" to "A - B" does not.
        if ((artistAndSongTitle_String != null ? !artistAndSongTitle_String.equals(that.artistAndSongTitle_String) : that.artistAndSongTitle_String != null)) {
            object.setArtistAndSongTitle(artistAndSongTitle_String);
        }
    }

    @Override
    public void handlePostBind(final EpisodeSongItem object, int position) {
        // The bound hook runs before the check, so a hook that changes the model makes the check
        // on the next line fail.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public EpisodeSongItemModel_ onBind(OnModelBoundListener<EpisodeSongItemModel_, EpisodeSongItem> listener) {
        // Hooks count as model state, so setting one goes through onMutation like any other
        // attribute.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(EpisodeSongItem object) {
        super.unbind(object);
        // The unbound hook sees the view before its listener is removed and before clean runs.
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
        // Dropping the listener keeps a recycled view from calling back into a model that no
        // longer owns it.
        object.setOnListenClickListener((View.OnClickListener) null);
        object.clean();
    }

    @Override
    public EpisodeSongItemModel_ onUnbind(OnModelUnboundListener<EpisodeSongItemModel_, EpisodeSongItem> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public EpisodeSongItemModel_ artistAndSongTitle(@NotNull String artistAndSongTitle) {
        // Null is refused here, so once bit 0 is set the title stays non-null until reset.
        if (artistAndSongTitle == null) {
            throw new IllegalArgumentException("artistAndSongTitle cannot be null");
        }
        assignedAttributes_epoxyGeneratedModel.set(0);
        onMutation();
        this.artistAndSongTitle_String = artistAndSongTitle;
        return this;
    }

    @NotNull
    public String artistAndSongTitle() {
        return artistAndSongTitle_String;
    }

    @Override
    public EpisodeSongItemModel_ onListenClickListener(@Nullable OnModelClickListener<EpisodeSongItemModel_, EpisodeSongItem> listener) {
        assignedAttributes_epoxyGeneratedModel.set(1);
        onMutation();
        if (listener == null) {
            this.onListenClickListener_OnClickListener = null;
        } else {
            this.onListenClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }

    @Override
    public EpisodeSongItemModel_ onListenClickListener(@Nullable View.OnClickListener listener) {
        // This overload also marks bit 1, so both overloads count as setting the listener.
        assignedAttributes_epoxyGeneratedModel.set(1);
        onMutation();
        this.onListenClickListener_OnClickListener = listener;
        return this;
    }

    @Nullable
    public View.OnClickListener onListenClickListener() {
        return onListenClickListener_OnClickListener;
    }

    /**
     * Each id overload delegates to the base model and returns this type, so chained calls keep
     * the builder methods.
     */
    @Override
    public EpisodeSongItemModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public EpisodeSongItemModel_ id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public EpisodeSongItemModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public EpisodeSongItemModel_ id(@androidx.annotation.Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public EpisodeSongItemModel_ id(@androidx.annotation.Nullable CharSequence key1, @androidx.annotation.Nullable CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public EpisodeSongItemModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // The view is created in buildView, so asking for a layout resource is an error here and
        // in layout(int).
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public EpisodeSongItemModel_ layout(@LayoutRes int arg0) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public EpisodeSongItemModel_ spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public EpisodeSongItemModel_ show() {
        super.show();
        return this;
    }

    @Override
    public EpisodeSongItemModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public EpisodeSongItemModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    public EpisodeSongItemModel_ reset() {
        // Clears listeners, attribute bits and values; after reset, addTo fails again until the
        // title is set anew.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        assignedAttributes_epoxyGeneratedModel.clear();
        artistAndSongTitle_String = null;
        onListenClickListener_OnClickListener = (View.OnClickListener) null;
        super.reset();
        return this;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // The row always takes the full span count, e.g. 3 of 3 spans in a three-column grid.
        return totalSpanCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EpisodeSongItemModel_)) {
            return false;
        }
        // Base-model state such as the id is compared before this model's fields.
        if (!super.equals(o)) {
            return false;
        }
        EpisodeSongItemModel_ that = (EpisodeSongItemModel_) o;
        // Listeners are compared by presence only: two models with the same title and different
        // non-null click listeners are equal.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((artistAndSongTitle_String != null ? !artistAndSongTitle_String.equals(that.artistAndSongTitle_String) : that.artistAndSongTitle_String != null)) {
            return false;
        }
        return (onListenClickListener_OnClickListener == null) == (that.onListenClickListener_OnClickListener == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener adds 1 or 0 to match equals; with base hash h, title hash t, no hooks and
        // a click listener set, the result is 923521h + 31t + 1.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (artistAndSongTitle_String != null ? artistAndSongTitle_String.hashCode() : 0);
        result = 31 * result + (onListenClickListener_OnClickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EpisodeSongItemModel_{" +
                "artistAndSongTitle_String=" + artistAndSongTitle_String +
                ", onListenClickListener_OnClickListener=" + onListenClickListener_OnClickListener +
                "}" + super.toString();
    }

    @Override
    protected int getViewType() {
        // Returns 0 rather than a layout id, since this model has no layout resource.
        return 0;
    }
    //endregion
}
