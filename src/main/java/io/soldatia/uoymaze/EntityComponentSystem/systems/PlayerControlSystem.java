package io.soldatia.uoymaze.EntityComponentSystem.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import io.soldatia.uoymaze.EntityComponentSystem.components.MovementComponent;
import io.soldatia.uoymaze.EntityComponentSystem.components.PlayerComponent;
import io.soldatia.uoymaze.EntityComponentSystem.components.PositionComponent;
import io.soldatia.uoymaze.EntityComponentSystem.orchestrators.EventOrchestrator;

/**
 * Turns keyboard state into velocity every frame. It never changes position.
 */
public class PlayerControlSystem extends EntitySystem {
    // Component mapper for efficient component access
    private final ComponentMapper<MovementComponent> MOVEMENT_MAPPER =
            ComponentMapper.getFor(MovementComponent.class);

    // Entities that this system will process
    private ImmutableArray<Entity> ENTITIES;

    private final EventOrchestrator EVENTS;

    public PlayerControlSystem(EventOrchestrator events) {
        this.EVENTS = events;
    }

    @Override
    public void addedToEngine(Engine engine) {
        // Get all entities that have PlayerComponent, MovementComponent and PositionComponent
        ENTITIES = engine.getEntitiesFor(Family.all(PlayerComponent.class, MovementComponent.class, PositionComponent.class).get());
    }

    @Override
    public void update(float deltaTime) {
        // After the game ends, the last velocity is kept, but MovementSystem ignores it.
        if (EVENTS.isGameWon() || EVENTS.isGameLost()) {
            return;
        }
        for (Entity entity : ENTITIES) {
            MovementComponent movement = MOVEMENT_MAPPER.get(entity);

            // Calculate direction based on input
            float directionX = 0;
            float directionY = 0;

            // Check for UP direction (W or Arrow Up) OR DOWN if hidden event happens
            if (Gdx.input.isKeyPressed(Input.Keys.DPAD_UP) || Gdx.input.isKeyPressed(Input.Keys.W)) {
                // During the mould effect, every key adds the opposite sign, so all four
                // directions are flipped.
                directionY += EVENTS.isHiddenEventActive() ? -1 : 1;
            }

            // Check for DOWN direction (S or Arrow Down) OR UP if hidden event happens
            if (Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN) || Gdx.input.isKeyPressed(Input.Keys.S)) {
                directionY -= EVENTS.isHiddenEventActive() ? -1: 1;
            }

            // Check for LEFT direction (A or Arrow Left) OR RIGHT if hidden event happens
            if (Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT) || Gdx.input.isKeyPressed(Input.Keys.A)) {
                directionX -= EVENTS.isHiddenEventActive() ? -1 : 1;
            }

            // Check for RIGHT direction (D or Arrow Right) OR LEFT if hidden event happens
            if (Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT) || Gdx.input.isKeyPressed(Input.Keys.D)) {
                directionX += EVENTS.isHiddenEventActive() ? -1 : 1;
            }

            // Normalize diagonal movement (ensures consistent speed in all directions)
            if (directionX != 0 || directionY != 0) {
                // Holding up and right gives length √2 ≈ 1.414, so each part becomes 0.707 and the
                // speed stays 120 rather than about 170.
                float length = (float) Math.sqrt(directionX * directionX + directionY * directionY);
                directionX /= length;
                directionY /= length;
            }

            // Apply movement (movement.entitySpeed is the entity's movement speed in pixels/second)
            movement.velocityX = directionX * movement.entitySpeed;
            movement.velocityY = directionY * movement.entitySpeed;
        }
    }
}
