package game.core;

import display.ScreenScale;

/**
 * Spawn data of one enemy type: the damage it deals, the hits it takes and its attack range.
 * STAGES is indexed by the enemy type 0 to 5 (the EnemyPool layer).
 */
public class Stage
{
    /**
     * Ranges are in reference pixels, the same as ShooterEnemy.typeRanges. Without enrage the
     * base and attack ranges are equal; setEnraged widens only the attack range.
     */
    public static final Stage[] STAGES =
    {
            new Stage(5, 1, 385),
            new Stage(8, 2, 230),
            new Stage(5, 1, 180),
            new Stage(8, 3, 180),
            new Stage(5, 2, 180),
            new Stage(10, 3, 250),
    };

    private int damage;
    private int hitPoints;
    private float range;

    public Stage(int damage, int hitPoints, float range)
    {
        this.damage = damage;
        this.hitPoints = hitPoints;
        this.range = range;
    }

    /**
     * The damage one hit of this enemy deals to the hero.
     */
    public int getDamage()
    {
        return damage;
    }

    /**
     * The hits this enemy takes before it dies.
     */
    public int getHitPoints()
    {
        return hitPoints;
    }

    /**
     * Divided by the screen scale when read, so it follows the camera size.
     */
    public int getBaseRange()
    {
        return (int) (range / ScreenScale.getScale());
    }

    public int getAttackRange()
    {
        return (int) (range / ScreenScale.getScale());
    }
}
