package app.xpath;

import com.hp.hpl.sparta.xpath.XPathException;

/**
 * Base class of XPath expressions that accept an {@link ExprVisitor}.
 */

public abstract class PathExpression
{
    /**
     * Implementations call the visitor method for their own type; the visitor may abort with
     * XPathException.
     */
    public abstract void accept(ExprVisitor v)
	throws XPathException;
}
