package app.xpath;

import com.hp.hpl.sparta.xpath.XPathException;
import com.hp.hpl.sparta.xpath.AllElementTest;
import com.hp.hpl.sparta.xpath.AttrTest;
import com.hp.hpl.sparta.xpath.ElementTest;
import com.hp.hpl.sparta.xpath.ParentNodeTest;
import com.hp.hpl.sparta.xpath.TextTest;
import com.hp.hpl.sparta.xpath.ThisNodeTest;

/**
 * The interface of visitors for steps.
 */

public interface StepVisitor
{
    public abstract void visitConstant(AllElementTest p);
    public abstract void visitAttribute(ElementTest p);
    /**
     * Only the name test callback may throw XPathException; the other step callbacks declare no
     * checked exception.
     */
    public abstract void visitNameTest(ParentNodeTest p)
	throws XPathException;
    public abstract void visitRoot(TextTest p);
    public abstract void visitText(ThisNodeTest p);
    public abstract void visitWildcard(AttrTest p);
}
