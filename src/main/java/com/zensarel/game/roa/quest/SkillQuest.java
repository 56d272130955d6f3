package com.zensarel.game.roa.quest;

public class SkillQuest extends RoaQuest
{
    private int level = -1;

    /**
     * Levels other than 1, 2 and 3 give an empty name, so getName then has two spaces in a row,
     * e.g. "DO SKILL  5 TIMES".
     */
    private String skillName()
    {
        switch (level)
        {
            case 1:
                return "SHADOW CLONE";
            case 3:
                return "BLADE FURY";
            case 2:
                return "OMNISLASH";
            default:
                return "";
        }
    }

    public SkillQuest()
    {
    }

    @Override
    public String getName()
    {
        return "DO SKILL " + skillName() + " " + getTarget2() + " TIMES";
    }

    // A negative level accepts any skill
    @Override
    public boolean addProgress(int skillType)
    {
        if (skillType == level || level < 0)
        {
            // Each matching use adds exactly one, whatever value skillType carries.
            return super.addProgress(1);
        }

        return false;
    }

    public SkillQuest withLevel(int level)
    {
        this.level = level;
        return this;
    }
}
