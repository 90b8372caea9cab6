/*
 * Plays GameScreen headless by synthetic touches, with GL, graphics and input replaced by Mockito
 * mocks. start, or startWith after seeding a saved game, creates the game and captures its stage.
 * The other helpers read state back from stage actors and from the font's drawWrapped calls. Each
 * test begins from cleared preferences, and start must run before any helper that uses screen or
 * stage.
 */
package com.jalnetor.Screen;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import Utils.Settings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.Actor.Tablero;
import com.jalnetor.Actor.Text;
import com.jalnetor.SudokuGDX.GameGDX;

import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.stubbing.Answer;

/**
 * Drives the real game as the desktop launcher joins it: GameGDX.create() opens GameScreen, and
 * every touch goes through the stage it hands to Gdx.input, at the stage's 540x960 coordinates.
 */
public class GameScreenTest {
    /**
     * Keypad order: index k sits in column k % 5 and in row k / 5 counted from the bottom, and
     * press and keyImage both derive positions from it.
     */
    private static final List<String> KEYS = Arrays.asList("new", "undo", "check", "hint", "cell", "6", "7", "8", "9", "delete", "1", "2", "3", "4", "5");
    /** Only the line i = 0 holds givens, 2 to 9 from j = 1 up; every other cell is empty. */
    private static final String LINE = "023456789" + new String(new char[72]).replace('\0', '0');

    static {
        // With a negative renderInterval nothing renders by itself, so frames and drawn make every
        // render call.
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.renderInterval = -1;
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
    }

    private GameGDX game;
    private GameScreen screen;
    private Stage stage;

    @Before
    public void emptyPreferences() {
        Gdx.app.getPreferences("SudokuGDX").clear();
        Gdx.app.getPreferences("SudokuGDX").flush();
    }

    private void start() {
        // Writing 1 into the result buffer makes every shader and program status query, such as
        // compile and link status, report success.
        Answer<Void> writeOne = inv -> {
            inv.getArgument(2, IntBuffer.class).put(0, 1);
            return null;
        };
        GL20 gl = mock(GL20.class, RETURNS_SMART_NULLS);
        // Non-zero handles, since 0 counts as a failed shader or program creation.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(writeOne).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(writeOne).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.graphics = mock(Graphics.class);
        when(Gdx.graphics.getWidth()).thenReturn(540);
        when(Gdx.graphics.getHeight()).thenReturn(960);
        Gdx.input = mock(Input.class);

        game = new GameGDX();
        game.create();
        screen = (GameScreen) game.getScreen();
        ArgumentCaptor<InputProcessor> processor = ArgumentCaptor.forClass(InputProcessor.class);
        // verify requires exactly one setInputProcessor call, and the processor passed there is
        // the stage every touch goes through.
        verify(Gdx.input).setInputProcessor(processor.capture());
        stage = (Stage) processor.getValue();
    }

    /** Starts on a saved game: non-zero digits of board are givens, in fichas[i][j] order. */
    private void startWith(String board, String mode, String timer) {
        Settings.load();
        String data = "";
        for (char c : board.toCharArray()) {
            // Each cell becomes its digit and whether it is empty: '2' gives "2 false " and '0'
            // gives "0 true ", matching the tile's can-be-deleted flag.
            data = data.concat(c + " " + (c == '0') + " ");
        }
        Settings.saveLastGameData(data);
        Settings.saveLastGameMoves(" ");
        Settings.saveLastGameMode(mode);
        Settings.saveLastGameTimer(timer);
        // With isInGame set, create restores this game instead of dealing a new one.
        Settings.saveIsInGame(true);
        start();
    }

    private static int solution(int i, int j) {
        // A solved grid: line i is 1 to 9 rotated by 3i + i/3. For example i = 1 starts at 4 and i
        // = 3 at 2, so no line or box repeats a digit.
        return (i * 3 + i / 3 + j) % 9 + 1;
    }

    /** A solved board with the given cells (i * 9 + j) left empty. */
    private static String solvedBut(int... empty) {
        char[] board = new char[81];
        for (int k = 0; k < 81; k++) {
            // k / 9 is i and k % 9 is j, so 40 is (4, 4) and 80 is (8, 8).
            board[k] = (char) ('0' + solution(k / 9, k % 9));
        }
        for (int k : empty) {
            board[k] = '0';
        }
        return new String(board);
    }

