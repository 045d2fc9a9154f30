/*
 * Keeps response data for a process-wide singleton in two in-memory LRU caches and in raw files
 * under the app cache directory. init must run first, because it sets the folder path that the
 * file methods build on; it creates the folder or starts a background trim of it. putBeanToCache
 * stores a response in the buffer cache and writes its bytes to a file named by the request string
 * on a pool thread. getResponseFromCache, with the disable flag set, removes that entry and file
 * and returns null. A second cache, keyed by class name or caller name, is filled by
 * putBeantoCache and read or cleared by the name-based methods, and static helpers hash strings or
 * read, write and delete serialized objects.
 */
package com.dortezo.hotel.cache;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.dortezo.hotel.business.BusinessRequestBean;
import com.dortezo.hotel.business.BusinessResponseBean;
import com.dortezo.hotel.imagedownloader.FileUtil;
import com.dortezo.hotel.util.LogUtil;
import com.dortezo.hotel.xml.PullParseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 缓存管理器
 */
public class BusinessCacheManager {

	/**
	 * While true, both checks in getResponseFromCache are forced to remove what they find, so a
	 * cached response is never returned.
	 */
	private static final boolean DISABLE_RESPONSE_CACHE = true;

    /** 后台缓存任务的线程池大小 */
    private static final int DEFAULT_THREAD_POOL_SIZE = 5;

    /** 在内存中最多只能缓存的对象个数 */
    private static final int MAX_RESPONSE_SIZE = 30;
    
    /** 缓冲区中最多缓存的响应个数 */
    private static final int MAX_BUFFER_RESPONSE_SIZE = 50;

    /** 缓存文件目录 */
    public static final String CACHE_ROOT = "responses";

    private String cacheFolderPath;
    private PullParseHandler parseHandler = PullParseHandler.getInstance();
    /**
     * LruCache counts entries by default, so this holds at most 30 beans; when full, the least
     * recently used one is dropped.
     */
    private LruCache<String, BusinessResponseBean> beanCache = new LruCache<String, BusinessResponseBean>(MAX_RESPONSE_SIZE);
    /**
     * Keyed by request string and written from executor threads; LruCache's own methods are
     * synchronized.
     */
    private LruCache<String, BusinessResponseBean> bufferCache = new LruCache<String, BusinessResponseBean>(MAX_BUFFER_RESPONSE_SIZE);

    //executor用于在后台运行缓存响应的任务
    private ThreadPoolExecutor executor
            = (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);
    private BusinessCacheManager() {

    }

    /**
     * The JVM initializes this holder on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static final class Singleton {
        public static final BusinessCacheManager instance = new BusinessCacheManager();
    }

    public static BusinessCacheManager getInstance() {

        return Singleton.instance;
    }

    /**
     * 初始化缓存管理器，清理旧的缓存文件，并指定缓存文件的路径为 [context.getCacheDir().getAbsolutePath()]/CACHE_ROOT
     */
    public void init(Context context) {
        // Until init runs this stays null, and the file methods would then resolve names without
        // the cache folder.
        cacheFolderPath = context.getCacheDir().getAbsolutePath() + File.separator + CACHE_ROOT;

        File folderFile = new File(cacheFolderPath);

        if (!folderFile.exists()) {
            folderFile.mkdirs();
        } else {
            // Only an existing folder is trimmed, since a newly created one holds nothing.
            deleteOldFiles(cacheFolderPath);
        }

    }

    /**
     * 删除旧的缓存文件
     */
    private void deleteOldFiles(final String folderPath) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	FileUtil fileUtil = new FileUtil();
                	// The field is read here; init set it to the same path just before. The value
                	// equals 24 × 60 × 60 × 1000 milliseconds, one day.
                	fileUtil.reduceFileCache(cacheFolderPath, 86400000L);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public void putBeantoCache(BusinessResponseBean response) {
        if (response != null) {
            // The key is the runtime class name, so a later response of the same class replaces
            // the earlier one.
            beanCache.put(response.getClass().getName(), response);
        }
    }

    /**
     * 按请求的路径清理过期的缓存，始终返回null
     */
    public BusinessResponseBean getResponseFromCache(BusinessRequestBean request) {
        if (request != null) {
            // 1.先检查内存中的缓存
        	
        	String path = request.getRequestString();
        	LogUtil.i("BusinessCacheManager:requestString", path);
        	
        	BusinessResponseBean response = bufferCache.get(path);

            long cachePeriod = request.getCachePeriod();

            long currentTime = System.currentTimeMillis();
			if (DISABLE_RESPONSE_CACHE && response != null) {
				long dif = currentTime - response.getGenerateTime();
                // The flag makes this true whatever dif is: an entry generated 5000 ms ago with a
                // 60000 ms period is still removed.
                if (DISABLE_RESPONSE_CACHE || dif > cachePeriod) {
                    // 缓存被禁用或已超期, 从内存中移除
                	bufferCache.remove(path);
                	
                    Log.e("TEST", "DISABLE_RESPONSE_CACHE bufferCache.remove");
                }                    
            }
            
            // 2.再检查本地缓存文件
            File file = new File(cacheFolderPath,
                    path);
            // The file name is the raw request string, matching the name saveBusinessResponse
            // writes.
            if (DISABLE_RESPONSE_CACHE && file.exists()) {
                long lastModified = file.lastModified();                   

				if (DISABLE_RESPONSE_CACHE || (currentTime - lastModified) > cachePeriod) {
					// 缓存被禁用或已超期, 直接删除缓存文件
					file.delete();
					Log.e("TEST", "DISABLE_RESPONSE_CACHE file.delete()");
				}
            }               

        }

        // Both branches only remove data, so callers always get null and must fetch fresh.
        return null;
    }

