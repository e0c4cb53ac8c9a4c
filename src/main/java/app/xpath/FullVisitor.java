package app.xpath;

/**
 * The interface of visitors for both expressions and steps.
 */

public interface FullVisitor extends StepVisitor, ExprVisitor {
}
