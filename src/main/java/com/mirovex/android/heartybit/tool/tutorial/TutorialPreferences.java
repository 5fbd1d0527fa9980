/*
 * Persists per-tutorial on/off flags and a display-type int in a private SharedPreferences file.
 * Each flag is keyed by its Tutorial constant's name, and an unwritten flag reads as on, so every
 * tutorial starts enabled until it is turned off. turnOff() and reset() write all constants in a
 * single commit.
 */
package com.mirovex.android.heartybit.tool.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumSet;

public class TutorialPreferences {

	public static final String KEY = "PREF_TURTOIAL";

	/** 教學模式：flipper 或是透明遮罩 */
	public final static String TYPE = "TYPE";
	public final static int TYPE_FLIPPER = 0;
	public final static int TYPE_MASK = 1;

	private SharedPreferences mPreferences;

	public TutorialPreferences(Context ctx) {
		// Every instance opened on this file name shares the same stored values.
		mPreferences = ctx.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}

	public void turnOff(Tutorial t) {
		SharedPreferences.Editor editor = mPreferences.edit();
		// The key is the enum name, so renaming a Tutorial constant orphans its stored flag.
		editor.putBoolean(t.name(), false);
		// commit writes synchronously before returning, so a following isOn sees the change.
		editor.commit();
	}

	public void turnOff() {
		SharedPreferences.Editor editor = mPreferences.edit();

		EnumSet<Tutorial> allTutorials = EnumSet.allOf(Tutorial.class);
		for (Tutorial t : allTutorials) {
			editor.putBoolean(t.name(), false);
		}
		editor.commit();
	}

	public void turnOn(Tutorial t) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(t.name(), true);
		editor.commit();
	}

	public boolean isOn(Tutorial t) {
		// The default is true, so a Tutorial that was never written reads as on.
		return mPreferences.getBoolean(t.name(), true);
	}

	/** 設定教學的類型：流程 或是 cover */
	public void setTutorialType(int value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(TYPE, value);
		editor.commit();
	}

	public boolean isTypeFlipper() {
		// An unset TYPE falls back to TYPE_FLIPPER, so isTypeFlipper is true and isTypeMask false
		// until setTutorialType runs; setTutorialType(2) would make both false.
		return mPreferences.getInt(TYPE, TYPE_FLIPPER) == TYPE_FLIPPER;
	}

	public boolean isTypeMask() {
		return mPreferences.getInt(TYPE, TYPE_FLIPPER) == TYPE_MASK;
	}

	public void reset() {
		SharedPreferences.Editor editor = mPreferences.edit();

		EnumSet<Tutorial> allTutorials = EnumSet.allOf(Tutorial.class);
		for (Tutorial t : allTutorials) {
			editor.putBoolean(t.name(), true);
		}
		editor.commit();
	}
}
