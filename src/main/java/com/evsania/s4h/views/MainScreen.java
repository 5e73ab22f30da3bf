/*
 * Hosts one child controller at a time inside the main view and chooses which one to show. On
 * activation it field-injects itself from a Toothpick scope and shows a connecting screen. It then
 * binds to the background service. Once the service answers, it shows the alarm or idle screen
 * according to the alarm state, and it keeps switching as alarm steps arrive. Every child receives
 * a MainScreenContext that forwards each call to this controller's current context, plus access to
 * the bound service. The scope opened on activation is closed on deactivation.
 */
package com.evsania.s4h.views;

import android.content.Context;

import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.service.ConnectServiceOperation;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.welrotec.mdtlib.views.interfaces.ViewController;
import com.welrotec.mdtlib.views.menu.MenuProvider;
import com.welrotec.mdtlib.views.multiview.MultiViewContoller;
import com.evsania.s4h.MenuDisplay;
import com.evsania.s4h.activities.BaseEvsaNiaActivityWithPermission;
import com.evsania.s4h.contexts.AppGlobalState;
import com.evsania.s4h.contexts.AppNavigation;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.HaveServiceConnection;
import com.evsania.s4h.contexts.HaveSettings;
import com.evsania.s4h.contexts.LockScreenVisibility;
import com.evsania.s4h.contexts.PermissionCheckable;
import com.evsania.s4h.di.module.AppVersionModule;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.appVersion.GetAppVersionUseCase;
import com.evsania.s4h.service.EvsaniaService;
import com.evsania.s4h.service.EvsaniaServiceInterface;
import com.evsania.s4h.service.verification.ApiProxy;

import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.flow.Flow;

import toothpick.Scope;
import toothpick.Toothpick;

public final class MainScreen<ContextType extends HaveAndroidContext & AppNavigation & MenuDisplay & AppGlobalState & LockScreenVisibility & PermissionCheckable> extends MultiViewContoller<ContextType, MainScreen.MainScreenContext, MainView> implements MainViewControllerInterface, MenuProvider {

    /**
     * Marked transient, so Java serialization skips this field. It is assigned in onActivate, and
     * the child context's service() reads it, so service() is only usable after activation.
     */
    private transient ConnectServiceOperation<EvsaniaServiceInterface> _serviceConnection;

    @Inject
    public GetAppVersionUseCase getAppVersionUseCase;

    /**
     * Holds the child shown now. After the initial assignment in onActivate, it changes only
     * through switchTo.
     */
    private ViewController<? super MainScreenContext> _current;

    @Override
    public boolean initMenu(MenuProvider.Menu m) {
        ViewController<? super MainScreenContext> current = _current;
        // instanceof is false for null, so the result is false whether there is no child or the
        // child offers no menu.
        return current instanceof MenuProvider && ((MenuProvider) current).initMenu(m);
    }

    @Override
    public Context androidContext() {
        return context().androidContext();
    }

    @Override
    protected MainView spawnView() {
        return new MainView(this);
    }

    @Override
    protected ViewController<? super MainScreenContext> currentViewController() {
        return _current;
    }

    @Override
    protected MainScreenContext slaveContext() {
        // The adapter resolves context() at call time, not once. Each forwarded call therefore
        // reaches whichever host context is active at that moment.
        return new MainScreenContext() {

            @Override
            public void checkPermissions(List<String> permissionsArray, int requestCode) {
                context().checkPermissions(permissionsArray, requestCode);
            }

            @Override
            public SettingsManager settings() {
                return context().settings();
            }

            @Override
            public ApiProxy api() {
                return context().api();
            }

            @Override
            public boolean isTelephonyAvailable() {
                return context().isTelephonyAvailable();
            }

            @Override
            public void closeThis() {
                ((CloseThis) context()).closeThis();
            }

            @Override
            public Context androidContext() {
                // This goes through MainScreen's own androidContext, which in turn asks the host
                // context.
                return MainScreen.this.androidContext();
            }

            @Override
            public void goToOptionsRoot() {
                context().goToOptionsRoot();
            }

            @Override
            public void goToNotifications() {
                context().goToNotifications();
            }

            @Override
            public void goToCreationActivity(String notificationId) {
                context().goToCreationActivity(notificationId);
            }

            @Override
            public void goToExtensionActivity() {
                context().goToExtensionActivity();
            }

            @Override
            public void goToUserInfo() {
            	context().goToUserInfo();
            }

            @Override
            public void goToAdvancedSettings() {
            	context().goToAdvancedSettings();
            }

            @Override
            public void checkPermissions() {
            	context().checkPermissions();
            }

            @Override
            public void showPermissions() {
            	context().showPermissions();
            }

            @Override
            public void showPermission(String permission) {
            	context().showPermission(permission);
            }

            @Override
            public Channel<Unit> getPermissionsCheckedChannel() {
                return context().getPermissionsCheckedChannel();
            }

            @Override
            public Flow<BaseEvsaNiaActivityWithPermission.PermissionResult> getPermissionFlow() {
                return context().getPermissionFlow();
            }

            @Override
            public EvsaniaServiceInterface service() {
                // This reads the connection opened in onActivate.
                return _serviceConnection.api().get();
            }
        };
    }

