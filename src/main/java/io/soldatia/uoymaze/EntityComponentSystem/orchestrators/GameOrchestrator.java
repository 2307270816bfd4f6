package io.soldatia.uoymaze.EntityComponentSystem.orchestrators;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

import io.soldatia.uoymaze.EntityComponentSystem.components.MovementComponent;
import io.soldatia.uoymaze.EntityComponentSystem.components.PlayerComponent;
import io.soldatia.uoymaze.EntityComponentSystem.components.PositionComponent;
import io.soldatia.uoymaze.EntityComponentSystem.systems.MapCollisionSystem;
import io.soldatia.uoymaze.EntityComponentSystem.systems.MovementSystem;
import io.soldatia.uoymaze.EntityComponentSystem.systems.PlayerControlSystem;
import io.soldatia.uoymaze.EntityComponentSystem.systems.RenderSystem;
import io.soldatia.uoymaze.screens.UoYMazeGame;

/**
 * Builds the Ashley engine, the player entity and the systems. dispose() releases the map, the map
 * renderer and the render system.
 */
public class GameOrchestrator {
    private final UoYMazeGame GAME;
    private final Engine ENGINE;
    private final TiledMap MAP;
    private final OrthogonalTiledMapRenderer MAP_RENDERER;
    private final EventOrchestrator EVENTS;
    final MapCollisionSystem COLLISION;
    private final RenderSystem RENDER_SYSTEM;
    private final float TILE_SIZE = 32.0f;
    /**
     * 0.7 * 32 = 22.4 px. That leaves 9.6 px of slack, 4.8 px on each side, in a one-tile
     * corridor.
     */
    final float PLAYER_SIZE = 22.4f;  // sets player size as 0.7 * Tile_Size, change float to adjust player size

    public GameOrchestrator(TiledMap map, OrthographicCamera camera, OrthogonalTiledMapRenderer mapRenderer,
                            UoYMazeGame game) {

        GAME = game;

        // Store map and renderer references
        MAP = map;
        MAP_RENDERER = mapRenderer;

        // Create the Engine instance
        ENGINE = new Engine();
        EVENTS = new EventOrchestrator();

        // Create the collision system with map references
        COLLISION = new MapCollisionSystem(map, TILE_SIZE, PLAYER_SIZE);

        // Create player entity with components
        createPlayer();

        // Add systems in the correct order:
        // 1. PlayerControlSystem - Processes input and sets velocities
        ENGINE.addSystem(new PlayerControlSystem(EVENTS));
        // 2. MovementSystem - Updates positions based on velocities and checks collisions
        ENGINE.addSystem(new MovementSystem(COLLISION, EVENTS));
        // 3. RenderSystem - Draws the map and player on the screen
        RENDER_SYSTEM = new RenderSystem(camera, mapRenderer,  EVENTS, GAME, COLLISION);
        ENGINE.addSystem(RENDER_SYSTEM);
    }


    // Gives access to the game's event orchestrator
    public EventOrchestrator getEventOrchestrator() {
        return this.EVENTS;
    }

    private void createPlayer() {
        // Create player entity
        Entity player = new Entity();

        // Set spawn tile coordinates
        float spawnTileX = 1;  // Tile position in grid (column index, starting from 0)
        float spawnTileY = 1;  // Tile position in grid (row index, starting from 0)

        // Calculate spawn position
        // Multiply tile index by tile size to convert the tile number into pixels.
        // Add half of the tile size so the player is centered inside the tile instead of in the tile corner
        PositionComponent position = new PositionComponent(spawnTileX * TILE_SIZE + TILE_SIZE / 2, spawnTileY * TILE_SIZE + TILE_SIZE / 2);


        // Add movement component
        MovementComponent movement = new MovementComponent();

        // Add components to player entity
        player.add(position);
        player.add(movement);
        player.add(new PlayerComponent());

        // Add player entity to engine
        ENGINE.addEntity(player);
    }

    public String getEventMessage() {
        return EVENTS.eventMessage;
    }

    /**
     * Events raised by MovementSystem this frame are seen by RenderSystem in the same frame. A
     * timer running out in EVENTS.update only takes effect on the next frame.
     */
    public void update(float deltaTime) {
        // Let ECS systems handle movement, collision, and rendering
        ENGINE.update(deltaTime);

        // Update any time-based game logic
        EVENTS.update(deltaTime);
    }

    /**
     * This also disposes the map and renderer passed into the constructor, so the caller must not
     * use them afterwards.
     */
    public void dispose() {
        RENDER_SYSTEM.dispose();
        MAP.dispose();
        MAP_RENDERER.dispose();
    }
}
