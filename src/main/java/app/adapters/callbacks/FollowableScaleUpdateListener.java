/*
 * Listens to ValueAnimator frames and copies each animated value onto the holder's favorite
 * button, scaling it equally in width and height.
 */
package app.adapters.callbacks;

import android.animation.ValueAnimator;

import com.brivivel.android.app.adapters.delegates.BaseFollowableViewHolder;

public final class FollowableScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BaseFollowableViewHolder holder;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Both axes take the same value, so a frame value of 1.2 makes the button 20% larger in
        // each direction.
        holder.favoriteButton.setScaleX((Float) animator.getAnimatedValue());
        holder.favoriteButton.setScaleY((Float) animator.getAnimatedValue());
    }

    public FollowableScaleUpdateListener(BaseFollowableViewHolder holder) {
        this.holder = holder;
    }
}
