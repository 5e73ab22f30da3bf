package com.evsania.s4h.service.alarmreaction;

import com.evsania.s4h.service.SendPosition;

/**
 * Interface which should be implemented
 * for alarm's transport to process events of alarm's start, alarm's call
 * and alarm transport with coordinates
 */
public interface AlarmReaction {

    /* type of coordinates
    * which will be used by transport*/
    SendPosition.Type sendPositionType();

    /*called when position was sent*/
    void onPositionSent();

    /*called when alarm's call was made*/
    void onCallInitiated();

    /*called when alarm was started*/
    void onAlarmStarted();
}
