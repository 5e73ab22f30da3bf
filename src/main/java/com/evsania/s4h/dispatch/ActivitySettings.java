/*
 * Keeps one account's activity state and settings in persistent key-value storage, with every key
 * suffixed by the account id so accounts keep separate values. Most getters and setters read or
 * write a single persistent field. Status, expiry and the end-of-activity reminder also push each
 * new value into a state flow so observers see changes. The stored activity duration picks which
 * set of allowed welfare-check intervals applies, and all interval wrappers read and write the
 * same stored interval. Travelsafe details are kept as a Gson JSON string.
 */
package com.evsania.s4h.dispatch;

import android.content.Context;

import com.google.gson.Gson;
import com.welrotec.mdtlib.persistence.PersistentBoolean;
import com.welrotec.mdtlib.persistence.PersistentInt;
import com.welrotec.mdtlib.persistence.PersistentLong;
import com.welrotec.mdtlib.persistence.PersistentString;
import com.evsania.s4h.configuration.ValueLimitedBySet;
import com.evsania.s4h.data.network.models.ActivityTravelsafeDetailsResponse;
import com.evsania.s4h.utils.StateFlowWrapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import kotlinx.coroutines.flow.StateFlow;

public class ActivitySettings {

    /**
     * Constants are stored by name() and read back with valueOf, so renaming or removing one makes
     * activityType() throw for values already saved.
     */
    public enum ActivityType {
        TEXT_ACTIVITY,
        TRAVELSAFE_ACTIVITY,
        CHECK_IN_TIMER_ACTIVITY,
    }

    /**
     * Persisted by name like ActivityType. A stored name missing here makes activityStatus() throw
     * IllegalArgumentException, and the constructor calls it to seed the status flow.
     */
    public enum ActivityStatus {
        NO_ACTIVITY,
        RUNNING,
        ALARM_CREATED,
        OVERRUN,

    }



    //Activity
    public int duration() {
        return _duration.get();
    }

    //Duration
    private PersistentInt _duration;

    private final static int DEFAULT_ACTIVITY_DURATION = 480;
    private final static ActivityStatus DEFAULT_ACTIVITY_STATUS = ActivityStatus.NO_ACTIVITY;
    private final static ActivityType DEFAULT_ACTIVITY_TYPE = ActivityType.TEXT_ACTIVITY;

    /**
     * Both flags must be true. Payment defaults to true, so on a fresh account the status flag
     * alone decides.
     */
    public boolean isWelfareCheckActive() {
        return _welfareCheckStatus.get() && _welfareCheckPaymentStatus.get();
    }

    /**
     * With the threshold 21, this is true exactly when checkingMinutesInterval() returns a
     * non-empty set, because that method falls through to the empty set only at a duration of 20
     * or less.
     */
    public boolean isWelfareCheckEnabled() {
        return duration() >= MIN_DURATION_CHECK_INTERVAL;
    }

    public void setWelfareCheckStatus(boolean active) {
        _welfareCheckStatus.set(active);
    }

    private final static boolean DEFAULT_ACTIVITY_ACTIVE = false;


    //Activity description
    private PersistentString _description;

    private final static String DEFAULT_ACTIVITY_DESCRIPTION = "";


    //Activity expires
    private PersistentLong _expires;

    private final static long DEFAULT_ACTIVITY_TIME = 0;



    //Activity start
    private PersistentLong _startDate;

    //Activity wctimer
    private PersistentLong _welfareCheckNext;

    //WelfareCheck Active
    private PersistentBoolean _welfareCheckStatus;

    private final static boolean DEFAULT_WELFARE_CHECK_ACTIVE = false;

    //Welfare check remind time
    private PersistentLong _wcTime;

    //WelfareCheck payment status
    private PersistentBoolean _welfareCheckPaymentStatus;

    private final static boolean DEFAULT_WELFARE_CHECK_PAID = true;


    //Travel safe enabled
    private PersistentBoolean _isTravelSafeEnabled;

    private final static boolean DEFAULT_IS_TRAVEL_SAFE_ENABLED = false;


    //sure cam enabled


    private PersistentBoolean _isSureCamEnabled;

    private final static boolean DEFAULT_IS_SURE_CAM_ENABLED = false;

