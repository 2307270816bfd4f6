/*
 * Drives the whole game headlessly through its real screens and map, with libGDX's global services
 * replaced before the game is created. Each test starts a fresh game in startGame, enters play
 * with play(), then advances it frame by frame: step renders one frame with chosen keys held, and
 * walk repeats that until the player reaches a tile centre or is blocked. The fake input reads the
 * shared heldKeys set, and the fake graphics reads frameTime, so tests change movement and timers
 * by changing those two fields between renders. Private game parts are reached by reflection, so
 * the field names used here must match the game classes.
 */
package io.soldatia.uoymaze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.stubbing.Answer;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxNativesLoader;

import io.soldatia.uoymaze.EntityComponentSystem.components.PositionComponent;
import io.soldatia.uoymaze.EntityComponentSystem.orchestrators.EventOrchestrator;
import io.soldatia.uoymaze.EntityComponentSystem.orchestrators.GameOrchestrator;
import io.soldatia.uoymaze.EntityComponentSystem.systems.MapCollisionSystem;
import io.soldatia.uoymaze.EntityComponentSystem.systems.MapCollisionSystem.CollisionType;
import io.soldatia.uoymaze.EntityComponentSystem.systems.MapCollisionSystem.TileIds;
import io.soldatia.uoymaze.screens.GameScreen;
import io.soldatia.uoymaze.screens.LoseScreen;
import io.soldatia.uoymaze.screens.PauseScreen;
import io.soldatia.uoymaze.screens.StartScreen;
import io.soldatia.uoymaze.screens.UoYMazeGame;
import io.soldatia.uoymaze.screens.WinScreen;

/**
 * Plays the game on the shipped map with no window: libGDX's headless files, audio and input, a
 * mocked GL, the keys held and the frame time set here.
 */
class UoYMazeGameTest {
    /**
     * Keys the fake input reports as held; step fills it for one frame and empties it afterwards.
     */
    private final Set<Integer> heldKeys = new HashSet<>();
    /**
     * Captured from whichever screen last installed its processor, so key-down events can be sent
     * to the current screen directly.
     */
    private InputProcessor inputProcessor;
    private float frameTime = 0.05f; // 6 px a frame at 120 px/s
    /**
     * Recreated before every test, so no screen or timer state carries over between tests.
     */
    private UoYMazeGame game;
    private GameOrchestrator orchestrator;
    private EventOrchestrator events;
    private PositionComponent player;

    @BeforeEach
    void startGame() {
        // Loads libGDX's native libraries before create() builds the batch and fonts.
        GdxNativesLoader.load();
        Gdx.app = mock(Application.class);
        Gdx.files = new HeadlessFiles();
        Gdx.audio = mock(Audio.class);
        // Each request for music returns a new mock, so a test can tell a disposed track from the
        // one that replaces it.
        when(Gdx.audio.newMusic(any())).thenAnswer(call -> mock(Music.class));
        Gdx.gl = Gdx.gl20 = mockGl();
        // Every frame lasts frameTime seconds, and the screen size matches the desktop window.
        Gdx.graphics = new MockGraphics() {
            @Override
            public float getDeltaTime() {
                return frameTime;
            }
            @Override
            public int getWidth() {
                return 960;
            }
            @Override
            public int getHeight() {
                return 720;
            }
        };
        // Held keys come from heldKeys, and the processor the game installs is kept instead of
        // being registered anywhere.
        Gdx.input = new MockInput() {
            @Override
            public boolean isKeyPressed(int key) {
                return heldKeys.contains(key);
            }
            @Override
            public void setInputProcessor(InputProcessor processor) {
                inputProcessor = processor;
            }
        };
        game = new UoYMazeGame();
        // Runs the real create(), which loads the fonts from the classpath and opens the start
        // screen.
        game.create();
    }

