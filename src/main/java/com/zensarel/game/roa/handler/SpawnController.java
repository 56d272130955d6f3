/*
 * Per-frame spawner that, while its state is 3, releases standalone enemies, ground objects with
 * enemies on them, slope specials and stones, and raises difficulty over time. Three queues drive
 * it. Front times standalone enemies, back times ground objects or a KIND_5 special, and mid
 * supplies the kind of enemy placed on those objects. Each consume step removes the head and
 * queues the next entry with a fresh, jittered gap. Timers advance by a speed-scaled step, and
 * every 4 units advanceDifficulty shortens gaps and raises chances. reset must run first.
 */
package com.zensarel.game.roa.handler;

import game.core.GameState;
import game.core.Stage;
import display.ScreenScale;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.actor.Hero;
import com.zensarel.game.roa.actor.Obstacle;
import com.zensarel.game.roa.actor.PooledSprite;
import com.zensarel.game.roa.actor.ShooterEnemy;
import com.zensarel.game.roa.actor.SlopeActor;
import com.zensarel.game.roa.pool.BridgePool;
import com.zensarel.game.roa.pool.EnemyPool;
import com.zensarel.game.roa.pool.HousePool;
import com.zensarel.game.roa.pool.ScoreBoardPool;
import com.zensarel.game.roa.pool.StonePool;

import org.andengine.engine.handler.IUpdateHandler;

public class SpawnController implements IUpdateHandler {
    /**
     * Kinds index laneGaps and spawnWeights; in the back queue KIND_5 means a slope special, and
     * the other kinds go to spawnGroundObject.
     */
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int LAST_KIND = 5;

    public static final int PHASE_0 = 0;
    public static final int PHASE_1 = 1;
    public static final int PHASE_2 = 2;

    /**
     * Indexed by kind. laneGaps uses only the first six entries. A gap starts at MAX_GAPS and
     * shrinks each level by (MAX - MIN) / 75, for example (2.6 - 1.5) / 75 ≈ 0.0147, so it takes
     * about 75 levels to reach 1.5.
     */
    public static final float[] MIN_GAPS = {
                    1.5f, // 0
                    1.5f, // 1
                    1.5f, // 2
                    1.5f, // 3
                    1.5f, // 4
                    1.5f, // 5
                    2,    // 6
                    2.5f, // 7
    };

    /**
     * Starting gap per kind, restored into laneGaps by reset.
     */
    public static final float[] MAX_GAPS = {
                    2.6f, // 0
                    2.6f, // 1
                    2.6f, // 2
                    2.6f, // 3
                    2.6f, // 4
                    2.6f, // 5
                    6.0f, // 6
                    7.5f, // 7
    };

    /**
     * Index 0 bounds the reroll range of bonusGaps[0] for ordinary back-queue objects, and index 1
     * that of bonusGaps[1] for KIND_5 specials.
     */
    public static final float[] COOLDOWN_MAX = {
                    6.0f,
                    6.0f,
    };

    public static final float[] COOLDOWN_MIN = {
                    2.5f,
                    2.5f,
    };

    /**
     * When true, consumeFront at level 20 and above leaves the front queue empty; below level 20
     * each refill clears it.
     */
    private boolean waiting;
    /**
     * Scaled time toward the next advanceDifficulty.
     */
    private float stepTimer;
    /**
     * Scaled time since the last back-queue spawn.
     */
    private float laneTimer;
    /**
     * Percent chance, from advanceDifficulty, that spawnActor enrages an enemy.
     */
    private int specialChance;
    /**
     * Set in reset and used by advanceDifficulty to change the game speed each level.
     */
    private GameState director;
    /**
     * While frozen, no front-queue enemies spawn, and ground objects and specials carry no
     * enemies. freezeElapsed counts raw frame seconds against freezeDuration, not scaled time.
     */
    private boolean frozen;
    private float freezeDuration;
    private float freezeElapsed;

    /**
     * While boosted, front gaps become a fixed 1.1, pair chances gain 25 points capped at 40, and
     * the chance of an enemy on a ground object gains 20 capped at 90. Elapsed time counts raw
     * seconds.
     */
    private boolean boosted;
    private float boostDuration;
    private float boostElapsed;

