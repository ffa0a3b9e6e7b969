/*
 * Describes one upload task through overridable getters: task id and type, server URL, request
 * headers, upload strategy, chunk length and timeouts. Every getter here except the connection
 * timeout returns null or 0 by default, and a chunk length of 0 means the upload is sent in one
 * piece. The connection timeout getter reads the private field instead.
 */
package com.nd.smartcan.frame.commonUpFile.Bean;

import com.nd.smartcan.frame.commonUpFile.IUpFileStrategy;

import java.util.Map;

public abstract class BaseWantUpDataTask {

    
   private long connectionTimeOut;  // 连接数据上传服务器的时间限制单位  毫秒
   
   /** 
    * 返回上传时socket 的读写等待时间，只对上传有限制，对下载没有,返回多少毫秒  <p/>
    * 
    * 返回 0时：不截取网络流时间
    * 
    */
   public long getReadTimeOut(){
      return 0l;
   };

   public String getTaskType() {
       
       return null;
   }

   /**
    * 不允许重复
    * 
    */
   public  void setTaskId(String Id)
   {
       
   }
   
   public String getTaskId() {

       return null;
   }
   
   public String getUpLoadFileServerurl() {

       return null;
   }

   public  Map<String, String>  getRequestHeadParams(){
	   
	   return null;
   }

   public IUpFileStrategy getUpFileStrategy() {

       return null;
   }

   /**
    * 返回上传文件分块大小
    * 
    * 返回 0 将不分块上传
    * 
    * @return
    */
   public int getTrunkUpLoadLength() {

       return 0;
   }

   public long getConnectionTimeOut() {
       
       return connectionTimeOut;
     
   }

}
