package io.soldatia.uoymaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

/**
 * Represents the starting screen for the game Run.
 */
public class StartScreen implements Screen {

    private final Texture backgroundImage;
    private final UoYMazeGame GAME;

    /**
     * Utilising the main game class, loads in start screen texture.
     *
     * @param game Main game class.
     */
    public StartScreen(UoYMazeGame game) {
        GAME = game;
        backgroundImage = new Texture("maps/startScreenBackground.png");
    }

    /**
     * Uses an input processor to allow the user to begin the game.
     */
    @Override
    public void show() {
        Gdx.input.setInputProcessor(new InputAdapter() {
            @Override
            public boolean keyDown(int keyCode) {
                switch (keyCode) {
                    case Input.Keys.SPACE:
                        // The GameScreen constructor loads the map, textures and music, so all
                        // game loading happens on this key press.
                        GAME.setScreen(new GameScreen(GAME));
                        GAME.render();
                        break;
                }
                // Every key is marked as handled, but only SPACE acts.
                return true;
            }
        });
    }

    /**
     * Displays all text for the starting screen of the UoYMaze.
     * and renders an image for the start screen.
     *
     * @param delta Time since the last frame.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        GAME.batch.begin();
        GAME.batch.draw(backgroundImage, 0, 0, Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight());
        GAME.boldFont.draw(GAME.batch, "UoY Maze Escape!",
                Gdx.graphics.getWidth() * 0.3f, Gdx.graphics.getHeight() * 0.85f);
        GAME.font.draw(GAME.batch, "Escape the maze by finding Central Hall.",
                Gdx.graphics.getWidth() * 0.1f, Gdx.graphics.getHeight() * 0.65f);
        // The target width is 90% of the window and wrap is true, so the text breaks onto new
        // lines instead of running off the screen.
        GAME.italicFont.draw(GAME.batch,
                "Remember that ducks enjoy seeds, "
                        + "and that the damp can make you disorientated.",
                Gdx.graphics.getWidth() * 0.1f,
                Gdx.graphics.getHeight() * 0.5f, Gdx.graphics.getWidth() * 0.9f, -1, true);
        GAME.italicFont.draw(GAME.batch, "Escape faster for a higher score.",
                Gdx.graphics.getWidth() * 0.1f,
                Gdx.graphics.getHeight() * 0.4f, Gdx.graphics.getWidth() * 0.9f, -1, true);
        // This time limit is fixed text and does not read the game timer.
        GAME.font.draw(GAME.batch, "You have 5 minutes! Press space to play.",
                Gdx.graphics.getWidth() * 0.1f, Gdx.graphics.getHeight() * 0.15f);
        GAME.batch.end();
    }

    /**
     * Updates the batch projection to the new window size.
     *
     * @param width  Width of draw map.
     * @param height Height of draw map.
     */
    @Override
    public void resize(int width, int height) {
        // GAME.batch is shared, so its projection is reset to the new window size. The text
        // positions are fractions of that size.
        GAME.batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Clearing input stops this screen's SPACE handler from building another GameScreen after
        // it has been left.
        Gdx.input.setInputProcessor(null);
        // The start screen is not shown again, so its background is released here.
        dispose();
    }

    @Override
    public void dispose() {
        backgroundImage.dispose();
    }
}
