package io.soldatia.uoymaze.EntityComponentSystem.systems;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

/**
 * Checks positions against layer 0 of the map. It also holds the seed state and swaps tiles when a
 * seed is picked up or the duck is fed.
 */
public class MapCollisionSystem {
    private final TiledMap MAP;
    private final float TILE_SIZE;
    private final float PLAYER_SIZE;
    /**
     * Set when a seed is picked up and cleared when the duck is fed.
     */
    public boolean playerHasSeeds; // is considered global since this is a single player game

    public MapCollisionSystem(TiledMap map, float tileSize, float playerSize) {
        this.MAP = map;
        this.TILE_SIZE = tileSize;
        this.PLAYER_SIZE = playerSize;
    }

    /**
     * These numbers must match the tile ids in the map's tileset, because checkForCollision
     * compares them with tile.getId().
     */
    public enum TileIds {
        FLOOR_1(1),
        FLOOR_2(2),
        WHITE_WALL(3),
        GREEN_WALL(4),
        DUCK(5),
        SEED(6),
        HIDDEN(7),
        INHALER(8),
        END_DOOR(9),
        DUCK_HAPPY(10);

        private final int tileId;

        TileIds(int tileId) {
            this.tileId = tileId;
        }

        public int tileId() {
            return tileId;
        }
    }

    // This enum is used to return different collision events (wall, duck, pickup, etc.)
    // so other systems can react based on what the player touched.
    public enum CollisionType {
        NO_COLLISION,
        WALL,
        DUCK,
        DUCK_NO_COLLISION,
        INHALER,
        HIDDEN,
        END_DOOR
    }

    // Checks the tiles covered by the player's square bounding box; doesn't handle complex shapes, but it doesn't really matter for the purpose of THIS game
    public CollisionType checkForCollision(float newPositionX, float newPositionY) {
        return checkForCollision(newPositionX, newPositionY, PLAYER_SIZE / 2);
    }

    /**
     * This has side effects. A seed or duck tile inside the box is changed even if the caller then
     * rejects the move because of a wall.
     */
    public CollisionType checkForCollision(float newPositionX, float newPositionY, float collisionHalfWidth) {

        boolean hitWall = false;
        boolean hitDuckWithoutSeeds = false;
        boolean hitDuckWithSeeds = false;

        // Event Triggers:
        boolean hitInhaler = false;
        boolean hitHidden = false;
        boolean hitEndDoor = false;

        TiledMapTileLayer tileLayer = (TiledMapTileLayer) MAP.getLayers().get(0);

        // Math.floor is used so that negative coordinates map to tile -1, not 0. For x = 48 with
        // half width 11.2: (36.8 / 32) gives 1 and (59.2 / 32) gives 1, so only one column is
        // checked.
        int mostLeftCollisionTile = (int) Math.floor((newPositionX - collisionHalfWidth) / TILE_SIZE);
        int mostRightCollisionTile = (int) Math.floor((newPositionX + collisionHalfWidth) / TILE_SIZE);
        int mostBottomCollisionTile = (int) Math.floor((newPositionY - collisionHalfWidth) / TILE_SIZE);
        int mostTopCollisionTile = (int) Math.floor((newPositionY + collisionHalfWidth) / TILE_SIZE);

        for (int x = mostLeftCollisionTile; x <= mostRightCollisionTile; x++) {
            for (int y = mostBottomCollisionTile; y <= mostTopCollisionTile; y++) {

                TiledMapTileLayer.Cell cell = tileLayer.getCell(x, y);

                TiledMapTile tile = cell.getTile();

                int tileValue = tile.getId();

                // FLOOR_1, FLOOR_2 and DUCK_HAPPY match no branch, so they can be walked on.
                if (tileValue == TileIds.GREEN_WALL.tileId() || tileValue == TileIds.WHITE_WALL.tileId()) {
                    hitWall = true;
                }

                else if (tileValue == TileIds.DUCK.tileId()) {
                    // Seeds are used up on the first duck tile. A second duck tile in the same box
                    // is then treated as unfed.
                    if (playerHasSeeds) {
                        hitDuckWithSeeds = true;
                        hitDuckWithoutSeeds = false;
                        playerHasSeeds = false;
                        cell.setTile(MAP.getTileSets().getTile(MapCollisionSystem.TileIds.DUCK_HAPPY.tileId())); // creates the effect of feeding the duck
                    } else {
                        hitDuckWithoutSeeds = true;
                    }
                }

                // SEED: picked up by the player
                else if (tileValue == TileIds.SEED.tileId()) {
                    playerHasSeeds = true;
                    cell.setTile(MAP.getTileSets().getTile(MapCollisionSystem.TileIds.FLOOR_2.tileId())); // removes the seed
                }

                // INHALER: triggers the speed boost
                else if (tileValue == TileIds.INHALER.tileId()) {
                    hitInhaler = true;
                }

                // MOULD: IF touches it player controls swapped for 30 seconds (opposite direction)
                else if (tileValue == TileIds.HIDDEN.tileId()) {
                    hitHidden = true;
                }

                // When touched the player wins and progresses to the win screen
                else if (tileValue == TileIds.END_DOOR.tileId()) {
                    hitEndDoor = true;
                }
            }
        }
        // Only one result is returned. An unfed duck beats a wall, and a wall beats everything
        // else, so an inhaler or the door touched next to a wall is not reported.
        if (hitDuckWithoutSeeds) return CollisionType.DUCK;
        if (hitWall) return CollisionType.WALL;
        if (hitDuckWithSeeds) return CollisionType.DUCK_NO_COLLISION;
        if (hitEndDoor) return CollisionType.END_DOOR;
        if (hitInhaler) return CollisionType.INHALER;
        if (hitHidden) return CollisionType.HIDDEN;

        return CollisionType.NO_COLLISION;

    }

}
