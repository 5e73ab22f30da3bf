/*
 * On each start command, shows a foreground notification, checks the stored phone verification
 * with the server, and then either starts EvsaniaService or exits the app. ServiceTracker records
 * this service from start to destroy. Success, or a non-logout error while verification has not
 * expired, leads to startMainService. A logout response or an expired verification closes the app
 * with a notification; a missing verification code closes it without one.
 */
package com.evsania.s4h.service;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evsania.api.error.ServerInteractionProblem;
import com.evsania.debug.Logger;
import com.evsania.s4h.R;
import com.evsania.s4h.activities.ExitActivity;
import com.evsania.s4h.apiclient.RegistrationApi;
import com.evsania.s4h.apiclient.ServerRequestVerificator;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.utils.NotificationUtils;
import com.evsania.s4h.utils.UtilsKt;
import com.evsania.s4h.utils.VerificationUtils;

/**
 * Verifies the session on start, then launches EvsaniaService or closes the app.
 */
public class AutostartService extends Service {

    /**
     * Created with this service as its context when the instance is built; logs one event per
     * start command.
     */
    private final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

    /** Start service with Intent configuration
     * @param intent Intent configuration related with start service initiator
     * @param flags Standard parameter
     * @param startId Standard parameter
     * @return standard service result code
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceTracker.registerService(AutostartService.class);

        Bundle paramsMetrics = new Bundle();
        paramsMetrics.putString("serviceName", "AutostartService");
        paramsMetrics.putString("function", "onStartCommand");
        firebaseAnalytics.logEvent("foregroundService", paramsMetrics);

        Notification notification = NotificationUtils.createAutostartVerificationNotification(this);
        int id = NotificationUtils.autostartVerificationId();

        try {
            // From Android Q the foreground type is passed; a failure to go foreground is only
            // logged, and verification still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING);
            } else {
                startForeground(id, notification);
            }
        } catch (Throwable ex) {
            Logger.e(AutostartService.class.getSimpleName(), "Exception occurred in onCreate()", ex);
        }

        SettingsManager settings = SettingsManager.instance(this);
        // Without a stored verification code there is nothing to verify, so the app closes.
        if (settings.codePhoneVerifiedWith().isPresent()) {
            new ServerRequestVerificator(this, RegistrationApi.instance()).verifyAction(this::startMainService, error -> {
                if (error instanceof ServerInteractionProblem.NeedLogout) {
                    UtilsKt.performLogout(this);
                    String message = ((ServerInteractionProblem.NeedLogout) error).getMessage();
                    // The server's logout message is preferred; the generic logged-out text is
                    // used when it is null.
                    message = (message != null) ? message : getString(R.string.session_logged_out);
                    NotificationUtils.showVerificationFailedNotification(this, message);
                    closeApp();
                } else if (!VerificationUtils.isVerificationExpired(this)) {
                    startMainService();
                } else {
                    NotificationUtils.showVerificationFailedNotification(this,
                            getString(R.string.push_verification_failed));
                    closeApp();
                }
            });
        } else {
            closeApp();
        }

        // Returns the default Service result whichever path verification takes.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        ServiceTracker.deregisterService(AutostartService.class);
        super.onDestroy();
    }

    private void closeApp() {
        // Exits the app UI, then stops this service.
        ExitActivity.exitApplication(this);
        stopSelf();
    }

    /**
     * An early return when EvsaniaService is active also skips the stopSelf at the end. Both fine
     * and coarse location permissions are required; without them nothing is started, but the
     * service still stops.
     */
    private void startMainService() {
        // Does nothing when EvsaniaService is already registered as active.
        if (ServiceTracker.getActiveServices().contains(EvsaniaService.class)) return;
        // Check location permission
        // Log case for debugging without showing activity
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Exit if no permissions
            Log.e("AutostartService", "No permissions ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION!");
        } else {
            try {
                Intent serviceIntent =  new Intent(this, EvsaniaService.class);
                // The start is posted to the main looper with a 1000 ms delay; the try covers only
                // building the intent and posting it, not the later start.
                new Handler(Looper.getMainLooper()).postDelayed(() -> this.startForegroundService(serviceIntent), 1000);
            } catch (Throwable ex) {
                Logger.e("EvsaNia", "Exception occurred in startForegroundService()", ex);
            }
        }
        // Stops this service right away, before the delayed start runs.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
