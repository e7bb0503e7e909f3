/*
 * Mutable result record for one uploaded file, filled through setters and printed through
 * toString. The tests match that printed layout with regexes.
 */
package com.cyvovik.uploadfilebybase64;

/**
 * 单个文件的上传结果
 * 
 *
 */
public class UploadResultBean {

	private int ret;//结果码：200成功，400参数错误，401保存失败，450文件不存在，451文件信息为空
	private String msg;//结果说明
	private String localFilePath;//本地文件路径
	private String remoteFileName;//服务端保存的随机文件名

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public String getRemoteFileName() {
		return remoteFileName;
	}

	public void setRemoteFileName(String remoteFileName) {
		this.remoteFileName = remoteFileName;
	}

	@Override
	public String toString() {
		// UploadTest parses this exact "ret=..., msg=..., localFilePath=..., remoteFileName=..."
		// text, so changing the wording or field order breaks it.
		return "UploadResultBean [ret=" + ret + ", msg=" + msg + ", localFilePath=" + localFilePath + ", remoteFileName=" + remoteFileName + "]";
	}

}
