/*
 * Runs a Sudoku game on a 540x960 stage: a 9x9 grid of tile actors whose type strings are the
 * board itself ("0" for empty), a 5x3 button menu below it, and a header with best time, timer and
 * mode. Puzzles come from a randomized backtracking fill of the int grid cells, after which some
 * cells in each 3x3 box are revealed as fixed tiles. A board touch stores the selected cell in
 * fila2/columna2; a menu touch stores a button in menuSelect, and its release places a digit,
 * toggles a pencil mark, deletes, undoes, checks, shows candidates or deals a new game. pause()
 * writes the game to Settings and the constructor reads it back.
 */
package com.jalnetor.Screen;

import Utils.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.Actor.Move;
import com.jalnetor.Actor.Moves;
import com.jalnetor.Actor.Tablero;
import com.jalnetor.Actor.Text;
import com.jalnetor.SudokuGDX.GameGDX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The stage listeners and render share all of this state, and the tile types in fichas are the
 * only board model during play; cells is a scratch grid used only by solve.
 */
@SuppressWarnings("SameParameterValue")
public class GameScreen implements Screen {
    /**
     * started gates the timer, the hint text drawn in render and every menu action except "new";
     * showHints makes render draw the computed candidates instead of the player's pencil marks.
     */
    boolean started = false, showHints = false, showUserHints = false;
    BitmapFont font;
    /**
     * diff is the mode code ("ve", "e", "m", "h", with a "vh" branch in newGame), used to pick
     * Settings entries and the diffText image; currentTimer holds the elapsed time as "hh:mm:ss".
     */
    private String diff = "ve", bestTime, currentTimer;
    /**
     * Seconds of frame time that make one timer tick.
     */
    private static final float WAIT_TIME = 1f;
    /**
     * Only solve reads and writes this grid, either from all zeros when dealing or from the tiles
     * when checking.
     */
    private int[][] cells;
    private int sec = 0, min = 0, hour = 0;
    // VE : very easy | E : easy | M : medium | H : hard
    private boolean press = false;
    /**
     * Frame time gathered since the last tick; goTimer keeps the remainder so ticks do not drift.
     */
    float timeElapsed = 0;
    /**
     * The four unsuffixed-Aux fields are the loop indices of the hit tests and are left one past
     * the hit, so fila2 - 1 and columna2 - 1 name the selected tile; the starting 5 and 5 select
     * tile [4][4]. filaAux and columnaAux hold the menu button found, before that extra step. A
     * touch that matches no tile leaves fila2 and columna2 at 9 each.
     */
    private int columna = 1, fila = 0, columna2 = 5, fila2 = 5, columnaAux = 0, filaAux = 0, columna2Aux = 5, fila2Aux = 5;
    private boolean saveLastGame = true;
    private Tablero bg, bgc, pause, won, board, boardSelectHorizontal, boardSelectSquare, boardSelectVertical, select, menuSelect, menu, time, mode, best, diffText, bestText, modeText, timeText;
    /**
     * fichas[i][j]: i sets the screen x and j the y, counting up from y 300. canBeDelete is false
     * on revealed tiles, which are also dimmed to alpha 0.75.
     */
    private Tablero[][] fichas, fichasMenu;
    /**
     * One text per cell drawn over its tile; " " stands for nothing, so render and updateUserHints
     * never meet null.
     */
    private String[][] fichasHints, fichasUserHints;
    private Text timer, timerBest;
    private Text pauseText, wonText;
    /**
     * Every coordinate in this class is in these 540x960 units, stretched to the window.
     */
    private Stage stage = new Stage(new StretchViewport(540, 960));
    private Tablero newGameSelection;
    Tablero resumeGameButton, veryeasyGameButton, easyGameButton, mediumGameButton, hardGameButton;
    /**
     * Undo history of the (i, j) tiles the player filled, oldest first.
     */
    private Moves fichasMoves;

