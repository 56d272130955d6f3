/*
 * Drives the first pass of the enraged ranged attack started by ShooterEnemy.beginAttack. On each
 * pass it launches one arrow (type 4) or kunai (type 2) on the first frame past 4. When the
 * animation ends it clears the fired flag and replays "attack" under RepeatAttackCallback.
 */
package com.zensarel.game.roa.actor;

import com.zensarel.game.roa.sprite.FrameAnimSprite;

class AttackCallback implements FrameAnimSprite.FrameListener
{
	final ShooterEnemy shooter;
	/**
	 * State the shooter held before the attack began, kept so RepeatAttackCallback can restore it.
	 */
	final int savedState;

	AttackCallback(ShooterEnemy shooterEnemy, int state)
	{
		shooter = shooterEnemy;
		savedState = state;
	}

	@Override
	public void onAnimationStarted(FrameAnimSprite sprite)
	{

	}

	@Override
	public void onAnimationFinished(FrameAnimSprite sprite)
	{
		// play the attack a second time
		shooter.fired = false;
		shooter.play("attack", 0, new RepeatAttackCallback(this));
	}

	@Override
	public void onFrameChanged(FrameAnimSprite sprite, int frame)
	{
		if ((shooter.type == 4 || shooter.type == 2) && !shooter.fired)
		{
			// The first frame past 4 launches the shot, and fired stops later frames of the same
			// pass from launching another.
			if (frame > 4)
			{
				shooter.fired = true;
				if (shooter.type == 4)
				{
					shooter.fireArrow();
				}
				else
				{
					shooter.fireKunai();
				}
			}
		}
	}
}