    @Override
    public void onActivate(final ContextType context) {
        // Injection comes first, so getAppVersionUseCase is set before any idle screen is picked.
        Toothpick.inject(this, getScope());
        // The connecting screen is set before super.onActivate, so a child exists from the start
        // of activation until the service connects.
        _current = new ConnectingServiceScreen<>();
        super.onActivate(context);
        // show the app over the lock screen
        context().enableLockScreenVisibility();
        // terminateOnDeactivate ties the service binding to this activation. When it connects,
        // onConnectedToService receives the service interface.
        terminateOnDeactivate(_serviceConnection = new ConnectServiceOperation<>(androidContext(), EvsaniaService.class, this::onConnectedToService));
    }

    private Scope getScope() {
        // Each call opens the MainScreen scope under AppScope and installs AppVersionModule into
        // it; onDeactivate closes it again.
        return Toothpick.openScopes("AppScope", "MainScreen")
                .installModules(
                        new AppVersionModule()
                );
    }

    private void onConnectedToService(final EvsaniaServiceInterface api) {
        // The service is told the app is in the foreground before any screen is chosen.
        api.onAppForeground();
        showScreenAccordingToAlarmStatus(api);
        // The alarm step subscription lasts only while this controller is active.
        keepSubscribedWhileActive(
                api.alarmStepEvent(),
                (Receiver<EvsaniaServiceInterface.AlarmStep>) step -> {
                    // Started moves to the alarm screen and null moves to the idle screen. Any
                    // other step keeps the current screen.
                    if (step == EvsaniaServiceInterface.AlarmStep.Started) {
                        this.goAlarm();
                    } else if (step == null) {
                        this.goIdle();
                    }
                }
        );
    }

    private void showScreenAccordingToAlarmStatus(final EvsaniaServiceInterface api){
        // depending on alarm status select current screen
        if (api.isAlarmActivated()) {
            goAlarm();
        } else {
            goIdle();
        }
    }

    private void goIdle() {
        switchTo(getIdleScreen());
    }

    private ViewController<? super MainScreenContext> getIdleScreen(){
        // The use case runs on every switch to idle, so the choice between the Lite screen and the
        // full idle screen is re-made each time.
        GetAppVersionUseCase.AppVersion appVersion = getAppVersionUseCase.invoke();

        if (appVersion instanceof GetAppVersionUseCase.AppVersion.Lite){
            return new LiteIdleScreen<>();
        } else {
            return new IdleScreen<>();
        }
    }

    private void goAlarm() {
        switchTo(new AlarmScreen<>());
    }

    private void switchTo(ViewController<? super MainScreenContext> vc) {
        // The child is stored before onCurrentChanged and menuUpdated run. As a result, both the
        // view swap and the menu rebuild through initMenu see the new child.
        _current = vc;
        onCurrentChanged();
        context().menuUpdated();
    }

    public interface MainScreenContext extends HaveAndroidContext, AppNavigation, HaveServiceConnection, HaveSettings, AppGlobalState, PermissionCheckable {
    }

    @Override
    public void onDeactivate() {
        // The MainScreen scope is closed before the base class deactivates; the next onActivate
        // opens it again.
        Toothpick.closeScope("MainScreen");
        super.onDeactivate();
    }
}
