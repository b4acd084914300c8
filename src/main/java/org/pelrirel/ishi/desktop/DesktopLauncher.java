package org.pelrirel.ishi.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import org.pelrirel.ishi.IshiGame;

/**
 * The desktop start: the game in a 1280x720 window, without the Android services.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Ishi");
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new IshiGame(), config);
	}
}
