// Stand-in for the report engine's property: a value held by a template or a result.
package jet.util;

public interface Propertiable
{
	Object getObject();
}
