/*
 * Server-side counterpart that takes the JSON array sent by the client and checks each entry's
 * original path. It then decodes the entry's Base64 body and writes it under a random name in the
 * given directory. handleClientUpload drives the loop, isPathLegal gates each entry by its
 * extension, and base64DataToFile does the writing. One result object per entry, with ret 200, 401
 * or 400, is returned as a JSON array string.
 */
package com.cyvovik.uploadfilebybase64.server;

import com.cyvovik.uploadfilebybase64.RandomUtils;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传信息
 * 
 *
 */
public class ServerUpload {

	/**
	 * 处理客户端传来的base64文件数据
	 * 
	 * @param strTempFileDir 保存文件的绝对路径（不能以/结尾）
	 * @param clientData 客户端的Base64数据
	 * @return
	 */
	public static String handleClientUpload(String strTempFileDir,String clientData){
		// The result array is created outside the try, so entries handled before an exception are
		// still returned; if clientData fails to parse, the reply is "[]".
		JSONArray arrayResult=new JSONArray();
		try {
			JSONArray array =new JSONArray(clientData);
			for(int i=0;i<array.length();i++){
				JSONObject object=array.getJSONObject(i);
				JSONObject tmp=new JSONObject();
				String strLocalFilePath=object.has("localFilePath")?object.getString("localFilePath"):"";
				String strBase64Data=object.has("base64Data")?object.getString("base64Data"):"";
				
				if(isPathLegal(strLocalFilePath) && strBase64Data!=null && !strBase64Data.equals("")){
					// isPathLegal has already ensured there is a dot and only word characters
					// after the last one, so for "a.tar.gz" the suffix is "gz".
					String suffix=strLocalFilePath.substring(strLocalFilePath.lastIndexOf('.')+1);//后缀名
					// Form decoding turns '+' into a space, so spaces are changed back to '+' to
					// restore valid Base64 before decoding.
					strBase64Data=strBase64Data.replaceAll(" ", "+");
					String tempFileName=base64DataToFile(strTempFileDir, strBase64Data, suffix);//客户端上传的文件在服务端临时目录下保存的随机命名
					// base64DataToFile returns "" unless the write completed, so an empty name
					// means 401.
					if(tempFileName!=null && !tempFileName.equals("")){//保存成功
						tmp.put("ret",200);
						tmp.put("msg", "上传成功");
						tmp.put("localFilePath", strLocalFilePath);
						tmp.put("remoteFileName", tempFileName);
					}else{
						tmp.put("ret",401);
						tmp.put("msg", "上传文件保存失败");
						tmp.put("localFilePath", strLocalFilePath);
					}
				}else{
					tmp.put("ret",400);
					tmp.put("msg", "上传文件参数错误");
					tmp.put("localFilePath", strLocalFilePath);//不回显base64位码字节体
				}
				arrayResult.put(tmp);
			}
		} catch (Exception e) {
			System.out.println("handleClientUpload Exception:"+e.getClass().getName());
			e.printStackTrace();
		}
		
		
		return arrayResult.toString();
	}
	
