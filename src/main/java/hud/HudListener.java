package hud;

/**
 * The run's scene as the hero and the game state see it.
 */
public interface HudListener
{
    public void onDeath();

    public void spawnRandomEffects();

    public void onBecomeActive();

    public void onResumeGame();

    public void startBoost(float duration);

    public void startFreeze(float duration);

    public void setFadeIn(boolean active);

    public void setFadeOut(boolean out);

    public void updateGameplay(float speed);
}
