// Stand-in for AndEngine's TexturePackLoader (no GL, renders nothing).
package org.andengine.util.texturepack;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.texturepack.exception.TexturePackParseException;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import android.content.res.AssetManager;

/**
 * Reads a TexturePacker XML: a &lt;texture width height ...&gt; of
 * &lt;textureregion id src x y width height rotated .../&gt;. The texture gets the XML's size; its
 * image file is not opened.
 */
public class TexturePackLoader {
	private final TextureManager mTextureManager;
	private final String mAssetBasePath;

	public TexturePackLoader(final TextureManager pTextureManager, final String pAssetBasePath) {
		this.mTextureManager = pTextureManager;
		this.mAssetBasePath = pAssetBasePath;
	}

	public TexturePack loadFromAsset(final AssetManager pAssetManager, final String pAssetPath) throws TexturePackParseException {
		final TexturePack[] result = new TexturePack[1];
		try (InputStream in = pAssetManager.open(this.mAssetBasePath + pAssetPath)) {
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
				private BitmapTextureAtlas mTexture;
				private TexturePackTextureRegionLibrary mLibrary;

				@Override
				public void startElement(final String pUri, final String pLocalName, final String pQName, final Attributes pAttributes) {
					if ("texture".equals(pQName)) {
						// Only width and height are read from this element; AndEngine's parser
						// also takes the image file, pixel format and filter and wrap options from
						// it and loads that image, while this stub ignores them and loads nothing.
						this.mTexture = new BitmapTextureAtlas(TexturePackLoader.this.mTextureManager, Integer.parseInt(pAttributes.getValue("width")), Integer.parseInt(pAttributes.getValue("height")));
						this.mLibrary = new TexturePackTextureRegionLibrary(16);
						result[0] = new TexturePack(this.mLibrary);
					} else if ("textureregion".equals(pQName)) {
						this.mLibrary.put(new TexturePackTextureRegion(this.mTexture, Integer.parseInt(pAttributes.getValue("x")), Integer.parseInt(pAttributes.getValue("y")), Integer.parseInt(pAttributes.getValue("width")), Integer.parseInt(pAttributes.getValue("height")), Integer.parseInt(pAttributes.getValue("id")), pAttributes.getValue("src"), Boolean.parseBoolean(pAttributes.getValue("rotated"))));
					}
				}
			});
		} catch (final Exception e) {
			throw new TexturePackParseException("Could not parse texture pack: " + this.mAssetBasePath + pAssetPath, e);
		}
		if (result[0] == null) {
			throw new TexturePackParseException("No <texture> in texture pack: " + this.mAssetBasePath + pAssetPath, null);
		}
		return result[0];
	}
}
