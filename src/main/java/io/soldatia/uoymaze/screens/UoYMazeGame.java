package io.soldatia.uoymaze.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The main game class. It holds the batch and fonts that every screen shares, and moves between
 * the screens.
 */
public class UoYMazeGame extends Game {
    public SpriteBatch batch;
    public BitmapFont font;
    public BitmapFont boldFont;
    public BitmapFont italicFont;
    public BitmapFont outlinedFont;

    /**
     * Loads the shared batch and fonts, then opens the start screen.
     */
    @Override
    public void create() {
        batch = new SpriteBatch();
        // libGDX's default font, scaled up so the menu text reads well in a 960×720 window.
        font = new BitmapFont();
        font.getData().setScale(2f);
        boldFont = new BitmapFont();
        boldFont.getData().setScale(3f);
        italicFont = new BitmapFont();
        italicFont.getData().setScale(2f);
        outlinedFont = new BitmapFont(Gdx.files.internal("CascadiaCode25WhiteOutlined.fnt"));
        setScreen(new StartScreen(this));
    }

    /**
     * Opens the win screen.
     *
     * @param secondsLeft Time left on the game timer when the player escaped.
     */
    public void setWinScreen(float secondsLeft) {
        setScreen(new WinScreen(this, secondsLeft));
    }

    /**
     * Opens the lose screen.
     */
    public void setLoseScreen() {
        setScreen(new LoseScreen(this));
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
        font.dispose();
        boldFont.dispose();
        italicFont.dispose();
        outlinedFont.dispose();
    }
}
