package com.zensarel.game.roa.utils;

/**
 * Created once at start, before SaveData.
 */
public class StringCrypter {
    private static StringCrypter INSTANCE;

    public static StringCrypter createInstance() {
        INSTANCE = new StringCrypter();
        return INSTANCE;
    }
}
