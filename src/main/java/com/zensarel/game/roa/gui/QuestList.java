/*
 * Keeps three reusable text lines in step with a QuestManager's current quests and works out how
 * much of the set is finished. updateQuests refills the lines with numbered descriptions, colours
 * the finished ones and sets completedPercent, which getCompletedPercent then reports. Callers
 * reach each line through getQuestLine.
 */
package com.zensarel.game.roa.gui;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.quest.AbstractQuest;
import com.zensarel.game.common.quest.QuestManager;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class QuestList
{
    private Text[] questLines;
    private int completedPercent;

    public QuestList()
    {
        final VertexBufferObjectManager vbom = RGame.vbo;
        final IFont font = FontCache.getFont("an24.fnt");

        // Fixed at three lines, each holding up to 80 characters.
        questLines = new Text[3];
        for (int i = 0; i < questLines.length; i++)
        {
            questLines[i] = new Text(0, 0, font, "", 80, vbom);
        }
    }

    public int getCompletedPercent()
    {
        return completedPercent;
    }

    public Text getQuestLine(int idx)
    {
        return questLines[idx];
    }

    public void updateQuests(QuestManager questManager)
    {
        // When the set is complete the lines are blanked and completedPercent is 100.
        if (questManager.isComplete())
        {
            completedPercent = 100;
            for (int i = 0; i < questLines.length; i++)
            {
                questLines[i].setText("");
            }
            return;
        }
        // Indexes 0 to 2 are read, so the quest array needs at least three entries, since get
        // throws past its size. Null entries keep their old text and are not counted as finished.
        Array<AbstractQuest> quests = questManager.getQuests().getQuests();
        completedPercent = 0;
        for (int i = 0; i < questLines.length; i++)
        {
            AbstractQuest quest = quests.get(i);
            if (quest != null)
            {
                questLines[i].setText((i + 1) + ". " + quest.describe());
                if (quest.isFinished())
                {
                    completedPercent += 1;
                    ViewUtil.setTextColor(questLines[i], 0x9B1616);
                }
                else
                {
                    ViewUtil.setTextColor(questLines[i], 0);
                }
            }
        }
        // Integer percent over the three lines: two finished quests give 200 / 3 = 66.
        completedPercent = (completedPercent * 100) / questLines.length;
    }
}
