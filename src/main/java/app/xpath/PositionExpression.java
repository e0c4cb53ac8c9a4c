/*
 * Holds a fixed integer position, passes itself to ExprVisitor.visitPosition on accept, and prints
 * the number in brackets, so 3 gives [3].
 */
package app.xpath;

import com.hp.hpl.sparta.xpath.XPathException;

/**
 * Expression for a position, printed as "[position]".
 */

public class PositionExpression extends PathExpression {
	public PositionExpression(int position) {
		this.position = position;
	}

	public void accept(ExprVisitor v) throws XPathException {
		v.visitPosition(this);
	}

	public int getPosition() {
		return position;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(position);
		sb.append("]");
		return (sb.toString());
	}

	private final int position;
}