    //Disable sos
    private PersistentBoolean _isSosDisabled;

    private final static boolean DEFAULT_IS_SOS_DISABLED = false;

    //Enable check in timers
    private PersistentBoolean _isCheckInTimersEnabled;

    private final static boolean DEFAULT_IS_CHECK_IN_TIMERS_ENABLED = false;

    //Travel safe activity was extended
    private PersistentBoolean _travelsafeActivityWasExtended;

    private final static boolean DEFAULT_TRAVEL_SAFE_ACTIVITY_WAS_EXTENDED = false;

    public static final int MIN_DURATION_CHECK_INTERVAL = 21;

    private final static int DEFAULT_WELFARE_CHECK_INTERVAL = 15;

    //SHOW activity remind
    private PersistentBoolean _isShowActivityRemind;


    private final static boolean DEFAULT_SHOW_ACTIVITY_REMIND = false;

    /**
     * The flows emit only from setExpires, setActivityStatus, showActivityRemind,
     * hideActivityRemind and the two reset methods; every other setter changes storage without
     * notifying anyone.
     */
    private StateFlowWrapper<Long> expiryDateFlow;
    private StateFlowWrapper<Boolean> remindEndOfActivityFlowWrapper;
    private StateFlowWrapper<ActivityStatus> activityStatusFlow;

    //Preset description
    private PersistentString _presetDescription;

    private PersistentInt _presetDuration;

    private PersistentLong _presetMinutesDuration;

    private PersistentLong _presetHoursDuration;

    private PersistentBoolean _presetWilfare;

    private PersistentInt _presetInterval;

    private final static boolean DEFAULT_SCHEDULE_ACTIVITY = false;

    private PersistentBoolean _scheduleActivity;


    private PersistentString _activityType;

    private PersistentString _activityStatus;

    //Stored welfare check interval
    private PersistentInt _storedWelfareCheckInterval;

    //last travelsafe details
    private PersistentString _storedTravelsafeDetails;


    //Welfare check interval


    private final static Set<Integer> CHECKING_SET = Collections.unmodifiableSet(
            new HashSet<Integer>(Collections.emptyList()));
    /**
     * The sets are nested: each adds one interval to the one before it, so a longer duration keeps
     * every shorter choice. The empty set above serves durations of 20 or less.
     */
    private final static Set<Integer> CHECKING_SET_15 = Collections.unmodifiableSet(
            new HashSet<Integer>(Arrays.asList(15)));
    private final static Set<Integer> CHECKING_SET_30 = Collections.unmodifiableSet(
            new HashSet<Integer>(Arrays.asList(15, 30)));
    private final static Set<Integer> CHECKING_SET_60 = Collections.unmodifiableSet(
            new HashSet<Integer>(Arrays.asList(15, 30, 60)));
    private final static Set<Integer> CHECKING_SET_120 = Collections.unmodifiableSet(
            new HashSet<Integer>(Arrays.asList(15, 30, 60, 120)));
    private final static Set<Integer> CHECKING_SET_240 = Collections.unmodifiableSet(
            new HashSet<Integer>(Arrays.asList(15, 30, 60, 120, 240)));

    /**
     * All six wrappers share one stored interval; only the allowed set differs between them.
     */
    private ValueLimitedBySet<Integer, Integer> _checkingMinutesInterval;
    private ValueLimitedBySet<Integer, Integer> _checking15MinutesInterval;
    private ValueLimitedBySet<Integer, Integer> _checking30MinutesInterval;
    private ValueLimitedBySet<Integer, Integer> _checking60MinutesInterval;
    private ValueLimitedBySet<Integer, Integer> _checking120MinutesInterval;
    private ValueLimitedBySet<Integer, Integer> _checking240MinutesInterval;



