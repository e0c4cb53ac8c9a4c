/*
 * Final, empty subclass that adds nothing to SdkEntryBase and cannot itself be extended.
 */
package vendor;

public final class SdkEntry extends SdkEntryBase
{
}
