package app.xpath;

import com.hp.hpl.sparta.xpath.XPathException;

/**
 * Base class of XPath predicates.
 */

public abstract class Predicate
{
    /**
     * Takes a FullVisitor, which must handle both step and expression callbacks.
     */
    public abstract void accept(FullVisitor v)
	throws XPathException;
    public abstract boolean matches();
}
