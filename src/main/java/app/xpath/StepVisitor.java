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
    public abstract void visitAllElement(AllElementTest p);
    public abstract void visitElement(ElementTest p);
    /**
     * Only the parent node callback may throw XPathException; the other step callbacks declare no
     * checked exception.
     */
    public abstract void visitParentNode(ParentNodeTest p)
	throws XPathException;
    public abstract void visitText(TextTest p);
    public abstract void visitThisNode(ThisNodeTest p);
    public abstract void visitAttr(AttrTest p);
}
