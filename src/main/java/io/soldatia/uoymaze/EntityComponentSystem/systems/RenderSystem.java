package io.soldatia.uoymaze.EntityComponentSystem.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

import io.soldatia.uoymaze.EntityComponentSystem.components.PlayerComponent;
import io.soldatia.uoymaze.EntityComponentSystem.components.PositionComponent;
import io.soldatia.uoymaze.EntityComponentSystem.orchestrators.EventOrchestrator;
import io.soldatia.uoymaze.screens.UoYMazeGame;

/**
 * Clears the screen, follows the player with the camera, draws the map and then the player sprite,
 * and switches screens when the game ends.
 */
public class RenderSystem extends EntitySystem {
    private final UoYMazeGame GAME;

    // Component mapper for efficient component access
    private final ComponentMapper<PositionComponent> POSITION_MAPPER =
            ComponentMapper.getFor(PositionComponent.class);

    // Entities that this system will process
    private ImmutableArray<Entity> PLAYERS;

    // Serves as view window of the game
    private final OrthographicCamera CAMERA;
    // Handles rendering of the tiled map
    private final OrthogonalTiledMapRenderer MAP_RENDERER;
    private final SpriteBatch BATCH = new SpriteBatch();
    private final BitmapFont FONT = new BitmapFont();
    private final EventOrchestrator EVENTS;
    private final Texture characterSprite;
    private final Texture characterWithSeedsSprite;
    private final Texture characterGreenWithSeedsSprite; // these are sprites used
    private final Texture characterGreenSprite;
    /**
     * No projection matrix is set on this batch, so it draws in screen pixels, not world units.
     */
    private final SpriteBatch playerBatch;
    private final MapCollisionSystem COLLISION;



    public RenderSystem(OrthographicCamera camera, OrthogonalTiledMapRenderer mapRenderer, EventOrchestrator events, UoYMazeGame game, MapCollisionSystem collision) {
        this.GAME = game;
        this.CAMERA = camera;
        this.MAP_RENDERER = mapRenderer;

        this.EVENTS = events;

        FONT.setColor(Color.YELLOW);
        FONT.getData().setScale(2f);

        characterSprite = new Texture(Gdx.files.internal("sprites/Character.png"));
        characterWithSeedsSprite = new Texture(Gdx.files.internal("sprites/CharacterWithSeeds.png")); //initialisation of sprites
        characterGreenSprite = new Texture(Gdx.files.internal("sprites/GreenCharacter.png"));
        characterGreenWithSeedsSprite = new Texture(Gdx.files.internal("sprites/GreenCharacterWithSeeds.png"));
        this.playerBatch = new SpriteBatch();
        this.COLLISION = collision;

    }

    @Override
    public void addedToEngine(Engine engine) {
        // Get all entities that have both PlayerComponent and PositionComponent
        PLAYERS = engine.getEntitiesFor(Family.all(PlayerComponent.class, PositionComponent.class).get());
    }

    @Override
    public void update(float deltaTime) {
        // Set clear color to match map background (green)
        Gdx.gl.glClearColor(0.133f, 0.694f, 0.298f, 1f);
        // This must run before the map is drawn, or the map and sprite would be cleared away.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Update camera position based on player entity
        if (PLAYERS.size() > 0) {
            // Get player entity (should only be one player)
            Entity player = PLAYERS.first();
            PositionComponent playerPos = POSITION_MAPPER.get(player);

            // Update camera position to follow player
            CAMERA.position.set(playerPos.positionX, playerPos.positionY, 0);
        }

        // Update camera and set map view accordingly
        CAMERA.update();
        MAP_RENDERER.setView(CAMERA);
        MAP_RENDERER.render();

        // These assume a 960×720 screen. X = (960 - 64) / 2 = 448, Y = (720 - 64) / 2 = 328, and
        // the sprite is 67.2 px square, larger than the 22.4 px collision box.
        final float WORLD_WIDTH  = 960f;
        final float WORLD_HEIGHT = 720f;
        final float TILE_SIZE = 32f;


        playerBatch.begin();

        // The two flags choose one of four sprites. The green sprites show that controls are
        // inverted.
        if (COLLISION.playerHasSeeds && EVENTS.isHiddenEventActive()) { // If the player has seeds and is in "Hidden" mode
            playerBatch.draw(characterGreenWithSeedsSprite,
                    (WORLD_WIDTH - TILE_SIZE*2f)/ 2f, //Player X
                    ((WORLD_HEIGHT - ((TILE_SIZE*2f)))/ 2f), // Player Y
                    TILE_SIZE*2.1f, TILE_SIZE*2.1f); // Player width, height
        } else if (COLLISION.playerHasSeeds && !EVENTS.isHiddenEventActive()) { // if the player has seeds and is not in "Hidden" mode
            playerBatch.draw(characterWithSeedsSprite,
                    (WORLD_WIDTH - TILE_SIZE*2f)/ 2f,     // PLAYER X
                    ((WORLD_HEIGHT - ((TILE_SIZE*2f)))/ 2f), // PLAYER Y
                    TILE_SIZE*2.1f, TILE_SIZE*2.1f); // PLAYER WIDTH, HEIGHT
        }
        else if (!COLLISION.playerHasSeeds && EVENTS.isHiddenEventActive()) { // if the player has no seeds and is in "Hidden" mode
            playerBatch.draw(characterGreenSprite,
                    (WORLD_WIDTH - TILE_SIZE*2f)/ 2f, //Player X
                    ((WORLD_HEIGHT - ((TILE_SIZE*2f)))/ 2f), // Player Y
                    TILE_SIZE*2.1f, TILE_SIZE*2.1f); // Player width, height
        }
        else { // default level of sprite display
            playerBatch.draw(characterSprite,
                    (WORLD_WIDTH - TILE_SIZE*2f)/ 2f, //Player X
                    ((WORLD_HEIGHT - ((TILE_SIZE*2f)))/ 2f), // Player Y
                    TILE_SIZE*2.1f, TILE_SIZE*2.1f); // Player width, height
        }


        playerBatch.end();

        // Switch to the win or lose screen when the game ends
        if (EVENTS.isGameWon() && PLAYERS.size() > 0) {
            GAME.setWinScreen(EVENTS.getTimeLeft());
        }
        else if (EVENTS.isGameLost() && PLAYERS.size() > 0) {
            GAME.setLoseScreen();
        }
    }

    /**
     * Called from GameOrchestrator.dispose(), because Ashley does not dispose systems itself.
     */
    public void dispose() {
        // Clean up resources
        BATCH.dispose();
        FONT.dispose();
        playerBatch.dispose();
        characterSprite.dispose();
        characterWithSeedsSprite.dispose();
        characterGreenSprite.dispose();
        characterGreenWithSeedsSprite.dispose();
    }
}
