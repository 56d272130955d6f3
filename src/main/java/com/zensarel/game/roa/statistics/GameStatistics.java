/*
 * Keeps counters for the current run and for the player's lifetime, and routes game events to the
 * current set's quests along three paths: feed passes a value to every quest of a given class
 * through addProgress, dispatch sends the hurt, miss and score events to the quest types handle
 * knows, and onSpriteUpdated drives the climbing quests. On each path, every quest that finishes
 * is reported to the listener, and checkSet runs once after the loop, possibly paying the set's
 * reward and starting the next set. Lifetime values are read from SaveData in the constructor and
 * written back only by flush. The listener must be set before any event that notifies it.
 */
package com.zensarel.game.roa.statistics;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.common.quest.AbstractQuest;
import com.zensarel.game.common.quest.Quest;
import com.zensarel.game.common.quest.QuestManager;
import com.zensarel.game.roa.MainActivity;
import com.zensarel.game.roa.actor.Obstacle;
import com.zensarel.game.roa.actor.ShooterEnemy;
import com.zensarel.game.roa.quest.ClimbBuildingQuest;
import com.zensarel.game.roa.quest.CollectCoinsQuest;
import com.zensarel.game.roa.quest.DailyHuntQuest;
import com.zensarel.game.roa.quest.DailyQuest;
import com.zensarel.game.roa.quest.DefeatFriendsQuest;
import com.zensarel.game.roa.quest.DodgeAttackQuest;
import com.zensarel.game.roa.quest.DoubleJumpQuest;
import com.zensarel.game.roa.quest.GetHitsQuest;
import com.zensarel.game.roa.quest.JumpQuest;
import com.zensarel.game.roa.quest.KillByMoveQuest;
import com.zensarel.game.roa.quest.KillEnemiesQuest;
import com.zensarel.game.roa.quest.LessThanMissesQuest;
import com.zensarel.game.roa.quest.MakeKillTypeQuest;
import com.zensarel.game.roa.quest.NoHurtQuest;
import com.zensarel.game.roa.quest.NoOneEscapesQuest;
import com.zensarel.game.roa.quest.RoaQuest;
import com.zensarel.game.roa.quest.RoofToRoofQuest;
import com.zensarel.game.roa.quest.ScoreQuest;
import com.zensarel.game.roa.quest.SkillQuest;
import com.zensarel.game.roa.quest.SpendCoinsQuest;
import com.zensarel.game.roa.quest.UseItemQuest;
import com.zensarel.game.roa.quest.set.StageQuestSet;
import com.zensarel.game.roa.sprite.PhysicsSprite;
import com.zensarel.game.roa.utils.SaveData;
import game.core.GameState;

/**
 * Run and lifetime statistics, and the quest feeds: the game reports its events here and each one
 * is handed to the stage quests that count it (kills also to the daily quest). Lifetime counters
 * are kept in SaveData; init must run after SaveData exists.
 */
public class GameStatistics
{
    public interface StatisticsListener
    {
        void showMessage(String msg);

        void onQuestsUpdated(DailyQuest dailyQuest);

        void onQuestCompleted(AbstractQuest quest);

        void onScoreChanged(int newScore);

        void showScore(int score);

        void showCoinCount(int coins);

        void playCoinEffect(int delta);

        void startGauge(float fromValue, float toValue, float duration);
    }

    // Sets 0 to 26 are the regular ones; StageQuestSet cycles sets 27 to 31 after them.
    private static final int MAX_SETS = 27;

    /**
     * These are the SaveData keys for the lifetime values; renaming one makes the saved value read
     * back as 0.
     */
    private static final String KEY_BEST_SCORE = "ninjai_best_score";
    private static final String KEY_TOTAL_PLAYED = "ninjai_total_played";
    private static final String KEY_TOTAL_KILLS = "ninjai_total_kills";
    private static final String KEY_BEST_COINS = "ninjai_best_coins";
    private static final String KEY_TOTAL_COINS = "ninjai_total_coins";

    // Events for the quests that are not fed through addProgress.
    private static final int EVENT_HURT = 0;
    private static final int EVENT_MISS = 1;
    private static final int EVENT_SCORE = 2;

