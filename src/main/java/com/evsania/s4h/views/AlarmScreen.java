/*
 * Shows the progress of a running alarm by turning service alarm steps into status texts on
 * AlarmView. On activation it subscribes to the service's step events for as long as the screen
 * stays active. It then shows the GPS, message and call sections that the current step type needs.
 * Finally it replays the steps already executed, so a screen opened partway through an alarm
 * catches up. The cancel button stops the alarm through the service. The isLocationReceived flag,
 * shared across steps, tells a missing position apart from a failed message.
 */
package com.evsania.s4h.views;

import android.content.Context;

import com.annimon.stream.Stream;
import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.contexts.HaveServiceConnection;
import com.evsania.s4h.service.EvsaniaServiceInterface;

public final class AlarmScreen<ContextType extends HaveAndroidContext & HaveServiceConnection> extends BasicViewController<ContextType, AlarmView> implements AlarmViewControllerInterface {

    /**
     * Set by either position step and never reset in this class, so it persists for the life of
     * this instance and decides how NoPositionFound is shown.
     */
    private boolean isLocationReceived = false;

    @Override
    public Context androidContext() {
        return context().androidContext();
    }

    @Override
    protected AlarmView spawnView() {
        return new AlarmView(this);
    }

    @Override
    public void onActivate(final ContextType context) {
        super.onActivate(context);

        // keepSubscribedWhileActive ties the subscription to this screen's active period. Each
        // live step goes through the same handler as the replayed steps.
        keepSubscribedWhileActive(service().alarmStepEvent(), (Receiver<EvsaniaServiceInterface.AlarmStep>) this::setAlarmStep);

        // When no step type is present, this code makes no section visible. For example, OnlyCall
        // reveals only the call frame, so later GPS and message updates still set text, but in
        // frames this code did not make visible.
        context().service().currentAlarmStepsToBeDone().ifPresent((stepsType) -> {
            switch (stepsType) {
                case MessageAndCall:
                case AltMessageAndCall:
                    view().showGPS();
                    view().showMessage();
                    view().showCall();
                    break;
                case OnlyMessage:
                case AltMessageAndRaiseRequest:
                    view().showGPS();
                    view().showMessage();
                    break;
                case OnlyCall:
                    view().showCall();
                    break;
            }
        });

        // Executed steps are replayed in list order, so the final texts match what the live events
        // would have produced.
        Stream.of(service().executedAlarmSteps()).forEach(this::setAlarmStep);
    }


    @Override
    public void onAlarmCancel() {
        context().service().alarmStop();
    }

    public EvsaniaServiceInterface service() {
        return context().service();
    }

    /**
     * Null steps are ignored. Each case overwrites the text of one or two fields, so the last step
     * to touch a field decides what it shows.
     */
    private void setAlarmStep(EvsaniaServiceInterface.AlarmStep alarmStep) {
        if (alarmStep == null) {
            return;
        }
        switch (alarmStep) {
            case WaitingForPosition: {
                view().showGpsReceiving();
                break;
            }
            case OldPositionUsed:
            case NewPositionUsed: {
                isLocationReceived = true;
                view().showGpsReceived();
                view().showMessageSending();
                break;
            }
            // Trace: WaitingForPosition then NoPositionFound marks GPS as failed. NewPositionUsed
            // then NoPositionFound marks the message as failed and leaves GPS showing received.
            case NoPositionFound: {
                if (!isLocationReceived) {
                    view().showGPSNotFound();
                } else {
                    view().showMessageFailed();
                }
                break;
            }
            // Besides marking the message as sent, these steps also set GPS to received.
            case SendingPositionHttpSucceed:
            case SentPositionSms: {
                view().showMessageSent();
                view().showGpsReceived();
                break;
            }
            case SentSmsWithoutPosition: {
                view().showMessageSent();
                view().showGPSNotFound();
                break;
            }
            case SendingHttpWithoutPosition: {
                view().showMessageSending();
                view().showGPSNotFound();
                break;
            }
            case SendingHttpWithoutPositionFailed: {
                view().showGPSNotFound();
                break;
            }
            case SendingHttpWithoutPositionSucceed: {
                view().showMessageSent();
                break;
            }
            case Calling: {
                view().showVoiceCallInitializing();
                break;
            }
            case Connected: {
                view().showCallConnected();
                break;
            }
            case CallFailed: {
                view().showCallFailed();
                break;
            }
            case Finished: {
                view().showCallCompleted();
                break;
            }
        }
    }

}
