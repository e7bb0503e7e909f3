package it.sauronsoftware.base64;

/**
 * 替身（stand-in）：代替无法从仓库获取的 it.sauronsoftware.base64 库，只含本项目调用的两个方法，交给 java.util.Base64 处理（标准字母表，无换行）。
 * 
 *
 */
public class Base64 {

	/**
	 * 字节编码为Base64字节
	 * 
	 * @param bytes
	 * @return
	 */
	public static byte[] encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encode(bytes);
	}

	/**
	 * Base64字节解码，数据不是Base64时抛出IllegalArgumentException
	 * 
	 * @param bytes
	 * @return
	 */
	public static byte[] decode(byte[] bytes) {
		return java.util.Base64.getDecoder().decode(bytes);
	}

}
