package io.soldatia.uoymaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

/**
 * The winning screen for the game.
 * <p>
 * Displays a menu for the end of the game when the player escapes the maze.
 * </p>
 *  this.timeLeftString - The time left when the player escapes the maze.
 *  this.score - The score of the escape.
 */
public class WinScreen implements Screen {

    /**
     * The time text and score are computed once in the constructor from the seconds left, and do
     * not change while this screen is shown.
     */
    private final Texture backgroundImage;
    private final String timeLeftString;
    private final int score;
    private final UoYMazeGame GAME;

    /**
     * Loads the background texture and computes the time left and score.
     *
     * @param game Main game class.
     * @param secondsLeft Time left before end of timer.
     */
    public WinScreen(UoYMazeGame game, float secondsLeft) {
        this.GAME = game;
        this.backgroundImage = new Texture("maps/startScreenBackground.png");
        // Both values come from the same secondsLeft, so the shown time and the score always
        // agree.
        this.timeLeftString = formatTimeLeft(secondsLeft);
        this.score = calculateScore(secondsLeft);
    }
    /**
     * Display the text for the win screen.
     * <p>
     *     Used to display the current scene when the player wins the maze.
     *     Writes a message to the screen telling the player how much time is left.
     * </p>
     * @param delta Time since the last frame.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        GAME.batch.begin();
        GAME.batch.draw(backgroundImage, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        GAME.boldFont.draw(GAME.batch, "You won!",
                Gdx.graphics.getWidth() * 0.4f, Gdx.graphics.getHeight() * 0.85f);
        GAME.font.draw(GAME.batch, "You managed to escape the maze, well done!",
                Gdx.graphics.getWidth() * 0.1f, Gdx.graphics.getHeight() * 0.65f);
        // Shows the value formatted once at construction, not a live timer.
        GAME.italicFont.draw(GAME.batch, String.format("You had %s left.", timeLeftString),
                Gdx.graphics.getWidth() * 0.1f, Gdx.graphics.getHeight() * 0.5f);
        GAME.italicFont.draw(GAME.batch, String.format("Your score is: %d", score),
                Gdx.graphics.getWidth() * 0.1f, Gdx.graphics.getHeight() * 0.45f);
        GAME.batch.end();
    }

    /**
     * Formats the time left when player escapes the maze.
     *
     * @param timeLeft Time left during player escaping the maze.
     * @return Time remaining.
     */
    private String formatTimeLeft(float timeLeft) {
        // The cast applies before the division and truncates, so 125.7 seconds gives "2 minutes
        // and 5 seconds".
        int minutesLeft = (int) timeLeft / 60;
        int secondsLeft = ((int) timeLeft) - (60 * minutesLeft);
        return String.format("%d minutes and %d seconds", minutesLeft, secondsLeft);
    }

    /**
     * Tracks how much time is left and returns a score value judging how quickly the player passed.
     *
     * @param timeLeft Time remaining while the player is escaping the maze.
     * @return Score that uses the time left.
     */
    private int calculateScore(float timeLeft) {
        int SCORE_CONSTANT = 7;
        // The cast applies to timeLeft before the multiplication, so 125.7 seconds scores 125 * 7
        // = 875. With no time left the score is 0.
        return (int) timeLeft * SCORE_CONSTANT;
    }

    /**
     * Draws/resizes screens.
     *
     * @param width Width of resized window.
     * @param height Height of resized window.
     */
    @Override
    public void resize(int width, int height) {
        // GAME.batch is shared between screens, so its projection is reset to the new window size.
        // The text positions are fractions of that size.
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
