// Stand-in for the page renderer's two-way map: put(k, v) maps k to v and v to k.
package com.jinfonet.webreport.service.builder.export;

import java.util.HashMap;

public class BidiHashMap extends HashMap
{
	public Object put(Object k, Object v)
	{
		super.put(v, k);
		return super.put(k, v);
	}
}
