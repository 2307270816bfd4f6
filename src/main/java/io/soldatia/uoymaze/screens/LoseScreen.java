package io.soldatia.uoymaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

/**
 * The losing screen for the game.
 * <p>
 * Displays the menu for the end of the game when the player cannot escape the maze.
 * </p>
 */
public class LoseScreen implements Screen {

    private final Texture backgroundImage;

    private final UoYMazeGame GAME;


    /**
     * Reads textures of losing screen.
     *
     * @param game Main game class.
     */
    public LoseScreen(UoYMazeGame game) {
        GAME = game;
        backgroundImage = new Texture("maps/startScreenBackground.png");
    }


    /**
     * Sets background of losing screen to be an image.
     * Writes a message stating that they have lost the game.
     *
     * @param delta Time since the last frame.
     */
    @Override
    public void render(float delta) {
        // Clears the previous frame to black before drawing.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        GAME.batch.begin();
        // The background is stretched to the window, so its aspect ratio is not kept.
        GAME.batch.draw(backgroundImage, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Text positions are fractions of the window size, so the layout follows resizing.
        GAME.boldFont.draw(GAME.batch, "You Lost!",
                Gdx.graphics.getWidth() * 0.4f, Gdx.graphics.getHeight() * 0.85f);
        GAME.font.draw(GAME.batch, "You did not escape the maze in time.",
                Gdx.graphics.getWidth() * 0.15f, Gdx.graphics.getHeight() * 0.65f);
        GAME.batch.end();
    }

    @Override
    public void resize(int width, int height) {
        // GAME.batch is shared between screens, so its projection is reset to window pixels here.
        GAME.batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
    }

    @Override
    public void show() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        backgroundImage.dispose();
    }
}