    private static float x(int i) {
        // Cells are 59 wide, with 3 more after every third cell, starting at x 1: x(3) = 177 + 3 +
        // 1 = 181.
        return i * 59 + i / 3 * 3 + 1;
    }

    private static float y(int j) {
        // Same spacing upward from y 301, so y(8) = 472 + 6 + 301 = 779.
        return j * 59 + j / 3 * 3 + 301;
    }

    private void frames(float seconds) {
        // 0.25 is exact in binary, so frames(3) renders exactly 12 times and advances three
        // seconds.
        for (float t = 0; t < seconds; t += 0.25f) {
            screen.render(0.25f);
        }
    }

    private void touch(float x, float y) {
        // Stage y points up on a 960-high screen, so 959 - y converts it; down then up make one
        // tap.
        stage.touchDown((int) x, 959 - (int) y, 0, 0);
        stage.touchUp((int) x, 959 - (int) y, 0, 0);
    }

    /** Taps the paused board and lets the overlay fade out. */
    private void play() {
        // (270, 560) falls in cell (4, 4); one second of frames covers the fade.
        touch(270, 560);
        frames(1);
    }

    private void touchCell(int i, int j) {
        touch(x(i) + 29, y(j) + 29);
    }

    private void press(Object key) {
        // The key must be in KEYS. Example: '3' is index 12, column 2 and row 2, touched at (270,
        // 245).
        int k = KEYS.indexOf(String.valueOf(key));
        touch(k % 5 * 106 + 58, k / 5 * 96 + 53);
    }

    private void place(int i, int j, Object digit) {
        touchCell(i, j);
        press(digit);
    }

    /** The first actor of the type on the stage that matches, or null. */
    private <T extends Actor> T find(Class<T> type, Predicate<T> match) {
        for (Actor a : stage.getActors()) {
            if (type.isInstance(a) && match.test(type.cast(a))) {
                return type.cast(a);
            }
        }
        return null;
    }

    private Tablero actor(String tipo) {
        return find(Tablero.class, t -> t.getTipo().equals(tipo));
    }

    private String keyImage(String key) {
        int k = KEYS.indexOf(key);
        // Buttons have their lower-left corner 48 left of and 43 below the press point; the tipo
        // names the image shown, such as cell2 in pencil mode.
        return find(Tablero.class, t -> t.getX() == k % 5 * 106 + 10 && t.getY() == k / 5 * 96 + 10).getTipo();
    }

    private Text text(String part) {
        return find(Text.class, t -> t.getText().contains(part));
    }

    /** The clock stands at x 198, the best time at x 20. */
    private String textAt(float x) {
        return find(Text.class, t -> t.getX() == x).getText();
    }

    private Tablero tile(int i, int j) {
        // A single-digit tipo separates the number tile from overlays such as select on the same
        // cell.
        return find(Tablero.class, t -> t.getX() == x(i) && t.getY() == y(j) && t.getTipo().matches("\\d"));
    }

    private String value(int i, int j) {
        return tile(i, j).getTipo();
    }

    /** What render draws over the tile: hints or pencil marks, spaces folded. */
    private String drawn(BitmapFont font, int i, int j) {
        // Clearing recorded calls leaves only this frame's drawing, so verify fails unless exactly
        // one drawWrapped goes to (x + 2, y + 54) with width 65.
        clearInvocations(font);
        screen.render(0);
        ArgumentCaptor<CharSequence> text = ArgumentCaptor.forClass(CharSequence.class);
        verify(font).drawWrapped(any(), text.capture(), eq(x(i) + 2), eq(y(j) + 54), eq(65f));
        return text.getValue().toString().trim().replaceAll(" +", " ");
    }

