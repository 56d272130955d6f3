/*
 * Declares what the hero calls on the HUD: a skill icon with a duration, enabling skill buttons by
 * id, charging and its gauge, kill texts, and cooldown, combo and button updates.
 */
package hud;

import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * The HUD as the hero drives it.
 */
public interface SkillBar
{
    public void setSkill(ITextureRegion icon, float duration);

    public void clear();

    public void setSkillsEnabled(boolean isEnabled, int... ids);

    public void setCharging(boolean isEnabled);

    public void setGaugeFraction(float gauge);

    public void showKillText(int id, int score);

    public void updateCooldowns(float dt);

    public void updateCombo(boolean bonus);

    public void updateSkillButtons();
}
