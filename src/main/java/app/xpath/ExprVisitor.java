package app.xpath;

import com.hp.hpl.sparta.xpath.XPathException;
import com.hp.hpl.sparta.xpath.c;
import com.hp.hpl.sparta.xpath.d_2;
import com.hp.hpl.sparta.xpath.f;
import com.hp.hpl.sparta.xpath.g;
import com.hp.hpl.sparta.xpath.h_2;
import com.hp.hpl.sparta.xpath.p_2;
import com.hp.hpl.sparta.xpath.q_2;
import com.hp.hpl.sparta.xpath.r_2;
import com.hp.hpl.sparta.xpath.u_2;

/**
 * The interface of visitors for expressions.
 */

public interface ExprVisitor
{
    public abstract void visitAbsolutePath(r_2 p)
	throws XPathException;
    public abstract void visitBoolean(c p)
	throws XPathException;
    public abstract void visitFunction(f p)
	throws XPathException;
    public abstract void visitLiteral(g p)
	throws XPathException;
    public abstract void visitLocation(h_2 p)
	throws XPathException;
    public abstract void visitNodeTest(d_2 p)
	throws XPathException;
    /**
     * PositionExpression.accept calls this, passing itself.
     */
    public abstract void visitPosition(PositionExpression p)
	throws XPathException;
    public abstract void visitSequence(p_2 p)
	throws XPathException;
    public abstract void visitStep(q_2 p)
	throws XPathException;
    /**
     * visitUnion alone declares no XPathException, so its implementations cannot throw that
     * checked exception.
     */
    public abstract void visitUnion(u_2 p);
}
