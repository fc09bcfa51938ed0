/*
 * Deferred view call that captures a registration session, its ticket and a flag, then delivers
 * all three to a registration session view through onShowRegistrationInfo.
 */
package app.mvp.schedule.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.mvp.schedule.RegistrationSession;
import com.brivivel.android.app.mvp.schedule.RegistrationSessionPresenter;

public final class RegistrationInfoConsumer implements Consumer {
    public final RegistrationSession registrationSession;
    public final RegistrationTicket registrationTicket;
    /**
     * Passed through to the view unchanged; this class gives it no meaning of its own.
     */
    public final boolean registrationFlag;

    public RegistrationInfoConsumer(RegistrationSession registrationSession, RegistrationTicket registrationTicket, boolean registrationFlag) {
        this.registrationSession = registrationSession;
        this.registrationTicket = registrationTicket;
        this.registrationFlag = registrationFlag;
    }

    /**
     * The argument must be a non-null RegistrationSessionPresenter.View, because the unchecked
     * cast and the call have no null or type guard.
     */
    @Override
    public final void accept(Object obj) {
        ((RegistrationSessionPresenter.View) obj).onShowRegistrationInfo(this.registrationSession, this.registrationTicket, this.registrationFlag);
    }
}
