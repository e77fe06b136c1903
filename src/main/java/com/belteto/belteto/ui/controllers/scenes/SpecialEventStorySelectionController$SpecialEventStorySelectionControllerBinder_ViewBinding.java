/*
 * Finds thirteen views by resource id in an inflated layout and stores each one in the matching
 * field of the controller's inner binder: a back button plus a container, thumbnail, title and
 * description for each of three story slots. The constructor does all the lookups at once.
 * `unbind` nulls the same fields again. The Kotlin binder reaches this class through
 * `ButterKnife.bind(this, view)`, which looks it up by the `_ViewBinding` naming convention and
 * returns it as the `Unbinder`.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;

public final class SpecialEventStorySelectionController$SpecialEventStorySelectionControllerBinder_ViewBinding
        implements Unbinder {
    /**
     * Holds the binder until `unbind` runs. A null value marks the bindings as already cleared.
     */
    private SpecialEventStorySelectionController.SpecialEventStorySelectionControllerBinder target;

    /**
     * Must run on the UI thread because it reads the view hierarchy of `source`. Every lookup is
     * required, so one missing id fails the whole bind before later fields are set.
     */
    @UiThread
    public SpecialEventStorySelectionController$SpecialEventStorySelectionControllerBinder_ViewBinding(
            SpecialEventStorySelectionController.SpecialEventStorySelectionControllerBinder target, View source) {
        this.target = target;

        // `findRequiredViewAsType` throws if the id is absent or the view has a different type.
        // The quoted field name is only used in that error message.
        target.backButton = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_back, "field 'backButton'", ImageButton.class
        );
        // The three `LinearLayout` containers are the clickable and hideable story slots. Their
        // children are bound separately below so the controller can fill each slot in.
        target.storyOne = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_story_one_container, "field 'storyOne'",
                LinearLayout.class
        );
        target.storyOneThumbnail = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_story_one_thumbnail, "field 'storyOneThumbnail'",
                SimpleDraweeView.class
        );
        target.storyOneTitle = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_story_one_title, "field 'storyOneTitle'",
                TextView.class
        );
        target.storyOneDescription = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_story_one_description, "field 'storyOneDescription'",
                TextView.class
        );
        target.storyTwo = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_story_two_container, "field 'storyTwo'",
                LinearLayout.class
        );
        target.storyTwoThumbnail = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_story_two_thumbnail, "field 'storyTwoThumbnail'",
                SimpleDraweeView.class
        );
        target.storyTwoTitle = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_story_two_title, "field 'storyTwoTitle'", TextView.class
        );
        target.storyTwoDescription = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_story_two_description, "field 'storyTwoDescription'",
                TextView.class
        );
        target.storyThree = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_story_three_container, "field 'storyThree'",
                LinearLayout.class
        );
        target.storyThreeThumbnail = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_story_three_thumbnail, "field 'storyThreeThumbnail'",
                SimpleDraweeView.class
        );
        target.storyThreeTitle = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_story_three_title, "field 'storyThreeTitle'",
                TextView.class
        );
        target.storyThreeDescription = Utils.findRequiredViewAsType(
                source, R.id.special_event_stories_selection_story_three_description, "field 'storyThreeDescription'",
                TextView.class
        );
    }

    @Override
    public void unbind() {
        // The binder is copied to a local first so that `target` can be cleared before the fields
        // are. A second call then finds null and throws instead of running twice.
        SpecialEventStorySelectionController.SpecialEventStorySelectionControllerBinder binder = this.target;
        if (binder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling every field drops the references to the inflated views. The Kotlin properties
        // are `lateinit`, so reading any of them after this throws rather than returning a stale
        // view.
        binder.backButton = null;
        binder.storyOne = null;
        binder.storyOneThumbnail = null;
        binder.storyOneTitle = null;
        binder.storyOneDescription = null;
        binder.storyTwo = null;
        binder.storyTwoThumbnail = null;
        binder.storyTwoTitle = null;
        binder.storyTwoDescription = null;
        binder.storyThree = null;
        binder.storyThreeThumbnail = null;
        binder.storyThreeTitle = null;
        binder.storyThreeDescription = null;
    }
}
