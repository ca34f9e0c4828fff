/*
 * Builds the plain-text command strings sent to attendance devices for person info, fingerprint,
 * face, bio-photo and user photo, plus advertisement push and delete. Each command is a keyword
 * line followed by tab-separated Key=Value pairs, built by concatenation or String.format. The
 * methods keep no state, and several use only the pin from the PersPerson they receive.
 */
package com.zk.att.util;

import com.zk.att.entity.AttAdMedia;
import com.zk.common.util.Validator;
import com.zk.pers.entity.PersPerson;

import java.io.UnsupportedEncodingException;

public class AttCmdAssembleUtils {
    
	
    public static String personInfoCmd(PersPerson persPerson,String name,String  passwd,String card,Short pri,Short category){
     // A null password or card is sent as an empty value, so the keys always appear. pri must be
     // non-null because toString is called on it, and this is the only command here that ends with
     // a newline.
     String personInfoCmd = "DATA UPDATE USERINFO PIN=" + persPerson.getPin() + "\tName=" + name
				+ "\tPasswd="
				+ (Validator.isNotNull(passwd) ? passwd : "") +"\tCard=" + (Validator.isNotNull(card) ? card : "") + "\tPri=" + pri.toString() 
				+ "\tCategory=" + category + "\n";
     return personInfoCmd;
    }
    public static String fpCmd(PersPerson person,Object templateNo,Object  validType,Object template){
       // Size is the character length of the template's string form, so a template "ABCD" gives
       // Size=4.
       String fpCmd="DATA UPDATE FINGERTMP PIN="+person.getPin()+ "\tFID="+templateNo+ "\tSize="+ template.toString().length()+ "\tValid="+validType+ "\tTMP="+template;
       return fpCmd;
    }
    
    public static String fpCmd12(String pin,Short templateNo,Short templateNoIndex,Short validType,Short bioType,String version,String template){
       // Duress, MinorVer and Format are fixed at 0. The caller supplies the number, index,
       // validity, bio type and major version.
       String bioDataFinger="DATA UPDATE BIODATA Pin="+pin+ "\tNo="+templateNo+ "\tIndex="+templateNoIndex+ "\tValid="+
     		  validType+ "\tDuress=0\tType="+bioType+"\tMajorVer="+version+"\tMinorVer=0\tFormat=0\tTmp="+template;
       return bioDataFinger;
    }
    
    public static String faceCmd(PersPerson person,Object templateNoIndex,Object  validType,Object template){
        String faceCmd="DATA UPDATE FACE PIN="+person.getPin()+ "\tFID="+templateNoIndex+ "\tSize="+ template.toString().length() +"\tValid="+validType+ "\tTMP="+template;
        return faceCmd;
     }
    
    public static String faceNineCmd(PersPerson person,Object templateNoIndex,Object template){
        // Unlike faceCmd, every field except pin, index and template is a fixed literal, and no
        // Size is sent.
        String faceCmd="DATA UPDATE BIODATA Pin="+person.getPin()+"\tNo=0\tIndex="+templateNoIndex+"\tValid=1\tDuress=0\tType=2\tMajorVer=9\tMinorVer=0\tFormat=0\tTmp="+template;
        return faceCmd;
     }
    
    public static String photoCmd(PersPerson person,String contont){
       // Size is the length of the content string, which is sent alongside the content itself.
       String photoCmd="DATA UPDATE USERPIC PIN="+person.getPin()+"\tSize="+contont.length()+"\tContent="+contont;
       return  photoCmd;
    }
    
	public static String clearUserInfoCmd() {
		return "CLEAR ALL USERINFO";

	}
	  
	public static String getPersonInfoCmd(String pin) {
		String personInfoCmd = "DATA QUERY USERINFO PIN=" + pin;
		return personInfoCmd;
	}
	/**
	 * 推送广告
	 * @param sn
	 * @param adMedia
	 * @return
	 */
    public static String putAdvertisementCmd(String sn,AttAdMedia adMedia){
    	String putAdvertisementCmd = null;
    	try {
    		// Resource type 1 points the device at a relative downloadFile URL carrying the serial
    		// number and the UTF-8 encoded path. Type 2 sends the encoded path itself as the URL.
    		// Any other type returns null.
    		if(adMedia.getMediaResType()==AttConstUtil.MEDIA_RES_TYPE_1) {
    			putAdvertisementCmd = String.format("PutAdvFile Type=%s\tFileName=%s\tUrl=downloadFile?SN=%s&path=%s",adMedia.getMediaType(),adMedia.getMediaName()+"."+adMedia.getMediaSuffix(),sn,AttURIEncoder.encode(adMedia.getMediaPath(),"utf-8"));
    		}else if(adMedia.getMediaResType()==AttConstUtil.MEDIA_RES_TYPE_2) {
    			putAdvertisementCmd = String.format("PutAdvFile Type=%s\tFileName=%s\tUrl=%s",adMedia.getMediaType(),adMedia.getMediaName()+"."+adMedia.getMediaSuffix(),AttURIEncoder.encode(adMedia.getMediaPath(),"utf-8"));
    		}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
        return putAdvertisementCmd;
     }
    /**
     * 删除广告
     * @param adMedia
     * @return
     */
    public static String delAdvertisementCmd(AttAdMedia adMedia){
    	String delAdvertisementCmd = null;
    	// With a media name, the command names one file as name.suffix. Without a name, it carries
    	// only the media type.
    	if(Validator.isNotNull(adMedia.getMediaName())) {
    		delAdvertisementCmd = String.format("DelAdvFile Type=%s\tFileName=%s",adMedia.getMediaType(),adMedia.getMediaName()+"."+adMedia.getMediaSuffix());
    	}else {
    		delAdvertisementCmd = String.format("DelAdvFile Type=%s",adMedia.getMediaType());
    	}
        return delAdvertisementCmd;
     }
   public static String pictureCmd(PersPerson person, String content){
	   // Type is fixed at 2, and Size is the length of the content string.
	   String pictureCmd = "DATA UPDATE BIOPHOTO PIN="+person.getPin()+"\tType="+2+"\tSize="+ content.length() +"\tContent="+content;
	   return pictureCmd;
   }
   /**
 	 * 远程登记URL采集人员注册时照片
 	 * @param pin 人员编号
 	 * @param url 照片地址
 	 * @return
 	 */
	public static String pictureUrlCmd(String pin, String url) {
		// The photo is passed by reference: Size is 0 and Content is empty, with Format 1 and the
		// address carried in Url.
		String pictureUrlCmd = "DATA UPDATE BIOPHOTO PIN="+pin+"\tType="+9+"\tSize="+ 0 +"\tContent="+""+"\tFormat="+1+"\tUrl="+url;
		return pictureUrlCmd;
	}
  

}
