/*
 * Web action for ad media records, built on the export-capable CRUD action. It narrows list
 * queries by request parameters and saves media either from an uploaded file or from a URL. It
 * also answers lookups for the edit page. edit reads the upload, uploadContentType and
 * uploadFileName properties and calls saveUploadFile, which writes the file under the local media
 * root and copies its relative path, size and suffix onto the entity before the business layer
 * persists it. Most methods answer through writerRetResult and return null, while getById returns
 * the editPage view name.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttAdMediaBiz;
import com.zk.att.entity.AttAdMedia;
import com.zk.att.util.AttMediaFileUtils;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.ExportCrudAction;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttAdMediaAction extends ExportCrudAction<AttAdMedia, IAttAdMediaBiz>{
	/**
	 * Upload file with its reported content type and original name, filled from the request; a new
	 * type-1 record needs both upload and uploadFileName.
	 */
	private File upload;
	private String uploadContentType;
	private String uploadFileName;
	private static short fileNameMaxLength=30;
	
	@Override
	public String getAll(){
		// Only a null filterIds skips the not-in exclusion, while findEmpIds below is skipped when
		// blank.
		String filterIds = request.getParameter("filterIds");
		if(filterIds!=null){
			pager.putConnectHql(" and"+PageUtil.processInConnectHql("not in", "e.id", filterIds));
		}
		String findEmpIds=request.getParameter("findEmpIds");
		if(StringUtils.isNotBlank(findEmpIds)){
			pager.putConnectHql(" and"+PageUtil.processInConnectHql("in", "e.id", findEmpIds));
		}
		String attDeviceId=request.getParameter("attDeviceId");
		// only numeric device ids are put into the query
		if(StringUtils.isNotBlank(attDeviceId) && StringUtils.isNumeric(attDeviceId)){
			// The join gives attDevices the alias h, so the connect clause can keep only media
			// linked to the given device.
			pager.putJoinTableHql(" left join e.attDevices h ");
			pager.putConnectHql(" and h.id = "+attDeviceId);
		}
		return super.getAll();
	}
	
	@LogRequest(requestParams={"entity.id/entity.mediaName"})
	public String edit(){
		// Existing records pass the previous suffix from the request to editAttAdMedia; new
		// records pass an empty string.
		String oldMediaSuffix = "";
		if(Validator.isNotNull(entity.getId())){
			oldMediaSuffix = request.getParameter("oldMediaSuffix");
		}else if(entity.getMediaResType()==1 && (upload == null || uploadFileName == null)){
			writerRetResult("400",PageUtil.i18n(null, "${att_adMedia_noFile}"));
			return null;
		}
		AttAdMedia adMedia = new AttAdMedia();
		// saveUploadFile fills path, size and suffix on entity itself and returns it; other types
		// take mediaPath from the url parameter.
		if(entity.getMediaResType()==1){
			adMedia=saveUploadFile(entity);
		}else{
			adMedia=entity;
			adMedia.setMediaPath(request.getParameter("url"));
		}
		biz.editAttAdMedia(adMedia, oldMediaSuffix);
		
		retStr="ok";
		writerRetResult(retStr,msgStr);
		return null;
	}
	
	@LogDBItem(idsNameInReq="ids", entityClass="AttAdMedia", entityFields="mediaName")
	public String del()
	{
		biz.delAttAdMediaById(idsArr);
		writerRetResult(retStr,msgStr);
		return null;
	}
	
	/**
	 * With no id the page gets an empty entity; otherwise fileName is the text after the last
	 * slash of mediaPath, so media/12/clip.mp4 gives clip.mp4.
	 */
	public String getById(){
		if(id == null){
			request.setAttribute("tempAdMedia", new AttAdMedia());
		}else{
			AttAdMedia adMedia = biz.get(id);
			if(Validator.isNotNull(adMedia.getMediaPath())){
				String path = adMedia.getMediaPath().substring(adMedia.getMediaPath().lastIndexOf("/")+1,adMedia.getMediaPath().length());
				request.setAttribute("fileName", path);
			}
			request.setAttribute("tempAdMedia", adMedia);
			request.setAttribute("editPage", true);
		}
		return "editPage";
	}
	
	/**
	 * Replaces the stored file of attAdMedia with the upload and returns the same object,
	 * unchanged when there is no upload; any exception is logged and rethrown unchecked, so edit
	 * stops before saving.
	 */
	public AttAdMedia saveUploadFile(AttAdMedia attAdMedia){
		try {
			if (upload != null && uploadFileName != null) {
				String oldPath = attAdMedia.getMediaPath();
				if(Validator.isNotNull(oldPath)){
					// Both paths are made canonical, and the old file is deleted only when it
					// resolves to a path under the media root directory.
					File mediaRoot = new File(AttMediaFileUtils.getLocalUrl()).getCanonicalFile();
					File oldFile = new File(AttMediaFileUtils.getLocalUrl()+oldPath).getCanonicalFile();
					if(oldFile.getPath().startsWith(mediaRoot.getPath()+File.separator)){
						AttMediaFileUtils.deleteFile(AttMediaFileUtils.getLocalUrl()+oldPath);
					}
				}
				// Size is read before saveFileToServer uses the upload, and the temporary upload
				// is deleted afterwards.
				String fileSize=AttMediaFileUtils.getFileSiz(upload);
				String filePath =  AttMediaFileUtils.saveFileToServer(uploadContentType, upload, attAdMedia);
				if(Validator.isNotNull(filePath)){
					// The suffix is the text after the first dot of the saved path, so 12/clip.mp4
					// gives mp4; an empty returned path leaves the entity's fields as they were.
					String fileSuffix = filePath.substring(filePath.indexOf(".")+1 ,filePath.length());
					attAdMedia.setMediaPath(filePath);
					attAdMedia.setMediaSize(fileSize);
					attAdMedia.setMediaSuffix(fileSuffix);
				}
				upload.delete();
			}
		} catch(Exception e) {
			logger.error("exception",e);
			throw new RuntimeException(e);
		}
		return attAdMedia;
	}
	/**
	 * Writes true when the name can be used: an unchanged name during an edit passes without a
	 * lookup; otherwise the result is the negation of biz.isExistsName.
	 */
	public void isExistsName(){
		String oldName = request.getParameter("oldName");
		String newName = ((AttAdMedia)entity).getMediaName();
		if(oldName != null && !"".equals(oldName) && oldName.equals(newName)){
			isExist = true;
		}else{
			isExist = !biz.isExistsName(newName);
		}
		writerRetResult(isExist);
	}
	/**
	 * msgStr gets the text after the last dot of the url's final path segment; a name with no dot,
	 * or whose only dot comes first as in .mp4, leaves msgStr as it was.
	 */
	public String getFileNameSuffix(){
		String url = request.getParameter("url");
		File file = new File(url);
		System.out.println(file.getName());
		if(Validator.isNotNull(file.getName()) && file.getName().lastIndexOf(".") > 0){
			String suffix = file.getName().substring(file.getName().lastIndexOf(".")+1,file.getName().length());
			msgStr = suffix;
		}
		writerRetResult(retStr,msgStr);
		return null;
	}
	public File getUpload() {
		return upload;
	}
	public void setUpload(File upload) {
		this.upload = upload;
	}
	public String getUploadContentType() {
		return uploadContentType;
	}
	public void setUploadContentType(String uploadContentType) {
		this.uploadContentType = uploadContentType;
	}
	public String getUploadFileName() {
		return uploadFileName;
	}
	public void setUploadFileName(String uploadFileName) {
		this.uploadFileName = uploadFileName;
	}
	
}
