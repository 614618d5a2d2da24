/*
 * Wraps the YUI CssCompressor. The constructor reads the buffer's text once; compress writes the
 * compressed style sheet to out, passing lineBreak through unchanged.
 */
package com.jinfonet.webreport.util.template;

import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;

// Compresses a style sheet with the YUI compressor.
public class CssCompressor
{
	private final com.yahoo.platform.yui.compressor.CssCompressor c;

	public CssCompressor(StringBuffer css) throws IOException
	{
		c = new com.yahoo.platform.yui.compressor.CssCompressor(new StringReader(css.toString()));
	}

	public void compress(Writer out, int lineBreak) throws IOException
	{
		c.compress(out, lineBreak);
	}
}
