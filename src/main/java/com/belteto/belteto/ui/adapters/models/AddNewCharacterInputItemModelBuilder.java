package com.belteto.belteto.ui.adapters.models;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.belteto.belteto.ui.adapters.listeners.EditCharactersListener;

/**
 * Add new character input 'add new character' model
 */
public interface AddNewCharacterInputItemModelBuilder {

    /**
     * The id overloads set the model id from long, string or number keys; ids must be stable and
     * unique among the controller's models.
     */
    AddNewCharacterInputItemModelBuilder id(long key);

    AddNewCharacterInputItemModelBuilder id(long key, long key2);

    AddNewCharacterInputItemModelBuilder id(@Nullable CharSequence key);

    AddNewCharacterInputItemModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    AddNewCharacterInputItemModelBuilder id(@Nullable Number... others);

    AddNewCharacterInputItemModelBuilder id(@Nullable CharSequence key, long key2);

    /**
     * Text to show in the input field; may be null.
     */
    AddNewCharacterInputItemModelBuilder text(@org.jetbrains.annotations.Nullable String text);

    /**
     * Listener for text changes on the input; may be null, in which case no listener is attached.
     */
    AddNewCharacterInputItemModelBuilder textListener(@org.jetbrains.annotations.Nullable EditCharactersListener textListener);

    /**
     * Register a listener that will be called when this model is bound to a view.
     * <p>
     * <b>Note:</b> Do not change any model properties from within this callback; it should be used for
     * event listeners only. Avoid heavy work within this callback to keep scrolling smooth.
     * <p>
     * You should clear any resources/listeners from the view in
     * {@link EpoxyModel#unbind(Object)}.
     */
    AddNewCharacterInputItemModelBuilder onBind(OnModelBoundListener<AddNewCharacterInputItemModel_, AddNewCharacterInputItem> onModelBoundListener);

    /**
     * Register a listener that will be called when this model is unbound from a view.
     * <p>
     * <b>Note:</b> Do not change any model properties from within this callback; it should be used for
     * event listeners only. Avoid heavy work within this callback to keep scrolling smooth.
     */
    AddNewCharacterInputItemModelBuilder onUnbind(
            OnModelUnboundListener<AddNewCharacterInputItemModel_, AddNewCharacterInputItem> onModelUnboundListener);

    /**
     * Use this to set a custom span size override callback for your models.
     *
     * @param spanSizeCallback span size callback
     */
    AddNewCharacterInputItemModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