    private static GameStatistics instance;

    private MainActivity activity;
    private StageQuestSet questSet;
    private DailyQuest dailyQuest;
    private StatisticsListener listener;

    // this run
    private int score;
    private int kills;
    private int coins;
    private int hits;

    // runs started since launch
    private int playTime;

    /**
     * These lifetime values are loaded in the constructor, change in memory during play, and are
     * persisted only when flush runs.
     */
    private int bestScore;
    private int totalPlayed;
    private int totalKills;
    private int bestCoins;
    private int totalCoins;

    public static void init(MainActivity activity)
    {
        instance = new GameStatistics(activity);
    }

    /**
     * Null until init has run.
     */
    public static GameStatistics getInstance()
    {
        return instance;
    }

    private GameStatistics(MainActivity activity)
    {
        this.activity = activity;
        // The stage set starts the QuestDataPool that the daily quest's constructor reads with.
        questSet = new StageQuestSet(activity, MAX_SETS);
        dailyQuest = new DailyQuest();

        SaveData data = SaveData.getInstance();
        bestScore = data.getInt(KEY_BEST_SCORE, 0);
        totalPlayed = data.getInt(KEY_TOTAL_PLAYED, 0);
        totalKills = data.getInt(KEY_TOTAL_KILLS, 0);
        bestCoins = data.getInt(KEY_BEST_COINS, 0);
        totalCoins = data.getInt(KEY_TOTAL_COINS, 0);
    }

    public void setListener(StatisticsListener listener)
    {
        this.listener = listener;
    }

    public QuestManager getQuestSet()
    {
        return questSet;
    }

    public DailyQuest getDailyQuest()
    {
        return dailyQuest;
    }

    /**
     * Clears the run's counters and the unfinished one-run quests.
     */
    public void resetRun()
    {
        score = 0;
        kills = 0;
        coins = 0;
        hits = 0;
        questSet.getQuests().resetUnfinished();
    }

    public void onGamePlayed()
    {
        // playTime is kept in memory only, while totalPlayed is saved at the next flush.
        playTime++;
        totalPlayed++;
    }

    /**
     * Counts leaving the game from the main menu as a game played, and saves.
     */
    public void addPlayedBonus()
    {
        totalPlayed++;
        flush();
    }

    public void flush()
    {
        SaveData data = SaveData.getInstance();
        data.putInt(KEY_BEST_SCORE, bestScore, false);
        data.putInt(KEY_TOTAL_PLAYED, totalPlayed, false);
        data.putInt(KEY_TOTAL_KILLS, totalKills, false);
        data.putInt(KEY_BEST_COINS, bestCoins, false);
        data.putInt(KEY_TOTAL_COINS, totalCoins, true);

        // The quest progress and the daily quest state are saved together with the counters.
        questSet.saveAll();
        dailyQuest.saveState();
    }

    public void save()
    {
        flush();
    }

    /**
     * Hands the best score to the leaderboard.
     */
    public void submitScore()
    {
        // This submits the lifetime best, not the current run's score, so a weak run resubmits the
        // old best.
        activity.submitScore(bestScore);
    }

    // ---- feeds called by GameState

    public void onEnemyKilled(ShooterEnemy enemy)
    {
        kills++;
        totalKills++;
        feed(KillEnemiesQuest.class, 1);

        // A kill moves the daily quest on only when the enemy's layer matches its target; only
        // then is the listener told and DailyHuntQuest fed.
        if (dailyQuest.advanceIfMatch(1, enemy.getLayer()))
        {
            listener.onQuestsUpdated(dailyQuest);
            feed(DailyHuntQuest.class, 1);
        }
    }

    public void addScore(int points)
    {
        // Example: with bestScore 100 and score 90, addScore(20) makes both 110. ScoreQuest
        // receives the 20 points, while dispatch hands the 110 total to the score checks in
        // handle.
        score += points;
        if (score > bestScore)
        {
            bestScore = score;
        }
        feed(ScoreQuest.class, points);
        // This runs after score is updated, because handle reads the field rather than the points
        // just added.
        dispatch(EVENT_SCORE);

        listener.onScoreChanged(score);
        listener.showScore(score);
    }

