/*
 * Holds a folder prefix and four image file names as string constants.
 */
package com.zensarel.game.common.platform;

/**
 * Asset names for app promotion.
 */
public class PromoteAssets {

    /**
     * Ends in a slash, so a file name can be appended directly.
     */
    public static final String PATH_PREFIX = "apppromote/";

    public static final String MOP_IMAGE = "mop_428x640.png";

    public static final String MORE_GAMES_IMAGE = "more_game640x50.png";

    public static final String LOADING_IMAGE = "loading.png";

    public static final String PLAY_BUTTON_IMAGE = "b_play.png";

}
