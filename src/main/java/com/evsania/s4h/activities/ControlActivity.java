/*
 * Concrete activity whose context object gives view controllers settings, the API proxy, a
 * telephony check, the Android context, and ways to close the screen or the whole app.
 * startWithController launches it with a controller, and onCreate also makes the activity visible
 * over the lock screen.
 */
package com.evsania.s4h.activities;

import android.content.Context;
import android.os.Bundle;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.welrotec.mdtlib.views.interfaces.ViewController;
import com.evsania.s4h.contexts.AppGlobalState;
import com.evsania.s4h.contexts.CloseApp;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.ControlNavigation;
import com.evsania.s4h.contexts.HaveSettings;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.ServiceTracker;
import com.evsania.s4h.service.verification.ApiProxy;
import com.evsania.s4h.utils.TelephonyUtils;
import com.evsania.s4h.utils.UtilsKt;

public class ControlActivity extends BaseEvsaNiaActivity<ControlActivity.ControlActivityContext> {
    /**
     * The capabilities a controller hosted here may use, combined into one type that createContext
     * implements.
     */
    public interface ControlActivityContext
            extends HaveAndroidContext, ControlNavigation, CloseApp, HaveSettings, CloseThis, AppGlobalState {
    }

    public static void startWithController(
            final Context context,
            final ViewController<? super ControlActivityContext> controller) {
        // Optional.of needs a non-null controller.
        startWithController(context, ControlActivity.class, Optional.of(controller), false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate, so base-class onCreate subscribers have already received the
        // bundle.
        UtilsKt.enableLockScreenVisibility(this);
    }

    @Override
    protected ControlActivityContext createContext() {
        // The anonymous context holds a reference to this activity and resolves each dependency on
        // every call instead of caching it.
        return new ControlActivityContext() {
            @Override
            public SettingsManager settings() {
                return SettingsManager.instance(ControlActivity.this);
            }

            @Override
            public ApiProxy api() {
                return ApiProxy.instance();
            }

            @Override
            public boolean isTelephonyAvailable() {
                return TelephonyUtils.isTelephonyAvailable(androidContext());
            }

            @Override
            public Context androidContext() {
                return ControlActivity.this;
            }

            @Override
            public void closeThis() {
                finish();
            }

            @Override
            public void closeApp() {
                // The exit message goes out first, then every tracked service is stopped through
                // the same context.
                ExitActivity.sendExitMessageAndExitApplication(androidContext());

                ServiceTracker.stopAllServices(androidContext());
            }
        };
    }
}
