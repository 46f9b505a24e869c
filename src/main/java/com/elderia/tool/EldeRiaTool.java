/*
 * Gives static helpers for dialing a number, opening a URL, launching the barcode scanner,
 * rendering a QR code to a PNG and starting an Alipay payment. The constructor must run first,
 * because every static method uses the activity or Alipay helper it stores. For QR codes, the PNG
 * is written first and the native callback then receives the file path.
 */
package com.elderia.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.alipay.sdk.pay.AlipayTypeTool;
import com.google.zxing.WriterException;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EldeRiaTool {
	/**
	 * These are static, so each new instance replaces the activity and payment helper for all
	 * callers.
	 */
	private static Activity act;
	private static AlipayTypeTool alipay;
	public EldeRiaTool(Activity con)
	{
		act = con;				
		alipay = new AlipayTypeTool(act);
		
	}
	
	public static void CallPhone(String num)
	{
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+num));  
				    // If no app can handle the intent, the exception is only logged and the call
				    // does nothing.
				    try {	
				    	act.startActivity(intent);
				    } catch (Exception e) {
				    	Log.d("",  "CallPhone android.content.ActivityNotFoundException");
				    }
	}
	
	public static void StartDownload(String urlstring)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstring));  
				    try {	
				    	act.startActivity(intent);
				    } catch (Exception e) {
				    	Log.d("",  "StartDownload android.content.ActivityNotFoundException");
				    }
	}
	
	public static void ScanBarCode()
	{
		Intent scanint = new Intent(act,CaptureActivity.class);
		
		  try {	
			  act.startActivity(scanint);
		    } catch (Exception e) {
		    	Log.d("",  "ScanBarCode android.content.ActivityNotFoundException");
		    }
	}
	
	/**
	 * PNG is lossless, so the quality value of 100 has no effect on the output.
	 */
	private static void EncodeImgSaveToFile(String path,Bitmap bitmap)
	{
		File imageFile = new File(path);
		FileOutputStream fOut = null;
		try
		{
			fOut = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return;
		} catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		
		// Runs only when the PNG was written.
		NativeEncodeImg(path);
		
	}
	
	public static void GetEncodeImage(String path,String content, int widthAndHeight) throws WriterException
	{
		// Empty content creates no file and triggers no native callback.
		if(!content.equals(""))
		{
			Bitmap rImg = EncodingHandler.createQRCode(content, widthAndHeight);
			
			EncodeImgSaveToFile(path,rImg);
		}
	}
	
	static native void NativeEncodeImg(String path); //静态注册JNI 到.h  函数名规则Java_包名_类名_方法名  
	
	
	/**
	 * This depends on the Alipay helper built in the constructor.
	 */
	public static void PayOrderWithAlipay(String payinfo)
	{
		alipay.pay(payinfo);	
	}
	
}
