/*
 * Extends a texture-region sprite so that flipping is done by negating scale and, when exactly one
 * axis is flipped, rotation, rather than by the base flip flags. Positions are treated as centers:
 * setPosition shifts by half the region size, and getCenterX/getCenterY add that half back. Color
 * and alpha share a stored tint, and setAlpha multiplies the tint by alpha. The flip setters only
 * store flags, and setScaleX, setScaleY and setRotation read them, so flags must be set before
 * scale and rotation for mirroring to take effect.
 */
package com.zensarel.game.roa.sprite;

import android.opengl.GLES20;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class FlippableSprite extends RegionSprite {

    protected boolean flippedVertical;
    protected boolean flippedHorizontal;

    protected float regionWidth;
    protected float regionHeight;

    /**
     * Holds the last color passed to setColor; setAlpha scales this copy, so it must stay the
     * color before alpha.
     */
    protected Color tint;
    
    /**
     * Only setPositionWithOffset reads these, and resetState clears them.
     */
    protected float offsetX;
    protected float offsetY;
    
    private String textureName;

    public FlippableSprite(final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(0, 0, pTextureRegion, pVertexBufferObjectManager);

        this.regionWidth = pTextureRegion.getWidth();
        this.regionHeight = pTextureRegion.getHeight();

       
        // Scale and rotation pivot on the middle, so a negative scale from a flip mirrors the
        // sprite in place instead of moving it.
        this.setScaleCenter(getWidth() * 0.5f, getHeight() * 0.5f);
        this.setRotationCenter(getWidth() * 0.5f, getHeight() * 0.5f);
        tint = new Color(1f, 1f, 1f);
    }
    
    @Override
    public void applyTextureRegion(ITextureRegion pTextureRegion) {
    	// The flags are cleared and scale reset to 1 before the region changes, then restored.
    	// Restoring the flags does not touch scale, so scale must be set again afterwards to bring
    	// the mirroring back.
    	final boolean lastFlippedHorizontal = flippedHorizontal;
        final boolean lastFlippedVertical = flippedVertical;

        this.setFlippedHorizontal(false);
        this.setFlippedVertical(false);
        
        this.setScale(1f, 1f);

        super.applyTextureRegion(pTextureRegion);

        regionWidth = pTextureRegion.getWidth();
        regionHeight = pTextureRegion.getHeight();
        
        this.setScaleCenter(getWidth() * 0.5f, getHeight() * 0.5f);
        this.setRotationCenter(getWidth() * 0.5f, getHeight() * 0.5f);
        this.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        
        this.setFlippedHorizontal(lastFlippedHorizontal);
        this.setFlippedVertical(lastFlippedVertical);
    }
    
    public float getCenterX() {
        return mX + regionWidth * 0.5f;
    }

    public float getCenterY() {
        return mY + regionHeight * 0.5f;
    }

    public String getTextureName() {
		return textureName;
	}
    
    /**
     * Resets flip, color, position, rotation, scale, alpha and offset.
     */
    public void resetState() {
        // Flags are cleared first so that the rotation and scale set below are stored without
        // mirroring.
        this.setFlippedHorizontal(false);
        this.setFlippedVertical(false);
        this.setColor(1.0f, 1.0f, 1.0f);
        this.setPosition(0, 0);
        this.setRotation(0);
        this.setScale(1f, 1f);
        this.setAlpha(1);
        this.setOffset(0, 0);
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public void setTextureName(String textureName) {
		this.textureName = textureName;
	}
    
    /**
     * Places the center at nx + width + offsetX, negating width and offsetX on a horizontal flip,
     * and likewise for y. For example, nx=100, width=20 and offsetX=5 give 125, or 75 when
     * flipped.
     */
    public void setPositionWithOffset(float nx, float ny, float width, float height) {
    	float offX = offsetX;
    	float offY = offsetY;
    	
    	if(flippedHorizontal) {
    		width = -width;
    		offX = -offsetX;;
    	}
    	
    	if(flippedVertical) {
    		height = -height;
    		offY = -offsetY;;
    	}
    	
    	setPosition(nx + width + offX, ny + height + offY);
    }

    @Override
    public boolean isFlippedHorizontal() {
        return flippedHorizontal;
    }

    @Override
    public boolean isFlippedVertical() {
        return flippedVertical;
    }

    @Override
    public void setAlpha(float pAlpha) {
        super.setAlpha(pAlpha);
        super.setColor(tint.getRed() * pAlpha, tint.getGreen() * pAlpha, tint.getBlue() * pAlpha);
    }

    @Override
    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        super.setColor(pRed, pGreen, pBlue);
        tint.set(pRed, pGreen, pBlue);
    }

    @Override
    public void setFlippedHorizontal(boolean pFlippedHorizontal) {
        this.flippedHorizontal = pFlippedHorizontal;
    }

    @Override
    public void setFlippedVertical(boolean pFlippedVertical) {
        this.flippedVertical = pFlippedVertical;
    }

    /**
     * Set the sprite's position to (x,y) centered
     * on the supplied coordinates.
     * 
     * @param nx The new x coordinate for the sprite.
     * @param ny The new y coordinate for the sprite.
     */
    @Override
    public void setPosition(float nx, float ny) {
        // Stores the top-left corner; with a 64x32 region, setPosition(100, 50) gives mX=68 and
        // mY=34.
        super.setPosition(nx - regionWidth * 0.5f, ny - regionHeight * 0.5f);
    }

    @Override
    public void setRotation(float pRotation) {
        // Rotation is negated when one flip is set; both at once mirror twice and keep its direction.
        pRotation = this.flippedHorizontal != this.flippedVertical ? -pRotation : pRotation;

        super.setRotation(pRotation);
    }

    @Override
    public void setScale(float pScaleX, float pScaleY) {
    	setScaleX(pScaleX);
    	setScaleY(pScaleY);
    }

    @Override
    public void setScaleX(float pScaleX) {
        // A horizontal flip becomes a negative x scale here, so the flag must already be set when
        // this runs.
        pScaleX = this.flippedHorizontal ? -pScaleX : pScaleX;
        super.setScaleX(pScaleX);
    }

    @Override
    public void setScaleY(float pScaleY) {
        pScaleY = this.flippedVertical ? -pScaleY : pScaleY;
        super.setScaleY(pScaleY);
    }
    
    @Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		// Hidden sprites also stop receiving updates.
		setIgnoreUpdate(!pVisible);
	}
}
