/*
 * A banner widget that shows ad HTML from a BannerAdUnit in a WebView and ties the unit's refresh
 * and impressions to the view's lifecycle. Both constructors end in init, which inflates the
 * layout, sets the container's width to the screen's shortest side, sends web-view presses to the
 * unit as clicks, and registers a handler so that a LOADED state calls render. render animates the
 * web view out, loads the unit's HTML, animates it back in, and reports an impression if the view
 * is attached. Attach, detach, focus and visibility callbacks pause or resume the unit's refresh.
 * The context must be an Activity, because init, render and onSizeChanged cast it.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.heyzap.internal.Rzap;

import java.util.Objects;

public final class BannerView extends LinearLayout {

    static final float MAX_SIZE_HEIGHT_PORT_DP = 55f;
    static final float MAX_SIZE_PERCENT_PORT = 1f; // 100% width in portrait.
    static final float MAX_SIZE_HEIGHT_HORIZ_DP = 32f;
    static final float MAX_SIZE_PERCENT_HORIZ = 0.9f; // 90% width in landscape.
    WebView webview;
    BannerAdUnit adUnit;
    boolean hasData = false;
    private Context context;
    private Boolean sentImpression = false;
    Boolean isShowing = false;
    private long shownAt;
    private RelativeLayout container;
    private LinearLayout adWrapper;

    public BannerView(Context context, BannerAdUnit adUnit){
        super(context);
        init(context, adUnit);
    }

    public BannerView(Context context, AttributeSet attrs){
        super(context, attrs);
        // The XML constructor creates its own ad unit and applies the optional tag attribute from
        // the layout to it.
        BannerAdUnit b = new BannerAdUnit(context);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{Rzap.styleable("HzBannerAdView")});
            String tag = ta.getString(Rzap.styleable("HzBannerAdView_tag"));
            ta.recycle();
            if(tag != null) {
                b.setTag(tag);
            }
        }
        init(context, b);
    }

    private void init(Context context, BannerAdUnit adUnit){
        // The inflated layout is added as this view's only child, and the lookups below find its
        // container, ad wrapper, web view and corner image.
        addView(LayoutInflater.from(context).inflate(Rzap.layout("banner_ad_view"), null, false));

        this.context = context;
        this.adUnit = adUnit;
        // Both constructors fix the unit's position to bottom.
        this.adUnit.setPosition("bottom");

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        container = (RelativeLayout) findViewById(Rzap.id("container"));

        // The cast throws ClassCastException if the view was created with a context that is not an
        // Activity.
        final Activity act = (Activity) getContext();
        int width = Math.round(act.getWindowManager().getDefaultDisplay().getWidth());
        int height = Math.round(act.getWindowManager().getDefaultDisplay().getHeight());
        // For a 720x1280 display the shortest side is 720, in either orientation.
        int shortestSide = width <= height ? width : height;

        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The container is given the shortest side as its width, so its width is the same in
        // portrait and landscape.
        params.width = shortestSide;

        container.setLayoutParams(params);

        adWrapper = (LinearLayout) findViewById(Rzap.id("ad_wrapper"));
        adWrapper.setBackgroundColor(Color.TRANSPARENT);

        webview = (WebView) findViewById(Rzap.id("web_view"));
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        ImageView heyzapCorner = (ImageView) findViewById(Rzap.id("heyzap_corner"));
        heyzapCorner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Manager.getInstance().installHeyzap(BannerView.this.adUnit);
            }
        });

        webview.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                // Only a press counts as a click, and returning true stops the web view from
                // handling it. Moves and releases return false and reach the web view.
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    BannerView.this.adUnit.onClick(true);
                    return true;
                }
                return false;
            }
        });
        webview.setBackgroundColor(Color.TRANSPARENT);
        // The unit's default HTML is shown until a loaded ad arrives through render.
        webview.loadDataWithBaseURL(null, this.adUnit.defaultHtmlData, "text/html", "utf-8", null);

        // The handler is an inner class of the ad unit, so it is created on that unit instance.
        this.adUnit.setOnStateChangeHandler(Objects.requireNonNull(this.adUnit).new OnAdStateChangeHandler(){
            @Override
            public void onStateChange(AdUnit.AdState _state){
                // Every state other than LOADED is ignored here.
                if(_state == AdUnit.AdState.LOADED){
                    render();
                }
            }
        });
    }

    final void render(){
        Activity act = (Activity) getContext();
        // The animation and the WebView calls run through runOnUiThread, so render may be called
        // from any thread.
        act.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                Animation a = AnimationUtils.loadAnimation(getContext(), Rzap.anim("slide_up"));
                a.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation anim){
                        // The new HTML is loaded only after the slide-up animation ends.
                        webview.loadDataWithBaseURL(null, adUnit.getHtmlData(), "text/html", "utf-8", null);
                        hasData = true;
                        webview.setVisibility(View.VISIBLE);
                        Animation fa = AnimationUtils.loadAnimation(getContext(), Rzap.anim("slide_from_top"));
                        webview.startAnimation(fa);

                        // An ad that loads while the view is detached is shown but not counted.
                        // onAttachedToWindow counts it later.
                        if (isShowing) {
                            adUnit.onImpression();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim){ }
                    @Override
                    public void onAnimationStart(Animation anim){ }
                });
                webview.startAnimation(a);
            }
        });
    }

    /**
     * {
     * @inheritDoc}
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Attaching resumes refresh and asks for an impression. If the ad is already LOADED it is
        // counted now, and otherwise render counts it when loading ends.
        adUnit.setRefreshPaused(false);
        adUnit.onRequestImpression();
        isShowing = true;

        if (adUnit.getState() == AdUnit.AdState.LOADED){
            adUnit.onImpression();
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
            // Once isShowing is false, render no longer reports impressions.
            isShowing = false;
            adUnit.setRefreshPaused(true);
    }

    protected void onFocusChanged(boolean hasWindowFocus, int direction, Rect previouslyFocussedRect){
        super.onFocusChanged(hasWindowFocus, direction, previouslyFocussedRect);
        // Losing focus pauses refresh, and gaining focus resumes it.
        adUnit.setRefreshPaused(!hasWindowFocus);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        final Activity act = (Activity) getContext();



        int width = Math.round(act.getWindowManager().getDefaultDisplay().getWidth());
        int height = Math.round(act.getWindowManager().getDefaultDisplay().getHeight());
        int shortestSide = width <= height ? width : height;

        // With a 720x1280 display, a width of 700 throws, while 720 or more passes.
        if (shortestSide > w) {
            throw new RuntimeException("BannerView must have a minimum width of the shortest side of the screen.");
        }
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        // Both INVISIBLE and GONE pause refresh, and only VISIBLE resumes it.
        if (visibility == View.VISIBLE) {
            adUnit.setRefreshPaused(false);
        } else {
            adUnit.setRefreshPaused(true);
        }
    }

}