    /**
     * Coins picked up during a run.
     */
    public void onCoinsCollected(int amount)
    {
        coins += amount;
        totalCoins += amount;
        // The best haul is raised during the run itself, just as bestScore is in addScore.
        if (coins > bestCoins)
        {
            bestCoins = coins;
        }
        feed(CollectCoinsQuest.class, amount);

        listener.showCoinCount(coins);
        listener.playCoinEffect(amount);
    }

    /**
     * Coins paid for anything (a positive amount).
     */
    public void onCoinsSpent(int amount)
    {
        feed(SpendCoinsQuest.class, amount);
    }

    // ---- feeds called by the actors

    public void onJump()
    {
        feed(JumpQuest.class, 1);
    }

    public void onDoubleJump()
    {
        feed(DoubleJumpQuest.class, 1);
    }

    public void onSkillUsed(int skill)
    {
        // The skill number, not a count, is passed as addProgress's value.
        feed(SkillQuest.class, skill);
    }

    public void onKillByMove(int move)
    {
        // As with skills, the move number is the value each KillByMoveQuest receives.
        feed(KillByMoveQuest.class, move);
    }

    /**
     * The hero was hurt.
     */
    public void onHurt()
    {
        hits++;
        dispatch(EVENT_HURT);
    }

    public void checkItemQuest(int itemType)
    {
        // The item type is the value, so each UseItemQuest's addProgress decides whether this item
        // counts.
        feed(UseItemQuest.class, itemType);
    }

    /**
     * The hero landed on or climbed a building (an Obstacle), or landed on a bridge or the ground.
     */
    public void onSpriteUpdated(PhysicsSprite sprite, float y)
    {
        boolean done = false;
        // Only ClimbBuildingQuest instances react here. Landing on an Obstacle reports the climb
        // with its y; any other surface resets a RoofToRoofQuest's roof or clears the other
        // quests' building. RoofToRoofQuest is tested before the general case so that it keeps its
        // own reset.
        Array<AbstractQuest> quests = questSet.getQuests().getQuests();
        for (int i = 0; i < quests.size; i++)
        {
            AbstractQuest quest = quests.get(i);
            if (!(quest instanceof ClimbBuildingQuest))
            {
                continue;
            }
            if (sprite instanceof Obstacle)
            {
                if (((ClimbBuildingQuest) quest).onClimb((Obstacle) sprite, y))
                {
                    done = completed(quest);
                }
            }
            else if (quest instanceof RoofToRoofQuest)
            {
                ((RoofToRoofQuest) quest).resetRoof();
            }
            else
            {
                ((ClimbBuildingQuest) quest).clearBuilding();
            }
        }
        if (done)
        {
            checkSet();
        }
    }

    /**
     * An attack missed the hero.
     */
    public void onAttackDodged()
    {
        feed(DodgeAttackQuest.class, 1);
    }

    /**
     * An enemy escaped.
     */
    public void onEnemyEscaped()
    {
        dispatch(EVENT_MISS);
    }

    public void onSpecialKill(int killType)
    {
        // The kill type is the value each MakeKillTypeQuest receives.
        feed(MakeKillTypeQuest.class, killType);
    }

    /**
     * A friend's score was passed.
     */
    public void onFriendPassed()
    {
        feed(DefeatFriendsQuest.class, 1);
    }

    /**
     * A quest skipped for coins in the shop.
     */
    public void onQuestProgressed(Quest quest)
    {
        // The listener hears about the quest and the set is checked only when completeQuest
        // reports that it marked the quest done.
        if (questSet.completeQuest((AbstractQuest) quest))
        {
            completed((AbstractQuest) quest);
            checkSet();
        }
    }

    private void feed(Class<? extends RoaQuest> type, int value)
    {
        // checkSet runs once, after every quest has seen the value, so the set cannot advance
        // partway through the loop.
        boolean done = false;
        Array<AbstractQuest> quests = questSet.getQuests().getQuests();
        for (int i = 0; i < quests.size; i++)
        {
            AbstractQuest quest = quests.get(i);
            if (type.isInstance(quest) && ((RoaQuest) quest).addProgress(value))
            {
                // completed always returns true, so once a quest finishes, done stays true for the
                // rest of the loop.
                done = completed(quest);
            }
        }
        if (done)
        {
            checkSet();
        }
    }