    ActivitySettings(Context context, String accountId) {
        // Each persistent value is given the application context rather than the caller's context.
        Context ca = context.getApplicationContext();

        // The key strings are the storage identity: changing a key text or the account id reads
        // the default instead of the value saved before.
        _welfareCheckPaymentStatus = new PersistentBoolean(ca, "Activity.WelfareCheck.isPaid_" + accountId, DEFAULT_WELFARE_CHECK_PAID);
        _welfareCheckStatus = new PersistentBoolean(ca, "Activity.WelfareCheck.isActive_" + accountId, DEFAULT_WELFARE_CHECK_ACTIVE);

        _activityType = new PersistentString(ca, "Activity.type_"+accountId, DEFAULT_ACTIVITY_TYPE.name());

        _activityStatus = new PersistentString(ca, "Activity.status_" + accountId, DEFAULT_ACTIVITY_STATUS.name());

        // Defaults to 15, the only value contained in every non-empty checking set.
        _storedWelfareCheckInterval = new PersistentInt(ca, "Activity.WelfareCheck.checkingMinutesInterval_" + accountId, DEFAULT_WELFARE_CHECK_INTERVAL);

        // A null default means no details are stored; travelsafeDetails() returns null in that
        // case.
        _storedTravelsafeDetails = new PersistentString(ca, "Activity.travelsafeDetails_" + accountId, null);



        _duration = new PersistentInt(ca, "Activity.duration_" + accountId, DEFAULT_ACTIVITY_DURATION);

        _description = new PersistentString(ca, "Activity.description_" + accountId, DEFAULT_ACTIVITY_DESCRIPTION);

        _expires = new PersistentLong(ca, "Activity.expires_"+accountId, DEFAULT_ACTIVITY_TIME);

        _startDate = new PersistentLong(ca, "Activity.startDate_" + accountId, DEFAULT_ACTIVITY_TIME);

        _welfareCheckNext = new PersistentLong(ca, "Activity.welfareCheckNext_" + accountId, DEFAULT_ACTIVITY_TIME);

        _wcTime = new PersistentLong(ca, "Activity.wcTime_" + accountId, DEFAULT_ACTIVITY_TIME);



        _presetDescription = new PersistentString(ca, "PredefinedActivity.Description_" + accountId, DEFAULT_ACTIVITY_DESCRIPTION);

        _presetDuration = new PersistentInt(ca, "PredefinedActivity.Duration_" + accountId, DEFAULT_ACTIVITY_DURATION);

        _presetMinutesDuration = new PersistentLong(ca, "PredefinedActivity.MinutesDuration_" + accountId, DEFAULT_ACTIVITY_TIME);

        _presetHoursDuration = new PersistentLong(ca, "PredefinedActivity.HoursDuration_" + accountId, DEFAULT_ACTIVITY_TIME);

        _presetWilfare = new PersistentBoolean(ca, "PredefinedActivity.wilfare_" + accountId, DEFAULT_WELFARE_CHECK_ACTIVE);

        _presetInterval = new PersistentInt(ca, "PredefinedActivity.Interval_" + accountId, DEFAULT_WELFARE_CHECK_INTERVAL);

        // Must stay after _storedWelfareCheckInterval is assigned, because the bound reference
        // _storedWelfareCheckInterval::get evaluates the field here and would throw
        // NullPointerException if it were still null. Each wrapper gets this class's setter, that
        // getter, its allowed set, absolute difference as the distance and natural Integer order.
        _checking240MinutesInterval = new ValueLimitedBySet<Integer, Integer>(this::setCheckingMinutesInterval, _storedWelfareCheckInterval::get, CHECKING_SET_240, (a, b) -> Math.abs(a - b), Integer::compareTo);
        _checking120MinutesInterval = new ValueLimitedBySet<Integer, Integer>(this::setCheckingMinutesInterval, _storedWelfareCheckInterval::get, CHECKING_SET_120, (a, b) -> Math.abs(a - b), Integer::compareTo);
        _checking60MinutesInterval = new ValueLimitedBySet<Integer, Integer>(this::setCheckingMinutesInterval, _storedWelfareCheckInterval::get, CHECKING_SET_60, (a, b) -> Math.abs(a - b), Integer::compareTo);
        _checking30MinutesInterval = new ValueLimitedBySet<Integer, Integer>(this::setCheckingMinutesInterval, _storedWelfareCheckInterval::get, CHECKING_SET_30, (a, b) -> Math.abs(a - b), Integer::compareTo);
        _checking15MinutesInterval = new ValueLimitedBySet<Integer, Integer>(this::setCheckingMinutesInterval, _storedWelfareCheckInterval::get, CHECKING_SET_15, (a, b) -> Math.abs(a - b), Integer::compareTo);

        _checkingMinutesInterval = new ValueLimitedBySet<Integer, Integer>(this::setCheckingMinutesInterval, _storedWelfareCheckInterval::get, CHECKING_SET, (a, b) -> Math.abs(a - b), Integer::compareTo);



        _scheduleActivity = new PersistentBoolean(ca, "Activity.isScheduleActivityEnabled_" + accountId, DEFAULT_SCHEDULE_ACTIVITY);

        _isTravelSafeEnabled = new PersistentBoolean(ca, "Activity.isTravelSafeEnabled_" + accountId, DEFAULT_IS_TRAVEL_SAFE_ENABLED);

        _isSureCamEnabled = new PersistentBoolean(ca, "SureCam.isSureCamEnabled_" + accountId, DEFAULT_IS_SURE_CAM_ENABLED);

        _isSosDisabled= new PersistentBoolean(ca, "Activity.isSosDisabled_" + accountId, DEFAULT_IS_SOS_DISABLED);

        _isCheckInTimersEnabled = new PersistentBoolean(ca, "Activity.isCheckInTimersEnabled_" + accountId, DEFAULT_IS_CHECK_IN_TIMERS_ENABLED);

        _travelsafeActivityWasExtended = new PersistentBoolean(ca, "Activity.travelsafeActivityWasExtended_" + accountId, DEFAULT_TRAVEL_SAFE_ACTIVITY_WAS_EXTENDED);

        _isShowActivityRemind = new PersistentBoolean(ca, "Activity.isShowActivityRemind_" + accountId, DEFAULT_SHOW_ACTIVITY_REMIND);



        // The flows are created last because their starting values are read from persistent fields
        // assigned above. The expiry flow starts at the stored milliseconds, which are 0 when no
        // expiry was set.
        expiryDateFlow = new StateFlowWrapper<>(expires().getTime());

        remindEndOfActivityFlowWrapper = new StateFlowWrapper<>(isShowActivityRemind());

        activityStatusFlow = new StateFlowWrapper<>(activityStatus());
    }

