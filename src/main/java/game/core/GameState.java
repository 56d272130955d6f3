package game.core;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.roa.actor.ShooterEnemy;
import com.zensarel.game.roa.data.upgrade.BountyHunterUpgrade;
import com.zensarel.game.roa.gui.GameHud;
import com.zensarel.game.roa.pool.KillTextPool;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.SaveData;

import display.ScreenScale;
import hud.HudListener;

/**
 * The state of the game across runs: the world speed and its blends, the game's delta time, the
 * run's score, combo and bonus, the saved coins, the hero's data and the tutorial flag. Score,
 * kills and coins are handed on to GameStatistics, which feeds the quests and the HUD.
 */
public class GameState
{
    public static final String KEY_COINS = "ninjai_coins";

    /**
     * Speeds are in reference pixels per second, divided by the screen scale when applied. Each
     * difficulty level adds SPEED_STEP up to MAX_SPEED.
     */
    private static final float START_SPEED = 400f;
    private static final float SPEED_STEP = 5f;
    private static final float MAX_SPEED = 700f;

    private static final float BOOST_MULTIPLIER = 2f;
    private static final float SLOW_MULTIPLIER = 0.5f;
    /**
     * Multiplier change per second while blending, so a boost from 1 to 2 takes 0.5 s.
     */
    private static final float BLEND_RATE = 2f;

    /**
     * One point (times the multiplier) per 100 reference pixels run.
     */
    private static final float POINT_DISTANCE = 100f;
    private static final int KILL_POINTS = 10;
    private static final int STREAK_POINTS = 10;
    private static final int KILL_COINS = 5;
    private static final int BONUS_MULTIPLIER = 5;

    private static GameState instance;

    private HudListener speedHud;
    private GameHud hud;
    private HeroData heroData;

    private float baseSpeed;
    private float currentSpeed;
    private float multiplier;
    private float targetMultiplier;
    private boolean boosting;
    private boolean slowMotion;

    private boolean enabled;
    private boolean bonusActive;
    private boolean tutorialDone;

    /**
     * Starts at one frame, so nothing reads zero before the first update.
     */
    private float deltaTime = 1f / 60f;
    private float distance;
    private int combo;
    private int coins;

    private GameState()
    {
        heroData = new HeroData();
        SaveData data = SaveData.getInstance();
        coins = data.getInt(KEY_COINS, 0);
        // The tutorial counts as done once its flag has been saved as false.
        tutorialDone = !data.getBoolean("NINJAI_SHOW_TUTORIAL", true);
        reset();
    }

    public static GameState newInstance()
    {
        instance = new GameState();
        return instance;
    }

    /**
     * Null until newInstance has run.
     */
    public static GameState getInstance()
    {
        return instance;
    }

    /**
     * Back to the start speed with no boost, slow motion, bonus or combo.
     */
    public void reset()
    {
        baseSpeed = START_SPEED / ScreenScale.getScale();
        multiplier = 1f;
        targetMultiplier = 1f;
        currentSpeed = baseSpeed;
        boosting = false;
        slowMotion = false;
        bonusActive = false;
        distance = 0f;
        combo = 0;
    }

    public void setSpeedHud(HudListener speedHud)
    {
        this.speedHud = speedHud;
    }

    public void setHud(GameHud hud)
    {
        this.hud = hud;
    }

    /**
     * Runs while the run is on screen and the hero alive, with the scaled delta. While enabled,
     * the distance run pays points.
     */
    public void update(float dt)
    {
        deltaTime = dt;
        if (!enabled)
        {
            return;
        }

        distance += currentSpeed * dt * ScreenScale.getScale();
        while (distance >= POINT_DISTANCE)
        {
            distance -= POINT_DISTANCE;
            addPoints(getMultiplier());
        }
    }

    /**
     * Runs every frame with the raw delta, also in the menus. Moves the speed multiplier toward
     * its target and hands every new speed to the scene.
     */
    public void updateSpeedBlend(float dt)
    {
        deltaTime = dt;
        if (multiplier == targetMultiplier)
        {
            return;
        }

        if (multiplier < targetMultiplier)
        {
            multiplier = Math.min(multiplier + BLEND_RATE * dt, targetMultiplier);
        }
        else
        {
            multiplier = Math.max(multiplier - BLEND_RATE * dt, targetMultiplier);
        }
        applySpeed();
    }

