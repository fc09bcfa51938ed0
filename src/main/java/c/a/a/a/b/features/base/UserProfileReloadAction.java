/*
 * Asks the fragment's user profile provider to reload whenever its signal fires; the emitted value
 * is ignored.
 */
package c.a.a.a.b.features.base;

import com.brivivel.android.app.fragments.base.BaseLogoutFragment;

import rx.functions.Action1;

public final class UserProfileReloadAction implements Action1<Void> {
    public final BaseLogoutFragment fragment;

    public UserProfileReloadAction(BaseLogoutFragment baseLogoutFragment) {
        this.fragment = baseLogoutFragment;
    }

    public final void call(Void ignored) {
        this.fragment.userProfileProvider.reload();
    }
}