    public StateFlow<Long> getExpiryDateFlow() {
        return expiryDateFlow.getStream();
    }

    public StateFlow<Boolean> getRemindEndOfActivityFlow() {
        return remindEndOfActivityFlowWrapper.getStream();
    }

    public StateFlow<ActivityStatus> getActivityStatusFlow() {
        return activityStatusFlow.getStream();
    }

    //Schedule activity
    public void setScheduleActivity(boolean scheduleActivity) {
        _scheduleActivity.set(scheduleActivity);
    }

    public boolean isScheduleActivityEnabled() {
        return _scheduleActivity.get();
    }

    //Travel safe
    public void setIsTravelSafeEnabled(boolean isTravelSafeEnabled) {
        _isTravelSafeEnabled.set(isTravelSafeEnabled);
    }

    public boolean isTravelSafeEnabled() {
        return _isTravelSafeEnabled.get();
    }

    //Sure cam
    public void setIsSureCamEnabled(boolean isSureCamEnabled) {
        _isSureCamEnabled.set(isSureCamEnabled);
    }

    public boolean isSureCamEnabled() {
        return _isSureCamEnabled.get();
    }

    //sos
    public void setIsSosDisabled(boolean isSosDisabled) {
        _isSosDisabled.set(isSosDisabled);
    }

    public boolean isSosDisabled() {
        return _isSosDisabled.get();
    }

    //Check in timers
    public void setIsCheckInTimersEnabled(boolean isCheckInTimersEnabled) {
        _isCheckInTimersEnabled.set(isCheckInTimersEnabled);
    }

    public boolean isCheckInTimersEnabled() {
        return _isCheckInTimersEnabled.get();
    }

    //Travel safe activity was extended
    public void setTravelsafeActivityWasExtended(boolean travelsafeActivityWasExtended) {
        _travelsafeActivityWasExtended.set(travelsafeActivityWasExtended);
    }

    public boolean travelsafeActivityWasExtended() {
        return _travelsafeActivityWasExtended.get();
    }













    //WELFARE CHECK STATUS
    public boolean isPaid() {
        return _welfareCheckPaymentStatus.get();
    }

