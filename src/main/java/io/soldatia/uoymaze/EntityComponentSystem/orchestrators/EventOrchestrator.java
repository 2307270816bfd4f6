package io.soldatia.uoymaze.EntityComponentSystem.orchestrators;

// Handles game events like winning or losing
public class EventOrchestrator {

    /**
     * Only one message is held at a time, and the latest event overwrites it. Timers clear it back
     * to empty when they end.
     */
    public String eventMessage = "";

    /**
     * While this is true, an expiring boost or mould timer leaves eventMessage alone, so the duck
     * prompt is not wiped.
     */
    private boolean duckMessageActive = false; // tracks if Duck message should be shown

    // Basic game state
    private boolean gameWon = false;
    private boolean gameLost = false;

    // Speed boost effect
    private boolean speedBoostActive = false;
    private float speedBoostTimer = 0f;

    // Game timer
    private float gameTimer = 300f;

    // Hidden event effect (inverts controls)
    private boolean hiddenEventActive = false;
    private float hiddenEventTimer = 0f;

    // Called when a game event happens
    // (e.g. player wins, picks item, or hits something)
    public void trigger(String event) {
        // When player reaches the finish
        if ("PLAYER_WIN".equals(event)) {
            // Once set, neither flag is ever reset here. PlayerControlSystem and MovementSystem
            // stop working after either one is true.
            gameWon = true;
        }

        // Inhaler collected - speeds player up
        if ("SPEED_BOOST".equals(event)) {
            ActivateSpeedBoost();
            eventMessage = "You found an inhaler! Speed boost!";
        }

        // Player hits mould - controls flip for 30 seconds
        if ("HIDDEN_EVENT".equals(event)) {
            ActivateHiddenEvent();
            eventMessage = "You ran into mould! Controls inverted!";
        }

        // MovementSystem fires this every frame the player pushes into an unfed duck, so the
        // prompt is set again and again.
        if ("DUCK".equals(event)) {
            eventMessage = "Quack! Bring me duck seeds to pass!"; // prompt the user to bring seeds
            duckMessageActive = true;
        }

        // Duck has been fed - clear its message
        if ("HIDE_DUCK_MESSAGE".equals(event)) {
            eventMessage = "";
            duckMessageActive = false;
        }
    }

    // Used by other classes to check current game state
    public boolean isGameWon() {
        return gameWon;
    }
    public boolean isGameLost() {
        return gameLost;
    }
    public float getTimeLeft() {
        return gameTimer;
    }
    public boolean isSpeedBoostActive() {
        return speedBoostActive;
    }
    public boolean isHiddenEventActive() {
        return hiddenEventActive;
    }

    // Turns on the speed boost for 30 seconds
    private void ActivateSpeedBoost() {
        speedBoostActive = true;
        // Picking up another inhaler resets the timer to a full 30 seconds; it does not add time.
        // The mould timer below works the same way.
        speedBoostTimer = 30f;
    }

    // Turns on hidden event for 30 seconds
    private void ActivateHiddenEvent() {
                hiddenEventActive = true;
                hiddenEventTimer = 30f;
    }

    // Updates timers and effects each frame
    // Should be called once per frame from GameOrchestrator.update()
    public void update(float deltaTime) {
        // Update game timer (counts down by the frame time)
        gameTimer -= deltaTime;
        // The test is strictly below zero, so exactly 0 is not a loss yet. The timer keeps falling
        // after the game ends because update keeps running.
        if (gameTimer < 0f) {
            gameLost = true;
        }

        // Handle speed boost timer
        if (speedBoostActive) {
            speedBoostTimer -= deltaTime;
            // At 60 fps, deltaTime is about 0.0167, so 30 s takes about 1800 frames. The timer is
            // clamped to 0 so it does not stay negative.
            if (speedBoostTimer <= 0f) {
                speedBoostActive = false;
                speedBoostTimer = 0f;

                // The message is kept while the duck prompt is showing, because that prompt would
                // otherwise vanish when an unrelated effect ends.
                if (!duckMessageActive){
                    eventMessage = ""; // clears the boost message after it ends
                }
            }
        }

        // Handle hidden event timer
        if (hiddenEventActive) {
            hiddenEventTimer -= deltaTime;
            if (hiddenEventTimer <= 0f) {
                hiddenEventActive = false;
                hiddenEventTimer = 0f;

                if (!duckMessageActive){
                    eventMessage = ""; // clears the inverted controls message after it ends
                }
            }
        }
    }
}
