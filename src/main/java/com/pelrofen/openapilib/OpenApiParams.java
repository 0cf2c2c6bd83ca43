/*
 * Holds recognition options as 0/1 flags plus a language string, set through chainable setters.
 * create turns them, together with the caller's credentials, into the intent extras the recognize
 * methods send. By default no cropped image is returned, the card is saved, enhancement is on and
 * the language is empty.
 */
package com.pelrofen.openapilib;

import android.content.Intent;

public class OpenApiParams {
    /**
     * OpenApi库的版本
     */
    public static final String OPENAPILIB_VERSION = "1.5";
    /**
     * Booleans are stored as ints (1 true, 0 false) and sent as int extras, not boolean ones.
     */
    int returnCropImage = 0; // 返回裁切的图片
    int saveCard = 1; // 是否保存名片

    int isNeedTrimeEnhance = 1; //是否在识别前启动图像增强
    
    String language = ""; // 识别语言
    
    public OpenApiParams() {
    }
    
    /** 是否返回裁切的图片 */
    public OpenApiParams setReturnCropImage(boolean returnCropImage) {
        this.returnCropImage = (returnCropImage ? 1 : 0);
        return this;
    }

    /** 识别后是否保存至名片扫描列表 */
    public OpenApiParams setSaveCard(boolean save) {
        this.saveCard = (save ? 1 : 0);
        return this;
    }
    
    public OpenApiParams setTrimeEnhanceOption(boolean value){
    	isNeedTrimeEnhance = (value ? 1 : 0);
        return this;
    }
    
    /** 
     * 设置识别语言，null 视为空字符串
     */
    public OpenApiParams setRecognizeLanguage(String value) {
        // Null becomes an empty string, so create never puts a null language extra.
        this.language = value == null ? "" : value;
        return this;
    }

    /**
     * Package-private; returns an intent that carries extras only, leaving the target class and
     * data to the caller.
     */
    Intent create(String appID, String appKey, String userID) {
        Intent intent = new Intent();
        intent.putExtra("app_id", appID);
        intent.putExtra("app_key", appKey);
        intent.putExtra("user_id", userID);
        intent.putExtra("openapilib_version", OPENAPILIB_VERSION);
        intent.putExtra("saveCard", this.saveCard);
        intent.putExtra("returnCropImage", this.returnCropImage);
        intent.putExtra("language", language);
        intent.putExtra("is_trim_enhance",this.isNeedTrimeEnhance);
        return intent;
    }
}
