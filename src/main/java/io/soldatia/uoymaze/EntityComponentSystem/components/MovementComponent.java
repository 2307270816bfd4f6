package io.soldatia.uoymaze.EntityComponentSystem.components;

import com.badlogic.ashley.core.Component;

public class MovementComponent implements Component {
    /**
     * Velocity in pixels per second. PlayerControlSystem rewrites it every frame and
     * MovementSystem reads it.
     */
    public float velocityX = 0;
    public float velocityY = 0;

    // Speed of entity to move in pixels/second
    public float entitySpeed = 120;

}