    public void setWelfareCheckPaymentStatus(boolean active) {
        _welfareCheckPaymentStatus.set(active);
    }

    public void setDuration(Integer duration) {
        _duration.set(duration);
    }

    public boolean isShowActivityRemind() {
        return _isShowActivityRemind.get();
    }

    /**
     * Writes storage and the flow together, so a later isShowActivityRemind() and the flow's
     * current value agree.
     */
    private void setActivityRemindVisibility(boolean visible) {
        _isShowActivityRemind.set(visible);
        remindEndOfActivityFlowWrapper.setValue(visible);
    }

    public void hideActivityRemind() {
        setActivityRemindVisibility(false);
    }

    public void showActivityRemind() {
        setActivityRemindVisibility(true);
    }



    //Activity description
    public String description() {
        return _description.get();
    }

    public void setDescription(String description) {
        _description.set(description);
    }

    //Interval
    public ValueLimitedBySet<Integer, Integer> checkingMinutesInterval() {
        // The thresholds work out to 245, 125, 65, 35 and 20, checked from largest down so the
        // first match wins. For example, the default duration 480 exceeds 245 and gets {15, 30,
        // 60, 120, 240}. A duration of 100 fails 245 and 125 but exceeds 65, so it gets {15, 30,
        // 60}. A duration of 20 matches nothing and gets the empty set.
        int duration = _duration.get();

        if (duration > 25*10 - 5) {
            return _checking240MinutesInterval;
        }

        if (duration > 13*10 - 5) {
            return _checking120MinutesInterval;
        }

        if (duration > 7*10 - 5) {
            return _checking60MinutesInterval;
        }

        if (duration > 4*10 - 5) {
            return _checking30MinutesInterval;
        }

        if (duration > 2*10) {
            return _checking15MinutesInterval;
        }

        
        
        return _checkingMinutesInterval;
        
    }



    /**
     * Same thresholds as the no-argument overload, applied to the given duration instead of the
     * stored one, so a duration can be evaluated without saving it first.
     */
    public ValueLimitedBySet<Integer, Integer> checkingMinutesInterval(int duration) {
        if (duration > 25*10 - 5) {
            return _checking240MinutesInterval;
        }

        if (duration > 13*10 - 5) {
            return _checking120MinutesInterval;
        }

        if (duration > 7*10 - 5) {
            return _checking60MinutesInterval;
        }

        if (duration > 4*10 - 5) {
            return _checking30MinutesInterval;
        }

        if (duration > 2*10) {
            return _checking15MinutesInterval;
        }

        return _checkingMinutesInterval;
    }

    /**
     * 15 is in every non-empty checking set. The value is stored directly rather than through one
     * of the wrappers.
     */
    public void setDefaultWelfareCheckMinutesInterval() {
        setCheckingMinutesInterval(15);
    }