    /** A GL that does nothing, but reports every shader compiled and linked and every texture made. */
    private static GL20 mockGl() {
        // stubOnly records no calls, which keeps a GL called every frame cheap; calls on it cannot
        // be verified.
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        when(gl.glGenTexture()).thenReturn(1);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        Answer<Void> succeeded = call -> {
            // Writes 1 into the status buffer passed as the third argument, so each compile or
            // link check reads as a success.
            call.<IntBuffer>getArgument(2).put(0, 1);
            return null;
        };
        doAnswer(succeeded).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(succeeded).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        return gl;
    }

    private void pressSpace() {
        // This only works once a screen has installed its processor, which the start screen does
        // during create().
        inputProcessor.keyDown(Keys.SPACE);
    }

    /** Leaves the start screen and keeps hold of the game's parts. */
    private GameScreen play() throws ReflectiveOperationException {
        // Space on the start screen opens the game screen, from which the orchestrator, its events
        // and the first engine entity's position are read.
        pressSpace();
        GameScreen screen = (GameScreen) game.getScreen();
        orchestrator = (GameOrchestrator) field(screen, "gameOrchestrator");
        events = orchestrator.getEventOrchestrator();
        player = ((Engine) field(orchestrator, "ENGINE")).getEntities().first()
                .getComponent(PositionComponent.class);
        return screen;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on the owner's own class, not inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private int tile(int x, int y) throws ReflectiveOperationException {
        TiledMap map = (TiledMap) field(orchestrator, "MAP");
        // Reads the tile id on the map's first layer; the cell at (x, y) must exist.
        return ((TiledMapTileLayer) map.getLayers().get(0)).getCell(x, y).getTile().getId();
    }

    /** Renders one frame with the keys held and returns how far the player moved. */
    private Vector2 step(int... keys) {
        for (int key : keys) heldKeys.add(key);
        // The position is copied before the frame because the component is updated in place.
        Vector2 before = new Vector2(player.positionX, player.positionY);
        game.render();
        // Clearing here means a key counts as held for exactly one frame.
        heldKeys.clear();
        return new Vector2(player.positionX, player.positionY).sub(before);
    }

    /** Holds the key until the player is within 3 px of the tile's centre or stops moving. */
    private void walk(int key, int tileX, int tileY) {
        Vector2 moved;
        // Runs at least one frame. With the default 6 px step, a step cannot jump over the
        // stopping window because |d| ≤ 3 covers 7 px, and a blocked player ends the loop when a
        // frame moves it 0.
        do {
            moved = step(key);
        } while (!moved.isZero() && (Math.abs(player.positionX - (tileX * 32 + 16)) > 3
                || Math.abs(player.positionY - (tileY * 32 + 16)) > 3));
    }

    @Test
    void startShowsTheStartScreen() {
        // One frame without input leaves the start screen in place.
        game.render();
        assertInstanceOf(StartScreen.class, game.getScreen());
    }

    @Test
    void spaceStartsTheGameWithFiveMinutesRunning() throws Exception {
        play();
        float timeLeft = events.getTimeLeft();
        // The bounds allow for the frames the start already rendered.
        assertTrue(timeLeft > 299.5f && timeLeft < 300f);
        game.render();
        assertEquals(timeLeft - frameTime, events.getTimeLeft(), 1e-4f);
    }

    @Test
    void heldKeysMoveThePlayerUntilAWall() throws Exception {
        play();
        assertEquals(6f, step(Keys.RIGHT).x, 1e-4f);
        // Tile (0, 1) is a wall, so the walk ends when a frame moves the player 0; the range
        // allows it to stop up to one 6 px step short of 43.2.
        walk(Keys.LEFT, 0, 1);
        // The box, 11.2 px either side of the centre, stops at the wall's edge at x = 32.
        assertTrue(player.positionX >= 43.2f && player.positionX < 49.2f);
    }

