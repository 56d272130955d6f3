package com.zensarel.game.roa.quest;

public class SkillQuest extends RoaQuest
{
    private int skillType = -1;

    /**
     * Skill types other than 1, 2 and 3 give an empty name, so getName then has two spaces in a row,
     * e.g. "DO SKILL  5 TIMES".
     */
    private String skillName()
    {
        switch (skillType)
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

    // A negative skill type accepts any skill
    @Override
    public boolean addProgress(int type)
    {
        if (type == skillType || skillType < 0)
        {
            // Each matching use adds exactly one, whatever value type carries.
            return super.addProgress(1);
        }

        return false;
    }

    public SkillQuest withSkillType(int skillType)
    {
        this.skillType = skillType;
        return this;
    }
}
