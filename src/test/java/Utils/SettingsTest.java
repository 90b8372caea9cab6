/*
 * Checks Settings against the preferences named SudokuGDX. After a clear, load yields the default
 * best times, no saved game and mode ve. Each save call is written through, so a fresh reader of
 * the same file sees it.
 */
package Utils;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;

import org.junit.Test;

public class SettingsTest {
	static {
		// A headless application provides Gdx.app, and so getPreferences, without a window; a
		// negative renderInterval keeps it from rendering on its own.
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.renderInterval = -1;
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
	}

	@Test
	public void defaultsAndSavedValuesPersistAcrossRestarts(){
		// Clearing first makes the defaults come from Settings rather than from an earlier run.
		Gdx.app.getPreferences("SudokuGDX").clear();
		Settings.load();
		assertEquals("59:59:59", Settings.getVETime());
		assertEquals("59:59:59", Settings.getETime());
		assertEquals("59:59:59", Settings.getMTime());
		assertEquals("59:59:59", Settings.getHTime());
		assertEquals("59:59:59", Settings.getVHTime());
		assertFalse(Settings.isLastGameSaved());
		assertEquals("ve", Settings.getLastGameMode());

		Settings.saveMTime("00:12:34");
		Settings.savePlayedTime("01:00:00");
		Settings.saveNumPlayed(3);
		Settings.saveIsInGame(true);
		Settings.saveLastGameData("1 false ");
		Settings.saveLastGameMoves("0 0 ");
		Settings.saveLastGameUserHints(" -");
		Settings.saveLastGameTimer("00:00:42");
		Settings.saveLastGameMode("h");
		Settings.load();

		// a new start reads the file that the saves flushed
		Preferences file=new HeadlessPreferences("SudokuGDX", ".prefs/");
		assertEquals("00:12:34", file.getString("m:BestTime"));
		// h:BestTime was never saved here, so reading 59:59:59 from the fresh reader shows the
		// default was written to the file as well.
		assertEquals("59:59:59", file.getString("h:BestTime"));
		assertEquals("01:00:00", file.getString("TotalTime"));
		assertEquals(3, file.getInteger("numPlay"));
		assertTrue(file.getBoolean("isInGame"));
		assertEquals("1 false ", file.getString("lastGameData"));
		assertEquals("0 0 ", file.getString("lastGameMoves"));
		assertEquals(" -", file.getString("lastGameUserHints"));
		assertEquals("00:00:42", file.getString("lastGameTimer"));
		assertEquals("h", file.getString("lastGameMode"));
	}
}