    /**
     * Set after spawnActor enrages an enemy, so the next call skips the enrage roll and clears it;
     * that roll therefore never enrages two spawns in a row.
     */
    private boolean alternate;

    /**
     * Current gap per kind in scaled-time units; reset fills it from MAX_GAPS and each level
     * shrinks it.
     */
    private float[] laneGaps = {
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
    };

    /**
     * Next gap for the back queue: index 0 before an ordinary object, index 1 before a KIND_5
     * special. Each is rerolled from the COOLDOWN range once it is used.
     */
    private float[] bonusGaps = {
                    0,
                    0,
    };

    /** Cumulative percentage thresholds used to pick a kind. */
    private float[] spawnWeights = {
                    100,
                    100,
                    100,
                    100,
                    100,
                    100,
    };

    /** 0–100 chance of placing an enemy on a ground object. */
    private int spawnChance = 0;

    /** 0–100 chance of spawning two enemies at once. */
    private int pairChance = 0;

    /**
     * Computed by advanceDifficulty from level 31 as 10 + level / 3, capped at 30, and zeroed by
     * reset.
     */
    private int rareChance = 0;

    /**
     * One queued spawn: its kind and the scaled time to wait after the previous spawn in the same
     * lane. x and y are not assigned in this class, so front entries reach spawnActor with x 0 and
     * take its off-screen ground placement.
     */
    public class SpawnEntry {
        public int type;
        public float time;
        public float x;
        public float y;

        public SpawnEntry(int kind, float time) {
            this.type = kind;
            this.time = time;
        }
    }

    /**
     * Each queue holds at most one entry, because every refill happens only after the last entry
     * is removed.
     */
    private Array<SpawnEntry> frontQueue = new Array<>();
    private Array<SpawnEntry> midQueue = new Array<>();
    private Array<SpawnEntry> backQueue = new Array<>();

    /**
     * Scaled time since the last front-queue spawn.
     */
    private float frontTimer = 0f;

    /**
     * onUpdate acts only while state is 3, which reset sets.
     */
    private int state;
    private int level;
    /**
     * Scaled time since the last stone, and the gap before the next one, which is 7.5 to 10 after
     * the first stone.
     */
    private float itemTimer = 0;
    private float itemInterval = 1;

    /**
     * The delay is the kind's lane gap with up to 20% jitter either way: a gap of 2.0 gives a
     * delay between 1.6 and 2.4.
     */
    private void enqueueFront(int kind) {
        float base = laneGaps[kind];
        float jitter = base * 0.20f;
        float delay = base + MathUtils.random(-jitter, jitter);
        frontQueue.add(new SpawnEntry(kind, delay));
    }

    /**
     * Builds the next front entry from baseTime, the previous entry's delay. After a delay over 1,
     * the pair chance can replace the gap with a short 0.5 follow-up. At level 12, pairChance is
     * 19, so about 19 in 100 refills after a 2.2 delay drop to 0.5.
     */
    private void enqueueWithDelay(int baseType, float baseTime) {
        int pair = pairChance;
        float time;

        if (boosted) {
            time = 1.1f;
            pair += 25;
            if (pair > 40) {
                pair = 40;
            }
        } else {
            time = laneGaps[baseType];
            float jitter = time * 0.20f;
            time += MathUtils.random(-jitter, jitter);
        }

        if (baseTime > 1 && pair > MathUtils.random(0, 99)) {
            time = 0.5f;
        }

        frontQueue.add(new SpawnEntry(baseType, time));
    }

    private void enqueueMid(int kind) {
        float base = laneGaps[kind];
        float jitter = base * 0.20f;
        float delay = base + MathUtils.random(-jitter, jitter);
        midQueue.add(new SpawnEntry(kind, delay));
    }

    /**
     * Heads are only read here; the matching consume method removes them after spawning.
     */
    private SpawnEntry peekFront() {
        if (frontQueue.size > 0) {
            return frontQueue.get(0);
        }
        return null;
    }

    private SpawnEntry peekMid() {
        if (midQueue.size > 0) {
            return midQueue.get(0);
        }
        return null;
    }

    private SpawnEntry peekBack() {
        if (backQueue.size > 0) {
            return backQueue.get(0);
        }
        return null;
    }