    @Test
    void spacePausesAndResumesTheSameGame() throws Exception {
        GameScreen screen = play();
        float timeLeft = events.getTimeLeft();
        Music music = (Music) field(screen, "music");
        pressSpace();
        assertInstanceOf(PauseScreen.class, game.getScreen());
        Texture pauseBackground = (Texture) field(game.getScreen(), "backgroundImage");
        // Ten paused frames must not touch the timer.
        for (int i = 0; i < 10; i++) game.render();
        assertEquals(timeLeft, events.getTimeLeft());
        pressSpace();
        assertSame(screen, game.getScreen());
        // After resuming, the time may differ by at most three frames.
        assertEquals(timeLeft, events.getTimeLeft(), 3 * frameTime);
        // The resumed game plays one track, and the pause screen let its background go.
        verify(music).dispose();
        verify((Music) field(screen, "music")).play();
        assertEquals(0, pauseBackground.getTextureObjectHandle());
    }

    @Test
    void theDuckStopsThePlayerUntilItIsFedTheSeed() throws Exception {
        play();
        // From the start, right along row 1 and then up column 29, which the unfed duck at (29,
        // 30) blocks below y = 960.
        walk(Keys.RIGHT, 29, 1);
        walk(Keys.UP, 29, 47);
        assertTrue(player.positionY < 30 * 32);
        assertEquals("Quack! Bring me duck seeds to pass!", events.eventMessage);

        walk(Keys.DOWN, 29, 1);
        walk(Keys.LEFT, 1, 1);
        // Tile (1, 6) holds the seed; stepping on it turns the tile into plain floor.
        walk(Keys.UP, 1, 6);
        assertEquals(TileIds.FLOOR_2.tileId(), tile(1, 6));

        walk(Keys.DOWN, 1, 1);
        walk(Keys.RIGHT, 29, 1);
        walk(Keys.UP, 29, 47);
        // With the seed carried, the duck changes tile, clears its prompt and lets the player
        // reach row 47.
        assertEquals(TileIds.DUCK_HAPPY.tileId(), tile(29, 30));
        assertEquals("", events.eventMessage);
        assertEquals(47 * 32 + 16, player.positionY, 3);
    }

    @Test
    void theInhalerSpeedsThePlayerUpFor30Seconds() throws Exception {
        play();
        walk(Keys.RIGHT, 10, 1);
        walk(Keys.UP, 10, 5);
        assertEquals("You found an inhaler! Speed boost!", events.eventMessage);
        // Boosted speed is 120 × 1.6 = 192 px/s, so a 0.05 s frame moves the player 9.6 px down.
        assertEquals(-120 * 1.6f * frameTime, step(Keys.DOWN).y, 1e-3f);

        walk(Keys.DOWN, 10, 1);
        frameTime = 29;
        // A 29 s frame keeps the boost, and one more second ends it exactly at 30 s.
        game.render();
        assertTrue(events.isSpeedBoostActive());
        frameTime = 1;
        game.render();
        assertFalse(events.isSpeedBoostActive());
        assertEquals("", events.eventMessage);
    }

    @Test
    void mouldInvertsTheControlsFor30Seconds() throws Exception {
        play();
        walk(Keys.RIGHT, 20, 1);
        // Once the mould is touched, holding UP walks the player back down to the bottom wall.
        walk(Keys.UP, 20, 5);
        assertEquals("You ran into mould! Controls inverted!", events.eventMessage);
        // Each direction is mirrored while the effect lasts.
        assertEquals(6f, step(Keys.DOWN).y, 1e-4f);
        assertEquals(-6f, step(Keys.UP).y, 1e-4f);
        assertEquals(6f, step(Keys.LEFT).x, 1e-4f);
        assertEquals(-6f, step(Keys.RIGHT).x, 1e-4f);

        // A single 30 s frame runs the effect out.
        frameTime = 30;
        game.render();
        frameTime = 0.05f;
        assertEquals(6f, step(Keys.RIGHT).x, 1e-4f);
    }