    private void applySpeed()
    {
        currentSpeed = baseSpeed * multiplier;
        if (speedHud != null)
        {
            speedHud.updateGameplay(currentSpeed);
        }
    }

    public void changeGameSpeed(int level)
    {
        baseSpeed = Math.min(START_SPEED + level * SPEED_STEP, MAX_SPEED) / ScreenScale.getScale();
        applySpeed();
    }

    public float getCurrentSpeed()
    {
        return currentSpeed;
    }

    /**
     * The current speed over the start speed: 1 at the start of a run.
     */
    public float getSpeedRatio()
    {
        return currentSpeed * ScreenScale.getScale() / START_SPEED;
    }

    /**
     * True while a boost or slow motion is on or still blending back.
     */
    public boolean isSpeedBlended()
    {
        return multiplier != 1f;
    }

    public float getSpeedMultiplier()
    {
        return multiplier;
    }

    public void setBoosting(boolean boosting)
    {
        this.boosting = boosting;
        updateTarget();
    }

    public void setSlowMotion(boolean slowMotion)
    {
        this.slowMotion = slowMotion;
        updateTarget();
    }

    private void updateTarget()
    {
        if (boosting)
        {
            targetMultiplier = BOOST_MULTIPLIER;
        }
        else if (slowMotion)
        {
            targetMultiplier = SLOW_MULTIPLIER;
        }
        else
        {
            targetMultiplier = 1f;
        }
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public float getDeltaTime()
    {
        return deltaTime;
    }

    /**
     * The quest set's multiplier, plus 5 while the score booster is on.
     */
    private int getMultiplier()
    {
        int value = 1;
        GameStatistics stats = GameStatistics.getInstance();
        if (stats != null)
        {
            value = stats.getQuestSet().getMultiplier();
        }
        if (bonusActive)
        {
            value += BONUS_MULTIPLIER;
        }
        return value;
    }

    public void addPoints(int points)
    {
        GameStatistics stats = GameStatistics.getInstance();
        if (stats != null)
        {
            stats.addScore(points);
        }
    }

    /**
     * Points for an attack_3 that hit an enemy the given distance below the roll's peak.
     */
    public int getDistanceReward(int distance)
    {
        return distance / 10 * getMultiplier();
    }

    public void resetCombo()
    {
        combo = 0;
    }

    /**
     * A kill pays points and coins (double at the bounty hunter's chance). From the second kill of a
     * combo on it also pays a streak bonus, shown as a double, triple or ultra kill.
     */
    public void onEnemyKilled(ShooterEnemy enemy)
    {
        combo++;
        int value = getMultiplier();

        GameStatistics stats = GameStatistics.getInstance();
        if (stats != null)
        {
            stats.onEnemyKilled(enemy);
        }

        addPoints(KILL_POINTS * value);

        if (combo >= 2)
        {
            int bonus = STREAK_POINTS * combo * value;
            addPoints(bonus);
            if (hud != null)
            {
                hud.showKillText(Math.min(combo - 1, KillTextPool.ULTRA_KILL), bonus);
            }
        }

        int chance = ((BountyHunterUpgrade) heroData.getUpgrades()[4]).getCurrentChance();
        int gained = MathUtils.random(99) < chance ? 2 * KILL_COINS : KILL_COINS;
        addCoinsAndSave(gained, false);
        if (stats != null)
        {
            stats.onCoinsCollected(gained);
        }
    }

    public void setBonusActive(boolean bonusActive)
    {
        this.bonusActive = bonusActive;
    }

    public boolean isBonusActive()
    {
        return bonusActive;
    }

    public int getCoins()
    {
        return coins;
    }

    /**
     * Adds delta to the saved coins and returns the new total. A negative delta is a purchase.
     * With save false the write waits for the next committing save.
     */
    public int addCoinsAndSave(int delta, boolean save)
    {
        coins += delta;
        SaveData.getInstance().putInt(KEY_COINS, coins, save);

        if (delta < 0)
        {
            GameStatistics stats = GameStatistics.getInstance();
            if (stats != null)
            {
                stats.onCoinsSpent(-delta);
            }
        }
        return coins;
    }

    public HeroData getHeroData()
    {
        return heroData;
    }

    public void setTutorialDone(boolean tutorialDone)
    {
        this.tutorialDone = tutorialDone;
    }

    /**
     * True once the tutorial is done.
     */
    public boolean isTutorialDone()
    {
        return tutorialDone;
    }
}
