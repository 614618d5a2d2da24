// Stand-in for the page renderer's text buffer: plain, URL-query, attribute and JS-array appends.
package com.jinfonet.webreport.service.builder.export;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class RenderBuffer
{
	private final StringBuilder sb;

	public RenderBuffer(int capacity)
	{
		sb = new StringBuilder(capacity);
	}

	public RenderBuffer append(Object o)
	{
		sb.append(o);
		return this;
	}

	// key=value pairs joined by &, the values URL-encoded
	public RenderBuffer appendU(Map m)
	{
		String sep = "";
		for (Object o : m.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			try
			{
				sb.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), "UTF-8"));
			}
			catch (UnsupportedEncodingException x)
			{
				throw new IllegalStateException(x);
			}
			sep = "&";
		}
		return this;
	}

	public RenderBuffer appendE(String key, Object value)
	{
		sb.append(ExportHelper.wrapKeyValuePair(key, value == null ? "" : value.toString(), "="));
		return this;
	}

	// a JavaScript array of strings: ['a','b']
	public RenderBuffer appendA(List l)
	{
		sb.append('[');
		for (int i = 0; l != null && i < l.size(); i++)
			sb.append(i > 0 ? ",'" : "'").append(String.valueOf(l.get(i)).replace("\\", "\\\\").replace("'", "\\'")).append('\'');
		sb.append(']');
		return this;
	}

	public void clear()
	{
		sb.setLength(0);
	}

	public String toString()
	{
		return sb.toString();
	}
}
