/*
 * Game entry point that shows a GameScreen, given this game, on creation.
 */
package com.jalnetor.SudokuGDX;

import com.badlogic.gdx.Game;
import com.jalnetor.Screen.GameScreen;

public class GameGDX extends Game {
	
	@Override
	public void create() {
		this.setScreen(new GameScreen(this));
	}

}
