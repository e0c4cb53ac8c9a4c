/*
 * Chains byte transformations: each stage transforms its buffer, hands the result to the next
 * stage's buffer, and the last stage's output is returned.
 */
package weldeza;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class CipherStage {
	CipherStage nextStage;
	byte[] buffer = null;

	CipherStage() {
	}

	CipherStage(CipherStage next) {
		this.nextStage = next;
	}

	protected abstract byte[] transform(byte[] data) throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException;

	/**
	 * Set buffer on the first stage before calling; for a chain A to B the result is
	 * B.transform(A.transform(A.buffer)), and a checked exception from any stage aborts the rest.
	 */
	public final byte[] process() throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
		byte[] result = transform(buffer);
		if (nextStage != null) {
			// 把本级结果交给下一级继续处理
			nextStage.buffer = result;
			result = nextStage.process();
		}
		return result;
	}

	public void onDataReady(byte[] data) {
	}
}