    /** Checks every 3x3 box holds 1 to max givens, no given clashes and no value is given more than max times. */
    private void assertGivens(int max) {
        int[] perValue = new int[10];
        for (int box = 0; box < 9; box++) {
            int count = 0;
            for (int i = box / 3 * 3; i < box / 3 * 3 + 3; i++) {
                for (int j = box % 3 * 3; j < box % 3 * 3 + 3; j++) {
                    Tablero tile = tile(i, j);
                    // An empty tile must be deletable and a digit must be a given, because no
                    // player moves exist when this runs.
                    assertEquals(tile.getTipo().equals("0"), tile.getCanBeDelete());
                    if (!tile.getCanBeDelete()) {
                        count++;
                        perValue[Integer.parseInt(tile.getTipo())]++;
                        // For each given, scans its whole line i and line j for the same digit.
                        for (int k = 0; k < 9; k++) {
                            assertTrue(k == j || !tile(i, k).getTipo().equals(tile.getTipo()));
                            assertTrue(k == i || !tile(k, j).getTipo().equals(tile.getTipo()));
                        }
                    }
                }
            }
            // Per box ve allows 6 givens, e 5, m 4 and h 3.
            assertTrue("box " + box + " has " + count, count >= 1 && count <= max);
        }
        for (int v = 1; v <= 9; v++) {
            assertTrue(perValue[v] <= max);
        }
    }

    @Test
    public void startDealsAVeryEasyBoardBehindThePauseOverlay() {
        // Cleared preferences mean no saved game, so a very easy board is dealt.
        start();
        assertGivens(6);
        assertNotNull(text("Paused"));
        assertEquals("00:00:00", textAt(198));
        assertEquals("59:59:59", textAt(20));
        assertNotNull(actor("ve"));
    }

    @Test
    public void tappingThePausedBoardStartsTheClockWhichStopsUnderAnOverlay() {
        start();
        frames(3);
        assertEquals("00:00:00", textAt(198));
        play();
        assertNull(text("Paused"));
        frames(3);
        assertEquals("00:00:03", textAt(198));
        // The new-game menu is an overlay, so the clock holds at three seconds.
        press("new");
        frames(2);
        assertEquals("00:00:03", textAt(198));
    }

    @Test
    public void touchAndDragSelectTheCellItsLinesAndItsBox() {
        start();
        play();
        touchCell(4, 7);
        assertTrue(actor("select").isVisible());
        assertEquals(x(4), actor("select").getX(), 0);
        assertEquals(y(7), actor("select").getY(), 0);
        assertEquals(y(7), actor("ho").getY(), 0);
        assertEquals(x(4), actor("ver").getX(), 0);
        // The box outline starts at the box's first cell: 4 / 3 * 3 = 3 and 7 / 3 * 3 = 6.
        assertEquals(x(3), actor("squ").getX(), 0);
        assertEquals(y(6), actor("squ").getY(), 0);

        stage.touchDown((int) x(4) + 29, 959 - (int) y(7) - 29, 0, 0);
        // Dragging to (7, 1) moves the selection and its box to (6, 0) without a touch up.
        stage.touchDragged((int) x(7) + 29, 959 - (int) y(1) - 29, 0);
        assertEquals(x(7), actor("select").getX(), 0);
        assertEquals(y(1), actor("select").getY(), 0);
        assertEquals(x(6), actor("squ").getX(), 0);
        assertEquals(y(0), actor("squ").getY(), 0);
    }

    @Test
    public void aDigitGoesIntoTheSelectedEmptyCellUnlessItClashes() {
        startWith(solvedBut(0, 80), "ve", "00:00:00");
        play();
        // solution(8, 8) = (24 + 2 + 8) % 9 + 1 = 8.
        place(8, 8, solution(8, 8));
        assertEquals("" + solution(8, 8), value(8, 8));
        // Pressing 9 on the now filled cell leaves the 8.
        press(solution(8, 8) % 9 + 1);
        assertEquals("" + solution(8, 8), value(8, 8));

        // the 4 at (1, 0) shares the line j = 0 with (0, 0)
        assertEquals(4, solution(1, 0));
        assertEquals(0, tile(1, 0).getActions().size);
        place(0, 0, 4);
        assertEquals("0", value(0, 0));
        // The clash starts actions on the tile that already holds the 4.
        assertTrue(tile(1, 0).getActions().size > 0);

        // (0, 1) holds the given 2, so the 3 is ignored.
        place(0, 1, solution(0, 1) % 9 + 1);
        assertEquals("" + solution(0, 1), value(0, 1));
    }

