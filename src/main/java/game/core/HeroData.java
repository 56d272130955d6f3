package game.core;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.roa.data.single.BorrowedTimeItem;
import com.zensarel.game.roa.data.single.CollectibleItem;
import com.zensarel.game.roa.data.single.HeadStartItem;
import com.zensarel.game.roa.data.single.MegaHeadStartItem;
import com.zensarel.game.roa.data.single.NinjaSpiritItem;
import com.zensarel.game.roa.data.single.ScoreBoosterItem;
import com.zensarel.game.roa.data.upgrade.AttackSpeedUpgrade;
import com.zensarel.game.roa.data.upgrade.BladeFuryUpgrade;
import com.zensarel.game.roa.data.upgrade.BountyHunterUpgrade;
import com.zensarel.game.roa.data.upgrade.OmnislashUpgrade;
import com.zensarel.game.roa.data.upgrade.ShadowCloneUpgrade;
import com.zensarel.game.roa.data.upgrade.Upgrade;

/**
 * The hero's items and upgrades, loaded from their saved counts and levels, and the fixed values a
 * run starts with. Items and upgrades are indexed by their type, 0 to 4.
 */
public class HeroData
{
    public static final int MAX_ITEMS = 99;
    public static final int MAX_HEALTH = 100;
    public static final int HIT_DAMAGE = 1;

    private CollectibleItem[] items;
    private Upgrade[] upgrades;
    private int characterId;

    public HeroData()
    {
        items = new CollectibleItem[]
        { new HeadStartItem(MAX_ITEMS), new MegaHeadStartItem(MAX_ITEMS), new ScoreBoosterItem(MAX_ITEMS),
                new NinjaSpiritItem(MAX_ITEMS), new BorrowedTimeItem(MAX_ITEMS) };
        upgrades = new Upgrade[]
        { new AttackSpeedUpgrade(0), new ShadowCloneUpgrade(0), new OmnislashUpgrade(0), new BladeFuryUpgrade(0),
                new BountyHunterUpgrade(0) };

        for (int i = 0; i < items.length; i++)
        {
            items[i].load();
        }
        for (int i = 0; i < upgrades.length; i++)
        {
            upgrades[i].load();
        }
    }

    /**
     * All five items, owned or not.
     */
    public CollectibleItem[] getItems()
    {
        return items;
    }

    /**
     * The items whose count is above zero, in type order.
     */
    public Array<CollectibleItem> getOwnedItems()
    {
        Array<CollectibleItem> owned = new Array<CollectibleItem>();
        for (int i = 0; i < items.length; i++)
        {
            if (items[i].getCount() > 0)
            {
                owned.add(items[i]);
            }
        }
        return owned;
    }

    public Upgrade[] getUpgrades()
    {
        return upgrades;
    }

    /**
     * Skill 1, shadow clones.
     */
    public ShadowCloneUpgrade getShadowCloneUpgrade()
    {
        return (ShadowCloneUpgrade) upgrades[1];
    }

    /**
     * Skill 2, omnislash.
     */
    public OmnislashUpgrade getOmnislashUpgrade()
    {
        return (OmnislashUpgrade) upgrades[2];
    }

    /**
     * Skill 3, blade fury.
     */
    public BladeFuryUpgrade getBladeFuryUpgrade()
    {
        return (BladeFuryUpgrade) upgrades[3];
    }

    /**
     * Seconds of charge an attack needs, from the attack speed upgrade (0.6 at level 0).
     */
    public float getAttackChargeTime()
    {
        return upgrades[0].getCurrentValue();
    }

    /**
     * The hero's health at the start of a run.
     */
    public int getMaxHealth()
    {
        return MAX_HEALTH;
    }

    /**
     * The hits one frame of an attack takes from an enemy.
     */
    public int getHitDamage()
    {
        return HIT_DAMAGE;
    }

    /**
     * The character id.
     */
    public int getCharacterId()
    {
        return characterId;
    }

    public void setCharacterId(int characterId)
    {
        this.characterId = characterId;
    }

    /**
     * The upgrades that are not at their top level and that the saved coins can pay for.
     */
    public int getAffordableUpgradeCount()
    {
        int coins = GameState.getInstance().getCoins();
        int count = 0;
        for (int i = 0; i < upgrades.length; i++)
        {
            if (!upgrades[i].isMaxLevel() && upgrades[i].getCost() <= coins)
            {
                count++;
            }
        }
        return count;
    }

    public int getNotificationCount()
    {
        return getAffordableUpgradeCount();
    }
}
