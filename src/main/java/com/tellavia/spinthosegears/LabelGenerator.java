/*
 * Lays text out as textured quads in a vertex buffer for UI labels. Each setter stores a value and
 * marks the layout dirty, and regenerate rebuilds the whole buffer only while that flag is set.
 * Subclasses supply the buffer: vertexBufferPrepare is called first with six vertices per
 * character, and vertexBufferFinalize once all are written. Lines wrap at the element width, at
 * the last space when there is one. Horizontal alignment is applied per line, then vertical
 * alignment to the whole block, and the bounds collect the text's box.
 */
package com.tellavia.spinthosegears;

import java.nio.ByteBuffer;

public abstract class LabelGenerator extends UIElement
{
	public static enum FontVAlign
	{
		VAlignTop,
		VAlignCenter,
		VAlignBottom
	}
	public static enum FontHAlign
	{
		HAlignLeft,
		HAlignCenter,
		HAlignRight
	}
	/**
	 * Must return room for numElements vertices of stride bytes; regenerate writes x, y, z floats
	 * at each vertex start and u, v at uv0Offset.
	 */
	public abstract VertexBuffer vertexBufferPrepare(int numElements);
	public abstract void vertexBufferFinalize();
	
	protected FontDefinition m_fontDefinition;
	protected String m_text;
	protected boolean m_needRegenerate = true;
	protected float m_size;
	protected FontHAlign m_hAlign;
	protected FontVAlign m_vAlign;
	protected float m_advanceMultiplier;
	/**
	 * Text bounding box after regenerate; every setter except setAdvanceMultiplier resets it to
	 * the full rectangle until the next regenerate.
	 */
	protected float m_xmin, m_ymin, m_xmax, m_ymax;
	
	public LabelGenerator()
	{
		setSize(500, 200);
		m_size = 20.0f;
		m_hAlign = FontHAlign.HAlignLeft;
		m_vAlign = FontVAlign.VAlignTop;
		m_advanceMultiplier = 1.0f;
		
		m_xmin = m_ymin = 0;
		m_xmax = m_width;
		m_ymax = m_height;
	}
	
	@Override
	public void setRectangle(float x, float y, float w, float h)
	{
		super.setRectangle(x, y, w, h);
		m_needRegenerate = true;
		m_xmin = m_ymin = 0;
		m_xmax = m_width;
		m_ymax = m_height;
	}
	
	public void setAdvanceMultiplier(float am)
	{
		m_advanceMultiplier = am;
		m_needRegenerate = true;
	}
	
	@Override
	public void setSize(float w, float h)
	{
		super.setSize(w, h);
		m_needRegenerate = true;
		m_xmin = m_ymin = 0;
		m_xmax = m_width;
		m_ymax = m_height;
	}
	
	public void setAlignment(FontHAlign horizontal, FontVAlign vertical)
	{
		m_hAlign = horizontal;
		m_vAlign = vertical;
		m_needRegenerate = true;
		m_xmin = m_ymin = 0;
		m_xmax = m_width;
		m_ymax = m_height;
	}
	
	public void setDefinition(FontDefinition fontDefinition)
	{
		m_fontDefinition = fontDefinition;
		m_needRegenerate = true;
		m_xmin = m_ymin = 0;
		m_xmax = m_width;
		m_ymax = m_height;
	}
	
	public void setFontSize(float size)
	{
		m_size = size;
		m_needRegenerate = true;
		m_xmin = m_ymin = 0;
		m_xmax = m_width;
		m_ymax = m_height;
	}
	
	public void setText(String text)
	{
		m_text = text;
		m_needRegenerate = true;
		m_xmin = m_ymin = 0;
		m_xmax = m_width;
		m_ymax = m_height;
	}

