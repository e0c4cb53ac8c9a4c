/*
 * Abstract MapController base with no members of its own; subclasses supply every method.
 */
package app.map;

public  abstract   class   MapControllerImpl implements MapController {

}
