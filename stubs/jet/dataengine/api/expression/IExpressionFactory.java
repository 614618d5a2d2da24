// Stand-in for the data engine's expression factory.
package jet.dataengine.api.expression;

public interface IExpressionFactory
{
	IExpression createCondition(String column, int op, String value, String display, String inputFormat);

	IExpression combine(IExpression left, boolean and, IExpression right);
}