    private void dispatch(int event)
    {
        boolean done = false;
        Array<AbstractQuest> quests = questSet.getQuests().getQuests();
        for (int i = 0; i < quests.size; i++)
        {
            AbstractQuest quest = quests.get(i);
            if (handle(quest, event))
            {
                done = completed(quest);
            }
        }
        if (done)
        {
            checkSet();
        }
    }

    /**
     * Returns true when the event finished the quest. Hurt and miss events are passed as they are,
     * and score events carry the run's total. For example, a score event with score 300 calls
     * NoHurtQuest.updateScore(300). Any pairing not listed returns false.
     */
    private boolean handle(AbstractQuest quest, int event)
    {
        if (quest instanceof NoHurtQuest)
        {
            NoHurtQuest q = (NoHurtQuest) quest;
            return event == EVENT_HURT ? q.markHurt() : event == EVENT_SCORE && q.updateScore(score);
        }
        if (quest instanceof LessThanMissesQuest)
        {
            LessThanMissesQuest q = (LessThanMissesQuest) quest;
            return event == EVENT_MISS ? q.onMiss() : event == EVENT_SCORE && q.checkScore(score);
        }
        if (quest instanceof NoOneEscapesQuest)
        {
            NoOneEscapesQuest q = (NoOneEscapesQuest) quest;
            return event == EVENT_MISS ? q.markFailed() : event == EVENT_SCORE && q.check(score);
        }
        // GetHitsQuest takes the run's running count of hits.
        return event == EVENT_HURT && quest instanceof GetHitsQuest
            && ((GetHitsQuest) quest).addProgress(hits);
    }

    /**
     * This notifies the listener and returns true so that the callers can mark that a set check is
     * due.
     */
    private boolean completed(AbstractQuest quest)
    {
        listener.onQuestCompleted(quest);
        return true;
    }

    /**
     * Once every quest of the set is finished, pays the set's reward (coins, or a higher
     * multiplier) and starts the next set, whose score quests count from the current score.
     */
    private void checkSet()
    {
        if (!questSet.allQuestsFinished())
        {
            return;
        }

        // The reward size is read from the finished set before advanceSet replaces it. For
        // example, a total count of 50 adds 50 coins through GameState and shows "REWARD: 50
        // COINS". A count of 0 gives the multiplier reward instead, and the multiplier is read
        // after advancing.
        int bonus = questSet.getQuests().getTotalCount();
        questSet.advanceSet();
        if (bonus > 0)
        {
            GameState.getInstance().addCoinsAndSave(bonus, true);
            listener.showMessage("REWARD: " + bonus + " COINS");
        }
        else
        {
            listener.showMessage("REWARD: MULTIPLIER x" + questSet.getMultiplier());
        }

        Array<AbstractQuest> quests = questSet.getQuests().getQuests();
        // Only NoHurtQuest and LessThanMissesQuest get the current score as their baseline;
        // NoOneEscapesQuest is left as it is.
        for (int i = 0; i < quests.size; i++)
        {
            AbstractQuest quest = quests.get(i);
            if (quest instanceof NoHurtQuest)
            {
                ((NoHurtQuest) quest).setBaseline(score);
            }
            else if (quest instanceof LessThanMissesQuest)
            {
                ((LessThanMissesQuest) quest).setBaseline(score);
            }
        }
    }

    public int getScore()
    {
        return score;
    }

    public int getBestScore()
    {
        return bestScore;
    }

    public int getKillCount()
    {
        return kills;
    }

    public int getCollectedCoins()
    {
        return coins;
    }

    public int getTotalPlayedTimes()
    {
        return totalPlayed;
    }

    public int getTotalEnemiesKilled()
    {
        return totalKills;
    }

    public int getBestCollectedCoins()
    {
        return bestCoins;
    }

    public int getTotalCollectedCoins()
    {
        return totalCoins;
    }

    public int getPlayTime()
    {
        return playTime;
    }
}