    /**
     * The stored JSON is parsed again on every call, so each call returns a new object. Changing
     * that object leaves storage untouched until setActivityTravelsafeDetails is called.
     */
    public ActivityTravelsafeDetailsResponse travelsafeDetails() {
        String detailsJson = _storedTravelsafeDetails.get();
        if (detailsJson == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(detailsJson, ActivityTravelsafeDetailsResponse.class);
    }

    public int storedWelfareCheckInterval() {
        return _storedWelfareCheckInterval.get();
    }

    /**
     * Every interval wrapper writes through this method, which stores the value as given without
     * checking it against any set.
     */
    public void setCheckingMinutesInterval(int interval) {
        _storedWelfareCheckInterval.set(interval);
    }

    public void resetTravelsafeDetails() {
        // Stores null, so travelsafeDetails() returns null afterwards.
        _storedTravelsafeDetails.set(null);
    }

    public void setActivityTravelsafeDetails(ActivityTravelsafeDetailsResponse travelsafeDetails) {
        Gson gson = new Gson();
        String detailsJson = gson.toJson(travelsafeDetails);
        _storedTravelsafeDetails.set(detailsJson);
    }

    //Start Date
    public Date startDate() {
        // A stored 0 yields a Date at the epoch rather than null, so an unset start cannot be told
        // apart by nullness.
        return new Date(_startDate.get());
    }

    public void setStartDate(Date startDate) {_startDate.set(startDate.getTime());}

    //Expiry date
    public Long rawExpires() {
        // Returns the raw milliseconds. 0 means no expiry is stored, which is both the default and
        // the value resetActivity writes.
        return _expires.get();
    }

    public Date expires() {
        return new Date(_expires.get());
    }

    /**
     * Storage always receives the expiry. The flow receives serverTime's milliseconds when
     * serverTime is passed, and otherwise the expiry's, so setExpires(expiry, null) stores and
     * emits the same number.
     */
    public void setExpires(Date expires, Date serverTime) {
        _expires.set(expires.getTime());
        expiryDateFlow.setValue(serverTime != null ? serverTime.getTime() : expires.getTime());
    }

    public Date welfareCheckNext() {
        return new Date(_welfareCheckNext.get());
    }

    /**
     * Stored as milliseconds; welfareCheckNext() rebuilds a Date from them, which falls on the
     * epoch while unset.
     */
    public void setWelfareCheckNext(Date next) {
        _welfareCheckNext.set(next.getTime());
    }



    /**
     * Persists the name and pushes the enum to observers, so activityStatus() and the flow agree.
     */
    public void setActivityStatus(ActivityStatus activityStatus) {
        _activityStatus.set(activityStatus.name());
        activityStatusFlow.setValue(activityStatus);
    }
    /**
     * Only persisted: no flow exists for the type.
     */
    public void setActivityType(ActivityType activityType) {
        _activityType.set(activityType.name());
    }

    //Welfare check remind
    public Date wctime() {
        return new Date(_wcTime.get());
    }

    public void setWcTime(Date date) {
        _wcTime.set(date.getTime());
    }

    /**
     * Sets the expiry to 0 in both storage and flow, sets the status to NO_ACTIVITY with a flow
     * update, and clears the travelsafe details and description. Duration, start date, type,
     * welfare-check fields and presets keep their values.
     */
    public void resetActivity() {
        
        _expires.set(DEFAULT_ACTIVITY_TIME);
        expiryDateFlow.setValue(DEFAULT_ACTIVITY_TIME);
        setActivityStatus(DEFAULT_ACTIVITY_STATUS);
        resetTravelsafeDetails();



        setDescription(DEFAULT_ACTIVITY_DESCRIPTION);

    }

    /**
     * Like resetActivity, but expiry and travelsafe details stay as they were.
     */
    public void resetActivityStatus() {
        setActivityStatus(DEFAULT_ACTIVITY_STATUS);

        setDescription(DEFAULT_ACTIVITY_DESCRIPTION);
    }

    public ActivityStatus activityStatus() {
        // Reads back the name that setActivityStatus stored; a fresh account gets NO_ACTIVITY from
        // the default.
        return ActivityStatus.valueOf(_activityStatus.get());
    }

    public ActivityType activityType() {
        return ActivityType.valueOf(_activityType.get());
    }

    /**
     * Preset values live under their own PredefinedActivity keys, so editing them never changes
     * the running activity's description, duration or interval.
     */
    public void setPresetDescription(String description) {
        _presetDescription.set(description);
    }

    public String getPresetDescription() {
        return _presetDescription.get();
    }

    public void setPresetDuration(int duration) {
        _presetDuration.set(duration);
    }

    public int getPresetDuration() {
        return _presetDuration.get();
    }

    /**
     * Minutes and hours are stored as separate values, and both default to 0.
     */
    public void setPresetMinutesDuration(Long md) {
        _presetMinutesDuration.set(md);
    }

    public Long getPresetMinutesDuration() {
        return _presetMinutesDuration.get();
    }

    public void setPresetHoursDuration(Long hd) {
        _presetHoursDuration.set(hd);
    }

    public Long getPresetHoursDuration() {
        return _presetHoursDuration.get();
    }

    public void setPresetWilfare(boolean wc) {
        _presetWilfare.set(wc);
    }

    public Boolean getPresetWilfare() {
        return _presetWilfare.get();
    }

    public void setPresetInterval(int interval) {
        _presetInterval.set(interval);
    }

    public int getPresetInterval() {
        return _presetInterval.get();
    }
}