    @Test
    public void deleteClearsAPlacedDigitAndItsMarksButKeepsAGiven() {
        BitmapFont font = mock(BitmapFont.class);
        startWith(solvedBut(0, 80), "ve", "00:00:00");
        screen.font = font;
        play();
        place(0, 0, solution(0, 0));
        press("delete");
        assertEquals("0", value(0, 0));

        touchCell(8, 8);
        // In pencil mode the digit is drawn over the tile instead of placed.
        press("cell");
        press(solution(8, 8));
        assertEquals("" + solution(8, 8), drawn(font, 8, 8));
        press("delete");
        assertEquals("", drawn(font, 8, 8));

        touchCell(0, 1);
        press("delete");
        assertEquals("" + solution(0, 1), value(0, 1));
    }

    @Test
    public void undoClearsTheLastPlacementsInOrder() {
        startWith(solvedBut(0, 1, 80), "ve", "00:00:00");
        play();
        place(0, 0, solution(0, 0));
        place(0, 1, solution(0, 1));
        // Undo takes the newest placement first.
        press("undo");
        assertEquals("0", value(0, 1));
        assertEquals("" + solution(0, 0), value(0, 0));
        press("undo");
        assertEquals("0", value(0, 0));
    }

    @Test
    public void undoAfterADeleteClearsThePlacementBeforeIt() {
        startWith(solvedBut(0, 1, 80), "ve", "00:00:00");
        play();
        place(0, 0, solution(0, 0));
        place(0, 1, solution(0, 1));
        press("delete");
        // Delete took the placement at (0, 1) out of the history, so this undo reaches (0, 0).
        press("undo");
        assertEquals("0", value(0, 0));
    }

    @Test
    public void undoHistoryOutlivesAPause() {
        startWith(solvedBut(0, 80), "ve", "00:00:00");
        play();
        place(0, 0, solution(0, 0));
        // Pausing keeps the history on the same screen.
        game.pause();
        press("undo");
        assertEquals("0", value(0, 0));
    }

    @Test
    public void checkTellsWhetherTheBoardCanStillBeCompleted() {
        // Line i = 0 holds 2 to 9, so (0, 0) can only be 1.
        startWith(LINE, "ve", "00:00:00");
        play();
        press("check");
        assertNotNull(actor("valid"));
        frames(3);
        assertNull(actor("valid"));

        // a 1 on the line j = 0 leaves (0, 0) no digit at all
        place(3, 0, 1);
        assertEquals("1", value(3, 0));
        press("check");
        assertNotNull(actor("invalid"));
        assertNull(actor("valid"));
    }

    @Test
    public void hintsListTheCandidatesAndFollowPlacementsAndUndo() {
        BitmapFont font = mock(BitmapFont.class);
        startWith(LINE, "ve", "00:00:00");
        screen.font = font;
        play();
        press("hint");
        // (1, 0) shares its box with the givens 2 and 3 at (0, 1) and (0, 2), leaving 1 and 4 to
        // 9; givens get no hints.
        assertEquals("1", drawn(font, 0, 0));
        assertEquals("1 4 5 6 7 8 9", drawn(font, 1, 0));
        assertEquals("", drawn(font, 0, 1));

        // The 1 at (1, 0) leaves (0, 0) no candidate and removes 1 from (2, 0).
        place(1, 0, 1);
        assertEquals("", drawn(font, 0, 0));
        assertEquals("", drawn(font, 1, 0));
        assertEquals("4 5 6 7 8 9", drawn(font, 2, 0));
        press("undo");
        assertEquals("1", drawn(font, 0, 0));

        // A second hint press hides the hints.
        press("hint");
        assertEquals("", drawn(font, 1, 0));
    }

    @Test
    public void pencilMarksAreSortedAndAMarkedDigitIsPlaced() {
        BitmapFont font = mock(BitmapFont.class);
        startWith(LINE, "ve", "00:00:00");
        screen.font = font;
        play();
        touchCell(1, 0);
        press("cell");
        assertEquals("cell2", keyImage("cell"));
        press(7);
        press(4);
        press(9);
        // Marks come out sorted whatever the entry order, and the cell stays empty.
        assertEquals("4 7 9", drawn(font, 1, 0));
        assertEquals("0", value(1, 0));

        // Pressing a marked digit places it, clears the marks and enters the undo history.
        press(7);
        assertEquals("7", value(1, 0));
        assertEquals("", drawn(font, 1, 0));
        press("undo");
        assertEquals("0", value(1, 0));

        press("cell");
        assertEquals("cell", keyImage("cell"));
        press(5);
        assertEquals("5", value(1, 0));
    }

