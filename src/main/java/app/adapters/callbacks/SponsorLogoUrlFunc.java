/*
 * Supplies a sponsor's logo URL on demand, reading sponsor.logo().getURL() each time call() runs.
 */
package app.adapters.callbacks;

import com.brivivel.android.app.model.features.items.Sponsor;

import rx.functions.Func0;

public final class SponsorLogoUrlFunc implements Func0 {
    public final Sponsor sponsor;

    @Override
    public final Object call() {
        return sponsor.logo().getURL();
    }

    public SponsorLogoUrlFunc(Sponsor sponsor) {
        this.sponsor = sponsor;
    }
}
