/*
 * Holds the display values for one FeedSeriesEpisodeItem row as an Epoxy model and pushes them
 * onto the view when Epoxy binds it. A bit set records which values were set, and addTo rejects
 * the model if any required value is missing. Every setter calls onMutation, so Epoxy can detect a
 * model that is changed after being added. The two-argument bind compares against the previously
 * bound model and only calls the view setters whose values differ. equals and hashCode cover every
 * value, but listeners only by whether they are present. The view is built in code, and layout
 * resources are refused.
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

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FeedSeriesEpisodeItemModel_ extends EpoxyModel<FeedSeriesEpisodeItem> implements GeneratedModel<FeedSeriesEpisodeItem>, FeedSeriesEpisodeItemModelBuilder {
    /**
     * One bit per settable value: 0 thumbnail, 1 title, 2 strikesOrViewsCount, 3 readOrWatchTime,
     * 4 description, 5 episodeReadingProgress, 6 shouldDisplayViewsNotStrikes, 7 showPlayIcon, 8
     * episodeClickListener. Of these, addTo checks only bits 1, 3 and 4.
     */
    private final BitSet assignedAttributes = new BitSet(9);
    private OnModelBoundListener<FeedSeriesEpisodeItemModel_, FeedSeriesEpisodeItem> onModelBoundListener;
    private OnModelUnboundListener<FeedSeriesEpisodeItemModel_, FeedSeriesEpisodeItem> onModelUnboundListener;
    @Nullable
    private String thumbnail = null;
    /**
     * There is no initializer, so this stays null until title(...) is called; addTo throws for a
     * model that never had it set.
     */
    @NotNull
    private String title;
    private long strikesOrViewsCount = 0;
    /**
     * This stays null until readOrWatchTime(...) is called, and addTo requires it.
     */
    @NotNull
    private Pair<String, Long> readOrWatchTime;
    @NotNull
    private String description;
    private double episodeReadingProgress = 0.0;
    private boolean shouldDisplayViewsNotStrikes = false;
    private boolean showPlayIcon = false;
    @Nullable
    private View.OnClickListener episodeClickListener = null;

    public FeedSeriesEpisodeItemModel_() {
    }

    /**
     * The required values are checked after super.addTo and the debug validation have run. Missing
     * any of readOrWatchTime, title or description throws IllegalStateException, in that order.
     * Optional values keep their field defaults.
     */
    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
        if (!assignedAttributes.get(3)) {
            throw new IllegalStateException("A value is required for setReadOrWatchTime");
        }

        if (!assignedAttributes.get(1)) {
            throw new IllegalStateException("A value is required for setTitle");
        }

        if (!assignedAttributes.get(4)) {
            throw new IllegalStateException("A value is required for setDescription");
        }
    }

    /**
     * The view is constructed directly from the parent's context, with no inflation. It fills the
     * parent's width and wraps its content height.
     */
    @Override
    protected FeedSeriesEpisodeItem buildView(ViewGroup parent) {
        FeedSeriesEpisodeItem v = new FeedSeriesEpisodeItem(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, FeedSeriesEpisodeItem feedSeriesEpisodeItem, int position) {
        // Throws if any setter ran between being added to the controller and this bind. The check
        // compares the model's current state against the state recorded when it was added.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Every property is pushed, whether or not it was assigned. Unassigned optional values reach
     * the view as their defaults, such as a null thumbnail, a count of 0 or progress 0.0.
     */
    @Override
    public void bind(FeedSeriesEpisodeItem object) {
        super.bind(object);
        object.setShouldDisplayViewsNotStrikes(shouldDisplayViewsNotStrikes);
        object.setThumbnail(thumbnail);
        object.setReadOrWatchTime(readOrWatchTime);
        object.setShowPlayIcon(showPlayIcon);
        object.setTitle(title);
        object.setEpisodeReadingProgress(episodeReadingProgress);
        object.setStrikesOrViewsCount(strikesOrViewsCount);
        object.setDescription(description);
        object.setEpisodeClickListener(episodeClickListener);
    }

    @Override
    public void bind(FeedSeriesEpisodeItem object, EpoxyModel previousModel) {
        if (!(previousModel instanceof FeedSeriesEpisodeItemModel_)) {
            bind(object);
            return;
        }
        FeedSeriesEpisodeItemModel_ that = (FeedSeriesEpisodeItemModel_) previousModel;
        super.bind(object);

        if (shouldDisplayViewsNotStrikes != that.shouldDisplayViewsNotStrikes) {
            object.setShouldDisplayViewsNotStrikes(shouldDisplayViewsNotStrikes);
        }
        if ((thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null))
            object.setThumbnail(thumbnail);
        if ((readOrWatchTime != null ? !readOrWatchTime.equals(that.readOrWatchTime) : that.readOrWatchTime != null))
            object.setReadOrWatchTime(readOrWatchTime);
        if (showPlayIcon != that.showPlayIcon) {
            object.setShowPlayIcon(showPlayIcon);
        }
        if ((title != null ? !title.equals(that.title) : that.title != null))
            object.setTitle(title);
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(that.episodeReadingProgress, episodeReadingProgress) != 0) {
            object.setEpisodeReadingProgress(episodeReadingProgress);
        }
        if (strikesOrViewsCount != that.strikesOrViewsCount)
            object.setStrikesOrViewsCount(strikesOrViewsCount);
        if ((description != null ? !description.equals(that.description) : that.description != null))
            object.setDescription(description);
        // Only null versus non-null is compared. Going from one non-null listener to another does
        // not call setEpisodeClickListener here.
        if ((episodeClickListener == null) != (that.episodeClickListener == null)) {
            object.setEpisodeClickListener(episodeClickListener);
        }
    }

    @Override
    public void handlePostBind(FeedSeriesEpisodeItem fsei, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, fsei, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        fsei.afterPropsSet();
    }

    @Override
    public FeedSeriesEpisodeItemModel_ onBind(OnModelBoundListener<FeedSeriesEpisodeItemModel_, FeedSeriesEpisodeItem> listener) {
        onMutation();
        this.onModelBoundListener = listener;
        return this;
    }

    @Override
    public void unbind(FeedSeriesEpisodeItem fsei) {
        super.unbind(fsei);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, fsei);
        }
        fsei.setEpisodeClickListener(null);
        fsei.clear();
    }

    @Override
    public FeedSeriesEpisodeItemModel_ onUnbind(OnModelUnboundListener<FeedSeriesEpisodeItemModel_, FeedSeriesEpisodeItem> listener) {
        onMutation();
        this.onModelUnboundListener = listener;
        return this;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ thumbnail(@Nullable String thumbnail) {
        assignedAttributes.set(0);
        onMutation();
        this.thumbnail = thumbnail;
        return this;
    }

    @Nullable
    public String thumbnail() {
        return thumbnail;
    }


    @Override
    public FeedSeriesEpisodeItemModel_ title(@NotNull String title) {
        if (title == null) {
            throw new IllegalArgumentException("title cannot be null");
        }
        assignedAttributes.set(1);
        onMutation();
        this.title = title;
        return this;
    }

    @NotNull
    public String title() {
        return title;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ strikesOrViewsCount(long strikesOrViewsCount) {
        assignedAttributes.set(2);
        onMutation();
        this.strikesOrViewsCount = strikesOrViewsCount;
        return this;
    }

    public long strikesOrViewsCount() {
        return strikesOrViewsCount;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ readOrWatchTime(@NotNull Pair<String, Long> readOrWatchTime) {
        if (readOrWatchTime == null) {
            throw new IllegalArgumentException("readOrWatchTime cannot be null");
        }
        assignedAttributes.set(3);
        onMutation();
        this.readOrWatchTime = readOrWatchTime;
        return this;
    }

    @NotNull
    public Pair<String, Long> readOrWatchTime() {
        return readOrWatchTime;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ description(@NotNull String description) {
        if (description == null) {
            throw new IllegalArgumentException("description cannot be null");
        }
        assignedAttributes.set(4);
        onMutation();
        this.description = description;
        return this;
    }

    @NotNull
    public String description() {
        return description;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ episodeReadingProgress(double episodeReadingProgress) {
        assignedAttributes.set(5);
        onMutation();
        this.episodeReadingProgress = episodeReadingProgress;
        return this;
    }

    public double episodeReadingProgress() {
        return episodeReadingProgress;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ shouldDisplayViewsNotStrikes(boolean shouldDisplayViewsNotStrikes) {
        assignedAttributes.set(6);
        onMutation();
        this.shouldDisplayViewsNotStrikes = shouldDisplayViewsNotStrikes;
        return this;
    }

    public boolean shouldDisplayViewsNotStrikes() {
        return shouldDisplayViewsNotStrikes;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ showPlayIcon(boolean showPlayIcon) {
        assignedAttributes.set(7);
        onMutation();
        this.showPlayIcon = showPlayIcon;
        return this;
    }

    public boolean showPlayIcon() {
        return showPlayIcon;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ episodeClickListener(@Nullable OnModelClickListener<FeedSeriesEpisodeItemModel_, FeedSeriesEpisodeItem> clickListener) {
        assignedAttributes.set(8);
        onMutation();
        if (clickListener == null) {
            this.episodeClickListener = null;
        } else {
            this.episodeClickListener = new WrappedEpoxyModelClickListener<>(clickListener);
        }
        return this;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ episodeClickListener(@Nullable View.OnClickListener clickListener) {
        assignedAttributes.set(8);
        onMutation();
        this.episodeClickListener = clickListener;
        return this;
    }

    @Nullable
    public View.OnClickListener episodeClickListener() {
        return episodeClickListener;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ id(@androidx.annotation.Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public FeedSeriesEpisodeItemModel_ spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ show() {
        super.show();
        return this;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public FeedSeriesEpisodeItemModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public FeedSeriesEpisodeItemModel_ reset() {
        onModelBoundListener = null;
        onModelUnboundListener = null;
        assignedAttributes.clear();
        this.thumbnail = null;
        this.title = null;
        this.strikesOrViewsCount = 0;
        this.readOrWatchTime = null;
        this.description = null;
        this.episodeReadingProgress = 0.0;
        this.shouldDisplayViewsNotStrikes = false;
        this.showPlayIcon = false;
        this.episodeClickListener = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FeedSeriesEpisodeItemModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        FeedSeriesEpisodeItemModel_ that = (FeedSeriesEpisodeItemModel_) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null)) {
            return false;
        }
        if ((title != null ? !title.equals(that.title) : that.title != null)) {
            return false;
        }
        if (strikesOrViewsCount != that.strikesOrViewsCount) {
            return false;
        }
        if ((readOrWatchTime != null ? !readOrWatchTime.equals(that.readOrWatchTime) : that.readOrWatchTime != null)) {
            return false;
        }
        if ((description != null ? !description.equals(that.description) : that.description != null)) {
            return false;
        }
        if (Double.compare(that.episodeReadingProgress, episodeReadingProgress) != 0) {
            return false;
        }
        if (shouldDisplayViewsNotStrikes != that.shouldDisplayViewsNotStrikes) {
            return false;
        }
        if (showPlayIcon != that.showPlayIcon) {
            return false;
        }
        return (episodeClickListener == null) == (that.episodeClickListener == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (int) (strikesOrViewsCount ^ (strikesOrViewsCount >>> 32));
        result = 31 * result + (readOrWatchTime != null ? readOrWatchTime.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        long temp;
        // The double is hashed through its bit pattern, which matches the Double.compare test used
        // in equals.
        temp = Double.doubleToLongBits(episodeReadingProgress);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (shouldDisplayViewsNotStrikes ? 1 : 0);
        result = 31 * result + (showPlayIcon ? 1 : 0);
        result = 31 * result + (episodeClickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FeedSeriesEpisodeItemModel_{" +
                "thumbnail_String=" + thumbnail +
                ", title_String=" + title +
                ", strikesOrViewsCount_Long=" + strikesOrViewsCount +
                ", readOrWatchTime_Pair=" + readOrWatchTime +
                ", description_String=" + description +
                ", episodeReadingProgress_Double=" + episodeReadingProgress +
                ", shouldDisplayViewsNotStrikes_Boolean=" + shouldDisplayViewsNotStrikes +
                ", showPlayIcon_Boolean=" + showPlayIcon +
                ", episodeClickListener_OnClickListener=" + episodeClickListener +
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
