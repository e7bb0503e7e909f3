/*
 * Integration tests that start the real server in-process, on a free loopback port with a
 * temporary save directory. They drive it through HttpClientUtil and the Test client's main, then
 * check result codes and that the saved bytes match the originals. The server is started once for
 * the whole class and is never stopped.
 */
package com.cyvovik.uploadfilebybase64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvovik.uploadfilebybase64.server.UploadServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 服务端与客户端上传测试：服务端由其启动类在本机空闲端口启动
 * 
 *
 */
public class UploadTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static File dir;//服务端保存文件的目录
	private static String strUrl;

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		// Binding port 0 makes the OS pick a free port. The port is released when the socket
		// closes, before the server binds it.
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		dir = folder.newFolder("upload");
		UploadServer.main(new String[] { String.valueOf(port), dir.getPath() });
		strUrl = "http://127.0.0.1:" + port + "/ExamAPI/uploadByBase64Data";
	}

	private static JSONArray post(String strParams) {
		return new JSONArray(HttpClientUtil.simpleHttpPost(strUrl, strParams));
	}

	private static JSONObject entry(String strPath, String strData) {
		return new JSONObject().put("localFilePath", strPath).put("base64Data", strData);
	}

	@Test
	public void serverSavesUpload() throws Exception {
		// The JSON is posted without URL encoding, so the server's decoding turns the '+' in this
		// Base64 into a space. The test passes only if saving still recovers these exact bytes.
		byte[] bytes = { (byte) 0xfb, (byte) 0xff, 1, 2 };//Base64为"+/8BAg=="
		JSONObject object = post("array=" + new JSONArray().put(entry("/a/b.bin", Base64.getEncoder().encodeToString(bytes)))).getJSONObject(0);
		assertEquals(200, object.getInt("ret"));
		String strName = object.getString("remoteFileName");
		// The expected name is "tmp_", then 14 digits, then six letters like RandomUtils gives,
		// then the local file's extension.
		assertTrue(strName, strName.matches("tmp_\\d{14}[a-zA-Z]{6}\\.bin"));
		assertArrayEquals(bytes, Files.readAllBytes(new File(dir, strName).toPath()));
	}

	@Test
	public void serverRefusesBadEntries() {
		// Entries 0 to 6 must all get 400: an empty path, no extension, the .jsp, .sh, .html and
		// .jspx extensions, and empty data. Entry 7 passes those checks, but "!!!" is not Base64,
		// so its save fails with 401.
		JSONArray array = post("array=" + new JSONArray().put(entry("", "QQ==")).put(entry("noDot", "QQ==")).put(entry("a.jsp", "QQ=="))
				.put(entry("a.sh", "QQ==")).put(entry("a.html", "QQ==")).put(entry("a.jspx", "QQ==")).put(entry("a.txt", "")).put(entry("b.txt", "!!!")));
		for (int i = 0; i < 7; i++) {
			assertEquals(array.toString(), 400, array.getJSONObject(i).getInt("ret"));
		}
		assertEquals(401, array.getJSONObject(7).getInt("ret"));
		// A non-JSON array value yields an empty JSON array rather than an error status.
		assertEquals(0, post("array=notjson").length());
	}

	@Test
	public void clientUploadsFiles() throws Exception {
		// A name containing &, % and + checks that the path still arrives intact through form
		// splitting and URL decoding on the server.
		File bin = folder.newFile("Q&A 100%+.bin");//文件名含&、%、+
		Files.write(bin.toPath(), new byte[] { (byte) 0xfb, (byte) 0xff, (byte) 0xbf });//Base64为"+/+/"
		File doc = folder.newFile("学生导入模版.xls");
		Files.write(doc.toPath(), "学生".getBytes("UTF-8"));
		File missing = new File(folder.getRoot(), "missing.doc");
		File empty = folder.newFile("empty.doc");
		PrintStream out = System.out;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// System.out is redirected to capture the result lines printed by Test.main. It is
		// restored in finally so that a failure cannot leave later output redirected.
		System.setOut(new PrintStream(bos, true, "UTF-8"));
		try {
			com.cyvovik.uploadfilebybase64.Test.main(new String[] { strUrl, bin.getPath(), doc.getPath(), missing.getPath(), empty.getPath() });
		} finally {
			System.setOut(out);
		}
		String strOut = bos.toString("UTF-8");
		for (File file : new File[] { bin, doc }) {
			// The capture group is the server's remoteFileName. It is used to read back the saved
			// copy and compare it byte for byte.
			Matcher matcher = Pattern.compile("ret=200, msg=[^,]*, localFilePath=" + Pattern.quote(file.getAbsolutePath()) + ", remoteFileName=(tmp_\\w+\\.\\w+)").matcher(strOut);
			assertTrue(strOut, matcher.find());
			assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(dir, matcher.group(1)).toPath()));
		}
		// A missing file gives 450 and a zero-length file gives 451, each reported with the
		// absolute local path.
		assertTrue(strOut, strOut.contains("ret=450, msg=文件不存在, localFilePath=" + missing.getAbsolutePath() + ","));
		assertTrue(strOut, strOut.contains("ret=451, msg=获取文件信息为空, localFilePath=" + empty.getAbsolutePath() + ","));
	}

}
