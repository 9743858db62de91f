/*
 * Wraps one SharedPreferences file with two storage styles. A JSON object under the key DATA is
 * cached in the static mObj and read by getString and getInt and written by putData and putVal.
 * Other values, booleans and the search history, are stored under their own keys. getInstance must
 * be called before any other method, since it sets the static mSp and mObj, and every write uses
 * commit, which saves before returning. The search history is one comma-joined string, newest
 * first, capped at ten entries.
 */
package com.norteren.dadedynasty.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SPUtils {

    private static final String SP_NAME = "Jade.pref";
    private static SharedPreferences mSp;
    /**
     * Reads go only to this cached copy, so text stored under DATA another way is seen only after
     * refreshData or getInstance.
     */
    private static JSONObject mObj;
    private static SPUtils instance = null;
    public static final String DATA = "data";

    private SPUtils() {

    }

    /**
     * Each call creates a new instance and reloads mObj. The fields are static, so all instances
     * share the latest load. If the stored text is not valid JSON, mObj keeps its previous value,
     * which is an empty object before any successful load.
     */
    public synchronized static SPUtils getInstance(Context context) {
        instance = new SPUtils();
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String data = mSp.getString(DATA,"");
        if (!TextUtils.isEmpty(data)) {
            try {
                mObj = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                if (mObj == null) {
                    mObj = new JSONObject();
                }
            }
        } else {
            mObj = new JSONObject();
        }
        return instance;
    }

    /**
     * Reloads mObj from disk; on a parse failure the previous mObj stays.
     */
    public void refreshData(){
        String data = mSp.getString(DATA,"");
        if (!TextUtils.isEmpty(data)) {
            try {
                mObj = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mObj = new JSONObject();
        }
    }

    /**
     * An empty result or the text "null", which a JSON null value reads as, is replaced by defVal.
     */
    public String getString(String key,String defVal) {

        String tmpstr = mObj.optString(key,defVal);
        if (TextUtils.isEmpty(tmpstr) || tmpstr.equals("null")) {
            tmpstr = defVal;
        }
        return tmpstr;
    }
    /**
     * Checks the stored text, not mObj, so it can differ from the cache after a failed parse.
     */
    public boolean isEmpty(){
       String data = mSp.getString(DATA, "");
        return data.isEmpty();
    }
    public int  getInt(String key,int defVal) {
        return mObj.optInt(key,defVal);
    }

    /**
     * The key is unused; value replaces the whole DATA object. If value is not valid JSON it is
     * still saved, while mObj keeps its previous content.
     */
    public void putData(String key,String value) {
        try {
            mObj = new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSp.edit().putString(DATA,value).commit();

    }
    /**
     * Adds the key to the cached object, then writes the whole object back under DATA.
     */
    public void putVal(String key,String value) {
        try {
            mObj.put(key,value);
            mSp.edit().putString(DATA,mObj.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stored under its own key, outside the DATA object, so getString cannot see it.
     */
    public void putString1(String key,String value) {
        mSp.edit().putString(key,value).commit();
    }
    public String getString1(String key,String value){
        return mSp.getString(key, value);
    }
    public void putBoolean(String key,boolean value) {
        mSp.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key,boolean defVal){
        return mSp.getBoolean(key, defVal);
    }
    /**
     * Removes every key, DATA and search history included, but mObj keeps its content until the
     * next load.
     */
    public void clear(){
        mSp.edit().clear().commit();
    }

    /**
     * 获取历史搜索
     */
    public String getSearchHistory(){
        return  mSp.getString("search_history", "");
    }

    /**
     * 添加一条搜索记录
     */
    public void putOneSearchHistory(String keyword){
        String str = getSearchHistory();
        if(!TextUtils.isEmpty(str)) {
            String[] keywordArray = str.split(",");
            List<String> keywordList = new ArrayList<>();
            for(String key:keywordArray) {
                keywordList.add(key);
                if(key.equals(keyword)){
                    return;
                }
            }
            keywordList.add(0,keyword);
            //只保存最近10条内容
            if(keywordList.size() > 10){
                // At most one entry is added per call, so removing index 10 drops only the oldest
                // and keeps ten.
                keywordList.remove(10);
            }
            StringBuffer sb = new StringBuffer();
            for(String s:keywordList){
                sb.append(s);
                sb.append(",");
            }
            // Removes the trailing comma left by the loop.
            if(sb.length() >0)
                sb.deleteCharAt(sb.length()-1);
            mSp.edit().putString("search_history", sb.toString()).commit();
        }else{
            mSp.edit().putString("search_history", keyword).commit();
        }
    }

    /**
     * 删除搜索历史
     */
    public void delSearchHistory(){
        mSp.edit().putString("search_history", "").commit();
    }

}
