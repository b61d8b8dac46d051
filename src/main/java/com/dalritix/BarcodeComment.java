/*
 * Keeps one lazily created shared instance. Its static helper turns non-empty text into a QR code
 * bitmap of the given width through EncodingHandler, and returns null when the text is empty or
 * encoding throws a WriterException.
 */
package com.dalritix;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

public class BarcodeComment {
	
	public static BarcodeComment mInstance;  
	
	
	/**
	 * 工厂方法
	 * */
	public static BarcodeComment getinstance(){
		if(mInstance == null){
			mInstance = new BarcodeComment();
		}
		return mInstance;
	}
	
	/**
	 * 根据内容生成二维码
	 * */
	public static Bitmap creatBarcode(String contentstr,int width){
		Bitmap bitmap = null;
		if(contentstr.length() > 0 && !contentstr.isEmpty()){
			try {
				bitmap = EncodingHandler.createQRCode(contentstr, width);
				
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
