// Stand-in for the data engine's expression factory creator: plain in-memory expressions.
package jet.dataengine.api.expression;

public class ExpressionFactoryCreator
{
	private static final IExpressionFactory FACTORY = new IExpressionFactory()
	{
		public IExpression createCondition(String column, int op, String value, String display, String inputFormat)
		{
			return new Expr(null, false, null, column, op, value, display, inputFormat);
		}

		public IExpression combine(IExpression left, boolean and, IExpression right)
		{
			return new Expr(left, and, right, null, 0, null, null, null);
		}
	};

	public static IExpressionFactory getIExpressionFactory()
	{
		return FACTORY;
	}

	private static class Expr implements IExpression
	{
		private final IExpression left, right;
		private final boolean and;
		private final String column, value, display, inputFormat;
		private final int op;

		Expr(IExpression left, boolean and, IExpression right, String column, int op, String value, String display, String inputFormat)
		{
			this.left = left;
			this.and = and;
			this.right = right;
			this.column = column;
			this.op = op;
			this.value = value;
			this.display = display;
			this.inputFormat = inputFormat;
		}

		public IExpression getLeft() { return left; }
		public IExpression getRight() { return right; }
		public boolean isAnd() { return and; }
		public String getColumn() { return column; }
		public int getOperator() { return op; }
		public String getValue() { return value; }
		public String getDisplay() { return display; }
		public String getInputFormat() { return inputFormat; }
	}
}
