/*
 * Connects a StorySection's view fields to its child views. The constructor looks up each child by
 * id in source and stores it on the target, and unbind sets every field back to null. The lookups
 * use Butterknife's required-view helpers, which throw when a view is missing or has the wrong
 * type.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;

public final class StorySection_ViewBinding implements Unbinder {
  private StorySection target;

  @UiThread
  public StorySection_ViewBinding(StorySection target) {
    // Uses the StorySection itself as the view to search, so the children must already be in its
    // hierarchy.
    this(target, target);
  }

  @UiThread
  public StorySection_ViewBinding(StorySection target, View source) {
    this.target = target;

    target.characterDeco = Utils.findRequiredView(source, R.id.item_story_section_character_decorator, "field 'characterDeco'");
    target.characterName = Utils.findRequiredViewAsType(source, R.id.item_story_section_character_name, "field 'characterName'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.item_story_section_text, "field 'text'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.item_story_section_username, "field 'username'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.item_story_section_root, "field 'root'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    StorySection target = this.target;
    // A second unbind throws, because the target reference is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.characterDeco = null;
    target.characterName = null;
    target.text = null;
    target.username = null;
    target.root = null;
  }
}