	public void regenerate()
	{
		if (!m_needRegenerate)
			return;
		
		// Inverted bounds so the first vertex sets both min and max; with empty text the loop
		// never runs and they stay inverted.
		m_xmin = m_width;
		m_ymin = m_height;
		m_xmax = 0;
		m_ymax = 0;
		
		String text = m_text;
		// Glyph metrics are in font units and scale maps them to m_size, so lineHeight equals
		// m_size; font height 40 and size 20 give scale 0.5.
		float scale = m_size / m_fontDefinition.getFontHeight();
		float lineHeight = scale * m_fontDefinition.getFontHeight();
		int textLen = text.length();
		
		VertexBuffer vb = vertexBufferPrepare(6 * textLen);
		int stride = vb.stride;
		int uv0TexOffset = vb.uv0Offset;
		float texWidth = m_fontDefinition.getTextureWidth();
		float texHeight = m_fontDefinition.getTextureHeight();
		ByteBuffer buf = vb.data;
		
		int position = 0;
		
		char ch;
		float xstart = 0, ystart = 0, xend = 0, yend = 0;
		float u = 0, v = 0, uend = 0, vend = 0;
		float w = 0, h = 0;
		
		FontDefinition.CharacterDefinition charDef;
		
		int lastSpacePos = -1;
		float lastSpaceXPos = 0;
		float lastCharEnd = 0;
		float xposLine = 0;
		float yposLine = lineHeight;
		int lineFirstChar = 0;
		
		int i = 0;
		boolean nextLine = false;
		while (i < textLen)
		{
			ch = text.charAt(i);
			
			nextLine = false;
			// A newline writes no vertices and forces the break branch below; clearing the space
			// position makes alignment measure from lastCharEnd.
			if (ch == '\n')
			{
				nextLine = true;
				lastSpacePos = -1;
			}
			
			if (!nextLine)
			{
				charDef = m_fontDefinition.getCharDefinition(ch);
				if (charDef == null)
				{
					charDef = m_fontDefinition.getCharDefinition('_');
				}
				
				if (ch == ' ')
				{
					// Stores the index after the space and the end of the glyph before it, so an
					// overflow can break after the space and align to the last visible glyph.
					lastSpacePos = i + 1;
					lastSpaceXPos = lastCharEnd;
				}
				
				w = charDef.wTex;
				h = charDef.hTex;
				
				u = charDef.xTex / texWidth;
				uend = (charDef.xTex + charDef.wTex) / texWidth;
				v = charDef.yTex / texHeight;
				vend = (charDef.yTex + charDef.hTex) / texHeight;
				
				xstart = 0.0f + xposLine + (charDef.xOff * scale);
				xend = xstart + (w * scale);
				ystart = 0.0f + yposLine - (charDef.yOff * scale);
				yend = ystart + (h * scale);
				
				// Two triangles in y-down space: top-left, bottom-right, top-right, then
				// bottom-right, top-left, bottom-left, each with its texture coordinate.
				buf.position(position + 0);
				buf.putFloat(xstart).putFloat(ystart).putFloat(0.0f);
				buf.position(position + uv0TexOffset);
				buf.putFloat(u).putFloat(v);
				
				position += stride;
				buf.position(position + 0);
				buf.putFloat(xend).putFloat(yend).putFloat(0.0f);
				buf.position(position + uv0TexOffset);
				buf.putFloat(uend).putFloat(vend);
				
				position += stride;
				buf.position(position + 0);
				buf.putFloat(xend).putFloat(ystart).putFloat(0.0f);
				buf.position(position + uv0TexOffset);
				buf.putFloat(uend).putFloat(v);
				
				position += stride;
				buf.position(position + 0);
				buf.putFloat(xend).putFloat(yend).putFloat(0.0f);
				buf.position(position + uv0TexOffset);
				buf.putFloat(uend).putFloat(vend);
				
				position += stride;
				buf.position(position + 0);
				buf.putFloat(xstart).putFloat(ystart).putFloat(0.0f);
				buf.position(position + uv0TexOffset);
				buf.putFloat(u).putFloat(v);
				
				position += stride;
				buf.position(position + 0);
				buf.putFloat(xstart).putFloat(yend).putFloat(0.0f);
				buf.position(position + uv0TexOffset);
				buf.putFloat(u).putFloat(vend);
				
				
				position += stride;
			}
			else
			{
				charDef = null;
				xend = 0.0f;
			}
			
			if ((xend > (0.0f + m_width)) || (nextLine))
			{
				if (!nextLine)
				{
					if (lastSpacePos >= 0)
					{
						// Drops the vertices from the character after the last space through this
						// one and resumes there; "ab cd" overflowing at d (i 4, lastSpacePos 3)
						// removes c and d and restarts at i 3.
						position -= stride * 6 * (i + 1 - lastSpacePos);
						i = lastSpacePos;
					}
					else
					{
						// No space to break at: only this glyph is removed, and since i stays it
						// is laid out again on the next line.
						position -= stride * 6 * 1;
					}
				}
				
				float positionXOffset = 0;
				{
					// Free space right of the line: all of it for right alignment, half for
					// centre, none for left; width 500 and line end 300 give 200 or 100.
					float lineWidth = (0.0f + m_width) - lastCharEnd;
					if (lastSpacePos >= 0)
					{
						lineWidth = (0.0f + m_width) - lastSpaceXPos;
					}
	
					if (m_hAlign == FontHAlign.HAlignCenter)
					{
						lineWidth *= 0.5f;
					}
					else if (m_hAlign != FontHAlign.HAlignRight)
					{
						lineWidth = 0.0f;
					}
					
					positionXOffset = lineWidth;
				}
				
				// shift the characters of the finished line by the alignment offset
				int translatePosition = position;
				while (lineFirstChar < i)
				{
					for (int vertexNum = 0; vertexNum < 6; vertexNum++)
					{
						translatePosition -= 1 * stride;
						buf.position(translatePosition + 0);
						float x = buf.getFloat() + positionXOffset;
						buf.position(translatePosition + 0);
						buf.putFloat(x);
					}
					lineFirstChar++;
				}
				
				yposLine += lineHeight;
				
				// Skips the newline itself; after a wrap i already points at the next character to
				// place.
				if (nextLine)
					i++;
				
				lineFirstChar = i;
				lastSpacePos = -1;
				xposLine = 0;
				lastCharEnd = 0;
				lastSpaceXPos = 0;
				
				// Skips the advance below, which would dereference the null charDef of a newline.
				continue;
			}
			
			if (i + 1 == textLen)
			{
				float lineWidth = (0.0f + m_width) - xend;
				if (m_hAlign == FontHAlign.HAlignCenter)
					lineWidth *= 0.5f;
				else if (m_hAlign != FontHAlign.HAlignRight)
					lineWidth = 0.0f;

				int translatePosition = position;
				
				// Walks back six vertices per character of the last line; do-while because the
				// line holds at least this character.
				do
				{
					for (int vertexNum = 0; vertexNum < 6; vertexNum++)
					{
						translatePosition -= 1 * stride;
						buf.position(translatePosition + 0);
						float x = buf.getFloat() + lineWidth;
						buf.position(translatePosition + 0);
						buf.putFloat(x);
					}
					lineFirstChar++;
				}while (i + 1 != lineFirstChar);
				
				// Vertical free space below the last baseline: bottom alignment uses all of it,
				// centre half, top none.
				lineWidth = m_height - yposLine;
				if (m_vAlign == FontVAlign.VAlignCenter)
					lineWidth *= 0.5f;
				else if (m_vAlign != FontVAlign.VAlignBottom)
					lineWidth = 0.0f;
				
				// Shifts every vertex's y (byte 4; x is byte 0) from the buffer start and grows
				// the bounds.
				int translatePositionY = 0;
				for (int charNum = 0; charNum < textLen; charNum++)
				{
					for (int vertexNum = 0; vertexNum < 6; vertexNum++)
					{
						buf.position(translatePositionY + 0);
						float x = buf.getFloat();
						
						buf.position(translatePositionY + 4);
						float y = buf.getFloat() + lineWidth;
	
						if (x > m_xmax) m_xmax = x;
						if (y > m_ymax) m_ymax = y;
						if (x < m_xmin) m_xmin = x;
						if (y < m_ymin) m_ymin = y;
						
						buf.position(translatePositionY + 4);
						buf.putFloat(y);
						
						translatePositionY += 1 * stride;
					}
				}
			}
			
			// Pen advance stretched by m_advanceMultiplier; advance 30 at scale 0.5 and multiplier
			// 1.33 moves about 19.95.
			xposLine += charDef.advance * scale * m_advanceMultiplier;
			
			lastCharEnd = xend;
			
			i++;
		}
		
		vertexBufferFinalize();

		m_needRegenerate = false;
	}
}
