/*
 * Puts four register fragments into a login screen one at a time and checks that each ends up with
 * a view after Screens.idle(). The SMS-auth fragment gets a bundle with a trade id before it is
 * shown. The other three are created with no arguments. The fragments run in order, so each one
 * replaces the one before it in the same screen.
 */
package com.sybevo.dev.gongsapd.account;

import static org.junit.Assert.assertNotNull;

import com.sybevo.dev.gongsapd.activities.LoginActivity;
import com.sybevo.dev.gongsapd.fragments.register.RegisterPartnershipFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterUserSetNewPswFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterWebViewSmsAuthFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterWebViewTest;
import com.sybevo.dev.gongsapd.parents.BaseFragment;

import org.junit.Test;

/** Fragments that no screen creates: each still builds its view from its layout. */
public class UnusedRegisterFragmentsTest extends AccountTestCase {

    @Test
    public void eachBuildsItsViewInTheLoginScreen() throws Exception {
        LoginActivity login = Screens.openLogin(0);
        BaseFragment sms = new RegisterWebViewSmsAuthFragment();
        android.os.Bundle trade = new android.os.Bundle();
        trade.putString("Tradeid", "20261217090000_010-7777-8888");   // what the SMS screen would hand it
        // The arguments are attached before replaceFragment, while the fragment is still
        // unattached, so they are in place when it builds its view.
        sms.setArguments(trade);
        BaseFragment[] fragments = {sms, new RegisterUserSetNewPswFragment(),
                new RegisterWebViewTest(), new RegisterPartnershipFragment()};
        for (BaseFragment f : fragments) {
            login.replaceFragment(f);
            Screens.idle();
            // The fragment's simple class name is the assertion message, so a failure names the
            // fragment that produced no view.
            assertNotNull(f.getClass().getSimpleName(), f.getView());
        }
    }
}
