// Stand-in for the server's log: writes to standard error. The error level (default 3) and the
// trace level (default 0) come from the system properties jdlog.error and jdlog.trace;
// jdlog.ad=true turns on the plain prints.
package com.jinfonet.util;

public final class JDLog
{
	private static int level(String name, int def)
	{
		return Integer.getInteger(name, def).intValue();
	}

	public static boolean isError(int level)
	{
		return level <= level("jdlog.error", 3);
	}

	public static void error(int level, int code, String msg)
	{
		if (isError(level))
			System.err.println("[ERROR " + code + "] " + msg);
	}

	public static void error(int level, Throwable t)
	{
		if (isError(level))
			t.printStackTrace();
	}

	public static boolean isTrace(int level)
	{
		return level <= level("jdlog.trace", 0);
	}

	public static void trace(int level, String msg)
	{
		if (isTrace(level))
			System.err.println("[TRACE] " + msg);
	}

	public static boolean isAd()
	{
		return Boolean.getBoolean("jdlog.ad");
	}

	public static void print(String msg)
	{
		System.err.println(msg);
	}
}
