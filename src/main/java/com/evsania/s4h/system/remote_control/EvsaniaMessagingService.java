package com.evsania.s4h.system.remote_control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.annimon.stream.Optional;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welrotec.mdtlib.views.ViewControllerActivity;
import com.evsania.api.ApiServer;
import com.evsania.debug.Logger;
import com.evsania.push.firebase.EvsaniaRemoteMessage;
import com.evsania.s4h.R;
import com.evsania.s4h.activities.EvsaNiaActivity;
import com.evsania.s4h.activities.ExitActivity;
import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.apiclient.RegistrationApi;
import com.evsania.s4h.di.VibrationService;
import com.evsania.s4h.di.module.AppModule;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.EvsaniaService;
import com.evsania.s4h.views.MainScreen;

import java.util.Map;

import toothpick.Toothpick;

/**
 * Receives the app's push messages: each one goes to RemoteControl, and a new token is sent to the
 * server. It is also the RemoteControlContext the handlers act through; alarm, position and
 * verification requests are handed to EvsaniaService as its remote actions.
 */
public class EvsaniaMessagingService extends FirebaseMessagingService implements RemoteControlContext {
    private static final String LOG_TAG = "EvsaniaMessagingService";

    private RemoteControl _remoteControl;

    @Override
    public void onCreate() {
        super.onCreate();
        _remoteControl = new RemoteControl(this);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Logger.d(LOG_TAG, "message received");
        final EvsaniaRemoteMessage remoteMessage = new EvsaniaRemoteMessage(message);
        // Messages arrive on a background thread; the handlers change settings whose listeners
        // update the screens, so they run on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> _remoteControl.processIncomingMessage(remoteMessage));
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Logger.d(LOG_TAG, "new token");
        ServerTokenUpdate.resendTokenToServer(settings(), RegistrationApi.instance(), token);
    }

    @Override
    public void sendPosition() {
        startServiceAction(EvsaniaService.ACTION_REMOTE_SEND_POSITION);
    }

    @Override
    public void startAlarm() {
        startServiceAction(EvsaniaService.ACTION_REMOTE_ALARM);
    }

    @Override
    public void closeApp() {
        ExitActivity.exitApplication(this);
    }

    @Override
    public void startVerification() {
        startServiceAction(EvsaniaService.ACTION_REMOTE_VERIFICATION);
    }

    @Override
    public void onWelfareCheckReceived() {
        Toothpick.openScope(AppModule.AppScope).getInstance(ActivityApi.class).welfareConfirmDelivery();
        // An unanswered welfare check is taken down again after the remover's delay.
        WelfareCheckRemover.enqueueWork(WorkManager.getInstance(this));
    }

    /**
     * Passwords are confirmed without their values.
     */
    @Override
    public void sendValueSetConfirmation(RemoteControl.Feature feature, String result, String value) {
        final SettingsManager sm = settings();
        final Optional<String> phone = sm.phoneNumber();
        final Optional<String> code = sm.codePhoneVerifiedWith();
        final Optional<String> firebaseId = sm.firebaseIdSentToServer();
        if (!phone.isPresent() || !code.isPresent() || !firebaseId.isPresent()) return;

        if (ConfigDumpAndConfirmations.PASSWORD_ITEMS.contains(feature)) {
            ApiServer.instance().sendPasswordChangedConfirmation(
                    phone.get(), getString(R.string.app_name), code.get(), firebaseId.get());
        } else {
            ApiServer.instance().sendSettingConfirmation(
                    phone.get(), feature.key(), result, value, code.get(), firebaseId.get());
        }
    }

    @Override
    public void sendConfigDump(Map<RemoteControl.Feature, String> configDump) {
        final SettingsManager sm = settings();
        final Optional<String> phone = sm.phoneNumber();
        final Optional<String> code = sm.codePhoneVerifiedWith();
        final Optional<String> firebaseId = sm.firebaseIdSentToServer();
        if (!phone.isPresent() || !code.isPresent() || !firebaseId.isPresent()) return;

        ApiServer.instance().sendConfigDump(phone.get(), code.get(), firebaseId.get(),
                ConfigDumpAndConfirmations.prepareConfigDump(configDump));
    }

    /**
     * Brings the main screen up, where the remote action that was just stored is shown.
     */
    @Override
    public void callActivity() {
        Intent main = ViewControllerActivity.intent(this, EvsaNiaActivity.class, Optional.of(new MainScreen<>()));
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(main);
    }

    @Override
    public void callVibration() {
        Toothpick.openScope(AppModule.AppScope).getInstance(VibrationService.class).vibrate();
    }

    @Override
    public void sendActivityPushReceived(String externalId) {
        final SettingsManager sm = settings();
        final Optional<String> phone = sm.phoneNumber();
        final Optional<String> code = sm.codePhoneVerifiedWith();
        final Optional<String> firebaseId = sm.firebaseIdSentToServer();
        if (!phone.isPresent() || !code.isPresent() || !firebaseId.isPresent()) return;

        ApiServer.instance().sendActivityPushReceived(phone.get(), sm.userId(), externalId,
                code.get(), firebaseId.get(), response -> {
                    // The server response is ignored
                });
    }

    @Override
    public SettingsManager settings() {
        return SettingsManager.instance(this);
    }

    /**
     * The application's context: RemoteControl installs the app's module with it, so the app-wide
     * Context binding stays the application's.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    private void startServiceAction(String action) {
        Intent intent = new Intent(this, EvsaniaService.class);
        intent.setAction(action);
        ContextCompat.startForegroundService(this, intent);
    }
}
