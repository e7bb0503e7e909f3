/*
 * Reads each local file fully, Base64-encodes it, and sends all files together in one form POST as
 * a JSON array under the field "array". The server's JSON reply is then turned into
 * UploadResultBean entries. Files that are missing or read as empty never reach the server: they
 * get local result codes 450 or 451 instead, and these come before the server's results in the
 * returned list.
 */
package com.cyvovik.uploadfilebybase64.client;

import com.cyvovik.uploadfilebybase64.HttpClientUtil;
import com.cyvovik.uploadfilebybase64.UploadResultBean;

import it.sauronsoftware.base64.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端通过Base64传送文件到服务器端
 * 
 *
 */
public class ClientUplaod {

	/**
	 * 上传本地文件列表，到另一服务器，返回文件上传结果 上传本地本地到另一服务器后，另一服务器会将文件采用随机方式命名重新保存（以免重复），同时会返回文件最终保存时客户端可见的名称。
	 * 使用者根据返回值，如果上传后文件命名规则和本地文件命名规则不一致，使用者需要自行处理。
	 * 
	 * @param strUrl
	 *            接收上传文件的URL地址
	 * @param localFiles
	 *            待上传文件列表
	 * @return
	 * @throws JSONException
	 */
	public static List<UploadResultBean> upload(String strUrl, List<File> localFiles) throws JSONException {
		List<UploadResultBean> lstResult = new ArrayList<UploadResultBean>();
		JSONArray array = new JSONArray();
		// Each file is either queued in array for sending or given a local failure result right
		// away, never both.
		for (File file : localFiles) {
			UploadResultBean result = new UploadResultBean();
			if (file != null && file.exists()) {
				String strBase64Data = getFileBase64Data(file);
				// getFileBase64Data returns "" both for a zero-length file and for any read
				// failure, so both cases end up here with code 451.
				if (strBase64Data != null && !strBase64Data.equals("")) {
					JSONObject object = new JSONObject();
					object.put("localFilePath", file.getAbsolutePath());
					object.put("base64Data", strBase64Data);
					array.put(object);
				} else {
					result.setRet(451);
					result.setMsg("获取文件信息为空");
					result.setLocalFilePath(file.getAbsolutePath());
					lstResult.add(result);
				}
			} else {
				result.setRet(450);
				result.setMsg("文件不存在");
				// A null entry in the list is reported with an empty path rather than being
				// dereferenced.
				result.setLocalFilePath(file != null ? file.getAbsolutePath() : "");
				lstResult.add(result);
			}
		}

		// The JSON is URL-encoded as UTF-8 because Base64 '+' and '/' and JSON quotes would
		// otherwise be altered in a form body. The POST is sent even when every file was rejected,
		// in which case the body carries "[]".
		String strPost = HttpClientUtil.simpleHttpPost(strUrl, "array="+URLEncoder.encode(array.toString(), StandardCharsets.UTF_8));
		// If the reply is not a JSON array, JSONException propagates and the 450/451 results
		// gathered so far are not returned.
		JSONArray arrayResult = new JSONArray(strPost);
		for (int i = 0; i < arrayResult.length(); i++) {
			JSONObject object = arrayResult.getJSONObject(i);
			UploadResultBean result = new UploadResultBean();
			// Keys missing from a reply entry default to "" for strings and to 0 for ret.
			result.setRemoteFileName(object.has("remoteFileName") ? object.getString("remoteFileName") : "");
			result.setLocalFilePath(object.has("localFilePath") ? object.getString("localFilePath") : "");
			result.setRet(object.has("ret") ? object.getInt("ret") : 0);
			result.setMsg(object.has("msg") ? object.getString("msg") : "");
			lstResult.add(result);
		}

		return lstResult;
	}

	/**
	 * 获取文件对应的Base64字节
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileBase64Data(File file) {
		FileInputStream fis = null;
		String strData = "";
		try {
			fis = new FileInputStream(file);
			// The buffer is sized from file.length(), so the whole file is held in memory;
			// readFully throws EOFException if fewer bytes arrive.
			byte[] bytes = new byte[(int) (file.length())];
			new DataInputStream(fis).readFully(bytes);//读满整个文件
			// Base64 output is plain ASCII, so decoding it as UTF-8 leaves the text unchanged.
			strData = new String(Base64.encode(bytes), "UTF-8");
		} catch (Exception e) {
			// Failures are only logged; the caller receives the initial empty string.
			System.out.println("getFileBase64Data Exception:" + e.getClass().getName());
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return strData;
	}

}
