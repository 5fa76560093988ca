/*
 * Forwards taps on the store's referral button to StoreFragment.shareReferralCode, using the
 * fragment's current context.
 */
package com.talrovex.triviaassistant.ui.store;

import android.view.View;

final class ReferralClickListener implements View.OnClickListener {
    private final StoreFragment fragment;

    ReferralClickListener(StoreFragment storeFragment) {
        this.fragment = storeFragment;
    }

    @Override
    public void onClick(View v) {
        StoreFragment.shareReferralCode(fragment.getContext());
    }
}