    /**
     * The init order sets the stage draw order, later on top: background and board, tiles, pause
     * overlay, menu buttons, menu and highlight, selection bands, header. Tiles and buttons are
     * touch-disabled so the board and menu actors above them receive the touches.
     */
    public GameScreen(GameGDX gameGDX) {
        // The stage gets all input from here on.
        Gdx.input.setInputProcessor(stage);

        // Must run before any Settings getter below.
        Settings.load();
        // Small black font used only for the hint and pencil text drawn in render.
        font = new BitmapFont(Gdx.files.internal("data/SudokuGDX.fnt"), Gdx.files.internal("data/SudokuGDX_0.png"), false);
        font.setColor(Color.BLACK);
        font.setScale(0.45f);

        // Read before infoInit, which shows it; replaced with the saved mode's time if a game is
        // restored.
        bestTime = Settings.getVETime();

        // infoInit creates timer, so it must run before setTime at the end of this block.
        bgInit();
        fichasInit();
        hintsInit();
        pauseInit();
        fichasMenuInit();
        menuInit();
        fichasMoves = new Moves();
        boardSelectInit();
        infoInit();

        currentTimer = "00:00:00";
        setTime();

        // New Game / Resume buttons
        newGameSelection = new Tablero(0, 200, "new");
        // These are not added to the stage here; they exist so that resumeGame, which
        // showMessage("new") calls first, and dispose always have actors to remove.
        newGameSelection.setTouchable(Touchable.disabled);
        resumeGameButton = new Tablero(195, 250, "diff", "resume");
        veryeasyGameButton = new Tablero(195, 570, "diff", "veun");
        easyGameButton = new Tablero(195, 500, "diff", "eun");
        mediumGameButton = new Tablero(195, 430, "diff", "mun");
        hardGameButton = new Tablero(195, 360, "diff", "hun");

        // Replaced by generatorSemilla or solve before any read.
        cells = new int[9][9];
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                cells[i][j] = 0;
            }
        }

        // Restoring leaves started false, so the pause overlay stays until the player taps it.
        if (Settings.isLastGameSaved()) {
            String data = Settings.getLastGameData();
            String moves = Settings.getLastGameMoves();
            String hints = Settings.getLastGameUserHints();

            diff = Settings.getLastGameMode();
            // The header shows the restored mode before the board is filled.
            diffText.setTipo(diff);

            if (diff.equals("ve")) {
                setTimeBestTime(Settings.getVETime());
            } else if (diff.equals("e")) {
                setTimeBestTime(Settings.getETime());
            } else if (diff.equals("m")) {
                setTimeBestTime(Settings.getMTime());
            } else if (diff.equals("h")) {
                setTimeBestTime(Settings.getHTime());
            }

            // data splits into 162 tokens, value then flag per cell; hints splits on "-", which
            // pencil text never contains.
            String[] arregloData = data.split(" ");
            String[] arregloUserHints = hints.split("-");
            String[] arregloMoves = moves.split(" ");

            // Parsed back into the counters so the timer resumes from the saved value.
            currentTimer = Settings.getLastGameTimer();
            String[] timer = currentTimer.split(":");
            hour = Integer.parseInt(timer[0]);
            min = Integer.parseInt(timer[1]);
            sec = Integer.parseInt(timer[2]);
            setTime();

            // count walks data two tokens per cell, counter walks hints one per cell, both in the
            // i-then-j order pause() writes.
            int count = 0, counter = 0;
            for (int i = 0; i < 9; i++) {
                for (int j = 0; j < 9; j++) {
                    fichas[i][j].setTipo("imgPlantillas/blanco", arregloData[count]);
                    fichas[i][j].setCanBeDelete(Boolean.parseBoolean(arregloData[count + 1]));
                    // Saved givens get the same dimming generatorSemilla gives them.
                    if (!fichas[i][j].getCanBeDelete()) {
                        fichas[i][j].addAction(Actions.alpha(0.75f));
                    }
                    // A hints string that splits into a single piece restores no pencil marks and
                    // keeps the " " defaults.
                    if (arregloUserHints.length > 1) {
                        fichasUserHints[i][j] = arregloUserHints[counter];
                    }
                    count += 2;
                    counter++;
                }
            }

            // i advances by two because moves are stored as i j pairs.
            for (int i = 0; i < arregloMoves.length; i += 2) {
                // Restored oldest first, the order pause() wrote them, so undo still pops the
                // latest move.
                fichasMoves.addMove(Integer.parseInt(arregloMoves[i]), Integer.parseInt(arregloMoves[i + 1]));
            }
        } else {
            // With no saved game the first puzzle is very easy, matching diff's starting value.
            generatorSemilla(0);
        }

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();

        if (started) {
            goTimer(delta);
            stage.getBatch().begin();
            String texto = "";
            for (int i = 0; i < 9; i++) {
                for (int j = 0; j < 9; j++) {
                    if (showHints) {
                        texto = fichasHints[i][j];
                    } else {
                        texto = fichasUserHints[i][j];
                    }
                    // Text sits 2 units in from the tile's left and 54 above its bottom, wrapped
                    // at 65 units, so it stays inside a 58-unit tile.
                    font.drawWrapped(stage.getBatch(), texto, fichas[i][j].getX() + 2, fichas[i][j].getY() + 54, 65);
                }
            }
            stage.getBatch().end();
        }
    }

    /**
     * One tick per frame at most: with 0.98 stored and a 0.05 delta the sum is 1.03, one second is
     * counted and 0.03 carries over; a 2.5 second frame counts one second and the rest is caught
     * up on later frames.
     */
    private void goTimer(float delta) {
        timeElapsed += delta;
        if (timeElapsed >= WAIT_TIME) {
            timeUp();
            timeElapsed -= WAIT_TIME;
        }
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void pause() {
        // data holds 162 space-separated tokens: the tile value, then its canBeDelete flag, for
        // each cell in fichas[i][j] order. hints ends each cell's pencil marks with "-". moves
        // holds i j pairs. The constructor parses exactly this layout.
        if (saveLastGame) {
            // Built with concat on each cell; every token ends with its separator, including the
            // last.
            String data = "";
            String moves = "";
            String hints = "";
            for (int i = 0; i < 9; i++) {
                for (int j = 0; j < 9; j++) {
                    data = data.concat(fichas[i][j].getTipo() + " " + fichas[i][j].getCanBeDelete() + " ");
                    hints = hints.concat(fichasUserHints[i][j] + "-");
                }
            }

            // Oldest move first, read in place so that play after this pause keeps its undo
            // history.
            for (int k = 0; k < fichasMoves.getSize(); k++) {
                Move mov = fichasMoves.getMove(k);
                moves = moves.concat(mov.getI() + " " + mov.getJ() + " ");
            }
            // An empty string would split into one empty token that Integer.parseInt rejects on
            // load, while a lone space splits into no tokens, so the restore loop simply does not
            // run.
            if (moves.equals("")) {
                moves = " ";
            }

            Settings.saveLastGameMode(diff);
            Settings.saveLastGameData(data);
            Settings.saveLastGameUserHints(hints);
            Settings.saveLastGameMoves(moves);
            Settings.saveLastGameTimer(currentTimer);
        }
        // Written whether or not the board was stored, so it reads false right after a win.
        Settings.saveIsInGame(saveLastGame);
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        font.dispose();
        bgc.dispose();
        bg.dispose();
        board.dispose();
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                fichas[i][j].dispose();
            }
        }
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 3; j++) {
                fichasMenu[i][j].dispose();
            }
        }
        mode.dispose();
        time.dispose();
        best.dispose();
        modeText.dispose();
        timeText.dispose();
        bestText.dispose();
        boardSelectHorizontal.dispose();
        select.dispose();
        boardSelectVertical.dispose();
        boardSelectSquare.dispose();
        diffText.dispose();
        timer.dispose();
        timerBest.dispose();
        pauseText.dispose();
        pause.dispose();
        menu.dispose();
        menuSelect.dispose();
        newGameSelection.dispose();
        resumeGameButton.dispose();
        veryeasyGameButton.dispose();
        easyGameButton.dispose();
        mediumGameButton.dispose();
        hardGameButton.dispose();
        // The won overlay exists only once a game has been won.
        if (won != null) {
            won.dispose();
            wonText.dispose();
        }
        stage.dispose();
    }

    /**
     * Used when hint mode is turned off and when pencil mode is turned on, which keeps the two
     * modes from being on together.
     */
    private void hideHints() {
        showHints = false;
        showUserHints = true;
    }

    /**
     * Both grids start as " " in every cell.
     */
    private void hintsInit() {
        fichasHints = new String[9][9];
        fichasUserHints = new String[9][9];
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                fichasHints[i][j] = " ";
                fichasUserHints[i][j] = " ";
            }
        }
    }

    /**
     * Candidates for each empty tile are the digits 1 to 9 that verificarPosFicha2 accepts, each
     * followed by three spaces: a tile whose row, column and box hold everything but 1, 4 and 9
     * gets "1   4   9   ". Filled tiles get "". Turning hints on also leaves pencil mode and
     * resets the pencil button image at fichasMenu[4][0].
     */
    private void showHints() {
        showHints = true;
        showUserHints = false;
        fichasMenu[4][0].setTipo("imgMenu", "cell");
        press = false;

        String texto;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                texto = "";
                if (fichas[i][j].getTipo().equals("0")) {
                    for (int k = 1; k <= 9; k++) {
                        if (verificarPosFicha2(i, j, String.valueOf(k))) {
                            texto = texto.concat(k + "   ");
                        }
                    }
                }
                fichasHints[i][j] = texto;
            }
        }
    }

    /**
     * Recomputes all 81 cells the same way showHints does, whatever l and m are, since one change
     * alters the candidates of its whole row, column and box.
     */
    private void updateHints(int l, int m) {
        String texto;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                texto = "";
                if (fichas[i][j].getTipo().equals("0")) {
                    for (int k = 1; k <= 9; k++) {
                        if (verificarPosFicha2(i, j, String.valueOf(k))) {
                            texto = texto.concat(k + "   ");
                        }
                    }
                }
                fichasHints[i][j] = texto;
            }
        }
    }

    /**
     * A new digit is appended, then the marks are split on spaces, sorted as strings (one-digit
     * strings sort in numeric order, empty pieces from the padding first) and joined with three
     * spaces after each piece. Marking a digit that is already marked places it as the tile's
     * value instead, clears the marks and records the move.
     */
    private void updateUserHints(int x, int y, String texto) {
        String text = fichasUserHints[x][y];
        if (!text.contains(texto)) {
            text = text.concat(texto + " ");
            String[] arreglo = text.split(" ");
            Arrays.sort(arreglo);
            text = "";
            for (int i = 0; i < arreglo.length; i++) {
                text = text.concat(arreglo[i] + "   ");
            }
            fichasUserHints[x][y] = text;
        } else {
            fichasUserHints[x][y] = " ";
            fichas[x][y].setTipo("imgPlantillas/blanco", texto);
            fichasMoves.addMove(x, y);
        }
    }

    /**
     * Handles the three menu actions that do more than edit one cell: "new", "undo" and "check".
     */
    private void showMessage(String mensaje) {
        if (mensaje.equals("new")) {
            // Removes and disposes the previous set of selection buttons so that each press builds
            // a fresh set.
            resumeGame();
            newGameSelection = new Tablero(0, 200, "new");
            newGameSelection.setTouchable(Touchable.disabled);
            resumeGameButton = new Tablero(195, 250, "diff", "resume");
            veryeasyGameButton = new Tablero(195, 570, "diff", "veun");
            easyGameButton = new Tablero(195, 500, "diff", "eun");
            mediumGameButton = new Tablero(195, 430, "diff", "mun");
            hardGameButton = new Tablero(195, 360, "diff", "hun");

            // Stops the timer and blocks every menu action except "new" until a button is chosen.
            started = false;
            stage.addActor(newGameSelection);
            stage.addActor(resumeGameButton);
            stage.addActor(veryeasyGameButton);
            stage.addActor(easyGameButton);
            stage.addActor(mediumGameButton);
            stage.addActor(hardGameButton);

            veryeasyGameButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first finger claims the touch, so only it receives touchUp.
                    return pointer == 0;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Each difficulty button sets diff before newGame reads it, after resumeGame
                    // clears the buttons.
                    diff = "ve";
                    resumeGame();
                    newGame();
                }
            });
            easyGameButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return pointer == 0;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    diff = "e";
                    resumeGame();
                    newGame();
                }
            });
            mediumGameButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return pointer == 0;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    diff = "m";
                    resumeGame();
                    newGame();
                }
            });
            hardGameButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return pointer == 0;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    diff = "h";
                    resumeGame();
                    newGame();
                }
            });
            resumeGameButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return pointer == 0;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Keeps the current board and only removes the buttons; started goes back to
                    // true and the timer runs on.
                    resumeGame();
                }
            });
        } else if (mensaje.equals("undo")) {
            // Pops the most recent placement and empties that tile; pencil marks are not brought
            // back.
            if (fichasMoves.getSize() > 0) {
                Move mov = fichasMoves.undoMove();
                fichas[mov.getI()][mov.getJ()].setTipo("imgPlantillas/blanco", "0");
                if (showHints) {
                    updateHints(mov.getI(), mov.getJ());
                }
            }
        } else if (mensaje.equals("check")) {
            // Every tile type is a digit from "0" to "9", so each parses.
            for (int i = 0; i < 9; i++) {
                for (int j = 0; j < 9; j++) {
                    cells[i][j] = Integer.parseInt(fichas[i][j].getTipo());
                }
            }
            final Tablero message;
            // solve fills only the zeros of cells and takes filled cells as they are, so "valid"
            // means the empty cells can still be completed without clashing with the current
            // entries. The completed grid stays in cells and is not copied back to the tiles.
            if (solve(0, 0)) {
                message = new Tablero(187, 175, "valid");
            } else {
                message = new Tablero(187, 175, "invalid");
            }
            // Starts invisible, fades in over 0.2 s, holds 1.5 s, fades out over 0.7 s, then
            // removes and disposes itself; final so the Runnable can reach it.
            message.addAction(Actions.alpha(0));
            stage.addActor(message);
            message.addAction(Actions.sequence(Actions.alpha(1, 0.2f), Actions.delay(1.5f), Actions.alpha(0, 0.7f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    message.remove();
                    message.dispose();
                }
            })));
        }
    }

    /**
     * Sets started and removes and disposes all six selection actors, so these references must be
     * replaced before another call.
     */
    private void resumeGame() {
        started = true;
        newGameSelection.remove();
        resumeGameButton.remove();
        veryeasyGameButton.remove();
        easyGameButton.remove();
        mediumGameButton.remove();
        hardGameButton.remove();

        newGameSelection.dispose();
        resumeGameButton.dispose();
        veryeasyGameButton.dispose();
        easyGameButton.dispose();
        mediumGameButton.dispose();
        hardGameButton.dispose();
    }

    /**
     * Stops the timer and leaves hint mode, resets the time to 00:00:00, clears marks and undo
     * history, then deals a puzzle for diff and shows that mode's best time. A diff with no branch
     * below keeps the old board and best time.
     */
    private void newGame() {
        started = false;
        showHints = false;
        hideHints();
        sec = 0;
        min = 0;
        hour = 0;
        setTime();

        pauseText.addAction(Actions.alpha(0.7f, 0.75f));
        pause.addAction(Actions.alpha(0.7f, 0.75f));
        // addActor takes each actor off its current parent first, so these go back on top and the
        // overlay covers the board again; its listener from pauseInit is still attached.
        stage.addActor(pause);
        stage.addActor(pauseText);

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                fichasUserHints[i][j] = " ";
            }
        }

        fichasMoves.removeAll();

        diffText.setTipo(diff);
        if (diff.equals("ve")) {
            generatorSemilla(0);
        } else if (diff.equals("e")) {
            generatorSemilla(1);
        } else if (diff.equals("m")) {
            generatorSemilla(2);
        } else if (diff.equals("h")) {
            generatorSemilla(3);
        } else if (diff.equals("vh")) {
            generatorSemilla(4);
        }

        if (diff.equals("ve")) {
            setTimeBestTime(Settings.getVETime());
        } else if (diff.equals("e")) {
            setTimeBestTime(Settings.getETime());
        } else if (diff.equals("m")) {
            setTimeBestTime(Settings.getMTime());
        } else if (diff.equals("h")) {
            setTimeBestTime(Settings.getHTime());
        }
    }

    /**
     * bgc is tinted teal and bg fades to alpha 0.96 with circleOut easing, so the teal shows
     * faintly through. The board actor at y 294 lies behind the touch-disabled tiles and receives
     * the grid touches.
     */
    private void bgInit() {
        bgc = new Tablero(0, 0, "bg");
        bgc.setTouchable(Touchable.disabled);
        bgc.addAction(Actions.color(Color.TEAL));
        stage.addActor(bgc);

        bg = new Tablero(0, 0, "bg");
        bg.setTouchable(Touchable.disabled);
        bg.addAction(Actions.alpha(0.96f, 0.87f, Interpolation.circleOut));
        stage.addActor(bg);

        board = new Tablero(0, 294, "board");
        stage.addActor(board);

        board.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Extra fingers are refused; returning true for the first makes later drags come
                // to this listener.
                if (pointer != 0) {
                    return false;
                }
                encontrarFilaColumna(event.getStageX(), event.getStageY());

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                float x2 = event.getStageX();
                float y2 = event.getStageY();

                // Drags are followed only while the stage point is right of x 1 and below y 830,
                // keeping the header area out.
                if (x2 > 1 && y2 < 830) {
                    encontrarFilaColumna(x2, y2);
                }
            }
        });

    }

    /**
     * Each tile is 58 units with a 1-unit gap, plus a wider gap at each box edge through xt and yt
     * (1, 4 or 7): x is i * 58 + xt + i, so i = 4 gives 232 + 4 + 4 = 240; y is j * 58 + yt + j +
     * 300, so j = 8 gives 464 + 7 + 8 + 300 = 779.
     */
    private void fichasInit() {
        fichas = new Tablero[9][9];
        int x = 1, y = 1;
        int xt = 1, yt = 1;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (i == 3) {
                    xt = 4;
                }
                if (i == 6) {
                    xt = 7;
                }
                if (j == 3) {
                    yt = 4;
                }
                if (j == 0) {
                    yt = 1;
                }
                if (j == 4) {
                    yt = 4;
                }
                if (j == 6) {
                    yt = 7;
                }
                fichas[i][j] = new Tablero(i * 58 + xt + x * i, j * 58 + yt + y * j + 300, "0");
                // Touch-disabled so hits fall through to the board actor and its listener.
                fichas[i][j].setTouchable(Touchable.disabled);
                stage.addActor(fichas[i][j]);
            }
        }
    }

    /**
     * Three header panels at x 10, 186 and 362 with labels above them; diffText shows an image
     * chosen by the mode code, and timer and timerBest are the two time texts.
     */
    private void infoInit() {
        best = new Tablero(10, 850, "fore");
        time = new Tablero(186, 850, "fore");
        mode = new Tablero(362, 850, "fore");
        bestText = new Tablero(28, 912, "best");
        timeText = new Tablero(206, 912, "time");
        modeText = new Tablero(382, 912, "mode");

        diffText = new Tablero(364, 862, this.diff);

        timer = new Text(198, 897, "00:00:00");
        timerBest = new Text(20, 897, bestTime);

        stage.addActor(mode);
        stage.addActor(time);
        stage.addActor(best);
        stage.addActor(modeText);
        stage.addActor(diffText);
        stage.addActor(timeText);
        stage.addActor(bestText);
        stage.addActor(timer);
        stage.addActor(timerBest);

        modeText.setTouchable(Touchable.disabled);
        diffText.setTouchable(Touchable.disabled);
        time.setTouchable(Touchable.disabled);
        timer.setTouchable(Touchable.disabled);
        timerBest.setTouchable(Touchable.disabled);
        best.setTouchable(Touchable.disabled);
    }

    /**
     * Carries seconds into minutes and minutes into hours: 00:59:59 becomes 01:00:00. Hours have
     * no upper bound.
     */
    private void timeUp() {
        sec++;
        if (sec == 60) {
            sec = 0;
            min++;
            if (min == 60) {
                min = 0;
                hour++;
            }
        }
        setTime();
    }

    private void setTime() {
        String secString = Integer.toString(sec);
        String minString = Integer.toString(min);
        String hourString = Integer.toString(hour);

        if (secString.length() == 1) {
            // 5 becomes "05". Values of 100 or more keep all their digits.
            secString = "0" + secString;
        }

        if (minString.length() == 1) {
            minString = "0" + minString;
        }

        if (hourString.length() == 1) {
            hourString = "0" + hourString;
        }

        // The zero padding also lets win compare these strings in time order while hours stay
        // below 100.
        currentTimer = hourString + ":" + minString + ":" + secString;
        timer.setText(currentTimer);
    }

    private void setTimeBestTime(String bestTimeMode) {
        // Only the label changes; win reads this label back as the time to beat.
        timerBest.setText(bestTimeMode);
    }

    /**
     * A black overlay over the board area at alpha 0.7 with "Tap to start"; it lies above the
     * board, so no cell can be selected until it is gone.
     */
    private void pauseInit() {
        pauseText = new Text(160, 640, "    Paused\n Tap to start");
        pauseText.setTouchable(Touchable.disabled);
        pauseText.addAction(Actions.sequence(Actions.color(Color.BLACK), Actions.alpha(0), Actions.alpha(0.7f, 0.75f)));
        pause = new Tablero(0, 295, "board");
        pause.addAction(Actions.sequence(Actions.color(Color.BLACK), Actions.alpha(0), Actions.alpha(0.7f, 0.75f)));
        stage.addActor(pause);
        stage.addActor(pauseText);

        pause.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    // mode stays untouchable until the fade has finished.
                    mode.setTouchable(Touchable.disabled);
                    pauseText.addAction(Actions.sequence(Actions.alpha(0, 0.65f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            pauseText.remove();
                        }
                    })));
                    // started turns true only once the 0.75 s fade has finished, so the timer and
                    // hint text start then.
                    pause.addAction(Actions.sequence(Actions.alpha(0, 0.75f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            pause.remove();
                            started = true;
                            mode.setTouchable(Touchable.enabled);
                        }
                    })));
                } else {
                    // Touches from other fingers are not claimed and pass to actors below.
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Same overlay shape as pause, created each time a game is won; a tap fades it for 0.75 s,
     * removes and disposes both actors, deals a new game in the same mode and turns saving back
     * on.
     */
    private void wonInit() {
        wonText = new Text(60, 640, "       Congratulations\nTap to start another game");
        wonText.setTouchable(Touchable.disabled);
        wonText.addAction(Actions.sequence(Actions.color(Color.BLACK), Actions.alpha(0), Actions.alpha(0.7f, 0.75f)));
        won = new Tablero(0, 295, "board");
        won.addAction(Actions.sequence(Actions.color(Color.BLACK), Actions.alpha(0), Actions.alpha(0.7f, 0.75f)));
        stage.addActor(won);
        stage.addActor(wonText);

        won.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    won.addAction(Actions.sequence(Actions.alpha(0, 0.75f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            won.remove();
                            wonText.remove();
                            won.dispose();
                            wonText.dispose();
                            // newGame adds the pause overlay, so the player taps once more to
                            // start the timer.
                            newGame();
                            saveLastGame = true;
                        }
                    })));
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Fifteen buttons laid out with i across and j up: x is i * 106 + 10 and y is j * 96 + 10, so
     * [4][2] sits at 434, 202. tipo fills i first, giving new, undo, check, hint, cell on the
     * bottom row, 6 to 9 and delete on the middle row, 1 to 5 on the top row.
     */
    private void fichasMenuInit() {
        fichasMenu = new Tablero[5][3];
        int cont = 0;
        String[] tipo = new String[]{"new", "undo", "check", "hint", "cell", "6", "7", "8", "9", "delete", "1", "2", "3", "4", "5"};
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 5; i++) {
                fichasMenu[i][j] = new Tablero(i * 96 + 10 + i * 10, j * 10 + 10 + j * 86, "imgMenu", tipo[cont++]);
                fichasMenu[i][j].setTouchable(Touchable.disabled);
                stage.addActor(fichasMenu[i][j]);
            }
        }
    }

    /**
     * menuSelect is a 1.1-scale copy of the touched button used as a highlight, hidden until the
     * first touch; the menu actor covers the button area and handles all touches. Press and drag
     * only move the highlight, and release acts on whatever type menuSelect holds then.
     */
    private void menuInit() {
        menuSelect = new Tablero(0, 0, "button");
        menuSelect.setTouchable(Touchable.disabled);
        menuSelect.addAction(Actions.alpha(0));
        menuSelect.setScale(1.1f);
        menuSelect.setVisible(false);
        menu = new Tablero(0, 0, "menu");
        menu.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) {
                    return false;
                }

                encontrarFicha(event.getStageX(), event.getStageY());
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // The highlight disappears on release; encontrarFicha shows it again on the next
                // touch.
                menuSelect.addAction(Actions.alpha(0));

                // "new" is honoured even while the game is not running.
                if (menuSelect.getTipo().equalsIgnoreCase("new")) {
                    showMessage("new");
                }
                if (started) {
                    if (menuSelect.getTipo().equalsIgnoreCase("delete")) {

                        // Only tiles the player filled can be cleared: their entry leaves the undo
                        // history and the tile goes back to "0". In pencil view the cell's marks
                        // are cleared too.
                        if (fichas[fila2 - 1][columna2 - 1].getCanBeDelete()) {
                            fichasMoves.removeMove(new Move(fila2 - 1, columna2 - 1));
                            fichas[fila2 - 1][columna2 - 1].setTipo("0");
                            if (showHints) {
                                updateHints(fila2 - 1, columna2 - 1);
                            } else {
                                fichasUserHints[fila2 - 1][columna2 - 1] = " ";
                            }
                        }

                    } else if (menuSelect.getTipo().equalsIgnoreCase("undo")) {
                        showMessage("undo");
                    } else if (menuSelect.getTipo().equalsIgnoreCase("check")) {
                        showMessage("check");
                    } else if (menuSelect.getTipo().equalsIgnoreCase("hint")) {
                        if (!showHints) {
                            showHints();
                        } else {
                            hideHints();
                        }

                    } else if (!(menuSelect.getTipo().equalsIgnoreCase("cell") || menuSelect.getTipo().equalsIgnoreCase("cell2"))) {
                        // A digit goes only onto an empty tile while the game runs;
                        // verificarPosFicha makes clashing tiles blink and rejects the digit.
                        if ((menuSelect.getTipo().equals("1") || menuSelect.getTipo().equals("2") || menuSelect.getTipo().equals("3") || menuSelect.getTipo().equals("4") || menuSelect.getTipo().equals("5") || menuSelect.getTipo().equals("6") || menuSelect.getTipo().equals("7") || menuSelect.getTipo().equals("8") || menuSelect.getTipo().equals("9")) && started && fichas[fila2 - 1][columna2 - 1].getTipo().equalsIgnoreCase("0")) {
                            if (verificarPosFicha(fila2 - 1, columna2 - 1, menuSelect.getTipo())) {

                                if (!press) {
                                    fichas[fila2 - 1][columna2 - 1].setTipo("imgPlantillas/blanco", menuSelect.getTipo());
                                    fichasUserHints[fila2 - 1][columna2 - 1] = " ";
                                    fichasMoves.addMove(fila2 - 1, columna2 - 1);
                                    // checkWin tests only that no tile is "0"; every placement
                                    // here has already passed verificarPosFicha.
                                    if (checkWin()) {
                                        win();
                                    }
                                    if (showHints) {
                                        updateHints(0, 0);
                                    }
                                } else {
                                    updateUserHints(fila2 - 1, columna2 - 1, menuSelect.getTipo());
                                }
                            }
                        }
                    } else if (press) {
                        fichasMenu[filaAux][columnaAux].setTipo("imgMenu", "cell");
                        press = false;
                    } else {
                        fichasMenu[filaAux][columnaAux].setTipo("imgMenu", "cell2");
                        press = true;
                        hideHints();
                    }
                }

            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // The highlight follows the finger, so release acts on the button under its final
                // position.
                encontrarFicha(event.getStageX(), event.getStageY());
            }
        });
        stage.addActor(menu);
        stage.addActor(menuSelect);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    protected void encontrarFicha(float x2, float y2) {
        boolean continuar = true;
        for (fila = 0; fila < 5 && continuar; fila++) {
            for (columna = 0; columna < 3 && continuar; columna++) {
                if (x2 >= fichasMenu[fila][columna].getX() - 5 && x2 <= fichasMenu[fila][columna].getRight() + 5 && y2 >= fichasMenu[fila][columna].getY() - 5 && y2 <= fichasMenu[fila][columna].getTop() + 5) {
                    continuar = false;
                    menuSelect.remove();
                    stage.addActor(menuSelect);

                    menuSelect.setPosition(fila * 10 + 10 + fila * 96 - 4.8f, columna * 10 + 10 + columna * 86 + 76 - 4.8f);
                    menuSelect.addAction(Actions.alpha(1));
                    menuSelect.setTipo("imgMenu", fichasMenu[fila][columna].getTipo());

                    menuSelect.setVisible(true);

                    columnaAux = columna;
                    filaAux = fila;
                }
            }
        }
    }

    /**
     * Three bands at alpha 0.09 mark the selected column, row and box, and select at alpha 0.7
     * covers the selected cell; select stays hidden until the first board touch.
     */
    private void boardSelectInit() {
        select = new Tablero(0, 0, "select");
        select.setTouchable(Touchable.disabled);
        select.addAction(Actions.alpha(0.7f));
        select.setVisible(false);

        boardSelectHorizontal = new Tablero(0, 539, "ho");
        boardSelectHorizontal.setTouchable(Touchable.disabled);
        boardSelectVertical = new Tablero(241, 300, "ver");
        boardSelectVertical.setTouchable(Touchable.disabled);
        boardSelectSquare = new Tablero(182, 480, "squ");
        boardSelectSquare.setTouchable(Touchable.disabled);
        boardSelectVertical.addAction(Actions.alpha(0.09f));
        boardSelectHorizontal.addAction(Actions.alpha(0.09f));
        boardSelectSquare.addAction(Actions.alpha(0.09f));
        stage.addActor(boardSelectVertical);
        stage.addActor(boardSelectHorizontal);
        stage.addActor(boardSelectSquare);
        stage.addActor(select);
    }

    /**
     * Same 5-unit-margin hit test over the 81 tiles, with xt and yt following fichasInit's values,
     * so each band lands on its tile: the row band at the tile's y from x 0, the column band at
     * the tile's x from y 300, the cell marker on the tile.
     */
    protected void encontrarFilaColumna(float x2, float y2) {
        int x = 1, y = 1, xt = 1, yt = 2;

        boolean continuar = true;
        for (fila2 = 0; fila2 < 9 && continuar; fila2++) {
            for (columna2 = 0; columna2 < 9 && continuar; columna2++) {

                if (fila2 == 3) {
                    xt = 4;
                }
                if (fila2 == 6) {
                    xt = 7;
                }
                if (columna2 == 3) {
                    yt = 4;
                }
                if (columna2 == 0) {
                    yt = 1;
                }
                if (columna2 == 6) {
                    yt = 7;
                }

                if (x2 >= fichas[fila2][columna2].getX() - 5 && x2 <= fichas[fila2][columna2].getRight() + 5 && y2 >= fichas[fila2][columna2].getY() - 5 && y2 <= fichas[fila2][columna2].getTop() + 5) {
                    continuar = false;

                    boardSelectHorizontal.setPosition(0, 541);
                    boardSelectVertical.setPosition(241, 300);
                    boardSelectSquare.setPosition(184, 484);

                    boardSelectHorizontal.setPosition(0, columna2 * 58 + yt + columna2 * y + 300);
                    boardSelectVertical.setPosition(fila2 * 58 + xt + fila2 * x, 300);

                    select.setVisible(true);
                    select.setPosition(fila2 * 58 + xt + fila2 * x, columna2 * 58 + yt + columna2 * y + 300);
                    columna2Aux = columna2;
                    fila2Aux = fila2;
                    // The 3x3 box of the touched cell, 0 to 2 each way.
                    int columnaCaja = 0;
                    int filaCaja = 0;
                    if (fila2 == 0 || fila2 == 1 || fila2 == 2) {
                        filaCaja = 0;
                        if (columna2 == 0 || columna2 == 1 || columna2 == 2) {
                            columnaCaja = 0;
                        } else if (columna2 == 3 || columna2 == 4 || columna2 == 5) {
                            columnaCaja = 1;
                        } else if (columna2 == 6 || columna2 == 7 || columna2 == 8) {
                            columnaCaja = 2;
                        }
                    } else if (fila2 == 3 || fila2 == 4 || fila2 == 5) {
                        filaCaja = 1;
                        if (columna2 == 0 || columna2 == 1 || columna2 == 2) {
                            columnaCaja = 0;
                        } else if (columna2 == 3 || columna2 == 4 || columna2 == 5) {
                            columnaCaja = 1;
                        } else if (columna2 == 6 || columna2 == 7 || columna2 == 8) {
                            columnaCaja = 2;
                        }
                    } else if (fila2 == 6 || fila2 == 7 || fila2 == 8) {
                        filaCaja = 2;
                        if (columna2 == 0 || columna2 == 1 || columna2 == 2) {
                            columnaCaja = 0;
                        } else if (columna2 == 3 || columna2 == 4 || columna2 == 5) {
                            columnaCaja = 1;
                        } else if (columna2 == 6 || columna2 == 7 || columna2 == 8) {
                            columnaCaja = 2;
                        }
                    }
                    // Box origin uses 176 per box plus the box gap: box column 2 gives 352 + 7 + 2
                    // = 361, the x of tile i = 6 (348 + 7 + 6).
                    boardSelectSquare.setPosition(filaCaja * 176 + xt + x * filaCaja, columnaCaja * 176 + yt + y * columnaCaja + 300);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private void boardMenuRemove() {
        menu.remove();
        menuSelect.remove();
        stage.addActor(menu);
        stage.addActor(menuSelect);
    }

    /**
     * Checks tipo against the column through the target (i varies), the row (j varies) and the
     * box; in each of the three scans the first clashing tile blinks four times (0.1 s out, 0.1 s
     * in), and fixed tiles then return to alpha 0.75. The box scan skips the target's own i and j
     * lines, which the first two scans already cover.
     */
    protected boolean verificarPosFicha(int fila, int columna, String tipo) {
        boolean verificar1 = true, verificar2 = true, verificar3 = true;
        int i, j;

        for (i = 0; i < 9 && verificar1; i++) {
            if (fila != i && fichas[i][columna].getTipo().equalsIgnoreCase(tipo)) {
                if (!fichas[i][columna].getCanBeDelete()) {
                    fichas[i][columna].addAction(Actions.sequence(Actions.repeat(4, Actions.sequence(Actions.alpha(0, 0.1f), Actions.alpha(1, 0.1f))), Actions.alpha(0.75f)));
                } else {
                    fichas[i][columna].addAction(Actions.repeat(4, Actions.sequence(Actions.alpha(0, 0.1f), Actions.alpha(1, 0.1f))));
                }
                verificar1 = false;
            }
        }

        for (j = 0; j < 9 && verificar2; j++) {
            if (columna != j && fichas[fila][j].getTipo().equalsIgnoreCase(tipo)) {
                if (!fichas[fila][j].getCanBeDelete()) {
                    fichas[fila][j].addAction(Actions.sequence(Actions.repeat(4, Actions.sequence(Actions.alpha(0, 0.1f), Actions.alpha(1, 0.1f))), Actions.alpha(0.75f)));
                } else {
                    fichas[fila][j].addAction(Actions.repeat(4, Actions.sequence(Actions.alpha(0, 0.1f), Actions.alpha(1, 0.1f))));
                }
                verificar2 = false;
            }
        }

        int auxi = 0;
        int auxj = 0;

        // auxi and auxj are the box start, fila / 3 * 3 and columna / 3 * 3: a target at 4, 7
        // gives 3, 6.
        if (fila == 0 || fila == 1 || fila == 2) {
            auxi = 0;
            if (columna == 0 || columna == 1 || columna == 2) {
                auxj = 0;
            } else if (columna == 3 || columna == 4 || columna == 5) {
                auxj = 3;
            } else if (columna == 6 || columna == 7 || columna == 8) {
                auxj = 6;
            }
        } else if (fila == 3 || fila == 4 || fila == 5) {
            auxi = 3;
            if (columna == 0 || columna == 1 || columna == 2) {
                auxj = 0;
            } else if (columna == 3 || columna == 4 || columna == 5) {
                auxj = 3;
            } else if (columna == 6 || columna == 7 || columna == 8) {
                auxj = 6;
            }
        } else if (fila == 6 || fila == 7 || fila == 8) {
            auxi = 6;
            if (columna == 0 || columna == 1 || columna == 2) {
                auxj = 0;
            } else if (columna == 3 || columna == 4 || columna == 5) {
                auxj = 3;
            } else if (columna == 6 || columna == 7 || columna == 8) {
                auxj = 6;
            }
        }

        for (i = auxi; i < auxi + 3 && verificar3; i++) {
            for (j = auxj; j < auxj + 3 && verificar3; j++) {
                if (i != fila && j != columna) {
                    if (fichas[i][j].getTipo().equalsIgnoreCase(tipo)) {
                        if (!fichas[i][j].getCanBeDelete()) {
                            fichas[i][j].addAction(Actions.sequence(Actions.repeat(4, Actions.sequence(Actions.alpha(0, 0.1f), Actions.alpha(1, 0.1f))), Actions.alpha(0.75f)));
                        } else {
                            fichas[i][j].addAction(Actions.repeat(4, Actions.sequence(Actions.alpha(0, 0.1f), Actions.alpha(1, 0.1f))));
                        }
                        verificar3 = false;
                    }
                }
            }
        }

        return verificar1 && verificar2 && verificar3;
    }

    /**
     * Same three checks as verificarPosFicha without any animation, returning false at the first
     * clash; used for the candidate lists.
     */
    private boolean verificarPosFicha2(int fila, int columna, String tipo) {
        int i, j;

        for (i = 0; i < 9; i++) {
            if (fila != i && fichas[i][columna].getTipo().equalsIgnoreCase(tipo)) {
                return false;
            }
        }

        for (j = 0; j < 9; j++) {
            if (columna != j && fichas[fila][j].getTipo().equalsIgnoreCase(tipo)) {
                return false;
            }
        }

        int auxi = 0, auxj = 0;

        if (fila == 0 || fila == 1 || fila == 2) {
            auxi = 0;
            if (columna == 0 || columna == 1 || columna == 2) {
                auxj = 0;
            } else if (columna == 3 || columna == 4 || columna == 5) {
                auxj = 3;
            } else if (columna == 6 || columna == 7 || columna == 8) {
                auxj = 6;
            }
        } else if (fila == 3 || fila == 4 || fila == 5) {
            auxi = 3;
            if (columna == 0 || columna == 1 || columna == 2) {
                auxj = 0;
            } else if (columna == 3 || columna == 4 || columna == 5) {
                auxj = 3;
            } else if (columna == 6 || columna == 7 || columna == 8) {
                auxj = 6;
            }
        } else if (fila == 6 || fila == 7 || fila == 8) {
            auxi = 6;
            if (columna == 0 || columna == 1 || columna == 2) {
                auxj = 0;
            } else if (columna == 3 || columna == 4 || columna == 5) {
                auxj = 3;
            } else if (columna == 6 || columna == 7 || columna == 8) {
                auxj = 6;
            }
        }

        for (i = auxi; i < auxi + 3; i++) {
            for (j = auxj; j < auxj + 3; j++) {
                if (i != fila && j != columna) {
                    if (fichas[i][j].getTipo().equalsIgnoreCase(tipo)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Resets every tile to an empty, editable, fully opaque one, fills cells with a random
     * complete grid, then reveals cells of it as fixed tiles. From an all-zero grid a full
     * solution exists, so solve succeeds here.
     */
    private void generatorSemilla(int dificultad) {
        cells = new int[9][9];
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                cells[i][j] = 0;
                fichas[i][j].setCanBeDelete(true);
                fichas[i][j].setTipo("imgPlantillas/blanco", "0");
                fichas[i][j].addAction(Actions.alpha(1));
            }
        }
        if (solve(0, 0)) {
            // givens per 3x3 box
            int givens = 0;
            if (dificultad == 0) {
                // very easy
                givens = 6;
            } else if (dificultad == 1) {
                // easy
                givens = 5;
            } else if (dificultad == 2) {
                // medium
                givens = 4;
            } else if (dificultad == 3) {
                // hard
                givens = 3;
            } else if (dificultad == 4) {
                // very hard
                givens = 28;
            }

            // Each 3x3 box gets givens randomly drawn cells revealed. aparece(v, givens - 1)
            // becomes true once v is already fixed givens times, so that value is redrawn. No value
            // is revealed more than givens times on the board; on very easy that is at most 6. A
            // cell already revealed can be drawn again, which leaves its box with fewer distinct
            // givens.
            int a, b;
            for (int i = 0; i < 9; i += 3) {
                for (int j = 0; j < 9; j += 3) {
                    // With very easy, 9 boxes times 6 draws reveal at most 54 tiles.
                    for (int g = 0; g < givens; g++) {
                        do {
                            a = MathUtils.random(i, i + 2);
                            b = MathUtils.random(j, j + 2);
                        } while (aparece(String.valueOf(cells[a][b]), givens - 1));
                        fichas[a][b].setCanBeDelete(false);
                        fichas[a][b].setTipo("imgPlantillas/blanco", String.valueOf(cells[a][b]));
                        fichas[a][b].addAction(Actions.alpha(0.75f));
                    }
                }
            }
        }
    }

    /**
     * Counts only fixed tiles (canBeDelete false) showing tipo. It returns true as soon as more
     * than limit of them are found.
     */
    public boolean aparece(String tipo, int limit) {
        int cont = 0;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (!(fichas[i][j].getCanBeDelete())) {
                    if (fichas[i][j].getTipo().equals(tipo)) {
                        cont++;
                        if (cont > limit) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only when no tile shows "0"; the scan stops at the first empty tile.
     */
    public boolean checkWin() {
        boolean empty = false;
        for (int i = 0; i < 9 && !empty; i++) {
            for (int j = 0; j < 9 && !empty; j++) {
                if (fichas[i][j].getTipo().equalsIgnoreCase("0")) {
                    empty = true;
                }
            }
        }

        return !empty;
    }

    /**
     * Stops the timer, stores the time for the current mode if it is smaller than the shown best,
     * then shows the won overlay. Times compare as "hh:mm:ss" strings, so "00:04:10" beats
     * "00:05:00".
     */
    public void win() {
        started = false;

        if (currentTimer.compareTo(timerBest.getText()) < 0) {
            if (diff.equals("ve")) {
                Settings.saveVETime(currentTimer);
            } else if (diff.equals("e")) {
                Settings.saveETime(currentTimer);
            } else if (diff.equals("m")) {
                Settings.saveMTime(currentTimer);
            } else if (diff.equals("h")) {
                Settings.saveHTime(currentTimer);
            }
        }

        // While this is false, pause() stores no board and marks no game as saved, so a finished
        // game is not restored. The won overlay turns it back on once the next game is dealt.
        saveLastGame = false;
        wonInit();
    }

    /**
     * Backtracking over the 81 cells in i-then-j order: col 8 wraps to col 0 of the next row and
     * row 9 means every cell is set. Each empty cell tries the digits in a fresh shuffled order,
     * keeps the first that fits its row, column and box, and is reset to 0 when the rest cannot be
     * completed. Filled cells are skipped without checks.
     */
    private boolean solve(int row, int col) {
        if (row == 9) {
            return true;
        }

        if (cells[row][col] == 0) {
            Integer[] randoms = generateRandomNumbers();
            for (int i = 0; i < 9; i++) {
                if (!containedInRowCol(row, col, randoms[i]) && !containedIn3x3Box(row, col, randoms[i])) {
                    cells[row][col] = randoms[i];
                    if (solve(col == 8 ? row + 1 : row, (col + 1) % 9)) {
                        return true;
                    }
                    cells[row][col] = 0;
                }
            }

        } else {
            if (solve(col == 8 ? row + 1 : row, (col + 1) % 9)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A fresh shuffle of 1 to 9 for each cell, so each generated grid differs.
     */
    private Integer[] generateRandomNumbers() {
        ArrayList<Integer> randoms = new ArrayList<Integer>();
        for (int i = 0; i < 9; i++) {
            randoms.add(i + 1);
        }
        Collections.shuffle(randoms);

        return randoms.toArray(new Integer[9]);
    }

    private boolean containedIn3x3Box(int row, int col, int value) {
        // Integer division gives the box start: row 7 gives 6, col 4 gives 3.
        int startRow = row / 3 * 3, startCol = col / 3 * 3;
        for (int i = startRow; i < startRow + 3; i++) {
            for (int j = startCol; j < startCol + 3; j++) {
                if (!((i == row) && (j == col))) {
                    if (cells[i][j] == value) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * One pass checks both lines: at step i it reads cells[row][i] along the row and cells[i][col]
     * down the column, skipping the cell itself in each.
     */
    private boolean containedInRowCol(int row, int col, int value) {
        for (int i = 0; i < 9; i++) {
            if ((i != col && cells[row][i] == value) || (i != row && cells[i][col] == value)) {
                return true;
            }
        }
        return false;
    }
}