    /**
     * Draws r from 0 to 99 and returns the first kind whose cumulative threshold exceeds r. With
     * thresholds 50, 90 and 100 at levels 10 to 14, r = 73 fails 50 and passes 90, giving kind 1.
     * Kinds after the first threshold of 100 are never picked.
     */
    private int pickWeightedKind() {
        int r = MathUtils.random(99);
        for (int i = 0; i < 6; i++) {
            if (spawnWeights[i] > r) {
                return i;
            }
        }
        return MathUtils.random(0);
    }

    /**
     * Removes the spawned head and, once the queue is empty, queues the next front enemy. Below
     * level 20 this always goes through enqueueWithDelay. From level 20, a banded chance takes a
     * plain jittered gap instead, skipping pairing and boost timing. That chance is 3% at levels
     * 20 to 29, rising one point per ten levels to 9% from level 80.
     */
    private void consumeFront() {

        if (!frontQueue.isEmpty()) {
            SpawnEntry head = frontQueue.removeIndex(0);

            if (frontQueue.isEmpty()) {

                if (level < 20) {
                    enqueueWithDelay(pickWeightedKind(), head.time);
                    waiting = false;
                } else {
                    if (!waiting) {

                        int ran = MathUtils.random(0, 99);

                        if (level < 30 && ran < 3) {
                            enqueueRandomFront();
                        } else if (level >= 30 && level < 40 && ran < 4) {
                            enqueueRandomFront();
                        } else if (level >= 40 && level < 50 && ran < 5) {
                            enqueueRandomFront();
                        } else if (level >= 50 && level < 60 && ran < 6) {
                            enqueueRandomFront();
                        } else if (level >= 60 && level < 70 && ran < 7) {
                            enqueueRandomFront();
                        } else if (level >= 70 && level < 80 && ran < 8) {
                            enqueueRandomFront();
                        } else if (level >= 80 && ran < 9) {
                            enqueueRandomFront();
                        } else {
                            enqueueWithDelay(pickWeightedKind(), head.time);
                        }
                    }
                }
            }
        }
    }

    private void enqueueRandomFront() {
        enqueueFront(pickWeightedKind());
    }

    /**
     * Refills with a new weighted kind as soon as the head is taken, so peekMid returns an entry
     * at any time after reset.
     */
    private void consumeMid() {
        if (!midQueue.isEmpty()) {
            midQueue.removeIndex(0);
            if (midQueue.isEmpty()) {
                enqueueMid(pickWeightedKind());
            }
        }
    }

    /**
     * An empty queue, as left by reset, is seeded with kind 0 to 3 using bonusGaps[0]. Otherwise
     * the head is removed and the queue refilled. After a KIND_5, cut is 0, so no KIND_5 follows,
     * and the gap gains 200 / (speed * scale), which is 0.5 at speed 400 and scale 1. After any
     * other kind, ran below 2 out of 0 to 9 gives a KIND_5, a 20% chance.
     */
    private void consumeBack() {
        if (!backQueue.isEmpty()) {
            SpawnEntry head = backQueue.removeIndex(0);

            if (backQueue.isEmpty()) {
                boolean nullHead = head == null;
                boolean special = nullHead ? false : head.type == KIND_5;
                int ran = MathUtils.random(0, 9);
                int cut;
                float adjust;
                if (special) {
                    adjust = 200f / (GameState.getInstance().getCurrentSpeed() * ScreenScale.getScale());
                    cut = 0;
                } else {
                    adjust = 0;
                    cut = 2;
                }
                if (ran < cut) {
                    // The stored gap is used now and rerolled for the next special.
                    float time = bonusGaps[1] + adjust;
                    bonusGaps[1] = MathUtils.random(COOLDOWN_MIN[1], COOLDOWN_MAX[1]);
                    backQueue.add(new SpawnEntry(KIND_5, time));
                } else {
                    // After a KIND_4 only kinds 0 to 3 are drawn, so two KIND_4 objects never come
                    // back to back.
                    int otherKind = !nullHead && head.type == KIND_4 ? MathUtils.random(0, 3)
                                    : MathUtils.random(0, 4);
                    // other kind
                    float time = bonusGaps[0] + adjust;
                    bonusGaps[0] = MathUtils.random(COOLDOWN_MIN[0], COOLDOWN_MAX[0]);
                    backQueue.add(new SpawnEntry(otherKind, time));
                }
            }
        } else {
            int otherKind = MathUtils.random(KIND_0, KIND_3);
            float time = bonusGaps[KIND_0];
            backQueue.add(new SpawnEntry(otherKind, time));
        }
    }