    @Test
    public void newGameResumesOrDealsTheChosenMode() {
        start();
        play();
        frames(2);
        press("new");
        assertNotNull(actor("veun"));
        // A touch at (270, 280) closes the menu without a new game.
        touch(270, 280);
        assertNull(actor("resume"));
        assertNull(actor("veun"));

        String[] buttons = {"veun", "eun", "mun", "hun"};
        String[] modes = {"ve", "e", "m", "h"};
        // Distinct best times per mode show that the best time shown belongs to the chosen mode.
        Settings.saveVETime("00:00:01");
        Settings.saveETime("00:00:02");
        Settings.saveMTime("00:00:03");
        Settings.saveHTime("00:00:04");
        for (int k = 0; k < 4; k++) {
            play();
            frames(2);
            press("new");
            Tablero button = actor(buttons[k]);
            touch(button.getX() + 75, button.getY() + 30);
            assertNull(actor("veun"));
            assertNotNull(actor(modes[k]));
            assertEquals("00:00:0" + (k + 1), textAt(20));
            assertEquals("00:00:00", textAt(198));
            assertNotNull(text("Paused"));
            assertGivens(6 - k);
        }
    }

    @Test
    public void fillingTheLastCellWinsAndKeepsOnlyABetterBestTime() {
        // Only (4, 4) is empty, with 10 seconds on the e clock.
        startWith(solvedBut(40), "e", "00:00:10");
        play();
        place(4, 4, solution(4, 4));
        assertNotNull(text("Congratulations"));
        // 10 seconds beats the default, so only the e best time changes.
        assertEquals("00:00:10", Settings.getETime());
        assertEquals("59:59:59", Settings.getVETime());
        game.pause();
        assertFalse(Settings.isLastGameSaved());

        // Tapping after a win deals a new e board, paused.
        touch(270, 560);
        frames(2);
        assertNull(text("Congratulations"));
        assertNotNull(text("Paused"));
        assertNotNull(actor("e"));
        assertEquals("00:00:10", textAt(20));
        assertGivens(5);

        startWith(solvedBut(40), "e", "00:00:20");
        play();
        place(4, 4, solution(4, 4));
        assertNotNull(text("Congratulations"));
        // A slower win at 20 seconds keeps the 10-second best.
        assertEquals("00:00:10", Settings.getETime());
    }

    @Test
    public void leavingAndStartingAgainRestoresTheGame() {
        startWith(LINE, "m", "00:00:00");
        play();
        frames(3);
        place(1, 1, 1);
        place(2, 2, 4);
        touchCell(1, 0);
        press("cell");
        press(7);
        press(5);
        game.pause();
        game.dispose();
        String[] saved = {Settings.getLastGameData(), Settings.getLastGameUserHints(), Settings.getLastGameMoves(), Settings.getLastGameTimer(), Settings.getLastGameMode()};
        // Moves are saved as i and j pairs, oldest first; pencil marks are not moves.
        assertEquals("1 1 2 2 ", saved[2]);
        assertEquals("00:00:03", saved[3]);

        // The saved game comes back paused, with the placed digit deletable and the given not.
        start();
        assertNotNull(text("Paused"));
        assertEquals("00:00:03", textAt(198));
        assertNotNull(actor("m"));
        assertEquals("4", value(2, 2));
        assertTrue(tile(2, 2).getCanBeDelete());
        assertFalse(tile(0, 1).getCanBeDelete());
        game.pause();
        // Pausing the restored game writes back exactly what was read.
        assertArrayEquals(saved, new String[]{Settings.getLastGameData(), Settings.getLastGameUserHints(), Settings.getLastGameMoves(), Settings.getLastGameTimer(), Settings.getLastGameMode()});

        play();
        // The restored history lets undo clear the newest move, (2, 2), and keep (1, 1).
        press("undo");
        assertEquals("0", value(2, 2));
        assertEquals("1", value(1, 1));
    }
}
