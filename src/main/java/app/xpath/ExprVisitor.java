/*
 * Declares one callback per expression kind, so an expression's accept method can call back the
 * handler for its own type; PositionExpression.accept, for instance, calls visitPosition.
 */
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
    public abstract void visitTextNotEquals(TextNotEqualsExpr p)
	throws XPathException;
    public abstract void visitAttrEquals(AttrEqualsExpr p)
	throws XPathException;
    public abstract void visitAttrGreater(AttrGreaterExpr p)
	throws XPathException;
    public abstract void visitAttrLess(AttrLessExpr p)
	throws XPathException;
    public abstract void visitAttrNotEquals(AttrNotEqualsExpr p)
	throws XPathException;
    public abstract void visitAttrExists(AttrExistsExpr p)
	throws XPathException;
    /**
     * This is the only callback that takes a type from this package; the others take the library's
     * expression classes.
     */
    public abstract void visitPosition(PositionExpression p)
	throws XPathException;
    public abstract void visitTextEquals(TextEqualsExpr p)
	throws XPathException;
    public abstract void visitTextExists(TextExistsExpr p)
	throws XPathException;
    /**
     * visitTrue alone declares no XPathException, so its implementations cannot throw that
     * checked exception.
     */
    public abstract void visitTrue(TrueExpr p);
}
