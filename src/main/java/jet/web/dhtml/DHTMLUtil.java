/*
 * Static helpers for the viewer's script output: adding or leaving out script tags, escape and
 * unescape in the style of JavaScript, and a case-insensitive search of a name array.
 */
package jet.web.dhtml;

public class DHTMLUtil
{
	public static String scriptBegin(boolean tag)
	{
		return tag ? "<script language=\"javascript\">" : "";
	}

	public static String scriptEnd(boolean tag)
	{
		return tag ? "</script>" : "";
	}

	// As JavaScript's escape(): letters, digits and @*_+-./ stay; others become %XX or %uXXXX.
	public static String escape(String s)
	{
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length() * 2);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// The c < 128 test comes first, so letters outside ASCII are escaped. Example: "a b"
			// gives a%20b, the character 233 gives %E9, and 0x4E2D gives %u4E2D.
			if (c < 128 && (Character.isLetterOrDigit(c) || "@*_+-./".indexOf(c) >= 0))
				sb.append(c);
			else if (c < 256)
				sb.append(c < 16 ? "%0" : "%").append(Integer.toHexString(c).toUpperCase());
			else
				sb.append(String.format("%%u%04X", (int) c));
		}
		return sb.toString();
	}

	// As JavaScript's unescape(): a malformed sequence stays as it is.
	public static String unescape(String s)
	{
		if (s == null || s.indexOf('%') < 0)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '%')
			{
				// A % followed by u starts the four-digit form; any other % expects two hex
				// digits.
				int n = i + 1 < s.length() && s.charAt(i + 1) == 'u' ? 4 : 2;
				int start = n == 4 ? i + 2 : i + 1;
				// Example: %41 and %u0041 both give A. %zz, or a %4 at the end of the text, keeps
				// the % and copies the rest.
				if (start + n <= s.length() && s.substring(start, start + n).matches("[0-9a-fA-F]+"))
				{
					sb.append((char) Integer.parseInt(s.substring(start, start + n), 16));
					// i moves to the last hex digit, and the loop's i++ steps past it.
					i = start + n - 1;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	// Parameter names are matched without case.
	public static int indexOf(String[] names, String name)
	{
		for (int i = 0; names != null && i < names.length; i++)
			if (names[i] != null && names[i].equalsIgnoreCase(name))
				return i;
		// Returns -1 when the name is absent or names is null.
		return -1;
	}
}
