/*
 * Controller for the existing-customer screen: spawnView builds an ExistingCustomerView wired back
 * to this object. That view's call and back taps arrive here and pass to the hosting context as a
 * dialer request or a close.
 */
package com.evsania.s4h.views;

import android.content.Context;

import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.R;
import com.evsania.s4h.contexts.CanOpenPhoneDialer;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.StartupNavigation;

public class
ExistingCustomerScreen
<
  // The type of the context hosting this screen.
  // The context must be able to close this screen and to open the phone
  // dialer.
  ContextType extends HaveAndroidContext & CloseThis & StartupNavigation
                        & CanOpenPhoneDialer
>
extends BasicViewController<ContextType, ExistingCustomerView>
implements ExistingCustomerViewControllerInterface
{
    @Override
    protected ExistingCustomerView spawnView()
    {
        return new ExistingCustomerView(this);
    }

    /**
     * Dials the support number from string resources, the same number the view shows as a link.
     */
    @Override
    public void onCall()
    {
        context().openPhoneDialer(
            context().androidContext().getString(R.string.customer_support_phone));
    }

    @Override
    public void onBackPressed()
    {
        context().closeThis();
    }

    /**
     * The view's constructor calls this, so a context must be attached before the view is spawned.
     */
    @Override
    public Context androidContext()
    {
        return context().androidContext();
    }

    @Override
    public void onActivate(final ContextType context)
    {
        super.onActivate(context);
    }

    @Override
    public void onDeactivate()
    {
        super.onDeactivate();
    }
}
