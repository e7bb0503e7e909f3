/*
 * Runs a JDK HttpServer on one path. Each POST body is split on &, its array parameter is
 * URL-decoded and passed to ServerUpload.handleClientUpload, and the returned string is sent back
 * as JSON. main returns right after start while the server's own threads keep serving, which lets
 * the test start it in-process.
 */
package com.cyvovik.uploadfilebybase64.server;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 服务端启动：用JDK自带的HttpServer接收客户端上传，交给ServerUpload处理
 * 
 *
 */
public class UploadServer {

	/**
	 * 启动服务端
	 * 
	 * @param args 参数：端口（默认8080），保存文件的目录（默认工作目录下的upload）
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String strTempFileDir = new File(args.length > 1 ? args[1] : "upload").getAbsolutePath();//绝对路径，不以/结尾
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/ExamAPI/uploadByBase64Data", exchange -> handle(exchange, strTempFileDir));
		server.start();
		System.out.println("UploadServer started, port:" + port + ", dir:" + strTempFileDir);
	}

	/**
	 * 取表单参数array（按UTF-8做URL解码，同Servlet的getParameter），返回ServerUpload的处理结果
	 * 
	 * @param exchange
	 * @param strTempFileDir 保存文件的目录
	 */
	private static void handle(HttpExchange exchange, String strTempFileDir) {
		try {
			String strData = null;
			try (InputStream is = exchange.getRequestBody()) {
				// If array appears more than once, the last one wins. If it is absent, strData
				// stays null and is still passed on.
				for (String str : new String(is.readAllBytes(), "UTF-8").split("&")) {
					if (str.startsWith("array=")) {
						// substring(6) drops the six characters of "array=". Decoding turns + into
						// a space and %xx into bytes, so Base64 '+' must arrive percent-encoded to
						// survive.
						strData = URLDecoder.decode(str.substring(6), "UTF-8");
					}
				}
			}
			byte[] bytes = ServerUpload.handleClientUpload(strTempFileDir, strData).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(bytes);
			}
		} catch (Exception e) {
			System.out.println("handle Exception:" + e.getClass().getName());
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

}
