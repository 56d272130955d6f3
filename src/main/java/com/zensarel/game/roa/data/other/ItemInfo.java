package com.zensarel.game.roa.data.other;

/**
 * Title, subtitle and icon of a shop row. The subtitle is the price line and may be a format
 * pattern with %d; asset is the icon's region name.
 */
public class ItemInfo
{
    protected String title;
    protected String subTitle;
    protected String asset;

    public void setTitle(String pTitle)
    {
        title = pTitle;
    }

    public void setSubTitle(String pSubTitle)
    {
        subTitle = pSubTitle;
    }

    public String getTitle()
    {
        return title;
    }

    public String getName()
    {
        return title;
    }

    public String getPrice()
    {
        return subTitle;
    }

    public String getIconPath()
    {
        return asset;
    }
}
