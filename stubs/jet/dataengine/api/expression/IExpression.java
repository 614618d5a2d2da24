// Stand-in for the data engine's expression: a field condition, or two expressions joined by and/or.
package jet.dataengine.api.expression;

public interface IExpression
{
	// the joined parts; both null for a condition
	IExpression getLeft();

	IExpression getRight();

	boolean isAnd();

	// the parts of a condition
	String getColumn();

	int getOperator();

	String getValue();

	String getDisplay();

	String getInputFormat();
}
