package hud;

/**
 * Moves the world layers vertically with the hero.
 */
public interface CameraHelper
{
    public void setOffset(float offset);

    public float getScrollY();
}
