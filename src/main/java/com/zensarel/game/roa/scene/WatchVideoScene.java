/*
 * Builds a sliding panel that offers a sponsored video for a coin reward and decides each time
 * whether to open it. Both buttons close the panel, and yes also starts the video through
 * VideoAdsUtils first. showIfRewardReady acts only when the parent has no child scene, the reward
 * is positive and the play time has changed since the last check. After the first such check, a
 * coin flip then chooses between opening this panel and showing an interstitial ad. Each passing
 * check records the play time and writes the reward into the coin label.
 */
package com.zensarel.game.roa.scene;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.gui.SelectableSprite.SelectableClickListener;
import display.ScreenScale;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.VideoAdsUtils;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class WatchVideoScene extends SlidingPanelScene {
    private SelectableSprite yesButton;
    private SelectableSprite noButton;

    private RegionSprite videoLabel;
    private Text rewardText;

    /**
     * Play time seen at the last check that passed; 0 at first, which blocks both the panel and
     * the interstitial on the first such check.
     */
    private int lastPlayTime;

    public WatchVideoScene() {
        buildUi();
    }

    private void buildUi() {
        VertexBufferObjectManager vbo = RGame.vbo;

        // Positions are design coordinates divided by the screen scale; contentSprite, the border
        // sprites and titleSprite are inherited from SlidingPanelScene.
        yesButton = new SelectableSprite(704 / ScreenScale.getScale(), 182 / ScreenScale.getScale(),
                TextureCache.getRegion("b_yes.png"), vbo);
        yesButton.attachTo(contentSprite, this);
        yesButton.setListener(new SelectableClickListener() {
            @Override
            public void onClick(SelectableSprite button) {
                onAccepted();
            }
        });

        noButton = new SelectableSprite(707 / ScreenScale.getScale(), 250 / ScreenScale.getScale(),
                TextureCache.getRegion("b_no.png"), vbo);
        noButton.attachTo(contentSprite, this);
        noButton.setListener(new SelectableClickListener() {
            @Override
            public void onClick(SelectableSprite button) {
                onDeclined();
            }
        });

        videoLabel = new RegionSprite(TextureCache.getRegion("b_later.png"), vbo);
        contentSprite.attachChild(videoLabel);

        recTopSprite.applyTextureRegion(TextureCache.getRegion("rec_top.png"));
        recLeftSprite.applyTextureRegion(TextureCache.getRegion("rec_left.png"));
        recRightSprite.applyTextureRegion(TextureCache.getRegion("rec_right.png"));
        recBottomSprite.applyTextureRegion(TextureCache.getRegion("rec_bottom.png"));

        recTopSprite.setPosition(36 / ScreenScale.getScale(), 80 / ScreenScale.getScale());

        layoutRecBorders();

        Entity watchSprite = loadSprite("i_watch.png");
        watchSprite.setPosition(260 / ScreenScale.getScale(), 115 / ScreenScale.getScale());
        contentSprite.attachChild(watchSprite);

        titleSprite.applyTextureRegion(TextureCache.getRegion("h_sponsored_video.png"));
        titleSprite.setX(60 / ScreenScale.getScale());
        titleSprite.setY(30 / ScreenScale.getScale());

        videoLabel.applyTextureRegion(TextureCache.getRegion("t_video.png"));
        videoLabel.setPosition(90 / ScreenScale.getScale(), 215 / ScreenScale.getScale());

        Entity coinsBG = loadSprite("bg_totalcoins.png");
        coinsBG.setPosition(200 / ScreenScale.getScale(), 290 / ScreenScale.getScale());
        contentSprite.attachChild(coinsBG);

        // The capacity of 20 characters limits how many digits setText can show; showIfRewardReady
        // replaces the initial text with the real reward.
        rewardText = new Text(85 / ScreenScale.getScale(), 15 / ScreenScale.getScale(),
                FontCache.getFont("number38.fnt"), "10000", 20, new TextOptions(
                        HorizontalAlign.CENTER), RGame.vbo);
        // Color components are given on a 0 to 255 scale and divided by 255 to reach the 0 to 1
        // range the engine expects.
        rewardText.setColor(94 / 255f, 50 / 255f, 14 / 255f);
        coinsBG.attachChild(rewardText);
    }

    private void onDeclined() {
        back();
    }

    private void onAccepted() {
        VideoAdsUtils.playVideo();

        back();
    }

    /**
     * Returns true only when the panel was actually shown.
     */
    public boolean showIfRewardReady(Scene parentScene) {
        // don't show if other popup is showing
        if (parentScene.hasChildScene()) {
            return false;
        }

        int reward = VideoAdsUtils.getRewardAmount();
        int playTime = GameStatistics.getInstance().getPlayTime();
        // If play time has not changed since the last check, nothing happens at all, not even a
        // reward text update.
        boolean diffPlayTime = lastPlayTime != playTime;

        Logger.log("WatchVideoScene::onShow() lastPlayTime " + lastPlayTime
                + " diffPlayTime " + diffPlayTime
                + " (reward > 0) "
                + (reward > 0)
                + " video "
                + VideoAdsUtils.isVideoAdsAvailable());

        boolean show = false;

        if (reward > 0 && diffPlayTime) {
            // Example: on the first passing check lastPlayTime is 0, so the result is false and no
            // interstitial is shown. On a later check with new play time, the panel has a 50%
            // chance, and otherwise an interstitial is shown.
            boolean enoughRatioToShow = lastPlayTime > 0 ? MathUtils.randomBoolean() : false;

            Logger.log("WatchVideoScene::onShow() enoughRatioToShow " + enoughRatioToShow);

            if (enoughRatioToShow) {
                show = true;
            } else {
                if (lastPlayTime > 0) {
                    AdManager.getInstance().showInterstitial(true);
                }
            }

            // Recorded even when the panel stays hidden, so the next attempt needs the play time
            // to change again.
            lastPlayTime = playTime;
            rewardText.setText("" + reward);
        }

        if (show) {
            super.show(parentScene);
        }

        return show;
    }
}
