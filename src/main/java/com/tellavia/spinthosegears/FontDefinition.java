package com.tellavia.spinthosegears;

import android.content.Context;
import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * Represents font definition (texture coordinate per character, size of individual characters etc.)
 */
public class FontDefinition
{

	// enclosing texture dimensions
	public int m_textureWidth = 0;
	public int m_textureHeight = 0;

	// height of the font
	public int m_fontHeight = 0;

	// character definitions
	public SparseArray<CharacterDefinition> m_characters = new SparseArray<CharacterDefinition>();

	/**
	 * definitions from res.raw are loaded only once per run (no need for loading them every time a label is created that uses them.)
	 */
	public static Map<Integer, FontDefinition> definitions = new TreeMap<Integer, FontDefinition>();
	
	/**
	 * One cached instance per resource id. A failed load returns null and caches nothing, so the
	 * next call tries the load again.
	 */
	public static FontDefinition getFromResource(Context context, int defResId)
	{
		FontDefinition def = definitions.get(defResId);
		if(def != null)
		{
			return def;
		} else {
			FontDefinition fontDefinition = new FontDefinition();
			boolean loaded = fontDefinition.loadFromBinaryResource(context, defResId);
			if(loaded == true) {
				definitions.put(defResId, fontDefinition);
				return fontDefinition;
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Returns width of the enclosing texture
	 * 
	 * @return texture dimension
	 */
	public int getTextureWidth()
	{
		return m_textureWidth;
	}

	/**
	 * Returns height of the enclosing texture
	 * 
	 * @return texture dimension
	 */
	public int getTextureHeight()
	{
		return m_textureHeight;
	}

	/**
	 * 
	 * Returns height of a font
	 * 
	 * @return font height
	 */
	public int getFontHeight()
	{
		return m_fontHeight;
	}

	private FontDefinition()
	{
		
	}
	/**
	 * Reads the plain-text format described at loadFromFile.
	 */
	private boolean loadFromResource(Context context, int defResId)
	{
		return loadFromFile(context.getResources().openRawResource(defResId));
	}
	private boolean loadFromBinaryResource(Context context, int defResId)
	{
		return loadFromBinaryFile(context.getResources().openRawResource(defResId));
	}
	/**
	 * 
	 * Loads font definition from a plain text file. Text file is arranged as follows:
	 * - First line contains font height
	 * - Second line contains texture width
	 * - Third line contains texture height
	 * 
	 * Every other line represents definition of one character available in the font.
	 * {Character ID} {x on texture} {y on texture} {width on texture} {height on texture} {horizontal offset} {vertical offset} {how much to advance caret after this character}
	 * 
	 * @param stream - stream containing the font definition
	 */
	@SuppressWarnings("all")
	private boolean loadFromFile(InputStream stream)
	{
		Scanner sc = new Scanner(stream);
		
		// Font height and texture dimensions
		m_fontHeight = sc.nextInt();
		m_textureWidth = sc.nextInt();
		m_textureHeight = sc.nextInt();
		
		// Read character definitions
		while(sc.hasNextInt())
		{
			CharacterDefinition character = new CharacterDefinition();
		
			int charId = sc.nextInt();
			character.xTex = sc.nextInt();
			character.yTex = sc.nextInt();
			character.wTex = sc.nextInt();
			character.hTex = sc.nextInt();
			character.xOff = sc.nextInt();
			character.yOff = sc.nextInt();
			character.advance = sc.nextInt();
			
			// A repeated character id keeps the last definition read.
			m_characters.append(charId, character);
		}

		sc.close();

		return true;
	}
	/**
	 * Reads the layout writeToBinaryFile produces: three big-endian header ints, then eight ints
	 * per character until the stream ends. Succeeds only if at least one full character was read.
	 */
	private boolean loadFromBinaryFile(InputStream stream)
	{
		boolean isLoaded = false;
		try
		{
			DataInputStream fis = new DataInputStream(stream);
			
			try
			{
				m_fontHeight = fis.readInt();
				m_textureWidth = fis.readInt();
				m_textureHeight = fis.readInt();
				
				// Ends only through EOFException; a record cut short by the end of the stream is
				// dropped.
				while(true)
				{
					CharacterDefinition character = new CharacterDefinition();
					
					int charId = fis.readInt();
					character.xTex = fis.readInt();
					character.yTex = fis.readInt();
					character.wTex = fis.readInt();
					character.hTex = fis.readInt();
					character.xOff = fis.readInt();
					character.yOff = fis.readInt();
					character.advance = fis.readInt();
					
					m_characters.append(charId, character);
					
					// loading counts as successful once at least one character was read
					isLoaded = true;
				}
			} catch(EOFException e) {
				fis.close();
			}
		} catch (IOException e) {
			isLoaded = false;
		}
		return isLoaded;
	}

	/**
	 * Writes font definition as a binary output stream.
	 * @param stream - stream onto which font definition should be written
	 */
	public void writeToBinaryFile(OutputStream stream)
	{
		// Characters are written in ascending id order, in the layout loadFromBinaryFile reads.
		DataOutputStream fos = new DataOutputStream(stream);
		
		try
		{
			fos.writeInt(m_fontHeight);
			fos.writeInt(m_textureWidth);
			fos.writeInt(m_textureHeight);
			
			for(int i = 0; i < m_characters.size(); i++)
			{
				CharacterDefinition character = m_characters.valueAt(i);
				
				fos.writeInt(m_characters.keyAt(i));
				fos.writeInt(character.xTex);
				fos.writeInt(character.yTex);
				fos.writeInt(character.wTex);
				fos.writeInt(character.hTex);
				fos.writeInt(character.xOff);
				fos.writeInt(character.yOff);
				fos.writeInt(character.advance);
			}
			fos.close();
		} catch (IOException e) {}
	}

	/**
	 * 
	 * Returns dimensions (position and size) of a character with the given character code on the enclosing texture.
	 * 
	 * @param charId - code of the character for which to return definition
	 * @return character definition or null, if character code is undefined
	 */
	public CharacterDefinition getCharDefinition(int charId)
	{
		return m_characters.get(charId);
	}

	/**
	 * Character definition.
	 * 
	 * Defines where character image is located on the enclosing texture (defined by xTex, yTex, wTex, hTex).
	 * xOff, yOff define offset of character image from the rectangle defined by actual size of the font. advance defines how much caret should advance
	 * before adding next character to the line.
	 */
	public class CharacterDefinition
	{

		// coordinates of the character image on the texture
		public int xTex;
		public int yTex;
		public int wTex;
		public int hTex;

		// offsets with respect to what height of the font is
		public int xOff;
		public int yOff;

		// by how much to advance caret after adding this character to a line
		public int advance;

	}

};
