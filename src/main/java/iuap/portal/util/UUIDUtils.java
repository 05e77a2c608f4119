package iuap.portal.util;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * UUID 工具类
 */
public class UUIDUtils {

	/**
	 * 随机 UUID 的 16 个字节做 Base58 编码
	 */
	public static String base58Uuid() {
		UUID uuid = UUID.randomUUID();
		ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
		bb.putLong(uuid.getMostSignificantBits());
		bb.putLong(uuid.getLeastSignificantBits());
		return Base58.encode(bb.array());
	}
}
