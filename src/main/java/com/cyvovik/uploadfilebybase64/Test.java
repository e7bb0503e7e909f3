/*
 * Command-line entry that collects a receiving URL and a list of files, hands them to
 * ClientUplaod.upload, and prints every returned result. The first argument replaces the default
 * URL and any further arguments become the files; with no arguments, a fixed list of four local
 * documents is used.
 */
package com.cyvovik.uploadfilebybase64;

import com.cyvovik.uploadfilebybase64.client.ClientUplaod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 使用客户端
 * 
 *
 */
public class Test {
	
	public static void main(String[] args){
		List<File> localFiles=new ArrayList<File>();		
		String strUrl="http://192.168.1.103:8080/ExamAPI/uploadByBase64Data";
		try {
			if(args.length>0){//参数：服务端接收保存文件的接口URL，待上传的文件
				strUrl=args[0];
				// The loop starts at 1 because index 0 holds the URL, so passing only a URL gives
				// an empty file list.
				for(int i=1;i<args.length;i++){
					localFiles.add(new File(args[i]));
				}
			}else{
				localFiles.add(new File("/Users/demo/Downloads/信通达泰短信接口文档.docx"));//文档文件			
				localFiles.add(new File("/Users/demo/Downloads/天下畅通短信报价单.doc"));//文档文件
				localFiles.add(new File("/Users/demo/Downloads/停车管理.ppt"));//文档文件
				localFiles.add(new File("/Users/demo/Downloads/学生导入模版.xls"));//文档文件			
			}
			// Only JSONException is caught here; upload throws it when the server reply cannot be
			// parsed as a JSON array.
			List<UploadResultBean> lstResult=ClientUplaod.upload(strUrl, localFiles);//参数：服务端接收保存文件的接口URL，待上传的文件列表						
			for(UploadResultBean tmpBean:lstResult){
				System.out.println(tmpBean.toString());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
