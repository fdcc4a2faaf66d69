package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/*
针对具体想要支持的默认特征【及具体特征参数】 读取本地配置文件
本配置文件符合各种有条件读取， 部分值可以取系统参数
 */

public class FeatureDefaultBuilder implements FeatureBuilder {
    /**
     * Property keys must start with this prefix plus the app key and a dot, e.g.
     * "featuredef.<appkey>.f1.lang".
     */
    public static final String FEATURE_DEF_REQ_PREFIX = "featuredef.";

    String feature_def_req_prefix_appkey              = null;
    int feature_def_req_prefix_length                 = 0;
    Map<String, FeatureDefaultComponent> defaultComponentMap = null;
    Map<String, Set<String>> eventsOfFeatures         = null; //快速查询各个事件发生时属于哪些特征
    Set<String> wordTraceFeatures                     = null;

    public FeatureDefaultBuilder(){
        feature_def_req_prefix_appkey = FEATURE_DEF_REQ_PREFIX+ AgentData.APP_KEY+".";
        feature_def_req_prefix_length = feature_def_req_prefix_appkey.length();
        defaultComponentMap           = new HashMap<>();
        eventsOfFeatures              = new HashMap<>();
        wordTraceFeatures             = new HashSet<>();
    }

    /**
     * Returns true only when the external file existed and was parsed without an exception; a
     * parse error leaves whatever was read so far in the maps.
     */
    public boolean loadLocalConfig(Context context) {
        boolean loadSuccess = false;
        boolean canreadExSD = false;

        try {
            String status = Environment.getExternalStorageState();
            // Non-removable storage is treated as readable even when not reported as mounted.
            if (Environment.MEDIA_MOUNTED.equals(status) || !Environment.isExternalStorageRemovable()) {
                // 获取Properties文件
                //读取sdcard配置文件
                canreadExSD = true;
            }
        } catch (Exception e) {
            canreadExSD = false;
        }

        if (canreadExSD) {
            InputStream is = null;
            try {
                File f = new File(context.getExternalFilesDir("")+"/koala", "koala_event_sampling.properties");
                if (f.exists()) {
                    is = new FileInputStream(f);
                    readProperties(context, is);
                    loadSuccess = true;
                    CommonUtil.printLog("FeatureConfig init from local file.", "succeeds.");
                }
            } catch (Exception e) {
                if (CommonUtil.verbose()) {
                    CommonUtil.printLog("FeatureConfig init from local sdcard file failed.", e.getMessage());
                }
            } finally {
                IOUtils.closeSafely(is);
            }
        }
        return loadSuccess;
    }

    public void load(Context context) {
        InputStream is = null;
        try {//默认配置文件
            AssetManager assetManager = context.getAssets();
            if (assetManager != null) {
                is = assetManager.open("koala_event_sampling.properties");
                readProperties(context, is);
            }
        } catch (Exception e) {
            if (CommonUtil.verbose()) {
                CommonUtil.printLog("FeatureConfig init from default file failed.", e.getMessage());
            }
        } finally {
            IOUtils.closeSafely(is);
        }
    }

    /**
     * Keys and values are lowercased, so attribute names and reference values compare
     * case-insensitively. Entries with an empty value are skipped.
     */
    public void readProperties(Context context, InputStream is) throws IOException {
        Properties temp= new Properties();
        temp.load(is);
        for (Map.Entry<Object, Object> entry : temp.entrySet()) {
            String key = entry.getKey().toString().toLowerCase();
            String value = entry.getValue().toString().toLowerCase();
            if (key.startsWith(feature_def_req_prefix_appkey) && value.length() > 0) {
                String fid;
                String fname;
                key = key.substring(feature_def_req_prefix_length);  // 去掉 feature_def_req_prefix_appkey前缀
                int index = key.indexOf(".");
                // A key needs a non-empty id before the first dot; "f1.lang" gives id "f1" and
                // attribute "lang", while ".lang" or "f1" alone is ignored.
                if (index > 0) {
                    fid = key.substring(0, index);
                    fname = key.substring(index + 1);
                    if (!defaultComponentMap.containsKey(fid)) {
                        defaultComponentMap.put(fid, new FeatureDefaultComponent(fid));
                    }
                    defaultComponentMap.get(fid).addRefAttr(fname, value.toLowerCase());
                }
            }
        }

        //去掉非法的Feature，并将本地类的值正确设置
        List<String> delFIDS = new ArrayList<>();
        // Device attributes are filled in only after all properties are read, because legality
        // needs every reference condition of the feature.
        for (FeatureDefaultComponent defaultComponent: defaultComponentMap.values()) {
            defaultComponent.addAttrs(AgentData.getDeviceUid(), CommonUtil.getNation(context), CommonUtil.getLanguage(),
                    CommonUtil.getOsVersion(), CommonUtil.getManufacturerName(), AgentData.getAppVersion(), AgentData.getFirstInstallAppVersion());

            // Illegal features are collected and removed after the loop, since removing from the
            // map while iterating its values would throw.
            if (!defaultComponent.ifLegal()) {
                delFIDS.add(defaultComponent.getFeature_id());
            } else {
                // Dynamic "${...}" values are resolved only for legal features, after addAttrs has
                // set the device values they refer to.
                defaultComponent.verifyValue();
                for (String e: defaultComponent.getEvents()) {
                    if (!eventsOfFeatures.containsKey(e)) {
                        eventsOfFeatures.put(e, new HashSet<String>());
                    }
                    eventsOfFeatures.get(e).add(defaultComponent.getFeature_id());
                }
                if(defaultComponent.wordTrace) wordTraceFeatures.add(defaultComponent.getFeature_id());
                if(CommonUtil.verbose()) CommonUtil.printLog("LOAD LEGAL FeatureDefault", defaultComponent.toString());
            }
        }
        for (String delfid : delFIDS) {
            defaultComponentMap.remove(delfid);
        }

    }

    @Override
    public synchronized boolean isFeatureOpen(String targetFeatureID) {
        FeatureDefaultComponent featureDefaultComponent = defaultComponentMap.get(targetFeatureID);
        if(featureDefaultComponent != null){
            boolean isOpen =  featureDefaultComponent.ifExpirationLegal();
            if (isOpen) return true;
            else defaultComponentMap.remove(targetFeatureID);
        }
        return false;
    }

    @Override
    public Set<String> getFeaturesOfEvent(String event){
        Set<String> features = eventsOfFeatures.get(event);
        Set<String> return_features;
        if(features == null){
            return_features = null;
        }else{
            return_features = new HashSet<>();
            for(String feature : features){
                if(isFeatureOpen(feature)){
                    FeatureDefaultComponent component = defaultComponentMap.get(feature);
                    // A null value is written as "id:" so every entry keeps the same "id:value"
                    // shape.
                    return_features.add(component.getValue() == null ? feature+":":
                            feature+":"+component.getValue());}
            }
        }
        return return_features;
    }

    @Override
    public Set<String> getAllFeatures(){
        // Returns the live key set, so it reflects later removals of expired features.
        return defaultComponentMap.keySet();
    }

    @Override
    public String getFeatureValue(String targetFeatureID){
        return isFeatureOpen(targetFeatureID) ? defaultComponentMap.get(targetFeatureID).getValue() : null;
    }
}
