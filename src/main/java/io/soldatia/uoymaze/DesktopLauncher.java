package io.soldatia.uoymaze;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import io.soldatia.uoymaze.screens.UoYMazeGame;

/**
 * Starts the game in a desktop window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("UoY Maze Escape");
        // RenderSystem places the player sprite for a 960×720 window.
        config.setWindowedMode(960, 720);
        new Lwjgl3Application(new UoYMazeGame(), config);
    }
}