    /**
     * Runs every 4 scaled units and once from reset. Integer division sets the chances: level 20
     * gives spawnChance 50, pairChance 21 and specialChance 8. spawnChance caps at 90 from level
     * 100. pairChance and specialChance start only after levels 10 and 5, and cap at 45 and 20.
     */
    public void advanceDifficulty() {
        level++;

        int lv = level;

        // shorten each lane gap toward its base value
        for (int i = 0; i < laneGaps.length; i++) {
            float current = laneGaps[i];
            if (current > MIN_GAPS[i]) {
                float newGap = current - (MAX_GAPS[i] - MIN_GAPS[i]) / 75f;
                laneGaps[i] = newGap;
            }
        }
        spawnChance = 40 + lv / 2;
        if (spawnChance > 90) {
            spawnChance = 90;
        }

        if (lv > 10) {
            pairChance = 15 + lv / 3;
        }
        if (lv > 5) {
            specialChance = 5 + lv / 6;
        }
        if (pairChance > 45) {
            pairChance = 45;
        }
        if (specialChance > 20) {
            specialChance = 20;
        }

        if (lv > 30) {
            rareChance = 10 + lv / 3;
        }
        if (rareChance > 30) {
            rareChance = 30;
        }

        // The game speed follows the new level.
        director.changeGameSpeed(lv);

        // Cumulative thresholds out of 100 for pickWeightedKind; higher bands open more kinds.
        // Entries a band doesn't set keep their earlier values, which reset makes 100.
        if (lv < 5) {
            spawnWeights[0] = 70;
            spawnWeights[1] = 100;
        } else if (lv < 10) {
            spawnWeights[0] = 60;
            spawnWeights[1] = 100;
        } else if (lv < 15) {
            spawnWeights[0] = 50;
            spawnWeights[1] = 90;
            spawnWeights[2] = 100;
        } else if (lv < 20) {
            spawnWeights[0] = 50;
            spawnWeights[1] = 85;
            spawnWeights[2] = 100;
        } else if (lv < 25) {
            spawnWeights[0] = 40;
            spawnWeights[1] = 75;
            spawnWeights[2] = 85;
            spawnWeights[3] = 100;
        } else if (lv < 30) {
            spawnWeights[0] = 35;
            spawnWeights[1] = 70;
            spawnWeights[2] = 80;

            spawnWeights[3] = 100;
        } else if (lv < 35) {
            spawnWeights[0] = 30;
            spawnWeights[1] = 60;
            spawnWeights[2] = 69;

            spawnWeights[3] = 95;

            spawnWeights[4] = 100;
        } else if (lv < 40) {
            spawnWeights[0] = 32;
            spawnWeights[1] = 59;
            spawnWeights[2] = 68;

            spawnWeights[3] = 95;

            spawnWeights[4] = 100;
        } else if (lv < 45) {
            spawnWeights[0] = 27;
            spawnWeights[1] = 54;
            spawnWeights[2] = 62;

            spawnWeights[3] = 89;
            spawnWeights[4] = 95;

            spawnWeights[5] = 100;

        } else if (lv < 50) {
            spawnWeights[0] = 27;
            spawnWeights[1] = 54;
            spawnWeights[2] = 62;

            spawnWeights[3] = 84;
            spawnWeights[4] = 90;

            spawnWeights[5] = 100;
        } else if (lv < 55) {
            spawnWeights[0] = 26;
            spawnWeights[1] = 48;
            spawnWeights[2] = 55;

            spawnWeights[3] = 77;
            spawnWeights[4] = 84;

            spawnWeights[5] = 100;
        } else {
            spawnWeights[0] = 22;
            spawnWeights[1] = 44;
            spawnWeights[2] = 51;
            spawnWeights[3] = 72;
            spawnWeights[4] = 79;

            spawnWeights[5] = 100;
        }
    }

