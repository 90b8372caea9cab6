/*
 * Opens a 540 by 960 desktop window titled SudokuGDX and runs GameGDX in it through the LWJGL
 * backend.
 */
package com.jalnetor.SudokuGDX.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.jalnetor.SudokuGDX.GameGDX;

public class DesktopLauncher {
	public static void main(String[] arg) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "SudokuGDX";
		// the world size of GameScreen's StretchViewport
		config.width = 540;
		config.height = 960;
		new LwjglApplication(new GameGDX(), config);
	}
}
