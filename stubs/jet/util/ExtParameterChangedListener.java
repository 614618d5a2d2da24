// Stand-in for the report engine's parameter listener: sets a value (several for a multiple
// value) and returns the ParamDescs it changed.
package jet.util;

import java.util.Vector;

public interface ExtParameterChangedListener
{
	Vector paramValueChanged(String name, String value);

	Vector paramValueChanged(String name, String[] values);
}
