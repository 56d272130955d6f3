/*
 * Holds one free-coin offer whose type code selects its behaviour. The offer is built through
 * create. execute runs when the offer is used: it fires a callback or opens its link. claim later
 * grants the coins and persists the result through acquire followed by save. load restores the
 * acquired and hidden flags from SaveData under the offer's save key.
 */
package com.zensarel.game.roa.data.other;

import android.util.Log;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.roa.scene.view.OfferView;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.SaveData;

import game.core.GameState;

import org.andengine.entity.text.Text;
import org.andengine.util.call.Callback;

public class FreeCoinData extends ItemInfo
{
    /**
     * These type codes drive the branches in claim, execute and save.
     */
    public static final int TYPE_CALLBACK = 0;
    public static final int TYPE_LINK = 1;
    public static final int TYPE_PURCHASE = 2;

    /**
     * Holds one of the TYPE_ codes; any other value matches no case, so claim returns false and
     * execute does nothing.
     */
    private int type;

    /**
     * Set by acquire, or by load when a nonzero value is stored.
     */
    private boolean acquired = false;
    private boolean hidden;
    private String link;
    private String packageId;
    private String label;
    private int coins;
    private String description;
    private Callback<FreeCoinData> callback;
    private boolean hideOnAcquire;

    private int slot;
    private String saveKey;

    protected FreeCoinData()
    {
    }

    public static FreeCoinData create(int slot, String pSaveKey, String pTitle, String pSubTitle, String pAsset, int pType, int pCoins, String pLink,
            String pPackageId, Callback<FreeCoinData> pCallback, String pLabel, String pDescription, boolean pHideOnAcquire)
    {
        FreeCoinData data = new FreeCoinData();
        data.slot = slot;
        data.saveKey = pSaveKey;
        data.setTitle(pTitle);
        data.setSubTitle(pSubTitle);
        data.setType(pType);
        data.setCoins(pCoins);
        data.callback = pCallback;
        data.label = pLabel;
        data.description = pDescription;
        data.hidden = false;
        data.hideOnAcquire = pHideOnAcquire;

        // When a package id is given, the stored link is the market URL for that package with
        // pLink appended as a suffix; a null pLink adds nothing.
        if (pPackageId != null)
        {
            pLink = AdManager.getMarketUrl(0, pPackageId) + (pLink == null ? "" : pLink);
        }

        data.link = pLink;
        data.packageId = pPackageId;
        data.asset = pAsset;

        return data;
    }

    private FreeCoinData setCoins(int pCoins)
    {
        coins = pCoins;
        return this;
    }

    private FreeCoinData setType(int pType)
    {
        type = pType;
        return this;
    }

    /**
     * Marks the offer taken. It is hidden only when hideOnAcquire is set. Nothing is saved here;
     * claim follows this with save.
     */
    public void acquire()
    {
        if (hideOnAcquire)
        {
            hidden = true;
        }

        acquired = true;
    }

    /**
     * Returns true only when this call grants or marks the reward; callback offers never claim
     * here.
     */
    public boolean claim(Text coinText)
    {
        switch (getType())
        {
            case FreeCoinData.TYPE_CALLBACK:
                break;
            case FreeCoinData.TYPE_PURCHASE:
                // A purchase offer pays only once, and only after AdManager reports the package as
                // installed.
                if (!isAcquired())
                {
                    if (AdManager.isAppInstalled(getPackageId(), RGame.GAME))
                    {
                        Logger.logWarning("FreeCoinData::checkPurchase()", (getPackageId()), "hasInstalled");
                        // The label shows the new total that addCoinsAndSave returns.
                        coinText.setText(String.valueOf(GameState.getInstance().addCoinsAndSave(getCoins(), true)));

                        acquire();
                        save();
                        return true;
                    }
                }
                break;
            case FreeCoinData.TYPE_LINK:
                if (!isAcquired())
                {
                    // A link offer worth 0 coins is still acquired and saved, but the coin label
                    // is left unchanged.
                    if (getCoins() > 0)
                    {
                        coinText.setText(String.valueOf(GameState.getInstance().addCoinsAndSave(getCoins(), true)));
                    }

                    acquire();
                    save();
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Every branch returns false.
     */
    public boolean execute()
    {
        switch (getType())
        {
            case FreeCoinData.TYPE_CALLBACK:
                // The callback is optional; a null callback makes this type do nothing.
                if (callback != null)
                {
                    callback.onCallback(this);
                }
                return false;
            case FreeCoinData.TYPE_LINK:
                // The offer is registered with OfferView before the link is opened.
                OfferView.setPendingOffer(this);
                RGame.GAME.gotoLink(getLink());
                return false;
            case FreeCoinData.TYPE_PURCHASE:
                // The pending offer is set only while unacquired, but the link is opened either
                // way.
                if (!isAcquired())
                {
                    OfferView.setPendingOffer(this);
                    Logger.logWarning("FreeCoinData::doPurchase()", (getPackageId()), "NOT Installed");
                }

                RGame.GAME.gotoLink(getLink());
                break;
        }
        return false;
    }

    public String getDescription()
    {
        return description;
    }

    public String getLink()
    {
        return link;
    }

    public String getLabel()
    {
        return label;
    }

    public String getPackageId()
    {
        return packageId;
    }

    public int getCoins()
    {
        return coins;
    }

    public int getType()
    {
        return type;
    }

    public boolean isAcquired()
    {
        return acquired;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    /**
     * Both flags are reset first, so a missing key or missing value leaves the offer unacquired
     * and visible.
     */
    public void load()
    {
        acquired = false;
        hidden = false;

        if (saveKey != null)
        {
            String value = SaveData.getInstance().getString(saveKey, null);
            if (value != null)
            {
                // Any nonzero integer counts as acquired; text that is not an integer makes
                // parseInt throw NumberFormatException.
                acquired = Integer.parseInt(value) != 0;
                if (acquired && hideOnAcquire)
                {
                    hidden = true;
                }
            }

            Log.i("TAG", "FreeCoinData::load() " + saveKey + "  mIsAquireReward " + acquired + "  mHide " + hidden);
        }
    }

    public void save()
    {
        // Callback offers are never persisted.
        if (type == FreeCoinData.TYPE_CALLBACK) return;

        Log.i("TAG", "FreeCoinData::save() " + saveKey + "  mIsAquireReward " + acquired);
        // With a null saveKey the state is logged but nothing is written.
        if (saveKey != null)
        {
            // Stored as "1" or "0", which is the form load parses.
            SaveData.getInstance().putString(saveKey, String.valueOf(acquired ? 1 : 0), true);
        }
    }
}
