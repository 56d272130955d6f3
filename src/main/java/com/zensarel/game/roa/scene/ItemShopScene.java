/*
 * Shows a four-tab shop overlay made of a dimmer, a header and a content layer. The content
 * layer's grid holds the four store panels, the tab buttons, a back button and a coin counter.
 * initScene must run once before openTab, selectTab or back, because it builds every entity they
 * touch. openTab plays an opening animation: the bottom bamboo bounces down, onManagedUpdate
 * stretches the grid height to follow it, and the chosen panel then fades in; back plays the
 * reverse and hands control to the listener. The transitioning flag, raised and cleared by
 * modifier listeners, blocks tab changes, back and touches during either animation.
 */
package com.zensarel.game.roa.scene;

import game.core.GameState;
import display.ScreenScale;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.ui.gridview.ClipEntity;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.scene.view.BaseStoreView;
import com.zensarel.game.roa.scene.view.CoinStoreView;
import com.zensarel.game.roa.scene.view.ItemStoreView;
import com.zensarel.game.roa.scene.view.OfferView;
import com.zensarel.game.roa.scene.view.SkillUpgradeView;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.TimeManager;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class ItemShopScene extends Scene {

    /**
     * Tab ids double as indexes into panels and menuButtons, so the slots initScene fills in those
     * arrays must keep matching these values.
     */
    public static final int TAB_POWER = 0;
    public static final int TAB_UTILITIES = 1;
    public static final int TAB_STORE = 2;
    public static final int TAB_FREE_COINS = 3;

    private SceneListener listener;

    private Rectangle dimmer;
    private UncoloredSprite header;
    private Entity contentLayer;
    private UncoloredSprite bambooBottom;

    private ClipEntity gridView;

    private Text coinsText;
    private SelectableSprite[] menuButtons;

    private int currentTab;
    private BaseStoreView[] panels;
    private RegionSprite backButton;
    /**
     * True while an open or close animation runs; set from the bamboo modifier's start callback
     * and cleared when the opening bounce or the closing header slide ends.
     */
    private boolean transitioning;

    /**
     * Static, so all instances share them, and each constructor call overwrites them with
     * screen-scaled values.
     */
    private static float bambooMinY = 85;
    private static float bambooMaxY = 520;

    /**
     * Y slots for the visible tab buttons, filled top to bottom by selectTab; the constructor
     * replaces them with 200, 260, 320 and 380 divided by the screen scale.
     */
    private static float[] buttonYs = {180, 240, 300, 360};

    /**
     * Tells back where to go: the main menu when it equals GameScene.STATE_MAIN_MENU, the
     * game-over state for any other value.
     */
    private int category;

    /**
     * Touch binding on action down and move, together with front-to-back traversal, sends a press
     * to the topmost registered area and keeps it there while the finger moves. currentTab starts
     * at -1 so the first selectTab never matches and returns early.
     */
    public ItemShopScene() {

        bambooMinY = (float) (85) / ScreenScale.getScale();
        bambooMaxY = (float) (520) / ScreenScale.getScale();

        buttonYs[0] = 200 / ScreenScale.getScale();
        buttonYs[1] = 260 / ScreenScale.getScale();
        buttonYs[2] = 320 / ScreenScale.getScale();
        buttonYs[3] = 380 / ScreenScale.getScale();

        setBackgroundEnabled(false);
        setOnSceneTouchListenerBindingOnActionDownEnabled(true);
        setTouchAreaBindingOnActionDownEnabled(true);
        setTouchAreaBindingOnActionMoveEnabled(true);
        setOnAreaTouchTraversalFrontToBack();
        currentTab = -1;
    }

    /**
     * Hides every other panel and parks it to the right at 1000 scaled units, then moves the
     * chosen one to x 0 and refreshes it. The chosen panel is also left hidden here; openTab makes
     * it visible and fades it in only once the bamboo drop finishes.
     */
    private void showPanel(int id, String buttonRegion) {
        for (int i = 0; i < panels.length; i++) {
            if (i == id) continue;
            panels[i].setVisible(false);
            panels[i].setX((float) (1000) / ScreenScale.getScale());
        }
        panels[id].setVisible(false);
        panels[id].setX(0);
        panels[id].refresh();

        backButton.applyTextureRegion(TextureCache.getRegion(buttonRegion));
    }

    public int getCategory() {
        return category;
    }

    public Text getCoinsText() {
        return coinsText;
    }

    /**
     * Builds the whole entity tree, so it must run before any tab is opened. Every panel and tab
     * button sits inside gridView, whose height openTab and onManagedUpdate change during
     * animations.
     */
    public void initScene(SceneListener listener) {
        this.listener = listener;

        // Add dimmer
        dimmer = new Rectangle(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT, RGame.vbo);
        dimmer.setColor(0, 0, 0);
        dimmer.setAlpha(0.5f);
        this.attachChild(dimmer);

        contentLayer = new Entity(0, 0);
        attachChild(contentLayer);

        /**
         * Add item components on scene
         */
        gridView = new ClipEntity(0, 0, (int) (867 / ScreenScale.getScale()),
                (int) (477 / ScreenScale.getScale()));
        gridView.setPosition((float) (19) / ScreenScale.getScale(), (float) (73) / ScreenScale.getScale());
        contentLayer.attachChild(gridView);

        UncoloredSprite contentBg = new UncoloredSprite(0, 0, TextureCache.getRegion("bg_content.png"), RGame.vbo);
        gridView.attachChild(contentBg);

        // Slots are filled by tab id, not in attach order, so the power panel, attached after the
        // coin and item panels, is drawn above them.
        panels = new BaseStoreView[4];

        panels[2] = new CoinStoreView(this);
        gridView.attachChild(panels[2]);

        panels[1] = new ItemStoreView(this);
        gridView.attachChild(panels[1]);

        panels[0] = new SkillUpgradeView(this);
        gridView.attachChild(panels[0]);

        panels[3] = new OfferView(this);
        gridView.attachChild(panels[3]);

        menuButtons = new SelectableSprite[panels.length];
        menuButtons[0] = new SelectableSprite((float) (621) / ScreenScale.getScale(),
                (float) (237) / ScreenScale.getScale(), TextureCache.createTiledRegion(
                "b_powerup", new ITextureRegion[]{TextureCache.getRegion("b_powerups.png"),
                TextureCache.getRegion("b_powerups.png")}), 1f, 1.1f, RGame.vbo);
        // Centers the button horizontally on x 720 scaled units, replacing the x passed to the
        // constructor; at scale 1 a 200-wide button ends at x 620.
        menuButtons[0].setX((float) (720) / ScreenScale.getScale() - menuButtons[0].getWidth() / 2);
        gridView.attachChild(menuButtons[0]);
        registerTouchArea(menuButtons[0]);
        menuButtons[0].setListener(new SelectableSprite.SelectableClickListener() {

            @Override
            public void onClick(SelectableSprite button) {
                openTab(0);
            }
        });

        menuButtons[2] = new SelectableSprite((float) (671) / ScreenScale.getScale(),
                (float) (303) / ScreenScale.getScale(), TextureCache.createTiledRegion("b_store",
                new ITextureRegion[]{TextureCache.getRegion("b_store.png"),
                TextureCache.getRegion("b_store.png")}), 1f, 1.1f, RGame.vbo);
        menuButtons[2].setX((float) (720) / ScreenScale.getScale() - menuButtons[2].getWidth() / 2);
        gridView.attachChild(menuButtons[2]);
        registerTouchArea(menuButtons[2]);
        menuButtons[2].setListener(new SelectableSprite.SelectableClickListener() {

            @Override
            public void onClick(SelectableSprite button) {
                openTab(2);
            }
        });

        menuButtons[1] = new SelectableSprite((float) (647) / ScreenScale.getScale(), (float) (180) / ScreenScale.getScale(),
                TextureCache.createTiledRegion("b_utilities", new ITextureRegion[]{TextureCache.getRegion("b_utilities.png"),
                        TextureCache.getRegion("b_utilities.png")}), 1f, 1.1f, RGame.vbo);
        menuButtons[1].setX((float) (720) / ScreenScale.getScale() - menuButtons[1].getWidth() / 2);
        gridView.attachChild(menuButtons[1]);
        menuButtons[1].setListener(new SelectableSprite.SelectableClickListener() {

            @Override
            public void onClick(SelectableSprite button) {
                openTab(1);
            }
        });

        registerTouchArea(menuButtons[1]);

        // This button gets a single region instead of a two-frame tiled one. It also gets a
        // looping pulse that scales it up by 7.5 percent in 0.25 s and back in 0.6 s.
        menuButtons[3] = new SelectableSprite((float) (610) / ScreenScale.getScale(), buttonYs[2],
                TextureCache.getRegion("b_freecoins.png"), RGame.vbo);
        menuButtons[3].setX((float) (720) / ScreenScale.getScale() - menuButtons[3].getWidth() / 2);
        registerTouchArea(menuButtons[3]);
        menuButtons[3].setListener(new SelectableSprite.SelectableClickListener() {

            @Override
            public void onClick(SelectableSprite button) {
                openTab(3);
            }
        });
        menuButtons[3].registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(
                0.25f, 1f, 1.075f), new ScaleModifier(0.6f, 1.075f, 1f))));
        gridView.attachChild(menuButtons[3]);

        // backSprite is not stored in menuButtons, so selectTab never moves or hides it and it
        // stays at the fourth slot.
        SelectableSprite backSprite = new SelectableSprite((float) (610) / ScreenScale.getScale(), buttonYs[3],
                TextureCache.getRegion("b_back.png"), RGame.vbo);
        backSprite.setX((float) (720) / ScreenScale.getScale() - backSprite.getWidth() / 2);
        registerTouchArea(backSprite);
        backSprite.setListener(new SelectableSprite.SelectableClickListener() {

            @Override
            public void onClick(SelectableSprite button) {
                back();
            }
        });
        gridView.attachChild(backSprite);

        UncoloredSprite totalCoinsBgSprite = new UncoloredSprite((float) (615) / ScreenScale.getScale(),
                (float) (55) / ScreenScale.getScale(), TextureCache.getRegion("bg_totalcoins.png"), RGame.vbo);
        gridView.attachChild(totalCoinsBgSprite);

        coinsText = new Text((float) (710) / ScreenScale.getScale(), (float) (75) / ScreenScale.getScale(),
                FontCache.getFont("number38.fnt"), "1000", 20, new TextOptions(
                HorizontalAlign.CENTER), RGame.vbo);
        coinsText.setColor(0.3686274509803922f, 0.19607843137254902f, 0.054901960784313725f);
        gridView.attachChild(coinsText);

        UncoloredSprite bambooTop = new UncoloredSprite(0, (float) 20 / ScreenScale.getScale(),
                TextureCache.getRegion("bamboo_top.png"), RGame.vbo);
        contentLayer.attachChild(bambooTop);

        bambooBottom = new UncoloredSprite(0, (float) 520 / ScreenScale.getScale(),
                TextureCache.getRegion("bamboo_bottom.png"), RGame.vbo);
        contentLayer.attachChild(bambooBottom);

        // Centers the content layer on the camera using the top bamboo's width, and sets the
        // resting y of 40 scaled units that openTab animates towards.
        contentLayer.setPosition(RGame.CAMERA_WIDTH / 2.0f - bambooTop.getWidth() / 2, (float) 40
                / ScreenScale.getScale());

        /**
         * Add header components on scene
         */

        header = new UncoloredSprite(0, (float) (-20) / ScreenScale.getScale(),
                TextureCache.getRegion("bg_header.png"), RGame.vbo);
        ViewUtil.centerShapeX(header, RGame.CAMERA_WIDTH);
        attachChild(header);

        // A child of the header; showPanel swaps its texture for the heading image of the selected
        // tab.
        backButton = new RegionSprite(TextureCache.getRegion("b_back.png"), RGame.vbo);
        header.attachChild(backButton);

    }

    /**
     * Ignored while a transition runs. Hides all panels at once, fades the dimmer out over 0.95 s,
     * pulls the bottom bamboo up, and after short delays slides the content layer and the header
     * off the top. Old modifiers are cleared first so an unfinished opening animation cannot run
     * against the closing one.
     */
    @Override
    public void back() {
        if (transitioning) return;

        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisible(false);
        }

        dimmer.registerEntityModifier(new AlphaModifier(0.95f, dimmer.getAlpha(), 0f, EaseQuartIn.getInstance()));

        header.clearEntityModifiers();
        bambooBottom.clearEntityModifiers();
        contentLayer.clearEntityModifiers();

        header.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.45f),
                new MoveYModifier(0.5f, header.getY(), -header.getHeight(), new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    // The header slide ends at 0.45 + 0.5 = 0.95 s, the same time the dimmer fade
                    // ends, so the state change comes last. Resetting currentTab lets the next
                    // selectTab show any tab.
                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        transitioning = false;
                        currentTab = -1;
                        if (category == GameScene.STATE_MAIN_MENU) {
                            listener.changeState(GameScene.STATE_MAIN_MENU);
                        } else {
                            listener.changeState(GameScene.STATE_OVER);
                        }
                    }
                })));
        contentLayer.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.4f),
                new MoveYModifier(0.3f, contentLayer.getY(), -180 / ScreenScale.getScale())));

        // The rise starts from bambooMaxY, not from the bamboo's current y. Its start callback
        // raises transitioning, so onManagedUpdate shrinks the grid as the bamboo rises; at scale
        // 1 the height ends at 27 + (100 - 85) * 450 / 435, truncated to 42.
        bambooBottom.registerEntityModifier(new MoveYModifier(0.5f, bambooMaxY,
                100 / ScreenScale.getScale(), new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                transitioning = true;
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            }
        }, EaseQuartIn.getInstance()));

    }

    /**
     * Returns early when id is already the open tab. Any id outside 0 to 3 shows no panel, yet
     * still lays out all four buttons in all four slots.
     */
    public void selectTab(int id) {
        if (currentTab == id) return;
        currentTab = id;
        switch (id) {
            case TAB_POWER:
                showPanel(0, "h_power.png");
                break;
            case TAB_UTILITIES:
                showPanel(1, "h_utilities.png");
                break;
            case TAB_STORE:
                showPanel(2, "h_store.png");
                break;
            case TAB_FREE_COINS:
                showPanel(3, "ui_freecoins.png");
                break;
            default:
                break;
        }
        // At scale 1 this centers the heading on x 292.5 within the header, 40 units down.
        backButton.setPosition((float) 585 / (2 * ScreenScale.getScale()) - backButton.getWidth() / 2,
                (float) 40 / ScreenScale.getScale());
        // Hides the selected tab's button and stacks the others in order in the first free slots;
        // for id 1, buttons 0, 2 and 3 go to buttonYs[0], [1] and [2].
        int index = 0;
        for (int i = 0; i < menuButtons.length; i++) {
            if (i == id) {
                menuButtons[i].setVisible(false);
            } else {
                menuButtons[i].setEnabled(true);//Force enable
                menuButtons[i].setVisible(true);
                menuButtons[i].setY(buttonYs[index++]);
            }
        }
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCoinsValue(int value) {
        coinsText.setText(String.valueOf(value));
    }

    /**
     * Opens the power tab, then asks TimeManager to fetch the time when it reports itself
     * unsynced.
     */
    public void resetToPowerTab() {
        openTab(TAB_POWER);

        if (TimeManager.getInstance().isUnsynced()) {
            TimeManager.getInstance().fetchTime();
        }
    }

    /**
     * The argument is a tab id. Does nothing while transitioning. Resetting currentTab to -1 makes
     * selectTab run even for the tab that was last open. Everything is then snapped to its start
     * pose before the opening modifiers are registered: panels transparent, dimmer clear, bamboo
     * at bambooMinY, grid height 25 scaled units and content layer at -120.
     */
    public void openTab(int category) {
        if (transitioning) return;

        for (int i = 0; i < panels.length; i++) {
            panels[i].setAlpha(0);
        }
        dimmer.setAlpha(0);
        currentTab = -1;

        selectTab(category);
        coinsText.setText(String.valueOf(GameState.getInstance().getCoins()));

        bambooBottom.setY(bambooMinY);
        gridView.setHeight((int) (25 / ScreenScale.getScale()));

        header.clearEntityModifiers();
        bambooBottom.clearEntityModifiers();
        contentLayer.clearEntityModifiers();

        contentLayer.setY(-120 / ScreenScale.getScale());

        dimmer.registerEntityModifier(new AlphaModifier(0.5f, 0f, 0.5f));
        header.registerEntityModifier(new MoveYModifier(0.5f, -header.getHeight(), -20
                / ScreenScale.getScale(), EaseQuartOut.getInstance()));
        contentLayer.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.25f),
                new MoveYModifier(0.5f, -120 / ScreenScale.getScale(), (float) (40) / ScreenScale.getScale(),
                        EaseQuartOut.getInstance())));

        // The listener belongs to the whole sequence, so transitioning is raised as the 0.25 s
        // delay starts and cleared only after the 1 s bounce ends.
        bambooBottom.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                transitioning = true;
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                transitioning = false;
                panels[currentTab].setVisible(true);
                panels[currentTab].registerEntityModifier(new AlphaModifier(0.2f, 0f, 1f));
                // The (bambooMaxY - bambooMinY) factors cancel, giving the fully open height
                // 27/scale + 450/scale; at scale 1 that is 477, the height gridView was created
                // with.
                gridView.setHeight((int) (27 / ScreenScale.getScale())
                        + (int) ((bambooMaxY - bambooMinY) * 450 / ((bambooMaxY - bambooMinY) * ScreenScale.getScale())));
            }
        }, new DelayModifier(0.25f), new MoveYModifier(1f, bambooMinY, bambooMaxY,
                EaseBounceOut.getInstance())));
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);

        // While an animation runs, the grid height tracks the bottom bamboo linearly, from 27
        // scaled units at bambooMinY to 477 at bambooMaxY; at scale 1 a bamboo y of 302.5 gives 27
        // + 217.5 * 450 / 435 = 252.
        if (transitioning) {
            gridView.setHeight((int) (27 / ScreenScale.getScale())
                    + (int) ((bambooBottom.getY() - bambooMinY) * 450 / ((bambooMaxY - bambooMinY) * ScreenScale.getScale())));
        }
    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        // Touches are swallowed during transitions so no tab, back or store action starts
        // mid-animation.
        if (transitioning) return false;
        return super.onSceneTouchEvent(pSceneTouchEvent);
    }
}
