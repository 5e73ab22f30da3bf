/*
 * Keeps each of the four tile slots' mode as a persistent string, plus an expanded flag and a
 * tiles-locked flag. Incoming maps of slot to mode code are checked by isTilesValid, turned into
 * display names by Modes.fromIndex and written by setTileMode. Each setTileMode call notifies the
 * subscription returned by onRemoteActionSettingsChanged. Reads go the other way: getTileMode
 * takes the stored name, and tileMode resolves it back to a Modes value, older names included.
 */
package com.evsania.s4h.dispatch;

import android.content.Context;

import com.welrotec.mdtlib.persistence.PersistentBoolean;
import com.welrotec.mdtlib.persistence.PersistentString;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class TileSettings {
	/**
	 * Static and mutable, so every instance shares it. It starts with 13 names, and addPttMode can
	 * append Ptt. Aliases such as Log Location and Set Activity are left out, as is Notifications.
	 */
	static public final ArrayList<String> TILE_MODE_DESCRIPTION_ARRAY =
			new ArrayList<>(
					Arrays.asList(Modes.Travelsafe.toString(), Modes.ManualPosition.toString(), Modes.LogActivity.toString(), Modes.TextActivity.toString(),
							Modes.VoiceMemo.toString(), Modes.FallDetection.toString(),
							Modes.Bluetooth.toString(), Modes.CheckIn.toString(), Modes.Disabled.toString(),
							Modes.SureCam.toString(), Modes.HotKey.toString(),
							Modes.ActivitySchedule.toString()
					,Modes.Wellbeing.toString()
					));

	/**
	 * Each constant pairs the display name that is stored in a tile setting with the numeric code
	 * that fromIndex matches. Codes are not unique: LogLocation and Wellbeing both use -1.
	 */
	public enum Modes {
		Travelsafe("Travelsafe", 11),
		LogLocation("Log Location", -1),
		ManualPosition("Manual Position", 1),
		LogActivity("Log Activity", 2),
		SetActivity("Set Activity", -2),
		TextActivity("Text Activity", 3),
		VoiceMemo("Voice Memo", 4),
		FallDetection("Fall Detection", 7),
		Mandown("Mandown", -3),
		FallDown("FallDown", -4),
		Bluetooth("Bluetooth", 5),
		CheckIn("Check In", 6),
		SureCam("SureCam", 8),
		ActivitySchedule("Activity Schedule", 9),
		Disabled("None", 0),
		Wellbeing("Wellbeing", -1),
		HotKey("Discreet Alarm",10),
		Notifications("Notifications",14),
		Ptt("Ptt",13);

		/**
		 * toString returns this and equalsName compares it, so it is the exact text written to and
		 * read from tile storage.
		 */
		private final String name;
		private final int index;

		Modes(String name, int index) {
			this.name = name;
			this.index = index;
		}

		public boolean equalsName(String otherName) {
			return name.equals(otherName);
		}

		/**
		 * Searches in declaration order and returns the first match, so code -1 yields
		 * LogLocation, not Wellbeing. An unknown code gives null, so callers check for it before
		 * calling toString.
		 */
		public static Modes fromIndex(int index) {
			for(Modes modes : values()) {
				if(modes.index == index) {
					return modes;
				}
			}
			return  null;
		}

		@Override
		public String toString() {
			return this.name;
		}
	}

	/**
	 * Earlier stored name for HotKey; tileMode still maps it to HotKey.
	 */
	static private final String HOT_KEY_OLD_NAME = "Power Button";

	/**
	 * The values 0 to 3 match positions in _tile.
	 */
	public static final int TOP_LEFT     = 0;
	public static final int TOP_RIGHT    = 1;
	public static final int BOTTOM_LEFT  = 2;
	public static final int BOTTOM_RIGHT = 3;

	public static final int TILE_COUNT = 4;

	/**
	 * One persistent name per slot. The constructor fills it with keys Tile.1 to Tile.4.
	 */
	private ArrayList<PersistentString> _tile;

	private PersistentBoolean _expanded;
	private PersistentBoolean _lockedTilesStatus;
	/**
	 * Fired after every setTileMode call. Changes to the expanded and locked flags do not fire it.
	 */
	private final RunnableSubscription _tailSettingsEvent = new RunnableSubscription();

	/**
	 * Checks by name first, so repeated calls leave a single Ptt entry in the shared list.
	 */
	public void addPttMode(){
		if(!TILE_MODE_DESCRIPTION_ARRAY.contains(TileSettings.Modes.Ptt.toString())){
			TILE_MODE_DESCRIPTION_ARRAY.add(Modes.Ptt.toString());
		}
	}
	/**
	 * Writes only while tiles are locked and every entry is valid. Otherwise nothing is stored and
	 * no event fires.
	 */
	public void trySetTiles(Map<Integer,Integer> tiles) {
		if (isTilesLocked() && isTilesValid(tiles)) {
			setTiles(tiles);
		}
	}
	/**
	 * Uses the same validation as trySetTiles but ignores the locked flag. An invalid map is
	 * rejected whole, so no slot changes.
	 */
	public void initializeTiles(Map<Integer,Integer> tiles){
		if(isTilesValid(tiles)){
			setTiles(tiles);
		}
	}


	/**
	 * Relies on prior validation, because fromIndex returns null for unknown codes. Each entry
	 * fires the change event, so a four-entry map notifies four times.
	 */
	private void setTiles(Map<Integer,Integer> tiles){
		for(Map.Entry<Integer,Integer> entry: tiles.entrySet()){
			setTileMode(Modes.fromIndex(entry.getValue()).toString(),entry.getKey());
		}
	}
	/**
	 * Rejects the map if any code is unknown, or if an even slot key (TOP_LEFT 0, BOTTOM_LEFT 2)
	 * maps to Disabled, code 0. Example: {1: 0} passes and sets TOP_RIGHT to None, while {2: 0}
	 * fails. An empty map passes.
	 */
	private Boolean isTilesValid(Map<Integer,Integer> tiles){
		for(Map.Entry<Integer,Integer> entry: tiles.entrySet()){
			if(Modes.fromIndex(entry.getValue())==null){
				return false;
			}
			if(entry.getKey()%2==0){
				if(Modes.fromIndex(entry.getValue())==Modes.Disabled){
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Every persistent value uses the application context. Slots 0 to 3 default to Manual
	 * Position, Log Activity, Text Activity and Voice Memo, and both flags default to false.
	 */
	TileSettings(Context context) {
		final Context _context = context.getApplicationContext();

		_tile = new ArrayList<>();
		_tile.add(new PersistentString(_context, "Tile.1", Modes.ManualPosition.toString()));
		_tile.add(new PersistentString(_context, "Tile.2", Modes.LogActivity.toString()));
		_tile.add(new PersistentString(_context, "Tile.3", Modes.TextActivity.toString()));
		_tile.add(new PersistentString(_context, "Tile.4", Modes.VoiceMemo.toString()));

		_expanded = new PersistentBoolean(_context, "Tile.expanded",false);

		_lockedTilesStatus = new PersistentBoolean(_context,"SettingsManager.lockedTiles",false);
	}
	public boolean isExpanded() {
		return _expanded.get();
	}
	public void setExpanded(boolean _extended) {
		this._expanded.set(_extended);
	}
	public void setLockTilesStatus(boolean value){
		this._lockedTilesStatus.set(value);
	}
	public boolean isTilesLocked(){
		return _lockedTilesStatus.get();
	}
	/**
	 * Stores the text without checking that it is a known name. An index at or past the slot count
	 * skips storing but still fires the event, and a negative index throws from ArrayList.get.
	 */
	public void setTileMode(String value, int index) {
		if (index < _tile.size()) {
			_tile.get(index).set(value);
		}
		_tailSettingsEvent.run();
	}
	/**
	 * Returns null for an index past the last slot. Otherwise it resolves the stored text, so
	 * unrecognised text reads as Disabled.
	 */
	public Modes getTileMode(int index) {
		if (index >= this._tile.size()) {
			return null;
		}

		return tileMode(_tile.get(index).get());
	}

	// Maps a stored tile name, including legacy names, to its mode
	private Modes tileMode(String value) {
		// Names are tested in a fixed order. Log Location becomes ManualPosition, Set Activity
		// becomes TextActivity, and Mandown and FallDown become FallDetection. Anything unmatched,
		// None included, falls through to Disabled.
		if (Modes.ManualPosition.equalsName(value) || Modes.LogLocation.equalsName(value)) {
			return Modes.ManualPosition;
		}

		if (Modes.LogActivity.equalsName(value)) {
			return Modes.LogActivity;
		}

		if (Modes.TextActivity.equalsName(value) || Modes.SetActivity.equalsName(value)) {
			return Modes.TextActivity;
		}

		if (Modes.VoiceMemo.equalsName(value)) {
			return Modes.VoiceMemo;
		}
		if ( Modes.Travelsafe.equalsName(value)) {
			return Modes.Travelsafe;
		}
		if (Modes.FallDetection.equalsName(value) || Modes.Mandown.equalsName(value) || Modes.FallDown.equalsName(value)) {
			return Modes.FallDetection;
		}

		if (Modes.Bluetooth.equalsName(value)) {
			return Modes.Bluetooth;
		}

		if (Modes.SureCam.equalsName(value)) {
			return Modes.SureCam;
		}

		if (Modes.CheckIn.equalsName(value)) {
			return Modes.CheckIn;
		}
		if(Modes.Ptt.equalsName(value)){
			return Modes.Ptt;
		}
		if(Modes.Wellbeing.equalsName(value)){
			return Modes.Wellbeing;
		}
		if (Modes.HotKey.equalsName(value) || HOT_KEY_OLD_NAME.equals(value)) {
			return Modes.HotKey;
		}
		if (Modes.ActivitySchedule.equalsName(value)) {
			return Modes.ActivitySchedule;
		}
		if (Modes.Notifications.equalsName(value)) {
			return Modes.Notifications;
		}

		return Modes.Disabled;
	}
	public Subscription<Runnable> onRemoteActionSettingsChanged() {
		return _tailSettingsEvent;
	}
}
