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

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.stubbing.Answer;

/**
 * Drives the real game as the desktop launcher joins it: GameGDX.create() opens GameScreen, and
 * every touch goes through the stage it hands to Gdx.input, at the stage's 540x960 coordinates.
 */
public class GameScreenTest {
    private static final List<String> KEYS = Arrays.asList("new", "undo", "check", "hint", "cell", "6", "7", "8", "9", "delete", "1", "2", "3", "4", "5");
    /** Only the line i = 0 holds givens, 2 to 9 from j = 1 up; every other cell is empty. */
    private static final String LINE = "023456789" + new String(new char[72]).replace('\0', '0');

    static {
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
        Answer<Void> writeOne = inv -> {
            inv.getArgument(2, IntBuffer.class).put(0, 1);
            return null;
        };
        GL20 gl = mock(GL20.class, RETURNS_SMART_NULLS);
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
        verify(Gdx.input).setInputProcessor(processor.capture());
        stage = (Stage) processor.getValue();
    }

    /** Starts on a saved game: non-zero digits of board are givens, in fichas[i][j] order. */
    private void startWith(String board, String mode, String timer) {
        Settings.load();
        String data = "";
        for (char c : board.toCharArray()) {
            data = data.concat(c + " " + (c == '0') + " ");
        }
        Settings.saveLastGameData(data);
        Settings.saveLastGameMoves(" ");
        Settings.saveLastGameMode(mode);
        Settings.saveLastGameTimer(timer);
        Settings.saveIsInGame(true);
        start();
    }

    private static int solution(int i, int j) {
        return (i * 3 + i / 3 + j) % 9 + 1;
    }

    /** A solved board with the given cells (i * 9 + j) left empty. */
    private static String solvedBut(int... empty) {
        char[] board = new char[81];
        for (int k = 0; k < 81; k++) {
            board[k] = (char) ('0' + solution(k / 9, k % 9));
        }
        for (int k : empty) {
            board[k] = '0';
        }
        return new String(board);
    }

    private static float x(int i) {
        return i * 59 + i / 3 * 3 + 1;
    }

    private static float y(int j) {
        return j * 59 + j / 3 * 3 + 301;
    }

    private void frames(float seconds) {
        for (float t = 0; t < seconds; t += 0.25f) {
            screen.render(0.25f);
        }
    }

    private void touch(float x, float y) {
        stage.touchDown((int) x, 959 - (int) y, 0, 0);
        stage.touchUp((int) x, 959 - (int) y, 0, 0);
    }

    /** Taps the paused board and lets the overlay fade out. */
    private void play() {
        touch(270, 560);
        frames(1);
    }

    private void touchCell(int i, int j) {
        touch(x(i) + 29, y(j) + 29);
    }

    private void press(Object key) {
        int k = KEYS.indexOf(String.valueOf(key));
        touch(k % 5 * 106 + 58, k / 5 * 96 + 53);
    }

    private void place(int i, int j, Object digit) {
        touchCell(i, j);
        press(digit);
    }

    private Tablero actor(String tipo) {
        for (Actor a : stage.getActors()) {
            if (a instanceof Tablero && ((Tablero) a).getTipo().equals(tipo)) {
                return (Tablero) a;
            }
        }
        return null;
    }

    private String keyImage(String key) {
        int k = KEYS.indexOf(key);
        for (Actor a : stage.getActors()) {
            if (a instanceof Tablero && a.getX() == k % 5 * 106 + 10 && a.getY() == k / 5 * 96 + 10) {
                return ((Tablero) a).getTipo();
            }
        }
        throw new AssertionError("no key " + key);
    }

    private Text text(String part) {
        for (Actor a : stage.getActors()) {
            if (a instanceof Text && ((Text) a).getText().contains(part)) {
                return (Text) a;
            }
        }
        return null;
    }

    private String clock() {
        for (Actor a : stage.getActors()) {
            if (a instanceof Text && a.getX() == 198) {
                return ((Text) a).getText();
            }
        }
        throw new AssertionError("no clock");
    }

    private String best() {
        for (Actor a : stage.getActors()) {
            if (a instanceof Text && a.getX() == 20) {
                return ((Text) a).getText();
            }
        }
        throw new AssertionError("no best time");
    }

    private Tablero tile(int i, int j) {
        for (Actor a : stage.getActors()) {
            if (a instanceof Tablero && a.getX() == x(i) && a.getY() == y(j) && ((Tablero) a).getTipo().matches("\\d")) {
                return (Tablero) a;
            }
        }
        throw new AssertionError("no tile at " + i + " " + j);
    }

    private String value(int i, int j) {
        return tile(i, j).getTipo();
    }

    /** What render draws over the tile: hints or pencil marks, spaces folded. */
    private String drawn(BitmapFont font, int i, int j) {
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
                    assertEquals(tile.getTipo().equals("0"), tile.getCanBeDelete());
                    if (!tile.getCanBeDelete()) {
                        count++;
                        perValue[Integer.parseInt(tile.getTipo())]++;
                        for (int k = 0; k < 9; k++) {
                            assertTrue(k == j || !tile(i, k).getTipo().equals(tile.getTipo()));
                            assertTrue(k == i || !tile(k, j).getTipo().equals(tile.getTipo()));
                        }
                    }
                }
            }
            assertTrue("box " + box + " has " + count, count >= 1 && count <= max);
        }
        for (int v = 1; v <= 9; v++) {
            assertTrue(perValue[v] <= max);
        }
    }

    @Test
    public void startDealsAVeryEasyBoardBehindThePauseOverlay() {
        start();
        assertGivens(6);
        assertNotNull(text("Paused"));
        assertEquals("00:00:00", clock());
        assertEquals("59:59:59", best());
        assertNotNull(actor("ve"));
    }

    @Test
    public void undoAfterADeleteClearsThePlacementBeforeIt() {
        startWith(solvedBut(0, 1, 80), "ve", "00:00:00");
        play();
        place(0, 0, solution(0, 0));
        place(0, 1, solution(0, 1));
        press("delete");
        press("undo");
        assertEquals("0", value(0, 0));
    }

    @Test
    public void undoHistoryOutlivesAPause() {
        startWith(solvedBut(0, 80), "ve", "00:00:00");
        play();
        place(0, 0, solution(0, 0));
        game.pause();
        press("undo");
        assertEquals("0", value(0, 0));
    }
}
