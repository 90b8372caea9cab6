/*
 * Keeps best times per difficulty, play totals and a snapshot of an unfinished game in the libGDX
 * Preferences store named SudokuGDX. Static getters and savers all share one Preferences handle.
 * load must run first: it opens that handle, fills in any missing best time, the in-game flag, the
 * saved-game strings and the mode, then flushes. Each saver writes one key and flushes at once, so
 * every value is persisted on its own.
 */
package Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Settings {
	/**
	 * Null until load runs; every getter and saver uses it, so calling one earlier throws
	 * NullPointerException.
	 */
	private static Preferences prefs;
	/**
	 * These are key names; best times themselves are stored as text shaped like the 59:59:59
	 * default that load writes.
	 */
	private static String veryEasy="ve:BestTime";
	private static String easy="e:BestTime";
	private static String medium="m:BestTime";
	private static String hard="h:BestTime";
	private static String veryHard="vh:BestTime";
	/**
	 * Not filled in by load, so until saved, getPlayedTime returns the library's default empty
	 * string and getNumPlay returns 0.
	 */
	private static String timePlayed="TotalTime";
	private static String numPlay="numPlay";
	private static String showContinue="dontSHow";
	
	
	private static String lastGameData="lastGameData";
	private static String lastGameMoves="lastGameMoves";
	private static String lastGameUserHints="lastGameUserHints";
	
	private static String isInGame="isInGame";
	/**
	 * Not filled in by load, so getLastGameTimer returns an empty string until saveLastGameTimer
	 * runs.
	 */
	private static String lastGameTimer="lastGameTimer";
	/**
	 * ve -> Very easy
	 * e -> Easy
	 * m -> Medium
	 * h -> Hard
	 * vh -> Very hard
	 * */
	private static String lastGameMode="lastGameMode";

	public static void load(){
		prefs=Gdx.app.getPreferences("SudokuGDX");
		// Each default is written only when its key is absent, so values saved in earlier runs
		// survive later calls to load.
		if(!prefs.contains(veryEasy)){
			prefs.putString(veryEasy, "59:59:59");
		}
		if(!prefs.contains(easy)){
			prefs.putString(easy, "59:59:59");
		}
		if(!prefs.contains(medium)){
			prefs.putString(medium, "59:59:59");
		}
		if(!prefs.contains(hard)){
			prefs.putString(hard, "59:59:59");
		}
		if(!prefs.contains(veryHard)){
			prefs.putString(veryHard, "59:59:59");
		}
		if(!prefs.contains(veryHard)){
			prefs.putString(veryHard, "59:59:59");
		}
		// A saved game is reported only when this flag is true; the empty data strings below mean
		// no game has been stored yet.
		if(!prefs.contains(isInGame)){
			prefs.putBoolean(isInGame, false);
		}
		if(!prefs.contains(lastGameData)){
			prefs.putString(lastGameData, "");
		}
		if(!prefs.contains(lastGameMoves)){
			prefs.putString(lastGameMoves, "");
		}
		if(!prefs.contains(lastGameUserHints)){
			prefs.putString(lastGameUserHints, "");
		}
		if(!prefs.contains(lastGameMode)){
			prefs.putString(lastGameMode, "ve");
		}
		
		// One flush persists all the defaults written above together.
		prefs.flush();
	}

	public static String getVETime(){
		// Returns the 59:59:59 default from load until saveVETime replaces it.
		return prefs.getString(veryEasy);
	}
	public static String getETime(){
		return prefs.getString(easy);
	}
	public static String getMTime(){
		return prefs.getString(medium);
	}
	public static String getHTime(){
		return prefs.getString(hard);
	}
	public static String getVHTime(){
		return prefs.getString(veryHard);
	}
	public static String getPlayedTime(){
		return prefs.getString(timePlayed);
	}
	
	public static int getNumPlay(){
		return prefs.getInteger(numPlay);
	}

	public static void saveVETime(String time){
		// Overwrites unconditionally; nothing here checks that the new time beats the stored one.
		prefs.putString(veryEasy, time);
		prefs.flush();
	}
	
	public static void saveETime(String time){
		prefs.putString(easy, time);
		prefs.flush();
	}
	
	public static void saveMTime(String time){
		prefs.putString(medium, time);
		prefs.flush();
	}
	public static void saveHTime(String time){
		prefs.putString(hard, time);
		prefs.flush();
	}
	
	public static void saveVHTime(String time){
		prefs.putString(veryHard, time);
		prefs.flush();
	}
	
	public static void savePlayedTime(String time){
		prefs.putString(timePlayed, time);
		prefs.flush();
	}
	
	public static void saveNumPlayed(int num){
		prefs.putInteger(numPlay, num);
		prefs.flush();
	}
	
	public static void saveShowContinue(boolean state){
		prefs.putBoolean(showContinue, state);
		prefs.flush();
	}
	
	public static void saveIsInGame(boolean started){
		prefs.putBoolean(isInGame, started);
		prefs.flush();
	}
	
	public static void saveLastGameData(String data){
		prefs.putString(lastGameData, data);
		prefs.flush();
	}
	public static void saveLastGameMoves(String moves){
		prefs.putString(lastGameMoves, moves);
		prefs.flush();
	}
	
	public static void saveLastGameUserHints(String hints){
		prefs.putString(lastGameUserHints, hints);
		prefs.flush();
	}
	public static void saveLastGameTimer(String timer){
		prefs.putString(lastGameTimer, timer);
		prefs.flush();
	}
	
	public static void saveLastGameMode(String mode){
		prefs.putString(lastGameMode, mode);
		prefs.flush();
	}
	
	/**
	 * Reads the flag written by saveIsInGame, not whether the last-game strings are non-empty.
	 */
	public static boolean isLastGameSaved(){
		return prefs.getBoolean(isInGame);
	}
	
	public static String getLastGameData(){
		return prefs.getString(lastGameData);
	}
	public static String getLastGameMoves(){
		return prefs.getString(lastGameMoves);
	}
	
	public static String getLastGameUserHints(){
		return prefs.getString(lastGameUserHints);
	}
	public static String getLastGameTimer(){
		return prefs.getString(lastGameTimer);
	}
	
	public static String getLastGameMode(){
		return prefs.getString(lastGameMode);
	}

}
