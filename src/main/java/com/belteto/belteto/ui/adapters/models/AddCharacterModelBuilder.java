package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

/**
 * Chainable builder for the add-character row model; every setter returns the builder so calls can
 * be strung together.
 */
public interface AddCharacterModelBuilder {

    /**
     * The id overloads all set the model id from keys of different types; pick the one that
     * matches the data's natural key.
     */
    AddCharacterModelBuilder id(@Nullable CharSequence key);

    AddCharacterModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    AddCharacterModelBuilder id(@Nullable Number... others);

    AddCharacterModelBuilder id(@Nullable CharSequence key, long key2);

    AddCharacterModelBuilder id(long key);

    AddCharacterModelBuilder id(long key, long key2);

    /**
     * Use this to set a custom span size override callback for your models.
     *
     * @param spanSizeCallback span size callback
     */
    AddCharacterModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * The model-click form of the listener is wrapped before storage, so the click handler gets
     * the model and view.
     */
    AddCharacterModelBuilder newCharacterClickListener(@org.jetbrains.annotations.Nullable OnModelClickListener<AddCharacterModel_, AddCharacter> newCharacterClickListener);

    /**
     * Plain view click listener form; a later call to either form replaces the earlier one.
     */
    AddCharacterModelBuilder newCharacterClickListener(@org.jetbrains.annotations.Nullable View.OnClickListener newCharacterClickListener);

    /**
     * Register a listener that will be called when this model is bound to a view.
     * <p>
     * <b>Note:</b> Do not change any model properties from within this callback; it should be used for
     * event listeners only. Avoid heavy work within this callback to keep scrolling smooth.
     * <p>
     * You should clear any resources/listeners from the view in
     * {@link EpoxyModel#unbind(Object)}.
     */
    AddCharacterModelBuilder onBind(OnModelBoundListener<AddCharacterModel_, AddCharacter> onModelBoundListener);

    /**
     * Register a listener that will be called when this model is unbound from a view.
     * <p>
     * <b>Note:</b> Do not change any model properties from within this callback; it should be used for
     * event listeners only. Avoid heavy work within this callback to keep scrolling smooth.
     */
    AddCharacterModelBuilder onUnbind(
            OnModelUnboundListener<AddCharacterModel_, AddCharacter> onModelUnboundListener);
}
