/*
 * Moves every entity with player, position and movement components by its velocity times frame
 * time, after asking MapCollisionSystem whether the proposed spot is blocked. A wall, or the duck
 * without seeds, rejects the step and zeroes velocity. Any other result accepts the step and
 * becomes a named trigger on the shared EventOrchestrator. It relies on velocities written earlier
 * in the frame by PlayerControlSystem, which GameOrchestrator adds first.
 */
package io.soldatia.uoymaze.EntityComponentSystem.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;

import io.soldatia.uoymaze.EntityComponentSystem.components.MovementComponent;
import io.soldatia.uoymaze.EntityComponentSystem.components.PlayerComponent;
import io.soldatia.uoymaze.EntityComponentSystem.components.PositionComponent;
import io.soldatia.uoymaze.EntityComponentSystem.orchestrators.EventOrchestrator;
import io.soldatia.uoymaze.EntityComponentSystem.systems.MapCollisionSystem.CollisionType;

public class MovementSystem extends EntitySystem {
    // Component mappers for efficient component access
    private final ComponentMapper<PositionComponent> POSITION_MAPPER =
            ComponentMapper.getFor(PositionComponent.class);

    private final ComponentMapper<MovementComponent> MOVEMENT_MAPPER =
            ComponentMapper.getFor(MovementComponent.class);

    // Entities that this system will process
    private ImmutableArray<Entity> ENTITY_ARRAY;

    private final MapCollisionSystem COLLISION;

    private final EventOrchestrator EVENTS;


    public MovementSystem(MapCollisionSystem collision, EventOrchestrator events) {
        this.COLLISION = collision;
        this.EVENTS = events;
    }

    @Override
    public void addedToEngine(Engine engine) {
        // Get all entities that have PlayerComponent, PositionComponent and MovementComponent
        ENTITY_ARRAY = engine.getEntitiesFor(
                Family.all(PlayerComponent.class, PositionComponent.class, MovementComponent.class).get()
        );
    }

    @Override
    public void update(float deltaTime) {
        // Once the game is won or lost, positions freeze and no further events fire.
        if (EVENTS.isGameWon() || EVENTS.isGameLost()) {
            return;
        }
        for (Entity entity : ENTITY_ARRAY) {
            PositionComponent position = POSITION_MAPPER.get(entity);
            MovementComponent movement = MOVEMENT_MAPPER.get(entity);

            // With the inhaler boost and base speed 120, a 0.5 second frame moves 96 pixels
            // instead of 60.
            float speed = EVENTS.isSpeedBoostActive() ? 1.6f : 1.0f;

            float newX = position.positionX + movement.velocityX * speed * deltaTime;
            float newY = position.positionY + movement.velocityY * speed * deltaTime;

            // The call may also change the map by picking up seeds or feeding the duck, so it is
            // made once per entity per frame.
            CollisionType collision = COLLISION.checkForCollision(newX, newY);

            // The position stays at the last accepted value, so the player stops short instead of
            // sliding along the wall; next frame's input resets velocity.
            if (collision == CollisionType.WALL || collision == CollisionType.DUCK) {
                if (collision == CollisionType.DUCK) {
                    EVENTS.trigger("DUCK");
                }
                movement.velocityX = 0;
                movement.velocityY = 0;
            } else {
                position.positionX  = newX;
                position.positionY = newY;
            }

            // Only one CollisionType comes back per frame, so when several tiles overlap, the
            // priority order in checkForCollision decides which event fires.
            if (collision == CollisionType.END_DOOR) {
                EVENTS.trigger("PLAYER_WIN");
            }

            if (collision == CollisionType.DUCK_NO_COLLISION) {
                EVENTS.trigger("HIDE_DUCK_MESSAGE");
            }

            // The inhaler and mould tiles stay on the map, so each frame spent overlapping them
            // triggers again and restarts the 30 second timer.
            if (collision == CollisionType.INHALER) {
                EVENTS.trigger("SPEED_BOOST");
            }

            if (collision == CollisionType.HIDDEN) {
                EVENTS.trigger("HIDDEN_EVENT");
            }
        }
    }
}