    /**
     * Places a flat slope piece past the right edge, offset by one of two sprite offsets, and
     * sends it left at the current speed. Unless frozen, it carries one enemy of the mid-queue
     * kind at its horizontal middle, on the slope surface. That enemy is enraged with a
     * spawnChance percent chance.
     */
    public void spawnSpecial() {
        int specRan = MathUtils.random(0, 1);
        float speed = GameState.getInstance().getCurrentSpeed();

        SlopeActor actor = BridgePool.getInstance().obtainByType(SlopeActor.TYPE_FLAT);
        actor.setPosition(RGame.CAMERA_WIDTH - SlopeActor.spriteOffsetX[specRan] + 58 / ScreenScale.getScale() + ShooterEnemy.typeRanges[0],
                        RGame.CAMERA_HEIGHT - actor.getHeight());

        if (!frozen) {
            int ran = MathUtils.random(0, 99);
            SpawnEntry mid = peekMid();
            if (mid != null) {
                consumeMid();

                ShooterEnemy actorEnemy = spawnActor(mid.type, actor.getX(), actor.getSlopeY(actor.getWidth() / 2));
                actorEnemy.setFastDeath(true);
                actorEnemy.setState(ShooterEnemy.STATE_ACTIVE);

                float spawnX = actor.getX() +  (actor.getWidthScaled() * 0.5f);
                actorEnemy.setVisible(true);
                actorEnemy.setPosition(spawnX, actor.getSlopeY(spawnX));
                actorEnemy.setZIndexBatched((int) actorEnemy.getPositionY(), true);

                if (ran < spawnChance) {
                    actorEnemy.setEnraged(true);
                }
            }
        }

        actor.setVelocityX(-speed);
    }

    /**
     * Obtains a pooled enemy, moves it left at the current speed, applies the stage data for its
     * type and rolls specialChance to enrage it. With x at or below 0, it picks a ground spot 150
     * to 250 scaled units past the camera width plus its own width. If that spot, or the spot one
     * type range to either side, falls on an active bridge, the enemy returns to the pool and null
     * is returned; otherwise it is placed there idle.
     */
    public ShooterEnemy spawnActor(int type, float x, float y) {
        ShooterEnemy actor = EnemyPool.getInstance().obtain(type);
        actor.setVelocityX(-GameState.getInstance().getCurrentSpeed());
        actor.applySpawnData(Stage.STAGES[type]);
        actor.setState(ShooterEnemy.STATE_ACTIVE);

        if (!alternate) {
            int ran = MathUtils.random(0, 99);
            if (specialChance > ran) {
                actor.setEnraged(true);
                alternate = true;
            }
        } else {
            alternate = false;
        }

        if (x <= 0) {

            float defaultX = RGame.CAMERA_WIDTH + actor.getWidth() + MathUtils.random(150, 250) / ScreenScale.getScale();

            for (SlopeActor bridge : BridgePool.getInstance().getActiveActors()) {
                if (bridge.containsX(defaultX)
                                || bridge.containsX(ShooterEnemy.typeRanges[type] + defaultX)
                                || bridge.containsX(defaultX - ShooterEnemy.typeRanges[type])) {
                    EnemyPool.getInstance().recycle(actor);
                    return null;
                }
            }

            actor.setState(ShooterEnemy.STATE_IDLE);
            actor.setPosition(defaultX, Hero.groundY);
            actor.setZIndexBatched((int) actor.getPositionY(), true);
            actor.setVisible(true);
        } else {
            // A positive x places the enemy exactly at the given point.
            actor.setPosition(x, y);
            actor.setZIndexBatched((int) actor.getPositionY(), true);
        }
        return actor;
    }

