/*
 * Builds the quests for each stage set. onSetStarted adds three quests per set number from a fixed
 * table, then writes multiplier 1, total count 0 and a progress value derived from the set number
 * onto the shared quest list. setUpSet sends indices from 0 to getMaxSets() - 1 to the inherited
 * setup and every other index to resetCycle. resetCycle reuses sets 27 to 31 through the same
 * table and afterwards overwrites multiplier, total count and progress with its own values. Both
 * paths write the list reached through getQuests(), so the last writer's values stay. isComplete
 * never reports true.
 */
package com.zensarel.game.roa.quest.set;

import android.content.Context;

import com.zensarel.game.common.quest.AbstractQuest;
import com.zensarel.game.common.quest.QuestManager;
import com.zensarel.game.roa.quest.ClimbBuildingQuest;
import com.zensarel.game.roa.quest.CollectCoinsQuest;
import com.zensarel.game.roa.quest.DailyHuntQuest;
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
import com.zensarel.game.roa.quest.RoofToRoofQuest;
import com.zensarel.game.roa.quest.ScoreQuest;
import com.zensarel.game.roa.quest.SkillQuest;
import com.zensarel.game.roa.quest.SpendCoinsQuest;
import com.zensarel.game.roa.quest.UseItemQuest;

public class StageQuestSet extends QuestManager
{
    public StageQuestSet(Context context, int maxSets)
    {
        super(context, maxSets);
    }

    // Past the regular sets, cycle through sets 27 to 31 with fixed settings
    private void resetCycle(int levelId)
    {
        // Maps an index to one of five sets by its offset from getMaxSets(). With 27 sets, index
        // 27 gives 0 % 5 + 27 = 27, index 33 gives 6 % 5 + 27 = 28, and index 36 gives 9 % 5 + 27
        // = 31. Java's % keeps the sign of the left side, so a negative index lands lower: index
        // -1 gives -28 % 5 = -3, plus 27 = 24. Over all inputs the result stays between 23 and 31.
        int hardLevel = (levelId - getMaxSets()) % 5 + 27;
        // Cycled sets get their quest kinds and targets from the same switch as regular sets.
        onSetStarted(hardLevel);
        // These run after onSetStarted, which ends by setting multiplier 1, total count 0 and its
        // own progress, so this order lets the cycle values win.
        getQuests().setMultiplier(0);
        getQuests().setTotalCount(5000);

        for (AbstractQuest quest : getQuests().getQuests())
        {
            // Replaces the formula value onSetStarted just wrote. Without this loop, sets 27 to 31
            // would get 8250 to 9250; with it, every cycled set gets 9000.
            quest.setProgress(9000);
        }
    }

    @Override
    protected void setUpSet(int index)
    {
        // Both bounds are checked, so a negative index also goes to resetCycle instead of the
        // inherited setup.
        if (index >= 0 && index < getMaxSets())
        {
            super.setUpSet(index);
        }
        else
        {
            resetCycle(index);
        }
    }

    @Override
    public boolean isComplete()
    {
        // Returns false whatever state the quests are in, so any check for completion keeps
        // treating this set as ongoing.
        return false;
    }

