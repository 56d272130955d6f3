package hud;

import com.zensarel.game.roa.data.single.CollectibleItem;

/**
 * The hero's input: touches from the scene and items from the revive view (null for a paid
 * revive).
 */
public interface InputListener
{
    public void onSelect(CollectibleItem item);

    public void onJumpInput(float pChargeRatio);

    public boolean tryRiseTo(float targetY);

    public void tryDiveTo(float targetY);
}
