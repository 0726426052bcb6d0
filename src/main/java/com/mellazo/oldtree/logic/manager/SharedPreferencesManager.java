/*
 * Wraps one private SharedPreferences file with typed save and read overloads, plus remove, clear,
 * contains and getAll. The store and a single editor are fetched once in the constructor and
 * reused by every write. Each write ends with commit, which writes synchronously and returns
 * whether it succeeded. The class also builds JSON cache file paths under
 * CacheManager.SD_CACHE_DIR.
 */
package com.mellazo.oldtree.logic.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellazo.oldtree.common.OldTreeApliction;

import java.util.Map;

public class SharedPreferencesManager {

    private static final String NAME = "com.yimilink.yimiba";
    private static final int MODE = Context.MODE_PRIVATE;
    
    public static final String JSON_CACHE_FIREFORECAST = "fireforecast";
    public static final String JSON_CACHE_FIREPROOF = "fireproof";
    
    public static final String IP = "ip";
    public static final String PORT = "port";

    private  SharedPreferences share;  
    private  SharedPreferences.Editor editor;  
    
    /**
     * Calls OldTreeApliction.getInstance() during construction, so the application instance must
     * already be set before this manager is created.
     */
    public SharedPreferencesManager(){
    	share = OldTreeApliction.getInstance().getSharedPreferences(NAME, MODE);
    	editor = share.edit();
    }
    
	public static String getJsonCacheFireForecast(){
		return CacheManager.SD_CACHE_DIR + "/" + JSON_CACHE_FIREFORECAST;
	}
	
	/**
	 * The id is appended with no separator, so id 5 gives SD_CACHE_DIR + "/fireproof5".
	 */
	public static String getJsonCachefireproof(int id){
		return CacheManager.SD_CACHE_DIR + "/" + JSON_CACHE_FIREPROOF + id;
	}

    /**
     * commit blocks the calling thread until the write finishes, and the returned boolean is the
     * commit result.
     */
    public  boolean save(String key , Boolean value){  
    	editor.putBoolean(key, value);  
        return editor.commit();  
    }  

    public  Boolean read(String key ,Boolean defValue){  
        Boolean res = share.getBoolean(key,defValue);  
        return res;  
    }  

    public  boolean save(String key , float value){  
    	editor.putFloat(key, value);  
        return editor.commit();  
    }  

    public  float read(String key ,float defValue){  
        return share.getFloat(key,defValue);  
    }  

    public  boolean save(String key , long value){  
    	editor.putLong(key, value);  
        return editor.commit();  
    }  

    public  long read(String key ,long defValue){  
        return share.getLong(key,defValue);  
    }  

    public  String read(String key ,String defValue){  
        return share.getString(key,defValue);  
    }  

    public  boolean save(String key , String value){  
    	editor.putString(key, value);  
        return editor.commit();  
    }  

    public  boolean remove(String key){  
    	editor.remove(key);  
        return editor.commit();  
    }  

    public  boolean clear(){  
    	editor.clear();  
        return editor.commit();  
    }  

    public  boolean contains(String key){  
        return share.contains(key);  
    }  

    public  Map<String,?> getAll(){  
        return share.getAll();  
    }   
}
