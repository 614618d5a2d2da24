package jet.webreport.util;

import java.util.concurrent.atomic.AtomicLong;

public class Tools
{
	private static final AtomicLong count = new AtomicLong();

	// a new id each call: the start time and a running number
	public static String getUniqueID()
	{
		return Long.toString(System.currentTimeMillis(), 36) + "_" + count.incrementAndGet();
	}
}
