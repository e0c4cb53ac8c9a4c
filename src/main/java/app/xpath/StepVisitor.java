package app.xpath;

import com.hp.hpl.sparta.xpath.XPathException;
import com.hp.hpl.sparta.xpath.a_2;
import com.hp.hpl.sparta.xpath.j_2;
import com.hp.hpl.sparta.xpath.k_2;
import com.hp.hpl.sparta.xpath.m_2;
import com.hp.hpl.sparta.xpath.s_2;
import com.hp.hpl.sparta.xpath.t_2;

/**
 * The interface of visitors for steps.
 */

public interface StepVisitor
{
    public abstract void visitConstant(a_2 p);
    public abstract void visitAttribute(k_2 p);
    /**
     * Only the name test callback may throw XPathException; the other step callbacks declare no
     * checked exception.
     */
    public abstract void visitNameTest(m_2 p)
	throws XPathException;
    public abstract void visitRoot(s_2 p);
    public abstract void visitText(t_2 p);
    public abstract void visitWildcard(j_2 p);
}
