/*
 * Shows a friend's first name and score on a flag that drifts left at half the current game speed.
 * Once it has scrolled fully past the left edge, it is handed back to ScoreBoardPool. setFriend
 * fills both texts, centers them horizontally on x = 175 divided by the screen scale, then sets
 * the position and velocity. Hiding the flag stops its updates.
 */
package com.zensarel.game.roa.sprite;

import game.core.GameState;
import display.ScreenScale;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.pool.ScoreBoardPool;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.TextureCache;

import java.util.Locale;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class FriendScoreFlag extends PhysicsSprite {
	private Text nameText;
	private Text scoreText;

	public FriendScoreFlag() {
		super(TextureCache.getRegion("friend_score_flag.png"), RGame.vbo);
		VertexBufferObjectManager vbo = RGame.vbo;
		// Offsets are divided by the screen scale, so they are written in unscaled pixels; 8 is
		// the text's character capacity.
		nameText = new Text(0, 26f / ScreenScale.getScale(), FontCache.getFont("an32.fnt"), "", 8, new TextOptions(HorizontalAlign.CENTER), vbo);
		attachChild(nameText);
		nameText.setColor(0, 0, 0);
		scoreText = new Text(0, 60f / ScreenScale.getScale(), FontCache.getFont("an28.fnt"), "", 10, new TextOptions(HorizontalAlign.CENTER), vbo);
		attachChild(scoreText);
		scoreText.setColor(0, 0, 0);
	}

	public void attachTo(IEntity pEntity) {
		pEntity.attachChild(this);
	}

	public void setFriend(float x, float y, String name, long score, boolean isMe) {
		// keep only the first word of the name
		try {
			// For a name without a space, indexOf returns -1, substring throws, and the whole name
			// is kept.
			name = name.substring(0, name.indexOf(" "));
		} catch (Exception e) {
		}
		// Cut to the 8 characters the name text holds.
		name = name.toUpperCase(Locale.UK);
		nameText.setText(isMe ? "ME" : name.substring(0, Math.min(name.length(), 8)));
		scoreText.setText(score + "");
		// This has to follow setText, because each text's width depends on its content.
		nameText.setX(175f / ScreenScale.getScale() - nameText.getWidth() * 0.5f);
		scoreText.setX(175f / ScreenScale.getScale() - scoreText.getWidth() * 0.5f);
		setPosition(x, y);
		setVelocityX(-GameState.getInstance().getCurrentSpeed() * 0.5f);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// mX below -mWidth means the right edge has passed x = 0.
		if (isVisible() && mX < -mWidth) {
			ScoreBoardPool.getInstance().recycle(this);
		}
	}

	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		setIgnoreUpdate(!pVisible);
	}
}
