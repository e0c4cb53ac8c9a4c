/*
 * Stage that prefixes the body with a header built from the current time and a random UUID.
 */
package weldeza;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 在body最前面加入53字节头数据（时间与UUID）
 */
public final class HeaderPrefixEncryptor extends CipherStage {

	public HeaderPrefixEncryptor(CipherStage next) {
		super(next);
	}

	@Override
	protected final byte[] transform(byte[] body) {
		StringBuffer sb = new StringBuffer();

		//时间时分秒
		sb.append(
				new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()))
				.append(" ");

		//guid 36字节
		sb.append(UUID.randomUUID().toString()).append(" ");

		//以上共53字节
		if (sb.length() != 53) {
			// The date part is 15 characters plus a space and the UUID 36 plus a space, so 16 + 37
			// = 53; any other length returns an empty array instead of a body.
			return new byte[0];
		}

		byte[] head = com.loc.y_2
				.p(sb.toString());
		byte[] newbody = new byte[head.length + body.length];

		System.arraycopy(head, 0, newbody, 0, head.length);
		System.arraycopy(body, 0, newbody, head.length, body.length);


		return newbody;
	}
}
