/*
 * Connects a PollControllerBinder to the poll screen's seven views: the close button, the current
 * votes count, the time remaining, the question, the two option toggles and the vote button. The
 * constructor sets the fields and unbind resets them to null, once per binding.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.UntriggeredToggleButton;

public final class PollController$PollControllerBinder_ViewBinding implements Unbinder {
    private PollController.PollControllerBinder target;

    @UiThread
    public PollController$PollControllerBinder_ViewBinding(PollController.PollControllerBinder target, View source) {
        this.target = target;

        // Every lookup needs the id to exist in source with a view of the given class, or it
        // throws with the quoted field name. The question must be an AppCompatTextView and the
        // options UntriggeredToggleButtons.
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.poll_close_button, "field 'closeButton'", ImageButton.class);
        target.currentVotesCount = Utils.findRequiredViewAsType(source, R.id.poll_current_votes_count, "field 'currentVotesCount'", TextView.class);
        target.timeRemaining = Utils.findRequiredViewAsType(source, R.id.poll_time_remaining, "field 'timeRemaining'", TextView.class);
        target.question = Utils.findRequiredViewAsType(source, R.id.poll_question, "field 'question'", AppCompatTextView.class);
        target.firstOptionToggle = Utils.findRequiredViewAsType(source, R.id.poll_first_option, "field 'firstOptionToggle'", UntriggeredToggleButton.class);
        target.secondOptionToggle = Utils.findRequiredViewAsType(source, R.id.poll_second_option, "field 'secondOptionToggle'", UntriggeredToggleButton.class);
        target.voteButton = Utils.findRequiredViewAsType(source, R.id.poll_vote_button, "field 'voteButton'", Button.class);
    }

    @Override
    public void unbind() {
        PollController.PollControllerBinder target = this.target;
        if (target == null) {
            // This is reached when unbind runs a second time, since the first call nulled the
            // target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // With the fields cleared, the binder holds no views after unbind.
        target.closeButton = null;
        target.currentVotesCount = null;
        target.timeRemaining = null;
        target.question = null;
        target.firstOptionToggle = null;
        target.secondOptionToggle = null;
        target.voteButton = null;
    }
}
