/*
 * Body encoder that returns the same input array, unchanged.
 */
package weldeza;

public final class PassthroughEncryptor extends BodyEncoder {
	@Override
	protected final byte[] encode(byte[] bytes) {
		return bytes;
	}
}