    @Override
    protected void onSetStarted(int setNumber)
    {
        // Each case adds three quests under negative ids. Throughout the table each id stays with
        // one quest kind, so the same id comes back in later sets with new targets. For example,
        // -1 is always a ScoreQuest, -8 always a MakeKillTypeQuest and -19 always a
        // LessThanMissesQuest.
        switch (setNumber)
        {
            case 0:
                addQuest(-1, new ScoreQuest().setTarget2(750).setProgress(1500).setStartSet(0));
                addQuest(-2, new KillEnemiesQuest().setTarget2(100).setProgress(1500).setStartSet(1));
                addQuest(-16, new CollectCoinsQuest().setTarget2(250).setProgress(1500).setStartSet(1));
                break;
            case 1:
                addQuest(-3, new JumpQuest().setTarget2(100).setProgress(1750).setStartSet(1));
                addQuest(-14, new DodgeAttackQuest().setTarget2(20).setProgress(1750).setStartSet(0));
                // withSkillType is never called here, so skillType stays -1 and any skill counts toward
                // this quest.
                addQuest(-4, new SkillQuest().setTarget2(5).setProgress(1750).setStartSet(1));
                break;
            case 2:
                addQuest(-12, new ClimbBuildingQuest().setTarget2(50).setProgress(2000).setStartSet(1));
                // NoHurtQuest takes its goal through setPointsTarget instead of setTarget2. Across
                // the table its points go from 2500 here to 125000 in set 30.
                addQuest(-6, new NoHurtQuest().setPointsTarget(2500).setProgress(2000).setStartSet(0));
                // UseItemQuest entries cover item types 0 to 4, each at least once, with targets
                // between 1 and 5 uses.
                addQuest(-5, new UseItemQuest().setItemType(0).setTarget2(2).setProgress(2000).setStartSet(1));
                break;
            case 3:
                // No setStartSet call on this entry, so this quest keeps whatever start set its
                // class starts with.
                addQuest(-7, new SpendCoinsQuest().setTarget2(2000).setProgress(2250));
                addQuest(-15, new GetHitsQuest().setTarget2(15).setProgress(2250).setStartSet(0));
                // MakeKillTypeQuest entries use kill types 0 to 3 across the table.
                addQuest(-8, new MakeKillTypeQuest().setKillType(1).setTarget2(20).setProgress(2250).setStartSet(1));
                break;
            case 4:
                addQuest(-17, new DoubleJumpQuest().setTarget2(50).setProgress(2500).setStartSet(0));
                addQuest(-13, new RoofToRoofQuest().setTarget2(25).setProgress(2500).setStartSet(1));
                addQuest(-9, new DefeatFriendsQuest().setTarget2(1).setProgress(2500).setStartSet(0));
                break;
            case 5:
                addQuest(-18, new DailyHuntQuest().setTarget2(1).setProgress(2750).setStartSet(1));
                addQuest(-2, new KillEnemiesQuest().setTarget2(75).setProgress(2750).setStartSet(0));
                addQuest(-3, new JumpQuest().setTarget2(500).setProgress(2750).setStartSet(1));
                break;
            case 6:
                // Every LessThanMissesQuest in the table allows 10 misses. Only its points change,
                // from 10000 here to 125000 in set 31.
                addQuest(-19, new LessThanMissesQuest().setMaxMisses(10).setPoints(10000).setProgress(3000).setStartSet(0));
                addQuest(-14, new DodgeAttackQuest().setTarget2(100).setProgress(3000).setStartSet(1));
                addQuest(-15, new GetHitsQuest().setTarget2(30).setProgress(3000).setStartSet(0));
                break;
            case 7:
                addQuest(-16, new CollectCoinsQuest().setTarget2(500).setProgress(3250).setStartSet(0));
                addQuest(-8, new MakeKillTypeQuest().setKillType(0).setTarget2(20).setProgress(3250).setStartSet(1));
                addQuest(-12, new ClimbBuildingQuest().setTarget2(75).setProgress(3250).setStartSet(1));
                break;
            case 8:
                addQuest(-1, new ScoreQuest().setTarget2(30000).setProgress(3500).setStartSet(0));
                // KillByMoveQuest only ever gets move types 2 and 3 in this table.
                addQuest(-11, new KillByMoveQuest().setMoveType(2).setTarget2(100).setProgress(3500).setStartSet(1));
                addQuest(-5, new UseItemQuest().setItemType(1).setTarget2(1).setProgress(3500).setStartSet(1));
                break;
            case 9:
                addQuest(-8, new MakeKillTypeQuest().setKillType(2).setTarget2(20).setProgress(3750).setStartSet(1));
                // No skill type is set here either, so this target of 9 counts uses of any skill.
                // The same holds for the targets of 50, 75 and 100 in sets 15, 20 and 27.
                addQuest(-4, new SkillQuest().setTarget2(9).setProgress(3750).setStartSet(0));
                addQuest(-6, new NoHurtQuest().setPointsTarget(20000).setProgress(3750).setStartSet(0));
                break;
            case 10:
                addQuest(-7, new SpendCoinsQuest().setTarget2(7500).setProgress(4000).setStartSet(1));
                addQuest(-15, new GetHitsQuest().setTarget2(45).setProgress(4000).setStartSet(0));
                addQuest(-2, new KillEnemiesQuest().setTarget2(500).setProgress(4000).setStartSet(1));
                break;
            case 11:
                addQuest(-18, new DailyHuntQuest().setTarget2(2).setProgress(4250).setStartSet(1));
                addQuest(-17, new DoubleJumpQuest().setTarget2(300).setProgress(4250).setStartSet(1));
                addQuest(-19, new LessThanMissesQuest().setMaxMisses(10).setPoints(25000).setProgress(4250).setStartSet(0));
                break;
            case 12:
                addQuest(-5, new UseItemQuest().setItemType(2).setTarget2(1).setProgress(4500).setStartSet(1));
                addQuest(-8, new MakeKillTypeQuest().setKillType(3).setTarget2(10).setProgress(4500).setStartSet(1));
                addQuest(-3, new JumpQuest().setTarget2(100).setProgress(4500).setStartSet(0));
                break;
            case 13:
                addQuest(-9, new DefeatFriendsQuest().setTarget2(2).setProgress(4750).setStartSet(0));
                addQuest(-11, new KillByMoveQuest().setMoveType(3).setTarget2(150).setProgress(4750).setStartSet(1));
                addQuest(-13, new RoofToRoofQuest().setTarget2(50).setProgress(4750).setStartSet(1));
                break;
            case 14:
                addQuest(-6, new NoHurtQuest().setPointsTarget(45000).setProgress(5000).setStartSet(0));
                addQuest(-14, new DodgeAttackQuest().setTarget2(200).setProgress(5000).setStartSet(1));
                addQuest(-16, new CollectCoinsQuest().setTarget2(5000).setProgress(5000).setStartSet(1));
                break;
            case 15:
                addQuest(-1, new ScoreQuest().setTarget2(90000).setProgress(5250).setStartSet(0));
                addQuest(-4, new SkillQuest().setTarget2(50).setProgress(5250).setStartSet(1));
                addQuest(-12, new ClimbBuildingQuest().setTarget2(100).setProgress(5250).setStartSet(1));
                break;
            case 16:
                addQuest(-7, new SpendCoinsQuest().setTarget2(15000).setProgress(5500).setStartSet(1));
                addQuest(-8, new MakeKillTypeQuest().setKillType(1).setTarget2(75).setProgress(5500).setStartSet(1));
                addQuest(-17, new DoubleJumpQuest().setTarget2(75).setProgress(5500).setStartSet(0));
                break;
            case 17:
                addQuest(-18, new DailyHuntQuest().setTarget2(2).setProgress(5750).setStartSet(1));
                addQuest(-19, new LessThanMissesQuest().setMaxMisses(10).setPoints(50000).setProgress(5750).setStartSet(0));
                addQuest(-11, new KillByMoveQuest().setMoveType(2).setTarget2(150).setProgress(5750).setStartSet(1));
                break;
            case 18:
                addQuest(-9, new DefeatFriendsQuest().setTarget2(3).setProgress(6000).setStartSet(0));
                addQuest(-2, new KillEnemiesQuest().setTarget2(1000).setProgress(6000).setStartSet(1));
                addQuest(-13, new RoofToRoofQuest().setTarget2(75).setProgress(6000).setStartSet(1));
                break;
            case 19:
                addQuest(-3, new JumpQuest().setTarget2(1000).setProgress(6250).setStartSet(1));
                addQuest(-5, new UseItemQuest().setItemType(3).setTarget2(2).setProgress(6250).setStartSet(1));
                addQuest(-8, new MakeKillTypeQuest().setKillType(2).setTarget2(50).setProgress(6250).setStartSet(0));
                break;
            case 20:
                addQuest(-4, new SkillQuest().setTarget2(75).setProgress(6500).setStartSet(1));
                addQuest(-15, new GetHitsQuest().setTarget2(60).setProgress(6500).setStartSet(0));
                addQuest(-6, new NoHurtQuest().setPointsTarget(75000).setProgress(6750).setStartSet(0));
                break;
            case 21:
                addQuest(-1, new ScoreQuest().setTarget2(150000).setProgress(6750).setStartSet(0));
                addQuest(-16, new CollectCoinsQuest().setTarget2(1000).setProgress(6500).setStartSet(0));
                addQuest(-14, new DodgeAttackQuest().setTarget2(300).setProgress(6750).setStartSet(1));
                break;
            case 22:
                addQuest(-12, new ClimbBuildingQuest().setTarget2(150).setProgress(7000).setStartSet(1));
                addQuest(-7, new SpendCoinsQuest().setTarget2(30000).setProgress(7000).setStartSet(1));
                addQuest(-19, new LessThanMissesQuest().setMaxMisses(10).setPoints(75000).setProgress(7000).setStartSet(0));
                break;
            case 23:
                addQuest(-17, new DoubleJumpQuest().setTarget2(500).setProgress(7250).setStartSet(1));
                addQuest(-18, new DailyHuntQuest().setTarget2(3).setProgress(7250).setStartSet(1));
                addQuest(-11, new KillByMoveQuest().setMoveType(3).setTarget2(50).setProgress(7250).setStartSet(0));
                break;
            case 24:
                addQuest(-9, new DefeatFriendsQuest().setTarget2(4).setProgress(7500).setStartSet(0));
                addQuest(-8, new MakeKillTypeQuest().setKillType(3).setTarget2(25).setProgress(7500).setStartSet(1));
                addQuest(-16, new CollectCoinsQuest().setTarget2(15000).setProgress(7500).setStartSet(1));
                break;
            case 25:
                addQuest(-2, new KillEnemiesQuest().setTarget2(250).setProgress(7750).setStartSet(0));
                addQuest(-13, new RoofToRoofQuest().setTarget2(100).setProgress(7750).setStartSet(1));
                addQuest(-5, new UseItemQuest().setItemType(4).setTarget2(2).setProgress(7500).setStartSet(1));
                break;
            case 26:
                addQuest(-6, new NoHurtQuest().setPointsTarget(100000).setProgress(8000).setStartSet(0));
                addQuest(-8, new MakeKillTypeQuest().setKillType(0).setTarget2(50).setProgress(8000).setStartSet(1));
                addQuest(-7, new SpendCoinsQuest().setTarget2(75000).setProgress(8000).setStartSet(1));
                break;
            case 27:
                addQuest(-1, new ScoreQuest().setTarget2(250000).setProgress(8250).setStartSet(0));
                addQuest(-18, new DailyHuntQuest().setTarget2(3).setProgress(8250).setStartSet(1));
                addQuest(-4, new SkillQuest().setTarget2(100).setProgress(8250).setStartSet(1));
                break;
            case 28:
                addQuest(-19, new LessThanMissesQuest().setMaxMisses(10).setPoints(100000).setProgress(8500).setStartSet(0));
                addQuest(-11, new KillByMoveQuest().setMoveType(2).setTarget2(250).setProgress(8500).setStartSet(1));
                addQuest(-5, new UseItemQuest().setItemType(1).setTarget2(5).setProgress(8500).setStartSet(1));
                break;
            case 29:
                addQuest(-15, new GetHitsQuest().setTarget2(75).setProgress(8750).setStartSet(0));
                addQuest(-14, new DodgeAttackQuest().setTarget2(400).setProgress(8750).setStartSet(1));
                addQuest(-9, new DefeatFriendsQuest().setTarget2(5).setProgress(8750).setStartSet(0));
                break;
            case 30:
                addQuest(-6, new NoHurtQuest().setPointsTarget(125000).setProgress(9000).setStartSet(0));
                addQuest(-8, new MakeKillTypeQuest().setKillType(3).setTarget2(50).setProgress(9000).setStartSet(1));
                addQuest(-2, new KillEnemiesQuest().setTarget2(300).setProgress(9000).setStartSet(0));
                break;
            case 31:
                addQuest(-19, new LessThanMissesQuest().setMaxMisses(10).setPoints(125000).setProgress(9000).setStartSet(0));
                addQuest(-11, new KillByMoveQuest().setMoveType(3).setTarget2(300).setProgress(9000).setStartSet(1));
                addQuest(-5, new UseItemQuest().setItemType(2).setTarget2(4).setProgress(9000).setStartSet(1));
                break;
            default:
                // Only set numbers outside 0 to 31 reach this branch. It adds set 30's NoHurtQuest
                // and MakeKillTypeQuest, with a SpendCoinsQuest of 50000 in place of that set's
                // KillEnemiesQuest. resetCycle never lands here, because its formula only yields
                // 23 to 31.
                addQuest(-6, new NoHurtQuest().setPointsTarget(125000).setProgress(9000).setStartSet(0));
                addQuest(-8, new MakeKillTypeQuest().setKillType(3).setTarget2(50).setProgress(9000).setStartSet(1));
                addQuest(-7, new SpendCoinsQuest().setTarget2(50000).setProgress(9000).setStartSet(1));
                break;
        }

        // Regular sets use multiplier 1 with a total count of 0. resetCycle changes cycled sets to
        // multiplier 0 with a total count of 5000 afterwards.
        getQuests().setMultiplier(1);
        getQuests().setTotalCount(0);
        for (AbstractQuest quest : getQuests().getQuests())
        {
            // Progress rises 250 per set from 1500, e.g. set 0 gets 1500, set 10 gets 4000 and set
            // 31 gets 9250. This applies to every quest getQuests() returns.
            quest.setProgress(setNumber * 250 + 1500);
        }
    }
}
