/*
 * Lazily created shared instance holding six public int values, one per channel, all starting at
 * 0.
 */
package com.fennelin.androidhelper.business.main.bean;

public class HotwordPositonBean  {
    /**
     * The constructor is the default public one, so only callers that go through get() share the
     * same instance.
     */
    private static HotwordPositonBean instance = null;
    
    public int all = 0;
    public int news = 0;
    public int novel = 0;
    public int video = 0;
    public int image = 0;
    public int app = 0;
    
    public final static HotwordPositonBean get() {  
        if (instance == null) {  
        	instance = new HotwordPositonBean();  
        }  
        return instance;  
    }  
  
}
