/*
 * Base activity that lets subclasses subscribe to its create and destroy events, turns an in-app
 * ordered broadcast into verification-failure or logout dialogs while the activity is resumed, and
 * overlays a shake effect driven by the times that AlarmShakeMonitor publishes. The broadcast
 * receiver is registered in onResume and unregistered in onPause, so dialogs only appear while the
 * activity is in front. The shake controller is built in onResume if none exists and torn down in
 * onStop. Closing the logout dialog comes back through onDialogClosed, which logs out, starts an
 * anonymous Pendo session and opens the login page.
 */
package com.evsania.s4h.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.subscription.ReceiverSubscription;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.welrotec.mdtlib.utils.CallUtils;
import com.welrotec.mdtlib.views.ViewControllerActivity;
import com.evsania.s4h.R;
import com.evsania.s4h.activities.lifecycle.ActivityLifecycle;
import com.evsania.s4h.service.AlarmShakeMonitor;
import com.evsania.s4h.system.PendoManager;
import com.evsania.s4h.utils.UtilsKt;
import com.evsania.s4h.views.ShakeOverlayView;
import com.evsania.s4h.views.dialogs.DialogFragmentWithOneChoice;
import com.evsania.s4h.views.dialogs.VerificationFailedDialog;

public abstract class BaseEvsaNiaActivity<ContextType> extends ViewControllerActivity<ContextType> implements DialogFragmentWithOneChoice.CloseListener {

    /**
     * Request code given to the one-choice logout dialog and matched in onDialogClosed, so any
     * other dialog closed with code 1 would also trigger a logout.
     */
    private static final int LOGOUT_DIALOG_CODE = 1;
    /**
     * Android hands ordered broadcasts to higher-priority receivers first, so this receiver sees
     * the intent before lower-priority ones and can abort it.
     */
    private static final int NOTIFICATION_INTERCEPTOR_PRIORITY = 100;

    /**
     * Non-null only between onResume and onPause; the null checks below rely on this to avoid
     * unregistering twice, which Android rejects with an exception.
     */
    private BackgroundNotificator _backgroundNotificator;
    /**
     * Fired from onDestroy for every subscriber added through lifecycle().
     */
    private final RunnableSubscription mOnDestroy = new RunnableSubscription();
    private final ReceiverSubscription<Bundle> mOnCreate = new ReceiverSubscription<>();
    private ShakingOverlayController _shakingOverlayController = null;

    protected BaseEvsaNiaActivity() {}

    /**
     * Each call returns a new adapter, but all adapters share the same two subscription fields, so
     * subscribers reach the same events whichever adapter they used.
     */
    protected final ActivityLifecycle lifecycle() {
        return new ActivityLifecycle() {
            @Override
            public Subscription<Receiver<Bundle>> onCreate() {
                return mOnCreate;
            }

            @Override
            public Subscription<Runnable> onDestroy() {
                return mOnDestroy;
            }
        };
    }

