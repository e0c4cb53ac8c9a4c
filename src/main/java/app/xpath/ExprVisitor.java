package app.xpath;

import com.hp.hpl.sparta.xpath.XPathException;
import com.hp.hpl.sparta.xpath.AttrEqualsExpr;
import com.hp.hpl.sparta.xpath.AttrExistsExpr;
import com.hp.hpl.sparta.xpath.AttrGreaterExpr;
import com.hp.hpl.sparta.xpath.AttrLessExpr;
import com.hp.hpl.sparta.xpath.AttrNotEqualsExpr;
import com.hp.hpl.sparta.xpath.TextEqualsExpr;
import com.hp.hpl.sparta.xpath.TextExistsExpr;
import com.hp.hpl.sparta.xpath.TextNotEqualsExpr;
import com.hp.hpl.sparta.xpath.TrueExpr;

/**
 * The interface of visitors for expressions.
 */

public interface ExprVisitor
{
    public abstract void visitAbsolutePath(TextNotEqualsExpr p)
	throws XPathException;
    public abstract void visitBoolean(AttrEqualsExpr p)
	throws XPathException;
    public abstract void visitFunction(AttrGreaterExpr p)
	throws XPathException;
    public abstract void visitLiteral(AttrLessExpr p)
	throws XPathException;
    public abstract void visitLocation(AttrNotEqualsExpr p)
	throws XPathException;
    public abstract void visitNodeTest(AttrExistsExpr p)
	throws XPathException;
    /**
     * PositionExpression.accept calls this, passing itself.
     */
    public abstract void visitPosition(PositionExpression p)
	throws XPathException;
    public abstract void visitSequence(TextEqualsExpr p)
	throws XPathException;
    public abstract void visitStep(TextExistsExpr p)
	throws XPathException;
    /**
     * visitUnion alone declares no XPathException, so its implementations cannot throw that
     * checked exception.
     */
    public abstract void visitUnion(TrueExpr p);
}
