package io.soldatia.uoymaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import io.soldatia.uoymaze.EntityComponentSystem.orchestrators.GameOrchestrator;

/**
 * Represents the screen a user will interact with while playing the game.
 * Displays the map, player, entities and timer.
 */
public class GameScreen implements Screen {
    private GameOrchestrator gameOrchestrator;
    private OrthographicCamera gameCamera;
    private FillViewport gameViewport;
    private SpriteBatch gameSpriteBatch;
    private Viewport textViewport;
    private SpriteBatch textSpriteBatch;
    private GlyphLayout glyphLayout;
    private final BitmapFont FONT;
    private final UoYMazeGame GAME;
    private Texture CentralHall;
    private Texture RonCooke;
    private Texture Nisa;
    private Texture IanWand;
    Music music;

    /**
     * Creates the game screen, loading its assets and the game orchestrator.
     *
     * @param game Main game class.
     */
    public GameScreen(UoYMazeGame game) {
        GAME = game;

        //Loading assets
        FONT = new BitmapFont(Gdx.files.internal("CascadiaCode25WhiteOutlined.fnt"));
        // The game world shows 320 by 240 units, and FillViewport scales that to fill the window,
        // cropping whichever side overflows.
        final float VIEWPORT_WIDTH = 320;
        final float VIEWPORT_HEIGHT = 240;
        music = Gdx.audio.newMusic(Gdx.files.internal("music.mp3"));
        gameCamera = new OrthographicCamera();
        gameViewport = new FillViewport(VIEWPORT_WIDTH, VIEWPORT_HEIGHT, gameCamera);
        gameSpriteBatch = new SpriteBatch();
        // Text gets its own camera and ScreenViewport so it stays at pixel size whatever the game
        // camera's zoom or position.
        textViewport = new ScreenViewport(new OrthographicCamera());
        glyphLayout = new GlyphLayout();
        textSpriteBatch = new SpriteBatch();
        TiledMap map = new TmxMapLoader().load("maps/maze.tmx");
        // A unit scale of 1 makes one map pixel one world unit, so the building coordinates in
        // drawBuildings use the same units as the map.
        OrthogonalTiledMapRenderer renderer = new OrthogonalTiledMapRenderer(map, 1f);

        //Buildings
        CentralHall = new Texture(Gdx.files.internal("maps/MapComponents/CentralHall.png"));
        RonCooke = new Texture(Gdx.files.internal("maps/MapComponents/RonCooke.png"));
        Nisa = new Texture(Gdx.files.internal("maps/MapComponents/Nisa.png"));
        IanWand = new Texture(Gdx.files.internal("maps/MapComponents/IanWand.png"));

        gameOrchestrator = new GameOrchestrator(map, gameCamera, renderer, GAME);

    }

    /**
     * Utilises an input adapter to allow the player to pause the game.
     * Loops music to be played throughout the game.
     */
    @Override
    public void show() {
        // The track from the constructor or an earlier show is stopped and released first.
        music.dispose();
        music = Gdx.audio.newMusic(Gdx.files.internal("music.mp3"));
        // This replaces any earlier input processor each time the screen is shown. Only SPACE
        // acts, but returning true marks every key as handled.
        Gdx.input.setInputProcessor(new InputAdapter() {
            @Override
            public boolean keyDown(int keyCode) {
                switch (keyCode) {
                    case Input.Keys.SPACE:
                        pause();
                        break;
                }
                return true;
            }
        });
        GAME.render();

        // The music repeats until stopped, at 40% volume.
        music.setLooping(true);
        music.setVolume(0.4f);
        music.play();
    }

    /**
     * Formats the text indicating what is happening to the player; including the time remaining.
     *
     * @param text             The message to be displayed.
     * @param font             Font of message to be displayed.
     * @param textPadding      Multiplier used to compute spacing through screen.
     * @param xPosition        xposition of the text on the screen.
     * @param yPosition        yPosition of the text on the screen.
     * @param drawFromLeft     Whether to draw the text on the left side of the screen.
     * @param drawFromTop      Whether to draw the text on the top side of the screen.
     */
    private void writeTextToScreen(String text,
                                   BitmapFont font,
                                   float textPadding,
                                   float xPosition,
                                   float yPosition,
                                   boolean drawFromLeft, boolean drawFromTop) {
        // render applies the game viewport first, so the text viewport must be applied again here
        // and the batch projection matched to it.
        textViewport.apply();
        textSpriteBatch.setProjectionMatrix(textViewport.getCamera().combined);
        glyphLayout.setText(font, text);

        // From the left, x is the measured width times padding, minus the offset. For example,
        // width 100 and padding 0.2 with offset 10 gives 100 * 0.2 - 10 = 10.
        if (drawFromLeft) {
            xPosition = (glyphLayout.width * textPadding) - xPosition;
        } else {
            // From the right, a world width of 800, text width 100 and padding 0.9 give (800 -
            // 100) * 0.9 - 0 = 630.
            xPosition = ((textViewport.getWorldWidth() - glyphLayout.width) * textPadding) - xPosition;
        }

        if (drawFromTop) {
            // BitmapFont draws with y at the top of the text and y pointing up. With height 600
            // and padding 0.9, y = 540.
            yPosition = (textViewport.getWorldHeight() * textPadding) - yPosition;
        } else {
            yPosition = ((textViewport.getWorldHeight() - glyphLayout.height) * textPadding) - yPosition;
        }
        textSpriteBatch.begin();
        font.draw(textSpriteBatch, text, xPosition, yPosition);
        textSpriteBatch.end();
    }

