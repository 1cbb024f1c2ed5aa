/*
 * Small HttpURLConnection helpers. They fetch only a status code, raw bytes, or text decoded in a
 * given charset, and each one disconnects in a finally block. The code-only methods let
 * IOExceptions propagate. The read methods swallow errors and return null or an empty string, so
 * callers must treat those values as failure. readStream collects a body in memory and closes both
 * streams.
 */
package com.zaltetia.qqsend.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

public class HttpUrlUtil {
	/**
	 * Opens a GET connection with a 10-second connect timeout and returns only the status code. No
	 * read timeout is set.
	 */
	public static int getResponseCode(String httpUrl) 
			throws IOException, SocketTimeoutException {
		HttpURLConnection conn = null;
		
		try{
			URL url = new URL(httpUrl);
			
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10 * 1000);
			
			return conn.getResponseCode();
		}finally{
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * 带参数的请求
	 */
	public static int getResponseCode(String httpUrl,Map<String,Object> params) 
			throws IOException, SocketTimeoutException {
		HttpURLConnection conn = null;
		
		try{
			// Starting with "?a=1" means every parameter can be appended with "&". For example,
			// {id=5} gives httpUrl?a=1&id=5. Keys and values are not URL-encoded.
			StringBuffer sb = new StringBuffer("?a=1");
			for(String key : params.keySet()){
				
				try{
					// A null value makes toString throw, and the empty catch then drops that key.
					sb.append("&"+key+"="+params.get(key).toString());
				}catch(Exception e){
					
				}
			}
			
			String paramedUrl = httpUrl+sb.toString();
			
			URL url = new URL(paramedUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Sends a POST with all parameters in the query string and no request body, using a
			// 30-second connect timeout.
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(30 * 1000);
			
			int code = conn.getResponseCode(); 
			
			return code;
		}finally{
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	public static byte[] readByteFromUrl(String urlAddr) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlAddr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10 * 1000);

			// Any status other than 200 falls through to the null return, as does any exception.
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				return readStream(inputStream);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	
    /**
     * Reads to end of stream in 1 KB chunks and closes the input stream.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {    
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();    
        byte[] buffer = new byte[1024];    
        int len = 0;  
        
        // read returns -1 only at end of stream, so the whole body is held in memory.
        while( (len=inStream.read(buffer)) != -1){    
            outstream.write(buffer, 0, len);    
        }    
        outstream.close();    
        inStream.close();  
        
        return outstream.toByteArray();
    } 
    /**
     * 
     * @param url 需要获取数据的url
     */
	public static String readStringFromUrl(String url){
		// Defaults to GBK; readString is the UTF-8 variant.
		return readStringFromUrl(url,"GBK");
	}
	/**
	 * 
	 * @description 用UTF-8编码读取数据
	 */
	public static String readString(String url){
		return readStringFromUrl(url,"UTF-8");
	}
	
	public static String readStringFromUrl(String url,String charSet){
		HttpURLConnection conn = null;
		try {
			URL _url = new URL(url);
			conn = (HttpURLConnection) _url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10 * 1000);
			conn.setUseCaches(false);
			
			// Lines are joined with their line breaks removed. A status other than 200, or an IO
			// error, returns an empty string.
			if(conn.getResponseCode() == 200){
				InputStreamReader in = new InputStreamReader(conn.getInputStream(),charSet);
				BufferedReader buffer = new BufferedReader(in);
				
				StringBuffer sb = new StringBuffer();
				String line;
				while((line = buffer.readLine()) != null){
					sb.append(line);
				}
				
				in.close();
				return sb.toString();
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}
	
	public static String post(){
		// Always returns an empty string and makes no request.
		String s = "";
		
		
		return s;
	}
	
	public static void main(String[] args) {
		// Prints a remote config file as UTF-8 text to standard output.
		System.out.println(HttpUrlUtil.readStringFromUrl("http://203.0.113.10/game/zaltetia/conf.json","UTF-8"));
	}
}
