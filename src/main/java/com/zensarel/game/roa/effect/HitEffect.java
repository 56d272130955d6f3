/*
 * Draws a damage number above a hit sprite as one entity that pops in at a point or fades away. A
 * positive count in show moves and tilts the group, picks a single or multiple hit image, centres
 * both children and plays a scale-up then scale-down. Any other count fades the group and hides it
 * when the fade ends. setAlpha copies the group's alpha into both children so fades and resets
 * reach them.
 */
package com.zensarel.game.roa.effect;

import javax.microedition.khronos.opengles.GL10;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.TextureCache;
import display.ScreenScale;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.IModifier;

/**
 * Shows a damage number above a hit sprite. show replays the pop for a positive count and fades
 * the effect out for zero or less.
 */
public class HitEffect extends Entity {

	private Text damageText;
	private RegionSprite hitSprite;

	public HitEffect() {
		damageText = new Text(0f, 0f, FontCache.getFont("number72.fnt"), "012", 10, RGame.vbo);
		hitSprite = new RegionSprite(TextureCache.getRegion("t_hit.png"), RGame.vbo);

		// Lifts the text by its own height so it sits above the sprite at y 0, then lowers it by 5
		// scaled units so the two overlap slightly.
		damageText.setY(-damageText.getHeight() + 5f/ScreenScale.getScale());
		hitSprite.setY(0f);

		attachChild(damageText);
		attachChild(hitSprite);

		hitSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		damageText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	public void show(float x, float y, int totalAtk) {
		if (totalAtk > 0) {
			// Cancels any running pop or fade and restores full alpha, so a new hit starts visible
			// even if a fade was under way.
			clearEntityModifiers();
			setVisible(true);
			setAlpha(1f);
			setPosition(x, y);

			setRotation(20f);

			if (totalAtk > 1) {
				hitSprite.applyTextureRegion(TextureCache.getRegion("t_hits.png"));
			} else {
				hitSprite.applyTextureRegion(TextureCache.getRegion("t_hit.png"));
			}
			// Re-centres on x after the region swap and again after the text change, since both
			// can change the width.
			hitSprite.setX(-hitSprite.getWidth()*0.5f);
			damageText.setText(totalAtk+"");
			damageText.setX(-damageText.getWidth()*0.5f);
			damageText.setColor(1f, 0f, 0f);
		
			// Worked values: 2 gives 1.12, 10 gives 1.2, 40 or more reaches the 1.5 cap, and 1 is
			// forced to 1.5.
			float scale = (totalAtk / 100f) + 1.1f;
			if (totalAtk == 1) {
				scale = 1.5f;
			}
			if (scale > 1.5f) {
				scale = 1.5f;
			}
			registerEntityModifier(new SequenceEntityModifier(
					new ScaleModifier(0.1f, 1f, scale),
					new ScaleModifier(0.25f,scale,1f)));
		} else {
			clearEntityModifiers();
			// Fade length is half the current alpha in seconds, so 0.5 s from full alpha and
			// shorter if already faded; the group is hidden only when it finishes.
			registerEntityModifier(new AlphaModifier(getAlpha()*0.5f, getAlpha(), 0f, new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					setVisible(false);
				}
			}));
		}
		
		Logger.logWarning("HitEffect::show() - getEntityModifierCount() = ", getEntityModifierCount());
	}

	@Override
	public void setAlpha(float pAlpha) {
		super.setAlpha(pAlpha);
		damageText.setAlpha(pAlpha);
		hitSprite.setAlpha(pAlpha);
	}

	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
	}
}
