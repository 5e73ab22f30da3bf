/*
 * Controls the license screen. It embeds a web view showing tac.html and, on confirm, records
 * acceptance in SettingsManager and tells the startup context to continue; on decline it asks the
 * context to abort startup.
 */
package com.evsania.s4h.views;

import android.content.Context;

import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.R;
import com.evsania.s4h.contexts.StartupNavigation;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.views.dialogs.Dialogs;

public class LicenseScreen<ContextType extends HaveAndroidContext & StartupNavigation>
        extends BasicViewController<ContextType, LicenseView>
        implements LicenseViewControllerInterface
{

    /**
     * Child controller whose lifecycle is driven by this screen's own activate and deactivate
     * calls.
     */
    private final WebViewScreen<? super ContextType> _web = new WebViewScreen<>("tac.html");

    @Override
    public Context androidContext()
    {
        return context().androidContext();
    }

    @Override
    protected LicenseView spawnView()
    {
        return new LicenseView(this);
    }

    @Override
    public void onConfirm()
    {
        // Acceptance is recorded before the context is notified, so anything the confirmation
        // triggers already sees it.
        SettingsManager.instance(androidContext()).acceptLicence();

        context().onTermsAndConditionsConfirmed();
    }

    @Override
    public void onAcceptButtonClicked()
    {
        onConfirm();
    }

    @Override
    public void onDecline()
    {
        context().abortStartup();
    }

    @Override
    public void onActivate(ContextType arg)
    {
        super.onActivate(arg);

        // The child is activated before its view is fetched and attached into this screen's frame;
        // onDeactivate undoes this in reverse order.
        _web.onActivate(arg);

        view().setWeb(_web.view().view());
    }

    @Override
    public void onDeactivate()
    {
        _web.onDeactivate();

        super.onDeactivate();
    }

    private void showDisclosurePermissionDialog()
    {
        Dialogs.showDialogWithOneChoice(
                androidContext(),
                androidContext().getString(R.string.background_location_dialog_title),
                androidContext().getString(R.string.background_location_message),
                this::onConfirm);
    }
}
