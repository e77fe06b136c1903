/*
 * Describes one full-width list row for a WriteStoryThumbnail view. It holds twelve display
 * attributes and two lifecycle listeners, builds the view in code, and pushes the attribute values
 * into it on bind. Every setter marks its attribute in a bit set, calls onMutation, stores the
 * value and returns this, so calls can be chained. The model is configured first and then added to
 * a controller; after that it must not change until binding finishes, which the two validate calls
 * check. equals and hashCode compare values, but they compare listeners only by whether each one
 * is set.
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
import com.belteto.belteto.domain.models.user.UserModel;

import java.util.BitSet;

import org.jetbrains.annotations.Nullable;

/**
 * Model for a {@link WriteStoryThumbnail}.
 */
public class WriteStoryThumbnailModel_ extends EpoxyModel<WriteStoryThumbnail>
        implements GeneratedModel<WriteStoryThumbnail>, WriteStoryThumbnailModelBuilder {
    /**
     * One bit per attribute: 0 thumbnail string, 1 userCanReplace, 2 progressVisibility, 3 title,
     * 4 description, 5 blazeCost, 6 user, 7 shouldDisplayBlazeCost, and 8 to 11 for the thumbnail,
     * title, description and blazeCost click listeners. Both overloads of a listener setter mark
     * the same bit, and reset clears them all.
     */
    private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(12);
    /**
     * Called from handlePostBind after the view has received its values. Only whether it is set
     * counts in equals and hashCode.
     */
    private OnModelBoundListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> onModelBoundListener_epoxyGeneratedModel;
    /**
     * Called from unbind before the click listeners are cleared from the view. As with the bound
     * listener, only whether it is set counts for equality.
     */
    private OnModelUnboundListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> onModelUnboundListener_epoxyGeneratedModel;
    /**
     * The nullable attributes default to null, and bind passes null to the view as is, so a
     * recycled view is overwritten even when nothing was assigned.
     */
    @Nullable
    private String writeStoryThumbnail_String = null;
    @Nullable
    private Boolean userCanReplace_Boolean = null;
    @Nullable
    private Boolean progressVisibility_Boolean = null;
    @Nullable
    private String title_String = null;
    @Nullable
    private String description_String = null;
    @Nullable
    private Long blazeCost_Long = null;
    @Nullable
    private UserModel user_UserModel = null;
    /**
     * Primitive field, so it defaults to false rather than null, and reset restores it to false.
     */
    private boolean shouldDisplayBlazeCost_Boolean = false;
    /**
     * Each of the four click listeners is compared only by whether it is set, in equals, hashCode
     * and the partial bind.
     */
    @Nullable
    private View.OnClickListener thumnailClickListener_OnClickListener = null;
    @Nullable
    private View.OnClickListener titleClickListener_OnClickListener = null;
    @Nullable
    private View.OnClickListener descriptionClickListener_OnClickListener = null;
    @Nullable
    private View.OnClickListener blazeCostClickListener_OnClickListener = null;

    @Override
    public void addTo(EpoxyController controller) {
        // The base class adds the model first; the debug step then lets later
        // validateStateHasNotChangedSinceAdded calls compare the model with its state at the time
        // it was added.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    protected WriteStoryThumbnail buildView(ViewGroup parent) {
        // The view is built in code instead of from a layout, which is why layout() and
        // getDefaultLayout() throw.
        WriteStoryThumbnail v = new WriteStoryThumbnail(parent.getContext());
        // Full parent width and content height; MarginLayoutParams leaves room for margins to be
        // set on the row.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handlePreBind(final EpoxyViewHolder holder, final WriteStoryThumbnail object, final int position) {
        // Runs before bind and catches any change made between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(WriteStoryThumbnail object) {
        super.bind(object);
        object.setBlazeCost(blazeCost_Long);
        object.setUserCanReplace(userCanReplace_Boolean);
        object.setWriteStoryThumbnail(writeStoryThumbnail_String);
        object.setThumnailClickListener(thumnailClickListener_OnClickListener);
        object.setDescriptionClickListener(descriptionClickListener_OnClickListener);
        object.setTitle(title_String);
        object.setDescription(description_String);
        object.setShouldDisplayBlazeCost(shouldDisplayBlazeCost_Boolean);
        object.setBlazeCostClickListener(blazeCostClickListener_OnClickListener);
        object.setProgressVisibility(progressVisibility_Boolean);
        object.setUser(user_UserModel);
        object.setTitleClickListener(titleClickListener_OnClickListener);
    }

    @Override
    public void bind(WriteStoryThumbnail object, EpoxyModel previousModel) {
        // A different model class gives nothing to compare against, so this falls back to the full
        // bind, which calls super.bind itself.
        if (!(previousModel instanceof WriteStoryThumbnailModel_)) {
            bind(object);
            return;
        }
        WriteStoryThumbnailModel_ that = (WriteStoryThumbnailModel_) previousModel;
        // super.bind is called here and not before the type check, so the fallback path does not
        // run it twice.
        super.bind(object);
        // Null-safe difference test. Previous 5 and new 5 skips setBlazeCost; previous null and
        // new 5, or 5 and null, calls it. Both null skips it.
        if (blazeCost_Long != null ? !blazeCost_Long.equals(that.blazeCost_Long) : that.blazeCost_Long != null) {
            object.setBlazeCost(blazeCost_Long);
        }
        if (userCanReplace_Boolean != null ? !userCanReplace_Boolean.equals(that.userCanReplace_Boolean) : that.userCanReplace_Boolean != null) {
            object.setUserCanReplace(userCanReplace_Boolean);
        }
        if (writeStoryThumbnail_String != null ? !writeStoryThumbnail_String.equals(that.writeStoryThumbnail_String) : that.writeStoryThumbnail_String != null) {
            object.setWriteStoryThumbnail(writeStoryThumbnail_String);
        }
        // Listeners count as different only when exactly one side is null. Two different non-null
        // listeners skip the setter, so the view keeps the one set at the earlier bind, matching
        // how equals treats listeners.
        if ((thumnailClickListener_OnClickListener == null) != (that.thumnailClickListener_OnClickListener == null)) {
            object.setThumnailClickListener(thumnailClickListener_OnClickListener);
        }
        if ((descriptionClickListener_OnClickListener == null) != (that.descriptionClickListener_OnClickListener == null)) {
            object.setDescriptionClickListener(descriptionClickListener_OnClickListener);
        }
        if (title_String != null ? !title_String.equals(that.title_String) : that.title_String != null) {
            object.setTitle(title_String);
        }
        if (description_String != null ? !description_String.equals(that.description_String) : that.description_String != null) {
            object.setDescription(description_String);
        }
        // Primitive boolean, so plain != works without a null check.
        if (shouldDisplayBlazeCost_Boolean != that.shouldDisplayBlazeCost_Boolean) {
            object.setShouldDisplayBlazeCost(shouldDisplayBlazeCost_Boolean);
        }
        if ((blazeCostClickListener_OnClickListener == null) != (that.blazeCostClickListener_OnClickListener == null)) {
            object.setBlazeCostClickListener(blazeCostClickListener_OnClickListener);
        }
        if (progressVisibility_Boolean != null ? !progressVisibility_Boolean.equals(that.progressVisibility_Boolean) : that.progressVisibility_Boolean != null) {
            object.setProgressVisibility(progressVisibility_Boolean);
        }
        // Relies on UserModel.equals; two user objects that compare unequal cause setUser to run
        // again.
        if (user_UserModel != null ? !user_UserModel.equals(that.user_UserModel) : that.user_UserModel != null) {
            object.setUser(user_UserModel);
        }
        if ((titleClickListener_OnClickListener == null) != (that.titleClickListener_OnClickListener == null)) {
            object.setTitleClickListener(titleClickListener_OnClickListener);
        }
    }

    @Override
    public void handlePostBind(final WriteStoryThumbnail object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            // The listener runs before the check below, so a change it makes to this model is
            // caught by that check.
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public WriteStoryThumbnailModel_ onBind(
            OnModelBoundListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> listener) {
        // onMutation runs before the field changes so that the base class can flag a change made
        // after the model was added.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(WriteStoryThumbnail object) {
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
        // The click listeners are nulled after the unbound listener has run, so that listener
        // still sees the view as it was bound.
        object.setThumnailClickListener(null);
        object.setTitleClickListener(null);
        object.setDescriptionClickListener(null);
        object.setBlazeCostClickListener(null);
    }

    @Override
    public WriteStoryThumbnailModel_ onUnbind(
            OnModelUnboundListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ writeStoryThumbnail(@Nullable String writeStoryThumbnail) {
        assignedAttributes_epoxyGeneratedModel.set(0);
        onMutation();
        this.writeStoryThumbnail_String = writeStoryThumbnail;
        return this;
    }

    @Nullable
    public String writeStoryThumbnail() {
        return writeStoryThumbnail_String;
    }

    @Override
    public WriteStoryThumbnailModel_ userCanReplace(@Nullable Boolean userCanReplace) {
        assignedAttributes_epoxyGeneratedModel.set(1);
        onMutation();
        this.userCanReplace_Boolean = userCanReplace;
        return this;
    }

    @Nullable
    public Boolean userCanReplace() {
        return userCanReplace_Boolean;
    }

    @Override
    public WriteStoryThumbnailModel_ progressVisibility(@Nullable Boolean progressVisibility) {
        assignedAttributes_epoxyGeneratedModel.set(2);
        onMutation();
        this.progressVisibility_Boolean = progressVisibility;
        return this;
    }

    @Nullable
    public Boolean progressVisibility() {
        return progressVisibility_Boolean;
    }

    @Override
    public WriteStoryThumbnailModel_ title(@Nullable String title) {
        assignedAttributes_epoxyGeneratedModel.set(3);
        onMutation();
        this.title_String = title;
        return this;
    }

    @Nullable
    public String title() {
        return title_String;
    }

    @Override
    public WriteStoryThumbnailModel_ description(@Nullable String description) {
        assignedAttributes_epoxyGeneratedModel.set(4);
        onMutation();
        this.description_String = description;
        return this;
    }

    @Nullable
    public String description() {
        return description_String;
    }

    @Override
    public WriteStoryThumbnailModel_ blazeCost(@Nullable Long blazeCost) {
        assignedAttributes_epoxyGeneratedModel.set(5);
        onMutation();
        this.blazeCost_Long = blazeCost;
        return this;
    }

    @Nullable
    public Long blazeCost() {
        return blazeCost_Long;
    }

    @Override
    public WriteStoryThumbnailModel_ user(@Nullable UserModel user) {
        assignedAttributes_epoxyGeneratedModel.set(6);
        onMutation();
        this.user_UserModel = user;
        return this;
    }

    @Nullable
    public UserModel user() {
        return user_UserModel;
    }

    @Override
    public WriteStoryThumbnailModel_ shouldDisplayBlazeCost(boolean shouldDisplayBlazeCost) {
        assignedAttributes_epoxyGeneratedModel.set(7);
        onMutation();
        this.shouldDisplayBlazeCost_Boolean = shouldDisplayBlazeCost;
        return this;
    }

    public boolean shouldDisplayBlazeCost() {
        return shouldDisplayBlazeCost_Boolean;
    }

    @Override
    public WriteStoryThumbnailModel_ thumnailClickListener(
            @Nullable OnModelClickListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> listener) {
        assignedAttributes_epoxyGeneratedModel.set(8);
        onMutation();
        // Null clears the listener; each call builds a new wrapper, which the null-only comparison
        // in equals does not notice.
        if (listener == null) {
            this.thumnailClickListener_OnClickListener = null;
        } else {
            this.thumnailClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ thumnailClickListener(
            @Nullable View.OnClickListener thumnailClickListener) {
        assignedAttributes_epoxyGeneratedModel.set(8);
        onMutation();
        this.thumnailClickListener_OnClickListener = thumnailClickListener;
        return this;
    }

    @Nullable
    public View.OnClickListener thumnailClickListener() {
        return thumnailClickListener_OnClickListener;
    }

    @Override
    public WriteStoryThumbnailModel_ titleClickListener(
            @Nullable OnModelClickListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> listener) {
        assignedAttributes_epoxyGeneratedModel.set(9);
        onMutation();
        if (listener == null) {
            this.titleClickListener_OnClickListener = null;
        } else {
            this.titleClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ titleClickListener(
            @Nullable View.OnClickListener titleClickListener) {
        assignedAttributes_epoxyGeneratedModel.set(9);
        onMutation();
        this.titleClickListener_OnClickListener = titleClickListener;
        return this;
    }

    @Nullable
    public View.OnClickListener titleClickListener() {
        return titleClickListener_OnClickListener;
    }

    @Override
    public WriteStoryThumbnailModel_ descriptionClickListener(
            @Nullable OnModelClickListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> listener) {
        assignedAttributes_epoxyGeneratedModel.set(10);
        onMutation();
        if (listener == null) {
            this.descriptionClickListener_OnClickListener = null;
        } else {
            this.descriptionClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ descriptionClickListener(
            @Nullable View.OnClickListener descriptionClickListener) {
        assignedAttributes_epoxyGeneratedModel.set(10);
        onMutation();
        this.descriptionClickListener_OnClickListener = descriptionClickListener;
        return this;
    }

    @Nullable
    public View.OnClickListener descriptionClickListener() {
        return descriptionClickListener_OnClickListener;
    }

    @Override
    public WriteStoryThumbnailModel_ blazeCostClickListener(
            @Nullable OnModelClickListener<WriteStoryThumbnailModel_, WriteStoryThumbnail> listener) {
        assignedAttributes_epoxyGeneratedModel.set(11);
        onMutation();
        if (listener == null) {
            this.blazeCostClickListener_OnClickListener = null;
        } else {
            this.blazeCostClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ blazeCostClickListener(
            @Nullable View.OnClickListener blazeCostClickListener) {
        assignedAttributes_epoxyGeneratedModel.set(11);
        onMutation();
        this.blazeCostClickListener_OnClickListener = blazeCostClickListener;
        return this;
    }

    @Nullable
    public View.OnClickListener blazeCostClickListener() {
        return blazeCostClickListener_OnClickListener;
    }

    @Override
    public WriteStoryThumbnailModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ id(long key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ id(@Nullable CharSequence key1, @Nullable CharSequence... otherKeys) {
        super.id(key1, otherKeys);
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public WriteStoryThumbnailModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ show() {
        super.show();
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public WriteStoryThumbnailModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public WriteStoryThumbnailModel_ reset() {
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        assignedAttributes_epoxyGeneratedModel.clear();
        writeStoryThumbnail_String = null;
        userCanReplace_Boolean = null;
        progressVisibility_Boolean = null;
        title_String = null;
        description_String = null;
        blazeCost_Long = null;
        user_UserModel = null;
        shouldDisplayBlazeCost_Boolean = false;
        thumnailClickListener_OnClickListener = null;
        titleClickListener_OnClickListener = null;
        descriptionClickListener_OnClickListener = null;
        blazeCostClickListener_OnClickListener = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WriteStoryThumbnailModel_)) return false;
        // The base class compares its own state, such as the id, before any attribute here.
        if (!super.equals(o)) return false;
        WriteStoryThumbnailModel_ that = (WriteStoryThumbnailModel_) o;
        // Listeners match when both are set or both are null. Two models with equal values and
        // different non-null listeners are therefore equal.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (writeStoryThumbnail_String != null ? !writeStoryThumbnail_String.equals(that.writeStoryThumbnail_String) : that.writeStoryThumbnail_String != null) {
            return false;
        }
        if (userCanReplace_Boolean != null ? !userCanReplace_Boolean.equals(that.userCanReplace_Boolean) : that.userCanReplace_Boolean != null) {
            return false;
        }
        if (progressVisibility_Boolean != null ? !progressVisibility_Boolean.equals(that.progressVisibility_Boolean) : that.progressVisibility_Boolean != null) {
            return false;
        }
        if (title_String != null ? !title_String.equals(that.title_String) : that.title_String != null) {
            return false;
        }
        if (description_String != null ? !description_String.equals(that.description_String) : that.description_String != null) {
            return false;
        }
        if (blazeCost_Long != null ? !blazeCost_Long.equals(that.blazeCost_Long) : that.blazeCost_Long != null) {
            return false;
        }
        // Depends on UserModel.equals, as the partial bind does.
        if (user_UserModel != null ? !user_UserModel.equals(that.user_UserModel) : that.user_UserModel != null) {
            return false;
        }
        if (shouldDisplayBlazeCost_Boolean != that.shouldDisplayBlazeCost_Boolean) {
            return false;
        }
        if ((thumnailClickListener_OnClickListener == null) != (that.thumnailClickListener_OnClickListener == null)) {
            return false;
        }
        if ((titleClickListener_OnClickListener == null) != (that.titleClickListener_OnClickListener == null)) {
            return false;
        }
        if ((descriptionClickListener_OnClickListener == null) != (that.descriptionClickListener_OnClickListener == null)) {
            return false;
        }
        if ((blazeCostClickListener_OnClickListener == null) != (that.blazeCostClickListener_OnClickListener == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: if super.hashCode() is 7 and the bound listener is set, result becomes 31 * 7 +
        // 1 = 218; the next line multiplies by 31 again.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (writeStoryThumbnail_String != null ? writeStoryThumbnail_String.hashCode() : 0);
        result = 31 * result + (userCanReplace_Boolean != null ? userCanReplace_Boolean.hashCode() : 0);
        result = 31 * result + (progressVisibility_Boolean != null ? progressVisibility_Boolean.hashCode() : 0);
        result = 31 * result + (title_String != null ? title_String.hashCode() : 0);
        result = 31 * result + (description_String != null ? description_String.hashCode() : 0);
        result = 31 * result + (blazeCost_Long != null ? blazeCost_Long.hashCode() : 0);
        result = 31 * result + (user_UserModel != null ? user_UserModel.hashCode() : 0);
        // The boolean adds 1 for true and 0 for false.
        result = 31 * result + (shouldDisplayBlazeCost_Boolean ? 1 : 0);
        result = 31 * result + (thumnailClickListener_OnClickListener != null ? 1 : 0);
        result = 31 * result + (titleClickListener_OnClickListener != null ? 1 : 0);
        result = 31 * result + (descriptionClickListener_OnClickListener != null ? 1 : 0);
        result = 31 * result + (blazeCostClickListener_OnClickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WriteStoryThumbnailModel_{" +
                "writeStoryThumbnail_String=" + writeStoryThumbnail_String +
                ", userCanReplace_Boolean=" + userCanReplace_Boolean +
                ", progressVisibility_Boolean=" + progressVisibility_Boolean +
                ", title_String=" + title_String +
                ", description_String=" + description_String +
                ", blazeCost_Long=" + blazeCost_Long +
                ", user_UserModel=" + user_UserModel +
                ", shouldDisplayBlazeCost_Boolean=" + shouldDisplayBlazeCost_Boolean +
                ", thumnailClickListener_OnClickListener=" + thumnailClickListener_OnClickListener +
                ", titleClickListener_OnClickListener=" + titleClickListener_OnClickListener +
                ", descriptionClickListener_OnClickListener=" + descriptionClickListener_OnClickListener +
                ", blazeCostClickListener_OnClickListener=" + blazeCostClickListener_OnClickListener +
                "}" + super.toString();
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    protected int getViewType() {
        return 0;
    }
}