    // Runs the block once, the next time the activity reaches the started state.
    protected final void runOnStarted(final Runnable block) {
        // If the activity is already started, androidx dispatches onStart to a newly added
        // observer at once, so the block still runs; removing the observer afterwards keeps later
        // restarts from running it again.
        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
                block.run();
                getLifecycle().removeObserver(this);
            }
        });
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Subscribers get the bundle only after the base class has finished its own creation work.
        mOnCreate.receive(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter("com.evsania.s4h.system.BACKGROUND_RECEIVER");
        filter.setPriority(NOTIFICATION_INTERCEPTOR_PRIORITY);

        _backgroundNotificator = new BackgroundNotificator();

        ContextCompat.registerReceiver(this, _backgroundNotificator, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Kept across pause and resume; onStop clears it, so a new controller is only built after
        // the activity has been stopped.
        if (_shakingOverlayController == null) {
            _shakingOverlayController = new ShakingOverlayController();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (_backgroundNotificator != null) {
            unregisterReceiver(_backgroundNotificator);
            _backgroundNotificator = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        UtilsKt.removeAutomaticNotifications(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only unregisters when onPause has not already cleared the field.
        if (_backgroundNotificator != null) {
            unregisterReceiver(_backgroundNotificator);
        }

        // cancel removes the LiveData observers and detaches the overlay; clearing the field lets
        // the next onResume build a fresh controller.
        if (_shakingOverlayController != null) {
            _shakingOverlayController.cancel();
            _shakingOverlayController = null;
        }
    }

    @Override
    public void onDestroy() {
        // Subscribers run before super.onDestroy, while the activity is still intact.
        mOnDestroy.run();
        super.onDestroy();
    }

    /**
     * Order matters: log out first, then start an anonymous Pendo session, then navigate to login.
     */
    private void onLogoutDialog() {
        UtilsKt.performLogout(this);
        PendoManager.startAnonymousSession();
        UtilsKt.goToLoginPage(this);
    }

    @Override
    public void onDialogClosed(final int requestCode) {
        if (requestCode == LOGOUT_DIALOG_CODE) {
            onLogoutDialog();
        }
    }

    // Intercepts the ordered background broadcast while this activity is in the foreground.
    private class BackgroundNotificator extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Aborted before the source is checked, so every delivery is consumed here, including
            // sources that match neither branch.
            abortBroadcast();

            final String source = intent.getStringExtra("SOURCE_KEY");

            if (TextUtils.equals(source, "com.evsania.s4h.apiclient.Verification")) {
                String message = intent.getStringExtra("MESSAGE_KEY");

                // A missing message falls back to the default token-expired text.
                if (message == null) {
                    message = context.getString(R.string.token_expired_exit);
                }

                // Tells the service to stop running in the foreground before the dialog is shown.
                BaseEvsaNiaActivity.this.sendBroadcast(new Intent("com.evsania.s4h.service.ACTION_STOP_FOREGROUND"));

                // The three callbacks go to the login page, dial the customer support number, or
                // exit the application.
                new VerificationFailedDialog(context,
                        message,
                        () -> UtilsKt.goToLoginPage(BaseEvsaNiaActivity.this),
                        () -> {
                            String number = context.getString(R.string.customer_support_phone);
                            CallUtils.callNumber(context, number);
                        },
                        () -> ExitActivity.exitApplication(BaseEvsaNiaActivity.this)).show();
            } else if (TextUtils.equals(source, "com.evsania.s4h.apiclient.Logout")) {
                final String title;
                final String message;
                final int buttonText;

                // 1 selects the authentication-logout texts; any other value, including a missing
                // extra (default 0), selects the not-subscribed texts.
                final int logoutType = intent.getIntExtra("LOGOUT_TYPE_KEY", 0);
                if (logoutType == 1) {
                    message = getString(R.string.authentication_logout_message);
                    title = getString(R.string.authentication_logout_title);
                    buttonText = R.string.authentication_logout_button;
                } else {
                    message = getString(R.string.not_subscribed_error);
                    title = getString(R.string.attention);
                    buttonText = R.string.token_expired_exit_confirmation;
                }

                // Shown with LOGOUT_DIALOG_CODE so that closing it reaches onDialogClosed and
                // performs the logout.
                DialogFragmentWithOneChoice.newInstance(LOGOUT_DIALOG_CODE,
                        title, message,
                        getString(buttonText),
                        false).show(getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * Observes shaking times with the activity as lifecycle owner: a non-null value attaches or
     * updates the overlay, and null detaches it.
     */
    private class ShakingOverlayController {
        private ShakeOverlayView shakeOverlay = null;

        ShakingOverlayController() {
            // LiveData delivers to this observer only while the activity is at least started and
            // drops it when the activity is destroyed.
            AlarmShakeMonitor.INSTANCE.getShakingTimes().observe(BaseEvsaNiaActivity.this, times -> {
                if (times != null) {
                    onUpdate(times.getTime(), times.getInterval());
                } else {
                    onStop();
                }
            });
        }

        private void onUpdate(
                long shakingTime,
                long shakingInterval
        ) {
            // The overlay is attached lazily; if attach returns false nothing is stored, so the
            // next update tries again.
            if (shakeOverlay == null) {
                ShakeOverlayView shakeOverlay = new ShakeOverlayView();

                if (shakeOverlay.attach(BaseEvsaNiaActivity.this)) {
                    this.shakeOverlay = shakeOverlay;
                } else {
                    return;
                }
            }
            shakeOverlay.updateShaking(shakingTime, shakingInterval);
        }

        private void onStop() {
            if (shakeOverlay != null) {
                shakeOverlay.detach();
                shakeOverlay = null;
            }
        }

        void cancel() {
            // Removes every observer this activity has on the shaking times, not only the one
            // added in the constructor.
            AlarmShakeMonitor.INSTANCE.getShakingTimes().removeObservers(BaseEvsaNiaActivity.this);
            onStop();
        }
    }
}
