/*
 * Loads drawable resources into renderer textures on first request and caches them by resource ID,
 * so later requests return the same Texture object.
 */
package com.tellavia.spinthosegears;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

public class TextureManager
{
	protected Context context;
	protected Renderer renderer;
	protected SparseArray<Texture> records = new SparseArray<Texture>();
	
	public TextureManager(Context context, Renderer renderer)
	{
		this.context = context;
		this.renderer = renderer;
	}
	
	public Texture getTexture(int textureId)
	{
		return this.getTexture(textureId, Renderer.TextureAddressMode.REPEAT);
	}
	
	public Texture getTexture(int textureId, Renderer.TextureAddressMode addressMode)
	{
		// The address mode is applied only when the texture is first created; a cached texture is
		// returned unchanged whatever mode is passed later.
		Texture tex = records.get(textureId);
		if(tex == null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();

		    options.inDither = false;
		    // Disables density scaling, so the texture keeps the image's stored pixel size.
		    options.inScaled = false;
		    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), textureId, options);

		    tex = renderer.generateTexture(bitmap, addressMode);

		    bitmap.recycle();
		    
		    records.append(textureId, tex);
		}
		
		return tex;
	}
}
