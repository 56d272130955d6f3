/*
 * Second pass of the attack begun by AttackCallback, reaching the shooter and saved state through
 * that callback. Like the first pass, it fires one arrow or kunai on the first frame past 4. When
 * the animation ends it restores the frame rate and returns the shooter to ACTIVE or IDLE.
 */
package com.zensarel.game.roa.actor;

import com.zensarel.game.roa.sprite.FrameAnimSprite;

class RepeatAttackCallback implements FrameAnimSprite.FrameListener
{
	final AttackCallback attackCallback;

	RepeatAttackCallback(AttackCallback attackCallback)
	{
		this.attackCallback = attackCallback;
	}

	@Override
	public void onAnimationStarted(FrameAnimSprite sprite)
	{

	}

	@Override
	public void onAnimationFinished(FrameAnimSprite sprite)
	{
		attackCallback.shooter.resetFrameRate();
		// Only ACTIVE and IDLE are restored; any other saved state, such as -1, leaves the shooter
		// in STATE_ATTACK.
		if (attackCallback.savedState == ShooterEnemy.STATE_ACTIVE)
		{
			attackCallback.shooter.setState(ShooterEnemy.STATE_ACTIVE);
		}
		else if (attackCallback.savedState == ShooterEnemy.STATE_IDLE)
		{
			attackCallback.shooter.setState(ShooterEnemy.STATE_IDLE);
		}
	}

	@Override
	public void onFrameChanged(FrameAnimSprite sprite, int frame)
	{
		if ((attackCallback.shooter.type == 4 || attackCallback.shooter.type == 2)
				&& !attackCallback.shooter.fired)
		{
			if (frame > 4)
			{
				attackCallback.shooter.fired = true;
				if (attackCallback.shooter.type == 4)
				{
					attackCallback.shooter.fireArrow();
				}
				else
				{
					attackCallback.shooter.fireKunai();
				}
			}
		}
	}
}
