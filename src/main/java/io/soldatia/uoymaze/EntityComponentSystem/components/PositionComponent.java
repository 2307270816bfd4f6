/*
 * Plain holder for an entity's x and y world coordinates, in pixels, read and moved by systems.
 */
package io.soldatia.uoymaze.EntityComponentSystem.components;

import com.badlogic.ashley.core.Component;

public class PositionComponent implements Component {
    public float positionX;
    public float positionY;

    public PositionComponent(float positionX, float positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }
}
