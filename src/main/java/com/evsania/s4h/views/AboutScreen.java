/*
 * Shows a bundled HTML page inside an embedded web screen and turns taps on special "internal:"
 * links into app actions provided by the context. The constructor creates the web screen for the
 * asset file. onActivate activates the web screen, installs the link callback and places the web
 * screen's view into this screen's layout. onDeactivate shuts the web screen down before the base
 * class. Close and back both ask the context to close this screen. The context type must offer
 * every capability the link switch calls: dialer, email composer, external browser and the
 * navigation targets.
 */
package com.evsania.s4h.views;

import android.content.Context;

import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.R;
import com.evsania.s4h.contexts.CanOpenEmailComposer;
import com.evsania.s4h.contexts.CanOpenExternalBrowser;
import com.evsania.s4h.contexts.CanOpenPhoneDialer;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.OptionsNavigation;
import com.evsania.s4h.utils.TelephonyUtils;

public class AboutScreen
    <ContextType extends HaveAndroidContext
    & CloseThis
    & CanOpenExternalBrowser
    & OptionsNavigation
    & CanOpenEmailComposer
    & CanOpenPhoneDialer
    >

    extends BasicViewController<ContextType, AboutView>
    implements AboutViewControllerInterface
{

    private final String ABOUT_ASSET_FILE = "about.html";

    /**
     * Link targets that the HTML page can use. The callback matches each one as a whole URL, so a
     * link with any extra characters falls through to the default branch.
     */
    private final String URL_TAC = "internal:tac";
    private final String URL_PHONE_UK = "internal:phone_uk";
    private final String URL_PHONE_EIRE = "internal:phone_eire";
    private final String URL_PRIVACY_POLICY = "internal:privacy_policy";
    private final String URL_EMAIL_CUSTOMER_SUPPORT = "internal:email_customer_support";
    private final String URL_SUPPORT = "internal:support";

    private final String HELP_CENTER = "internal:help_center";

    /**
     * Created once in the constructor, then activated and deactivated in step with this screen.
     */
    private WebViewScreen<ContextType> _web;


    public AboutScreen() {
        _web = new WebViewScreen<ContextType>(ABOUT_ASSET_FILE);
    }

    @Override
    protected AboutView spawnView() {
        return new AboutView(this);
    }

    /**
     * Called when close button is pressed.
     */
    @Override
    public void onClose() {
        context().closeThis();
    }

    /**
     * Called when back button is pressed.
     */
    @Override
    public void onBackPressed() {
        context().closeThis();
    }

    @Override
    public Context androidContext() {
        return context().androidContext();
    }

    @Override
    public void onActivate(final ContextType context) {
        // The base activation runs first so that context() and view() are ready for the callback
        // and for setWeb below.
        super.onActivate(context);

        // Captured once here so the callback can read string resources without looking up the
        // context again.
        final Context appContext = context.androidContext();

        _web.onActivate(context);
        // The callback returns true only for the internal links it handles. Any other URL returns
        // false, so it is not reported as handled.
        _web.setOverrideUrlCallback((url) -> {
            switch (url) {
                case URL_TAC:
                    context().goToTermsAndConditions();
                    break;
                case URL_PHONE_UK:
                    // The dialed text is resolved from a resource ID that TelephonyUtils chooses
                    // for the current Android context.
                    context().openPhoneDialer(supportNumberUk());
                    break;
                case URL_PHONE_EIRE:
                    context().openPhoneDialer(supportNumberEire());
                    break;
                case URL_PRIVACY_POLICY:
                    context().openExternalBrowser(appContext.getString(R.string.external_privacy_policy_url));
                    break;
                case URL_EMAIL_CUSTOMER_SUPPORT:
                    context().openEmailComposer(appContext.getString(R.string.customer_support_email));
                    break;
                case URL_SUPPORT:
                    context().goToLoginIssue();
                    break;
                case HELP_CENTER:
                    context().openExternalBrowser(appContext.getString(R.string.help_center_url));
                    break;
                default:
                    return false;
            }
            return true;
        });
        // The web screen must already be activated at this point so that its view exists to be
        // attached.
        view().setWeb(_web.view().view());
    }

    /**
     * TelephonyUtils returns a string resource ID, not the number itself; getString turns that ID
     * into the text.
     */
    private String supportNumberUk() {
        return androidContext().getString(TelephonyUtils.INSTANCE.getSupportNumberUk(androidContext()));
    }

    private String supportNumberEire() {
        return androidContext().getString(TelephonyUtils.INSTANCE.getSupportNumberEire(androidContext()));
    }

    @Override
    public void onDeactivate() {
        // The web screen is deactivated first, in reverse of the activation order.
        _web.onDeactivate();

        super.onDeactivate();
    }

}
