package io.soldatia.uoymaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;

/**
 * Represents the game screen whenever the game is paused.
 */
public class PauseScreen implements Screen {
    private final UoYMazeGame GAME;
    private final Texture backgroundImage;
    private final GameScreen gameScreen;

    /**
     * Loads the background texture for the pause screen.
     *
     * @param game       Main game class.
     * @param gameScreen Game screen class.
     */
    public PauseScreen(UoYMazeGame game, GameScreen gameScreen) {
        this.GAME = game;
        this.gameScreen = gameScreen;
        // Each pause builds a new PauseScreen, which loads its own copy of this texture.
        backgroundImage = new Texture("maps/startScreenBackground.png");

    }

    /**
     * Applies and sets an input processor for the pause screen.
     */
    @Override
    public void show() {
        Gdx.input.setInputProcessor(new InputAdapter() {
            @Override
            public boolean keyDown(int keyCode) {
                switch (keyCode) {
                    case Input.Keys.SPACE:
                        // This returns to the same GameScreen instance, so its timer and state
                        // carry on, and its show() puts back its own input processor.
                        GAME.setScreen(gameScreen);
                        GAME.render();
                        break;
                    //key listener to check for the presses in the screen.
                }
                // Returning true marks every key as handled, even though only SPACE does anything.
                return true;
            }
        });
    }
    /**
     * Displays the text for the pause screen.
     * <p>
     *     Used to display the current screen when the player has called a pause.
     * </p>
     *
     * @param delta Time since the last frame.
     */

    @Override
    public void render(float delta) {
        // There is no clear first; the full-window background covers the previous frame.
        GAME.batch.begin();
        GAME.batch.draw(backgroundImage, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        GAME.boldFont.draw(GAME.batch, "Game Paused",
                Gdx.graphics.getWidth() * 0.33f, Gdx.graphics.getHeight() * 0.8f);

        GAME.font.draw(GAME.batch, "Press space to resume",
                Gdx.graphics.getWidth() * 0.3f, Gdx.graphics.getHeight() * 0.7f);
        GAME.batch.end();
    }


    @Override
    public void resize(int width, int height) {
        // Keeps the shared batch in window pixels so the fractional text positions stay correct.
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
        dispose();
    }

    @Override
    public void dispose() {
        backgroundImage.dispose();
    }
}
