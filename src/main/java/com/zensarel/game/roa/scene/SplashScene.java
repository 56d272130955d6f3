/*
 * Shows a white full-screen logo overlay on top of another scene and lets callers hand that scene
 * to a PromoLoadingScene once the splash has been up for a minimum time. showOver stores when it
 * was attached in the static lastShownTime, and showAfterDelay uses that time to shorten its wait.
 * create builds a fresh instance into a static field that disposeSplash clears.
 */
package com.zensarel.game.roa.scene;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.PromoLoadingScene;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;

public class SplashScene extends OverlayScene {

    private UncoloredSprite logo;
    private ITextureRegion logoRegion;

    public static long lastShownTime = 0;

    private static SplashScene instance;

    private SplashScene() {
        setBackground(new Background(1, 1, 1));
        loadLogo();
    }

    public static SplashScene create() {
        instance = new SplashScene();
        return instance;
    }

    private void loadLogo() {
        logoRegion = TextureCache.loadRegion(RGame.getGameContext(), "splash/logo.png", true);
        logo = new UncoloredSprite(0, 0, logoRegion, RGame.vbo);
        ViewUtil.centerShape(logo, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT);
        attachChild(logo);
        logo.setIgnoreUpdate(true);
    }

    public void showScene(Scene scene, final PromoLoadingScene loadingScene) {
        // Clearing modifiers drops any pending delayed show from showAfterDelay. The loading scene
        // is shown unless it is already the child of scene.
        scene.clearEntityModifiers();

        if (!scene.hasChildScene()) {
            loadingScene.showScene(scene);
        } else if (scene.getChildScene() != loadingScene) {
            loadingScene.showScene(scene);
        }
    }

    public void showAfterDelay(float delay, final Scene scene,
                               final PromoLoadingScene loading) {
        // Waits only for what remains of delay since showOver; delay 3 s with the splash shown 1.2
        // s ago leaves 1.8 s, and an overrun becomes 0.1 s.
        float left = delay - (System.currentTimeMillis() - lastShownTime) / 1000F;

        if (left < 0) {
            left = 0.1F;
        }

        scene.registerEntityModifier(new DelayModifier(left, new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                loading.showScene(scene);
            }

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }
        }));
    }

    public void showOver(Scene scene) {
        lastShownTime = System.currentTimeMillis();

        // Attaches as a child scene that is modal for drawing and touch but not for updates, then
        // shifts x so the splash is centered horizontally.
        scene.setChildScene(this, true, false, true);
        setX(ViewUtil.getCenterXOffset(RGame.CAMERA_WIDTH));
    }

    /**
     * Releases the scene and clears the static reference set by create.
     */
    public void disposeSplash() {
        dispose();
        instance = null;
    }
}