    /**
     * Skips every kind except KIND_4 while the score board has live labels. Otherwise it places a
     * house of the type at the right edge, resting 5 scaled units above hero ground level, and
     * moves it left at the current speed.
     */
    public void spawnGroundObject(int type) {
        if (type != KIND_4 && ScoreBoardPool.getInstance() != null && ScoreBoardPool.getInstance().hasLiveLabels()) {
            return;
        }

        float speed = GameState.getInstance().getCurrentSpeed();

        Obstacle house = HousePool.getInstance().obtainByType(type);
        house.setPosition(RGame.CAMERA_WIDTH,
                        Hero.groundY - 5 / ScreenScale.getScale() - house.getHeightScaled());

        house.setVelocityX(-speed);

        if (!frozen) {
            int ran = MathUtils.random(0, 99);
            int minSpawnRate = spawnChance;
            if (boosted) {
                minSpawnRate += 20;
                if (minSpawnRate > 90) {
                    minSpawnRate = 90;
                }
            }
            // The enemy chance is spawnChance, plus 20 capped at 90 while boosted. The pair chance
            // then adds 25 while boosted and is always capped at 40, so a pairChance of 45 acts as
            // 40.
            if (ran < minSpawnRate) {
                int pair = pairChance;
                if (boosted) {
                    pair += 25;
                }
                if (pair > 40) {
                    pair = 40;
                }

                boolean left = MathUtils.randomBoolean();
                int pairRan = MathUtils.random(0, 99);
                boolean dual = pairRan < pair;

                SpawnEntry mid = peekMid();
                if (mid != null) {
                    ShooterEnemy actor = spawnActor(mid.type, house.getX(), house.getTop());
                    consumeMid();
                    actor.setState(ShooterEnemy.STATE_ACTIVE);

                    float centerX = house.getX() + house.getWidthScaled() * 0.5f;
                    float topY = house.getTop();

                    float spawnX;

                    // A pair splits the quarter span on each side of the center: the first enemy
                    // goes on a random side and the second on the other, and each stays at least
                    // half an enemy width off center. A single enemy sits within a tenth of the
                    // span from center.
                    if (dual) {
                        if (left) {
                            spawnX = MathUtils.random(centerX - house.getSpanWidth() * 0.25f, centerX - actor.getWidth() * 0.5f);
                        } else {
                            spawnX = MathUtils.random(centerX + actor.getWidth() * 0.5f, centerX + house.getSpanWidth() * 0.25f);
                        }
                    } else {
                        // Single enemy near the center
                        spawnX = MathUtils.random(centerX - house.getSpanWidth() * 0.1f, centerX + house.getSpanWidth() * 0.1f);
                    }

                    actor.setFastDeath(true);
                    // On a lane-zero house, half of the placements use the house's center height
                    // instead of its top.
                    actor.setPosition(spawnX, house.isOnLaneZero() && MathUtils.randomBoolean() ? house.getCenterY() : topY);
                    actor.setVisible(true);
                    actor.setZIndexBatched((int) actor.getPositionY(), true);

                    if (dual) {
                        // Spawn second enemy on the opposite side
                        mid = peekMid();
                        if (mid != null) {
                            ShooterEnemy actor2 = spawnActor(mid.type, house.getX(), house.getTop());
                            consumeMid();
                            actor2.setState(ShooterEnemy.STATE_ACTIVE);

                            centerX = house.getX() + house.getWidthScaled() * 0.5f;
                            topY = house.getTop();

                            if (!left) {
                                spawnX = MathUtils.random(centerX - house.getSpanWidth() * 0.25f, centerX - actor2.getWidth() * 0.5f);
                            } else {
                                spawnX = MathUtils.random(centerX + actor2.getWidth() * 0.5f, centerX + house.getSpanWidth() * 0.25f);
                            }

                            float spawnY = house.isOnLaneZero() && MathUtils.randomBoolean() ? house.getCenterY() : topY;

                            actor2.setFastDeath(true);
                            actor2.setPosition(spawnX, spawnY);
                            actor2.setVisible(true);

                            actor2.setZIndexBatched((int) actor2.getPositionY(), true);
                        }
                    }
                }
            }
        }
    }

    /**
     * A positive duration starts or restarts a boost lasting that many raw seconds; zero or less
     * ends any boost.
     */
    public void startBoost(float duration) {
        if (duration > 0) {
            boosted = true;
            this.boostDuration = duration;
            boostElapsed = 0;
        } else {
            boosted = false;
            boostDuration = 0;
            boostElapsed = 0;
        }
    }