	/**
	 * 客户端上传的Base64字节数据转保存为服务器文件
	 * @param strTempFileDir 服务端保存指定文件的目录（临时文件）
	 * @param data 客户端上传的Base64字节数据
	 * @param suffix 保存文件的后缀名
	 * @return
	 */
	public static String base64DataToFile(String strTempFileDir,String data,String suffix){
		FileOutputStream os = null;
		String strTempFileName="";
		try {
			File tempFileDir=new File(strTempFileDir);
			// When the parent directory is missing, mkdirs creates the whole chain; otherwise only
			// the last directory may need creating.
			if (!tempFileDir.getParentFile().exists()) { 
				tempFileDir.mkdirs(); 
		     } else if (!tempFileDir.exists()) { 
		    	 tempFileDir.mkdir(); 
		     } 
			
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");//日期格式化
			//设置保存的文件名（采用随机命名）
			String strFileName="tmp_"+sdf.format(new Date())+RandomUtils.getRandomLetters(6)+"."+suffix;
			
			// Decodes the UTF-8 bytes of the Base64 text back into the original file bytes.
			byte[] bytesArray = Base64.decode(data.getBytes("UTF-8"));
			
			
			// The directory and the name are joined with "/", which is why strTempFileDir must not
			// end with a slash.
			os = new FileOutputStream(strTempFileDir+"/"+strFileName);
			os.write(bytesArray);
			//写入成功后才返回文件名
			strTempFileName=strFileName;
			System.out.println("base64DataToFile filename:"+strFileName);
		} catch (Exception e) {
			System.out.println("base64DataToFile Exception:"+e.getClass().getName());
			e.printStackTrace();
		}finally{
			try {
				if(os!=null){
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// The name is set only after write succeeds, so any exception leaves "".
		return strTempFileName;
	}
	
	/**
	 * 验证路径合法性
	 * @param strPath
	 * @return
	 */
	private static boolean isPathLegal(String strPath){
		// Empty paths and paths without a dot are rejected, since the saved file's suffix is taken
		// from after the last dot.
		if(strPath==null || strPath.equals(""))
			return false;
		if(strPath.indexOf('.')<0)
			return false;
		// "\\w*" allows only letters, digits and underscore after the last dot: "a.doc" passes,
		// "a.do-c" fails.
		if(!strPath.substring(strPath.lastIndexOf('.')+1).matches("\\w*"))//后缀名只能含字母、数字和下划线
			return false;
		// The blocklist is matched against the end of the whole trimmed, lower-cased path, not
		// against the exact suffix. As a result, "data.mjs" (ends in "js") and "run.bash" (ends in
		// "sh") are also rejected.
		if(strPath.toLowerCase().trim().endsWith("jsp") 
                || strPath.toLowerCase().trim().endsWith("action")
                || strPath.toLowerCase().trim().endsWith("php") 
                || strPath.toLowerCase().trim().endsWith("htm") 
                || strPath.toLowerCase().trim().endsWith("html") 
                || strPath.toLowerCase().trim().endsWith("shtml") 
                || strPath.toLowerCase().trim().endsWith("asp") 
                || strPath.toLowerCase().trim().endsWith("aspx")
                || strPath.toLowerCase().trim().endsWith("js")
                || strPath.toLowerCase().trim().endsWith("dll")
                || strPath.toLowerCase().trim().endsWith("css")
                || strPath.toLowerCase().trim().endsWith("sh")
                || strPath.toLowerCase().trim().endsWith("jspx")
                || strPath.toLowerCase().trim().endsWith("jspf")
                || strPath.toLowerCase().trim().endsWith("php3")
                || strPath.toLowerCase().trim().endsWith("php4")
                || strPath.toLowerCase().trim().endsWith("php5")
                || strPath.toLowerCase().trim().endsWith("pht")
                || strPath.toLowerCase().trim().endsWith("phar")
                || strPath.toLowerCase().trim().endsWith("cgi")
                || strPath.toLowerCase().trim().endsWith("pl")
                || strPath.toLowerCase().trim().endsWith("py")
                || strPath.toLowerCase().trim().endsWith("asa")
                || strPath.toLowerCase().trim().endsWith("ashx")
                || strPath.toLowerCase().trim().endsWith("asmx")
                || strPath.toLowerCase().trim().endsWith("cer")
                || strPath.toLowerCase().trim().endsWith("war")
                || strPath.toLowerCase().trim().endsWith("exe")
                || strPath.toLowerCase().trim().endsWith("bat")
                || strPath.toLowerCase().trim().endsWith("cmd")
                || strPath.toLowerCase().trim().endsWith("svg")){
			return false;
		}
		
		// Reaching here means a dot is present, the suffix holds only word characters, and the
		// path ends with none of the listed endings.
		return true;
	}

}
