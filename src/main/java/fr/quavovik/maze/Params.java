/*
 * Keeps game-wide state in static fields: screen metrics, cell and wall sizes, mode flags and
 * timers. A lazily created single instance wraps the activity's SharedPreferences for the
 * persisted options, the launch count, the rating flag and the saved times. init must run before
 * any other instance method, since it sets settings and editor. Every setter commits at once.
 */
package fr.quavovik.maze;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;

import fr.quavovik.maze.sounds.PlayList;

public class Params {

	public static final int ADD_BLIND = 6;

	public static final int ADD_NORMAL = 13;
	public static final int BANNER_HEIGHT = 50;

	public static final int DIALOG_CONTROL = 3;
	public static final int DIALOG_HELP = 1;
	public static final int DIALOG_OPEN_AD = 2;
	public static final int DIALOG_RATE = 4;
	public static int ECR = 0;
	public static final int ECR_JEU = 3;
	public static final int ECR_JEU_MENU = 5;
	public static final int ECR_LOADING = 4;
	public static final int ECR_MENU = 0;
	public static final int ECR_MENU_CAMPAIGN = 1;

	public static final int ECR_MENU_CUSTOM = 7;
	public static final int ECR_MENU_CUSTOM_LEVEL = 8;
	public static final int ECR_MENU_GAME_OPTIONS = 10;
	public static final int ECR_MENU_OPTIONS = 9;
	public static final int ECR_MENU_QUIT = 2;

	public static final int ECR_WIN = 6;

	public static boolean ECR_QUIT = false;

	public static final int MARG_MENU = 50;
	public static final int MENU_CAMPAIGN = 2;
	public static final int MENU_CAMPAIGN_BACK = 11;
	public static final int MENU_CAMPAIGN_BLIND = 6;
	public static final int MENU_CAMPAIGN_MINOTAUR = 27;
	public static final int MENU_CAMPAIGN_NORMAL = 5;
	public static final int MENU_CUSTOM = 3;
	public static final int MENU_CUSTOM_BLIND = 23;
	public static final int MENU_CUSTOM_MINOTAUR = 28;
	public static final int MENU_CUSTOM_MOINS = 24;
	public static final int MENU_CUSTOM_NORMAL = 22;
	public static final int MENU_CUSTOM_OK = 26;
	public static final int MENU_CUSTOM_PLUS = 25;

	public static final int MENU_GAME_MENU = 17;
	public static final int MENU_GAME_OPTIONS = 33;
	public static final int MENU_GAME_QUIT = 18;
	public static final int MENU_GAME_RESTART = 16;
	public static final int MENU_GAME_RESUME = 15;

	public static final int MENU_HELP = 34;
	public static final int MENU_LOADING = 12;
	public static final int MENU_OPTIONS = 4;
	public static final int MENU_OPTIONS_CONTROL = 30;
	public static final int MENU_OPTIONS_MUSIC = 31;

	public static final int MENU_OPTIONS_VIBRATIONS = 32;
	public static final int MENU_QUIT_NO = 14;

	public static final int MENU_QUIT_YES = 13;

	public static final int MENU_RESET_BLIND = 1;

	public static final int MENU_RESET_BLIND_NO = 10;

	public static final int MENU_RESET_BLIND_YES = 9;

	public static final int MENU_RESET_NORMAL = 0;
	public static final int MENU_RESET_NORMAL_NO = 8;
	public static final int MENU_RESET_NORMAL_YES = 7;
	public static final int MENU_WIN_MENU = 20;
	public static final int MENU_WIN_NEXT = 21;
	public static final int MENU_WIN_RESTART = 19;
	public static final int MENU_WIN_SHARE = 29;
	public static int MUR = 0;
	public static int PIX;
	private static Params instance = null;
	public static float X, Y;

	public static boolean controlFinger;
	public static float density;
	public static boolean gotKey;

	public static boolean inGame = false;
	public static Main main;
	public static boolean music;
	public static int nLaunch = 0;
	public static boolean neverRate = false;
	public static boolean normalMode;
	public static boolean isTP = false;
	
	public static int marge;
	public static float margeBilleX;
	public static float margeBilleY;
	public static int centerXmin;
	public static int centerXmax;
	public static int centerYmin;
	public static int centerYmax;
	
	public static boolean monsterMode = false, chronoRun = false;
	public static boolean phys = false, won = false;
	public static boolean sensorAcc, win = false;

	public static long timeElapsed = 0;

	private static long timeStart;
	public static boolean vibre;
	public static int screenWidth;
	public static int screenHeight;
	public static float vSpace;
	public static float hSpace;
	public static float scale;//global scale
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static Params i() {
		if (instance == null)
			instance = new Params();
		return instance;
	}

	private SharedPreferences.Editor editor;
	private SharedPreferences settings;

	private Params() {
	}

