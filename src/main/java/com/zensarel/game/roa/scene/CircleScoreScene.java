/*
 * Shows a leaderboard of the player's circles beneath a coins header, with a sign-in prompt when
 * the player is not signed in. updateSignInState resets the rows and either shows the prompt or
 * asks the activity for the circle's top scores. Those come back in onTopScores, which draws them
 * at once if the player is among them and otherwise requests the player's own score, handled by
 * onPlayerScore. Both paths end in showScores, which fills at most five rows through fillRow. show
 * registers the scene as sign-in and leaderboard listener, and back removes it again.
 */
package com.zensarel.game.roa.scene;

import com.badlogic.gdx.utils.Array;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.zensarel.game.common.activity.GSActivity;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.MainActivity;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.SaveData;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;
import game.core.GameState;
import display.ScreenScale;

import java.util.Locale;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public abstract class CircleScoreScene extends CoinsHeaderScene implements
		MainActivity.SignInListener, GSActivity.LeaderboardListener {

	protected MainActivity activity;
	protected Text[] rankLabels;
	private Text[] scoreLabels;
	/**
	 * Bar drawn behind the player's own row; fillRow moves it to that row, and its right edge also
	 * anchors every score label.
	 */
	protected UncoloredSprite myRankHighlight;
	protected SelectableSprite signInButton;
	protected Text messageText;
	private UncoloredSprite loadingIcon;

	/**
	 * Entries in the order the rows show them: the circle's scores as received, possibly followed
	 * by the player's own score appended by onPlayerScore.
	 */
	private Array<LeaderboardScore> scores;
	/**
	 * Index into scores of the player's entry, or -1 when there is none.
	 */
	private int myRank;
	/**
	 * Coins granted on the first sign-in; the same number is stored under SIGN_IN_REWARD_KEY to
	 * mark the reward as given, and it is printed in rewardHint.
	 */
	private static final int REWARD_COINS = 2000;
	private static final String SIGN_IN_REWARD_KEY = "gplus_sign_in_reward";
	private Text signInHint;
	private Text rewardHint;

	/**
	 * Builds all shared entities once; which of them are visible is settled later by
	 * updateSignInState and showScores.
	 */
	public CircleScoreScene(MainActivity mainActivity) {
		activity = mainActivity;

		createLayout();
	}

	private void createLayout() {
		VertexBufferObjectManager vbo = activity.getVertexBufferObjectManager();
		IFont font = FontCache.getFont("an28.fnt");

		// Starts at y 0; fillRow moves it to the highlighted row.
		myRankHighlight = new UncoloredSprite(
				60 / ScreenScale.getScale(),
				0,
				TextureCache.getRegion("my_place.png"),
				vbo);
		contentSprite.attachChild(myRankHighlight);

		// There are five rows. The first four hold circle entries and the fifth holds the player's
		// own score when it is appended by onPlayerScore or ranks below the first four. Row i sits
		// at y = 213 + 40*i before scaling, so row 4 is at 373.
		rankLabels = new Text[5];
		scoreLabels = new Text[rankLabels.length];

		Text tmp = null;
		// Each rank label and its score label start at the same spot, and fillRow later
		// right-aligns the score label against the highlight. Rank labels have room for 25
		// characters and score labels for 20.
		for (int i = 0; i < rankLabels.length; i++) {
			tmp = new Text((10 + 70) / ScreenScale.getScale(),
					(215 - 2 + i * 40) / ScreenScale.getScale(), font, "000", 25, vbo);
			rankLabels[i] = tmp;
			contentSprite.attachChild(tmp);

			tmp = new Text((10 + 70) / ScreenScale.getScale(),
					(215 - 2 + i * 40) / ScreenScale.getScale(), font, "000", 20, vbo);
			scoreLabels[i] = tmp;
			contentSprite.attachChild(tmp);
		}

		signInButton = new SelectableSprite(200 / ScreenScale.getScale(), 264
				/ ScreenScale.getScale(), TextureCache.getRegion(
				"b_gplus_signin.png"), vbo);
		signInButton.setListener(new SelectableSprite.SelectableClickListener() {

			@Override
			public void onClick(SelectableSprite b) {
				// The click is handed to the UI thread before the state change and the score
				// request run.
				RGame.getGameContext().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {						
						// Passing true skips the signed-in check, so the prompt is hidden and the
						// scores are requested at once.
						updateSignInState(true);
					}
				});
			}
		});
		signInButton.attachTo(contentSprite, this);

		// Centered text shared by the waiting, no-connection, error and empty-list messages;
		// showMessage positions it.
		messageText = new Text(100 / ScreenScale.getScale(), 320 / ScreenScale.getScale(),
				font, "", 50, new TextOptions(HorizontalAlign.CENTER), vbo);
		messageText.setColor(0, 0, 0);
		messageText.setVisible(false);
		contentSprite.attachChild(messageText);
		
		// Spinner placed above the waiting message while scores load.
		loadingIcon = new UncoloredSprite(0, 0,
				TextureCache.getRegion(
				"loadingcircle.png"), vbo);
		loadingIcon.setVisible(false);
		contentSprite.attachChild(loadingIcon);

		scores = new Array<LeaderboardScore>();

		signInHint = new Text(0, 0, FontCache.getFont("an24.fnt"),
				"SIGN IN WITH GOOGLE TO COMPETE WITH FRIENDS", vbo);

		// The coin count is formatted in, so the hint follows REWARD_COINS.
		rewardHint = new Text(0, 0, FontCache.getFont("an24.fnt"),
				String.format("AND GET %d COINS FOR FREE", REWARD_COINS), vbo);

		ViewUtil.setEntityColor(signInHint, 0x000000);
		ViewUtil.setEntityColor(rewardHint, 0x000000);

		signInHint.setPosition(67 / ScreenScale.getScale(), 225 / ScreenScale.getScale());
		rewardHint.setPosition(160 / ScreenScale.getScale(), 353 / ScreenScale.getScale());

		contentSprite.attachChild(signInHint);
		contentSprite.attachChild(rewardHint);
	}

	/**
	 * top is true when scores holds only circle entries, and false when onPlayerScore appended the
	 * player's own entry as the last element.
	 */
	private void showScores(boolean top) {
		messageText.setVisible(false);
		loadingIcon.setVisible(false);
		
		int size = scores.size;
		// Only reachable with top true, because a non-null own score makes size at least 1.
		if (size <= 0) {
			showMessage("NO ONE IN YOUR CIRCLES HAS PLAYED\nNINJA REVENGE",
					270 / ScreenScale.getScale());
		} else {
			// total = min(4, circle entries): 25 entries show 4 rows, 3 entries show 3 rows. An
			// appended own score is not a circle entry.
			int total = 4;
			if (4 >= size) {
				// Example: 3 circle entries plus the appended own score give size 4, so total is 3
				// and the own entry lands in row 3.
				total = top ? size : size - 1;
			}

			LeaderboardScore pScore = null;
			int i = 0;

			// Only the row whose index equals myRank is highlighted, so with top true and myRank 2
			// the third row is marked and no fifth row is drawn.
			for (; i < total; i++) {
				pScore = scores.get(i);
				fillRow(i, pScore, i == myRank);
			}

			// the player's own score was appended after the circle's scores
			if (!top) {
				fillRow(i, scores.get(size - 1), true);
			} else if (myRank >= total) {
				// the player ranks below the rows shown: the own entry takes the next row
				fillRow(i, scores.get(myRank), true);
			}
		}
	}

	/**
	 * Shows one row from a score entry; myrank selects the red look and moves myRankHighlight to
	 * this row.
	 */
	private void fillRow(int index, LeaderboardScore pScore, boolean myrank) {
		Text rankLabel = rankLabels[index];
		Text scoreLabel = scoreLabels[index];
		rankLabel.setVisible(true);
		scoreLabel.setVisible(true);

		if (myrank) {
			myRankHighlight.setVisible(true);
			// Rows are 40 apart from 215, so row 2 puts the highlight at 295 before scaling, 2
			// below its labels at 293.
			myRankHighlight.setY(215 / ScreenScale.getScale() + (index * 40)
					/ ScreenScale.getScale());
			// Rank 3 with display name ab gives 3. AB (ME); Locale.UK keeps upper-casing
			// independent of the device locale.
			rankLabel.setText((pScore.getRank() + ". "
					+ pScore.getScoreHolderDisplayName() + " (ME)")
					.toUpperCase(Locale.UK));
			scoreLabel.setText(pScore.getDisplayScore());

			ViewUtil.setEntityColor(rankLabel, 0x9B1616);
			ViewUtil.setEntityColor(scoreLabel, 0x9B1616);
		} else {
			rankLabel.setText((pScore.getRank() + ". " + pScore
					.getScoreHolderDisplayName()).toUpperCase(Locale.UK));
			scoreLabel.setText(pScore.getDisplayScore());

			// Plain rows are set back to black, since a label may still be red from an earlier
			// fill.
			rankLabel.setColor(0, 0, 0);
			scoreLabel.setColor(0, 0, 0);
		}
		// Right-aligns the score 20 units inside the highlight's right edge, visible or not: at
		// scale 1, with the highlight at x 60 and 520 wide and a label 100 wide, x is 460.
		scoreLabel.setX(myRankHighlight.getX() + myRankHighlight.getWidth()
				- 20 / ScreenScale.getScale() - scoreLabel.getWidth());
	}

	/**
	 * Shows one message at height y and hides the spinner; a caller that wants the spinner turns
	 * it on after this call.
	 */
	private void showMessage(String message, float y) {
		loadingIcon.setVisible(false);
		messageText.setVisible(true);
		messageText.setText(message);
		// Centers on x 320 before scaling: a text 200 wide at scale 1 starts at 220.
		messageText.setX(320 / ScreenScale.getScale() - messageText.getWidth() * 0.5f);
		messageText.setY(y);
	}

	@Override
	public void onPlayerScore(LeaderboardScore pScore) {
		Logger.logWarning("GCircleScoreScene::onGetPlayerSuccessed() pScore = ", pScore,
				" size = ", scores.size);
		// A non-null score is appended after the circle list and becomes myRank, so
		// showScores(false) draws it in the row below the circle's. Null leaves only the top
		// entries.
		if (pScore != null) {
			scores.add(pScore);
			myRank = scores.size - 1;

			// Example: 6 circle entries plus the own score give size 7 and myRank 6, so rows 0 to
			// 3 show the top four and row 4 the highlighted own entry.
			showScores(false);
		} else {
			myRank = -1;
			showScores(true);
		}
	}

	/**
	 * The player's own score could not be loaded: the sign-in prompt is hidden and an error
	 * message replaces the list.
	 */
	@Override
	public void onPlayerScoreFailed() {
		Logger.logWarning("GCircleScoreScene::onGetPlayerFailed()");

		signInButton.setVisible(false);
		signInHint.setVisible(false);
		rewardHint.setVisible(false);

		showMessage("CONNECTION ERROR TRY AGAIN", 280 / ScreenScale.getScale());
	}

	/**
	 * Registers for callbacks before updateSignInState may start a request, so its results reach
	 * this scene.
	 */
	@Override
	public void show(Scene oldScene) {
		activity.setSignInListener(this);
		activity.setListener(this);

		messageText.setVisible(false);
		loadingIcon.setVisible(false);
		// updateSignInState registers a new rotation each time it starts a load, so rotations left
		// from an earlier visit are removed here.
		loadingIcon.clearEntityModifiers();
		super.show(oldScene);

		updateSignInState(false);
	}

	/**
	 * Resets the list and rows, then either shows the sign-in prompt or starts a load; force
	 * treats the player as signed in.
	 */
	protected void updateSignInState(boolean force) {
		boolean available = ViewUtil.isNetworkAvailable(activity);

		// Every call starts from an empty list, with no rows or highlight shown.
		myRank = -1;
		scores.clear();

		for (int j = 0; j < rankLabels.length; j++) {
			rankLabels[j].setVisible(false);
			scoreLabels[j].setVisible(false);
		}
		myRankHighlight.setVisible(false);

		if (activity.isSignedIn() || force) {
			signInButton.setVisible(false);
			signInHint.setVisible(false);
			rewardHint.setVisible(false);

			if (!available) {
				showMessage("NO INTERNET CONNECTION", 280 / ScreenScale.getScale());
			} else {
				showMessage("PLEASE WAIT", 320 / ScreenScale.getScale());

				loadingIcon.setVisible(true);
				// Centers the spinner horizontally over the message and puts its bottom edge at
				// the message's top.
				loadingIcon.setPosition(messageText.getX() + messageText.getWidth() * 0.5f - loadingIcon.getWidth() * 0.5f,  messageText.getY() - loadingIcon.getHeight());
				loadingIcon.setRotationCenter(loadingIcon.getWidth() * 0.5f, loadingIcon.getHeight() * 0.5f);
				// One turn per second, repeated until the modifiers are cleared in show.
				loadingIcon.registerEntityModifier(new LoopEntityModifier(new RotationModifier(1, 0, 359.9f)));

				// Requests the circle's top scores with 25 as the count.
				activity.retrieveCircleTopScores(25);
			}
		} else {
			// A stored value above 0 means onSignInComplete already granted the reward, so only
			// the sign-in hint shows; 0 or a missing key shows the reward hint as well.
			int reward = SaveData.getInstance().getInt(SIGN_IN_REWARD_KEY, 0);

			if (reward <= 0) {
				signInHint.setVisible(true);
				rewardHint.setVisible(true);
			} else {
				signInHint.setVisible(true);
				rewardHint.setVisible(false);
			}

			signInButton.setVisible(true);
		}
	}

	/**
	 * Copies every buffer entry into scores and records as myRank the first entry whose holder id
	 * equals the current player's id.
	 */
	@Override
	public void onTopScores(LeaderboardScoreBuffer pScoreBuffer) {
		Logger.logWarning("GCircleScoreScene::onGetCircleSuccessed()");

		scores.clear();
		int scoreCount = pScoreBuffer.getCount();

		String playerId = activity.getCurrentPlayer().getPlayerId();
		boolean hasplayer = false;
		LeaderboardScore pScore;
		for (int i = 0; i < scoreCount; i++) {
			pScore = pScoreBuffer.get(i);
			scores.add(pScore);

			if (!hasplayer
					&& pScore.getScoreHolder().getPlayerId().equals(playerId)) {
				myRank = i;
				hasplayer = true;
			}
		}

		Logger.logWarning("GCircleScoreScene::onGetCircleSuccessed() hasplayer = ",
				hasplayer);

		// The player is not among these entries, so the player's own score is requested instead of
		// drawing the rows now.
		if (!hasplayer) {
			activity.loadPlayerScore();
		} else {
			showScores(true);
		}
	}
	
	/**
	 * Clearing both listeners stops later results from updating this scene once it has left.
	 */
	@Override
	public void back() {
		super.back();
		
		activity.setSignInListener(null);
		activity.setListener(null);
	}

	/**
	 * Same error screen as the other failure callbacks: prompt hidden, message shown.
	 */
	@Override
	public void onTopScoresFailed() {
		Logger.logWarning("GCircleScoreScene::onGetCircleFailed()");

		signInButton.setVisible(false);
		signInHint.setVisible(false);
		rewardHint.setVisible(false);

		showMessage("CONNECTION ERROR TRY AGAIN", 280 / ScreenScale.getScale());
	}

	@Override
	public void onScoresReset() {
		Logger.logWarning("GCircleScoreScene::onNoScoreReturned()");

		signInButton.setVisible(false);
		signInHint.setVisible(false);
		rewardHint.setVisible(false);

		showMessage("CONNECTION ERROR TRY AGAIN", 280 / ScreenScale.getScale());
	}

	/**
	 * Grants the reward at most once, then redraws the sign-in state.
	 */
	@Override
	public void onSignInComplete() {
		int reward = SaveData.getInstance().getInt(SIGN_IN_REWARD_KEY, 0);

		// the sign-in reward is granted only once
		if (reward <= 0) {
			// Storing REWARD_COINS, a value above 0, marks the reward as given for the checks here
			// and in updateSignInState.
			SaveData.getInstance().putInt(SIGN_IN_REWARD_KEY, REWARD_COINS,
					true);
			GameState.getInstance().addCoinsAndSave(REWARD_COINS, true);
			// Refreshes the header's coin count with the new total.
			coinsText.setText(String.valueOf(GameState.getInstance().getCoins()));
		}
		
		updateSignInState(false);
	}
}