    @Override
    public void onUpdate(float delta) {
        // Timers advance by speed * delta * scale / 500. At speed 500 and scale 1, a 0.016 s frame
        // adds 0.016, and at speed 1000 it adds twice that, so every gap gets shorter in real time
        // as speed rises.
        if (state == 3) {
            float frameDelta = GameState.getInstance().getCurrentSpeed() * delta *
                            ScreenScale.getScale() / 500;

            stepTimer += frameDelta;

            itemTimer += frameDelta;
            frontTimer += frameDelta;
            laneTimer += frameDelta;

            // A frame that raises difficulty skips queue spawns and the freeze and boost timers;
            // only the stone check below still runs.
            if (stepTimer >= 4) {
                advanceDifficulty();
                stepTimer = 0;
            } else {
                if (frozen) {
                    freezeElapsed += delta;
                    if (freezeElapsed > freezeDuration) {
                        frozen = false;
                        freezeElapsed = 0;
                        freezeDuration = 0;
                    }
                } else {
                    SpawnEntry front = peekFront();
                    // Frozen frames skip this check while frontTimer keeps growing, so the pending
                    // enemy comes out right after a freeze ends.
                    if (front != null && frontTimer >= front.time) {
                        spawnActor(front.type, front.x, front.y);
                        consumeFront();
                        frontTimer = 0;
                    }
                }

                if (boosted) {
                    boostElapsed += delta;
                    if (boostElapsed > boostDuration) {
                        boosted = false;
                        boostDuration = 0;
                        boostElapsed = 0;
                    }
                }

                SpawnEntry back = peekBack();

                // Back entries keep spawning during a freeze; only the enemies placed on them are
                // held back.
                if (back != null && laneTimer >= back.time) {
                    if (back.type == KIND_5) {
                        spawnSpecial();
                    } else {
                        spawnGroundObject(back.type);
                    }

                    consumeBack();
                    laneTimer = 0;
                }
            }

            // Stones come from the pool at the right edge, moving at a quarter of the current
            // speed.
            if (itemTimer >= itemInterval) {
                PooledSprite item = StonePool.getInstance().obtain();
                item.setX(RGame.CAMERA_WIDTH);
                item.setVelocityX(-GameState.getInstance().getCurrentSpeed() / 4);
                itemInterval = 7.5f + (MathUtils.random(0, 2.5f));
                itemTimer = 0;
            }
        }
    }

    /**
     * A positive duration freezes spawning for that many raw seconds; zero or less unfreezes at
     * once.
     */
    public void startFreeze(float duration) {
        if (duration > 0) {
            freezeDuration = duration;
            frozen = true;
            freezeElapsed = 0;
        } else {
            frozen = false;
            freezeDuration = 0;
            freezeElapsed = 0;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Order matters. director must be set before advanceDifficulty, which calls it. Chances are
     * zeroed and gaps restored to MAX before that call, which raises level to 1, sets spawnChance
     * to 40 and sets thresholds 70 and 100. Queues are cleared before seeding, and consumeBack on
     * the empty back queue seeds it. Play starts with a 4-second freeze.
     */
    @Override
    public void reset() {
        startFreeze(4);
        spawnWeights[0] = 100;
        spawnWeights[1] = 100;
        spawnWeights[2] = 100;
        spawnWeights[3] = 100;
        spawnWeights[4] = 100;
        spawnWeights[5] = 100;

        director = GameState.getInstance();

        frontQueue.clear();

        midQueue.clear();

        state = 3;
        level = 0;

        laneTimer = 0;
        stepTimer = 0;
        frontTimer = 0;
        itemTimer = 0;

        for (int i = 0; i < laneGaps.length; i++) {
            laneGaps[i] = MAX_GAPS[i];
        }

        for (int i = 0; i < bonusGaps.length; i++) {
            bonusGaps[i] = MathUtils.random(COOLDOWN_MIN[i], COOLDOWN_MAX[i]);
        }

        backQueue.clear();

        spawnChance = 0;
        pairChance = 0;
        rareChance = 0;
        specialChance = 0;

        advanceDifficulty();

        enqueueFront(pickWeightedKind());

        enqueueMid(pickWeightedKind());

        consumeBack();

        alternate = false;

        boosted = false;
        boostElapsed = 0;
        boostDuration = 0;
    }

}
