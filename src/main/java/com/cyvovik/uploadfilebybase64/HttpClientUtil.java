/*
 * Posts a form body over HttpURLConnection and reads the whole reply as UTF-8 text. Every failure
 * is printed and turns into an empty string, so callers must treat "" as failure.
 */
package com.cyvovik.uploadfilebybase64;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP客户端工具
 * 
 *
 */
public class HttpClientUtil {

	/**
	 * 以表单方式（application/x-www-form-urlencoded，UTF-8）POST参数，返回响应内容
	 * 
	 * @param strUrl 请求URL
	 * @param strParams 请求参数（原样发送，不做URL编码）
	 * @return 响应内容，失败时返回空字符串
	 */
	public static String simpleHttpPost(String strUrl, String strParams) {
		String strResult = "";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// The body must be written and closed before getInputStream, which sends the request.
			// A non-2xx status makes getInputStream throw, which lands in the catch.
			try (OutputStream os = conn.getOutputStream()) {
				os.write(strParams.getBytes("UTF-8"));
			}
			try (InputStream is = conn.getInputStream()) {
				strResult = new String(is.readAllBytes(), "UTF-8");
			}
		} catch (Exception e) {
			System.out.println("simpleHttpPost Exception:" + e.getClass().getName());
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return strResult;
	}

}