    /**
     * Writes events to screen at topLeft of window.
     *
     * @param eventMessage Message to be displayed on the screen.
     */
    public void writeEventMessage(String eventMessage) {
        // With a window 600 high this puts the text at y = 600 * 0.2 - 10 = 110.
        writeTextToScreen(eventMessage, FONT,
                0.2f, 10.0f, 10.0f, true, true);
    }

    /**
     * Renders the main content for the game section of UoYMaze.
     * <p>
     * Updates the game, draws the buildings, any event message and the timer.
     * </p>
     *
     * @param delta Time since the last frame; replaced by the graphics delta time.
     */
    @Override
    public void render(float delta) {
        // The passed delta is ignored in favour of the frame time from Gdx.graphics.
        delta = Gdx.graphics.getDeltaTime();
        gameViewport.apply();
        // The camera matrices are updated before the orchestrator uses the camera for this frame.
        gameCamera.update();
        gameOrchestrator.update(delta);
        drawBuildings();
        String eventMessage = gameOrchestrator.getEventMessage();
        // An empty message means no event is shown; a null here would throw.
        if (!eventMessage.isEmpty()) {
            writeEventMessage(eventMessage);
        }
        // The timer is drawn after the buildings and the event message, so it sits on top of them.
        drawTimer();
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();

        GAME.batch.begin();
        // GAME.batch is shared with the other screens, so its projection is reset to window pixels
        // every frame before use.
        GAME.batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
        GAME.outlinedFont.draw(GAME.batch, "press space to pause", width * 0.05f, height * 0.1f);
        GAME.batch.end();
    }

    /**
     * Draws in specific buildings to the map.
     * Uses SpriteBatch from libgdx framework to render buildings using respective Texture at fixed positions.
     */
    public void drawBuildings() {
        gameViewport.apply();
        gameSpriteBatch.setProjectionMatrix(gameViewport.getCamera().combined);
        gameSpriteBatch.begin();
        // Positions are in map world units. Ron Cooke and Ian Wand are scaled to the given sizes;
        // the other two are drawn at their texture size.
        gameSpriteBatch.draw(CentralHall,1290,1470);
        gameSpriteBatch.draw(RonCooke,1000,70,288,192);
        gameSpriteBatch.draw(Nisa,420,704);
        gameSpriteBatch.draw(IanWand,20,1445,384,256);
        gameSpriteBatch.end();
    }

    /**
     * Draws the remaining time to the screen.
     */
    private void drawTimer() {
        String timeRemaining =
                formatTimeLeft(gameOrchestrator.getEventOrchestrator().getTimeLeft());

        // Padding 0.9 with no offsets puts the timer near the right edge, at 90% of the window
        // height.
        writeTextToScreen(timeRemaining, FONT,
                0.9f, 0, 0, false, true);
    }

    /**
     * Converts time in seconds to minutes and seconds.
     *
     * @param timeLeft Time remaining to be updated.
     * @return Time in minutes and seconds in a formatted string.
     */
    private String formatTimeLeft(float timeLeft) {
        // The cast applies before the division and truncates, so 125.7 seconds becomes 125, giving
        // 2 minutes and 5 seconds, shown as "2:05".
        int minutesLeft = (int) timeLeft / 60;
        int secondsLeft = (int) timeLeft - (60 * minutesLeft);
        return String.format("%d:%02d ", minutesLeft, secondsLeft);
    }

    /**
     * Resizes camera and viewport.
     *
     * @param width  Width of resized window.
     * @param height Height of resized window.
     */
    @Override
    public void resize(int width, int height) {
        // Passing true recentres each camera on its viewport's world after the resize.
        gameViewport.update(width, height, true);
        textViewport.update(width, height, true);
    }

    /**
     * Sets to pause screen.
     * Passes in main game class and current GameScreen.
     */
    @Override
    public void pause() {
        // The pause screen keeps this instance so it can come back to the same game state.
        GAME.setScreen(new PauseScreen(GAME, this));
    }

    @Override
    public void resume() {

    }

    /**
     * Sets the input processor to null,
     * Prevents keys from doing other things whilst in a neutral gamescreen.
     */
    @Override
    public void hide() {
        // show() installs a new processor when this screen is shown again.
        Gdx.input.setInputProcessor(null);
    }

    /**
     * Disposes of the game orchestrator, the sprite batches, the font, the building textures and the
     * music.
     */
    @Override
    public void dispose() {
        gameOrchestrator.dispose();
        textSpriteBatch.dispose();
        gameSpriteBatch.dispose();
        FONT.dispose();
        CentralHall.dispose();
        RonCooke.dispose();
        Nisa.dispose();
        IanWand.dispose();
        music.dispose();
    }
}
