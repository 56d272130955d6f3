/*
 * Checks a cold launch: the promo loading scene shows first, then the main menu with the theme
 * music playing and the coin count read from the saved ninjai_coins value.
 */
package com.zensarel.game.roa;

import com.zensarel.game.roa.scene.GameScene;
import com.zensarel.game.roa.utils.SoundUtils;

import game.core.GameState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BootTest extends GameTest {
	@Test
	public void launchShowsLoadingThenMainMenuWithMusicAndCoins() {
		saved().edit()
				.putInt("ninjai_coins", 4321).commit();
		launch();
		assertTrue(screen(), screen().contains("PromoLoadingScene"));
		toMenu();
		assertEquals(GameScene.STATE_MAIN_MENU, GameScene.getCurrentState());
		assertTrue(screen(), screen().contains("MainMenuScene"));
		assertTrue(SoundUtils.loadMusic(0, "theme.ogg").isPlaying());
		assertEquals(4321, GameState.getInstance().getCoins());
	}
}