	public void init(Main main) {
		Params.main = main;
		settings = main.getPreferences(Context.MODE_PRIVATE);
		editor = settings.edit();

		DisplayMetrics dm = new DisplayMetrics();
		main.getWindowManager().getDefaultDisplay().getMetrics(dm);

		density = dm.density;
		screenWidth = dm.widthPixels;
		// Subtracts a 50 dp banner and forces landscape. For example, at density 2 and 720x1280,
		// the height 1180 exceeds the width, so the size becomes 1280 by 620.
		screenHeight = dm.heightPixels - (int) (density * BANNER_HEIGHT);
		if (screenHeight > screenWidth) {
			screenWidth = dm.heightPixels;
			screenHeight = dm.widthPixels - (int) (density * BANNER_HEIGHT);
		}
		// Sizes are in pixels, scaled from a 1.5 density base; at density 2, MUR is 13 and PIX is
		// 66.
		MUR = (int) (density * 10 / 1.5);
		PIX = (int) (density * 50 / 1.5);
		normalMode = true;
		// The stored count is read and then incremented and saved, so on the first launch nLaunch
		// is 1.
		nLaunch = getNlaunch();
		incNlaunch();
		neverRate = neverRate();
		// sensorAcc must be set before isControlFinger below, because finger control defaults to
		// on when there is no accelerometer.
		sensorAcc = ((SensorManager) main
				.getSystemService(Context.SENSOR_SERVICE))
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
		music = isMusic();
		vibre = isVibre();
		controlFinger = isControlFinger();
		// For example, a width of 1280 gives a scale of about 1.83, vSpace about 18.3 and hSpace
		// about 36.7.
		scale = .11f * screenWidth / 76.8f;
		vSpace = scale * 10;
		hSpace = scale * 20;
	}

	/**
	 * Stored under its own key, apart from the "timeElapsed" value that the chrono methods use.
	 */
	public long getSavedElapsedTime() {
		return settings.getLong("savedElapsedTime", 0);
	}

	public void setSavedElapsedTime(long val) {
		editor.putLong("savedElapsedTime", val);
		editor.commit();
	}

	/**
	 * One long per level, keyed "time" plus the level string; 0 when nothing has been saved.
	 */
	public long getTimeLvl(String lvl) {
		return settings.getLong("time" + lvl, 0);
	}

	public void setTimeLvl(String lvl, long val) {
		editor.putLong("time" + lvl, val);
		editor.commit();
	}

	private boolean isMusic() {
		return settings.getBoolean("music", true);
	}

	private boolean isVibre() {
		return settings.getBoolean("vibre", true);
	}

	private boolean isControlFinger() {
		return settings.getBoolean("cfinger", !sensorAcc);
	}

	/**
	 * XOR detects a real change, and only then is music started or stopped; the return value tells
	 * the caller whether anything changed.
	 */
	public boolean setMusic(boolean val) {
		boolean change = music ^ val;
		music = val;
		editor.putBoolean("music", val);
		editor.commit();
		if (change && val) {
			PlayList.i().playMusic();
		} else if (change && !val) {
			PlayList.i().stop();
		}
		return change;
	}

	public boolean setVibre(boolean val) {
		boolean change = vibre ^ val;
		vibre = val;
		editor.putBoolean("vibre", val);
		editor.commit();
		return change;
	}

	/**
	 * Without an accelerometer, finger control is forced on whatever value is asked for.
	 */
	public boolean setControlFinger(boolean val) {
		if (!sensorAcc)
			val = true;
		boolean change = controlFinger ^ val;
		controlFinger = val;
		editor.putBoolean("cfinger", val);
		editor.commit();
		return change;
	}

	public void chronoStart() {
		chronoRun = true;
		timeElapsed = 0;
		timeStart = System.currentTimeMillis();
	}

	/**
	 * Adds the running segment and saves the total, which chronoResume later reloads.
	 */
	public void chronoPause() {
		timeElapsed += System.currentTimeMillis() - timeStart;
		editor.putLong("timeElapsed", timeElapsed);

		editor.commit();
	}

	/**
	 * Replaces the in-memory total with the saved one, falling back to 360000000 when none exists,
	 * so chronoPause must come first.
	 */
	public void chronoResume() {
		timeStart = System.currentTimeMillis();
		timeElapsed = settings.getLong("timeElapsed", 360000000);
	}

	/**
	 * Adds the last segment but does not save it.
	 */
	public void chronoStop() {
		timeElapsed += System.currentTimeMillis() - timeStart;
		chronoRun = false;
	}

	public void setNeverRate() {
		neverRate = true;
		editor.putBoolean("neverrate", true);
		editor.commit();
	}

	private boolean neverRate() {
		return settings.getBoolean("neverrate", false);
	}

	private void incNlaunch() {
		nLaunch++;
		editor.putInt("nlaunch", nLaunch);
		editor.commit();
	}

	private int getNlaunch() {
		return settings.getInt("nlaunch", 0);
	}

}