    /**
     * 在后台把响应放到内存中，并把原始数据写到本地文件
     *
     * @param request 请求对象，以其请求串为标识
     * @param data 原始数据
     * @param response 解析好的响应对象
     */
    public void putBeanToCache(final BusinessRequestBean request, final byte[] data, final BusinessResponseBean response) {
        //在后台线程中缓存对象
    	executor.execute(new Runnable() {

            @Override
            public void run() {
           	    // This runs later on a pool thread, so a lookup made right after the call may find
           	    // neither the entry nor the file yet.
           	    bufferCache.put(request.getRequestString(), response);
                saveBusinessResponse(request, data);
            }
        });
    }

    //把响应的原始数据写到本地文件
    private void saveBusinessResponse(BusinessRequestBean request, byte[] data) {
    	
    	if (null == request || null == data) {
            return;
        }
    	
        String fileName = request.getRequestString();
        // An empty name would make the file path the cache folder itself.
        if (fileName == null || "".equals(fileName)) {
            return;
        }

        File file = new File(cacheFolderPath, fileName);

        // The old file is removed first, so the new bytes fully replace it.
        if (file.exists()) {
            file.delete();
        }

        BufferedOutputStream bufferedOutputStream = null;
        try {
            //使用缓存版的输出流
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            //把数据写入本地文件
            bufferedOutputStream.write(data);
            bufferedOutputStream.flush();
            
			Log.e("TEST", "saveBusinessResponse(BusinessRequestBean request,byte[] data)");
            
        } catch (IOException e) {
            // A failed write is only printed; the file may be left partly written.
            e.printStackTrace();
            
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 移除已经生成的自定义对象
     *
     * @param beanName 对象名称
     */
    public void removeBean(String beanName) {
        // Unlike removeCachedBean, an empty name is skipped here rather than looked up.
        if (beanName != null && !"".equals(beanName)) {
            beanCache.remove(beanName);
        }
    }

    public void removeCachedBean(String name) {
        if (name != null) {
            beanCache.remove(name);
        }
    }

    /**
     * 按名称获取缓存对象
     */
    public BusinessResponseBean getBeanByName(String name) {
        return beanCache.get(name);
    }
  

    /**
     * Only beanCache is emptied; bufferCache and the files on disk stay.
     */
    public void clearCache() {
        beanCache.evictAll();
    }

	public static String getMD5Str(String string) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(string.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		// Each byte is masked to 0..255 and written as two lowercase hex digits, padding single
		// digits: 0x0A gives "0a", 0xFF gives "ff", so a 16-byte digest yields 32 characters.
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0")
						.append(Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}
	
    /**
	 * 从文件中读取对象
	 * @param path 文件路径
	 * @return 读取到的对象，失败时为null
	 */
	public static Object readObjectFromFile(String path)
	{
		// Stays null when the path is null, the file is missing, or reading or deserializing
		// throws.
		Object temp=null;
		if(path!=null)
		{
			File file=new File(path);

	        FileInputStream in = null;
	        ObjectInputStream objIn=null;
			try
			{
	        	if(file.exists())
	        	{
                    in = new FileInputStream(path);
	        		file.lastModified();
	        		objIn=new ObjectInputStream(in);
	        		temp=objIn.readObject();
	        	}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The object stream is closed before the file stream it wraps.
				try
				{
					if(objIn!=null)
					{
						objIn.close();
					}
					if(in!=null)
					{
						in.close();
					}
				}
			    catch(IOException e)
				{
					e.printStackTrace();
				}
			}

		}
		return temp;
	}

	/**
	 * 把对象写到文件，文件已存在时不写
	 * @param path
	 * @param object
	 */
	public static void writeObjectToFile(String path, Object object)
	{
		if(path!=null&&object!=null)
		{
			File file=new File(path);
			FileOutputStream out = null;
	        ObjectOutputStream objOut=null;
			try
			{
			     // An existing file is left as it is. The file is created before writing, so if
			     // serialization throws, an empty file remains and later calls skip it.
			     if(!file.exists())
			     {
				    file.createNewFile();
				    out=new FileOutputStream(file);
				    objOut=new ObjectOutputStream(out);
				    objOut.writeObject(object);
			     }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if(objOut!=null)
					{
						objOut.close();
					}
					if(out!=null)
					{
						out.close();
					}
				}
			    catch(IOException e)
				{
			    	e.printStackTrace();
				}
			}
		}
	}

	 
	/**
	 * 删除指定的文件
	 * @param fileName
	 */
	public static void DeleteObjectFromFile(String fileName)
	{
		if(fileName!=null)
		{
			File file=new File(fileName);
			try
			{
			   // The result of delete is not checked, so a failed delete goes unnoticed.
			   if(file.exists())
			   {
				   file.delete();
			   }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public BusinessResponseBean getBeanFromCache(String name) {
        // Null or empty names return null without a lookup, whereas getBeanByName passes the name
        // straight to LruCache.get, which throws on null.
        return name != null && !"".equals(name) ? beanCache.get(name): null;
    }
}