    @Test
    void reachingTheEndDoorWinsWithTheTimeLeftAndScore() throws Exception {
        play();
        // The seed is collected first, then the duck is passed and the end door at (39, 47) is
        // reached.
        walk(Keys.UP, 1, 6);
        walk(Keys.DOWN, 1, 1);
        walk(Keys.RIGHT, 29, 1);
        walk(Keys.UP, 29, 47);
        walk(Keys.RIGHT, 39, 47);

        Object winScreen = game.getScreen();
        assertInstanceOf(WinScreen.class, winScreen);
        // The timer ran once more after the winning frame handed its time to the win screen.
        int secondsLeft = (int) (events.getTimeLeft() + frameTime);
        // Score is 7 per whole second left; for example, 250.4 s gives 250 × 7 = 1750 and "4
        // minutes and 10 seconds".
        assertEquals(secondsLeft * 7, field(winScreen, "score"));
        assertEquals(String.format("%d minutes and %d seconds", secondsLeft / 60, secondsLeft % 60),
                field(winScreen, "timeLeftString"));
    }

    @Test
    void theGameIsLostOnceTheTimerFallsBelowZero() throws Exception {
        // With 100 s frames, the timer shows 100 s after start, 0 s after one more frame and below
        // zero after the next.
        frameTime = 100;
        play(); // the start renders two frames: 100 s left
        game.render();
        assertEquals(0f, events.getTimeLeft());
        // Exactly zero seconds left does not lose the game.
        assertFalse(events.isGameLost());
        game.render();
        game.render();
        // The lose screen is showing after the two frames that take the timer below zero.
        assertInstanceOf(LoseScreen.class, game.getScreen());
    }

    @Test
    void anUnfedDuckBeatsAWallAndAWallBeatsTheRest() throws Exception {
        play();
        // Each test point lies on the border between two tiles, so both tiles are checked and the
        // type with higher priority is returned.
        MapCollisionSystem collision = (MapCollisionSystem) field(orchestrator, "COLLISION");
        // Across the wall at (28, 30) and the duck at (29, 30).
        assertEquals(CollisionType.DUCK, collision.checkForCollision(29 * 32, 30 * 32 + 16));
        // Across the end door at (39, 47) and the wall above it.
        assertEquals(CollisionType.WALL, collision.checkForCollision(39 * 32 + 16, 48 * 32));
    }

    @Test
    void aRepeatedInhalerOrMouldResetsItsTimerTo30Seconds() {
        for (String effect : new String[] {"SPEED_BOOST", "HIDDEN_EVENT"}) {
            EventOrchestrator events = new EventOrchestrator();
            // Triggering again at 20 s resets the count, so 29 s later the effect is still active,
            // although 49 s have passed since the first trigger.
            events.trigger(effect);
            events.update(20);
            events.trigger(effect);
            events.update(29);
            // Each pass uses a new orchestrator with only one effect, so the OR lets one assertion
            // serve both effects.
            assertTrue(events.isSpeedBoostActive() || events.isHiddenEventActive(), effect);
            events.update(1.5f);
            assertFalse(events.isSpeedBoostActive() || events.isHiddenEventActive(), effect);
        }
    }

    @Test
    void anEndingEffectLeavesTheDuckPromptAlone() {
        EventOrchestrator events = new EventOrchestrator();
        events.trigger("SPEED_BOOST");
        events.trigger("HIDDEN_EVENT");
        events.trigger("DUCK");
        // Both 30 s effects run out in this update, yet the duck's prompt remains.
        events.update(31);
        assertEquals("Quack! Bring me duck seeds to pass!", events.eventMessage);
    }

    @Test
    void diagonalMovementKeepsTheSpeed() throws Exception {
        play();
        Vector2 moved = step(Keys.UP, Keys.RIGHT);
        assertEquals(moved.x, moved.y, 1e-4f);
        // A step of 6 px at 45 degrees gives about 4.24 px on each axis, not 6 on both.
        assertEquals(6f, moved.len(), 1e-3f);
    }
}
