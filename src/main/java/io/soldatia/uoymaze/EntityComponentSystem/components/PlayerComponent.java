package io.soldatia.uoymaze.EntityComponentSystem.components;

import com.badlogic.ashley.core.Component;

/**
 * It holds no data. Having it at all is what puts an entity into every system's Family.
 */
public class PlayerComponent implements Component {
	// Empty marker component for easy filtering of player entities in the systems
}
