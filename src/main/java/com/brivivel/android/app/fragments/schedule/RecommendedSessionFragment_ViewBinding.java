/*
 * Connects the fragment's discard bottom bar after the base class binds its own views. The view is
 * stored in vBottomBar, and its clicks call onDiscardClick through a debouncing listener. unbind
 * reverses this, then lets the base class clear its bindings.
 */
package com.brivivel.android.app.fragments.schedule;

import android.view.View;

import com.brivivel.android.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecommendedSessionFragment_ViewBinding extends BaseSessionFragment_ViewBinding {
  private RecommendedSessionFragment target;

  private View recommendationDiscardBottomBar;

  public RecommendedSessionFragment_ViewBinding(final RecommendedSessionFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout lacks this id, naming the field and method that depend on it.
    view = Utils.findRequiredView(source, R.id.recommendation_discard_bottom_bar, "field 'vBottomBar' and method 'onDiscardClick'");
    target.vBottomBar = view;
    recommendationDiscardBottomBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDiscardClick();
      }
    });
  }

  @Override
  public void unbind() {
    RecommendedSessionFragment target = this.target;
    // A second unbind throws, since target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vBottomBar = null;

    // Removes the listener so the view no longer holds a reference back to the fragment.
    recommendationDiscardBottomBar.setOnClickListener(null);
    recommendationDiscardBottomBar = null;

    super.unbind();
  }
}
