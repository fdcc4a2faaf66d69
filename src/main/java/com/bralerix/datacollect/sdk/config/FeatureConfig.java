package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

//统一在线动态特征参数和离线特征参数
public class FeatureConfig implements Config{

    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls build only
     * one instance and one pair of builders.
     */
    private static FeatureConfig instance = null;
    private FeatureConfig() {
        featureOnlineBuilder = new FeatureOnlineBuilder();
        featureDefaultBuilder = new FeatureDefaultBuilder();
    }

    public static synchronized FeatureConfig getInstance() {
        if (instance == null) {
            instance = new FeatureConfig();
        }
        return instance;
    }

    private FeatureOnlineBuilder  featureOnlineBuilder       = null;
    private FeatureDefaultBuilder featureDefaultBuilder      = null;
    private String                prefFeatureOnlineIds      = "feature_online_ids";
    public  JSONObject            feature_env               = new JSONObject();

    @Override
    public boolean isSend(Context context) { return true; }

    /**
     * Persists the server config before applying it, so the next init can rebuild the same online
     * features from the backup file.
     */
    @Override
    public void saveConfig(Context context, JSONObject conf) {
        // save config to local file
        featureOnlineBuilder.saveConfToLocal(context, conf.toString());

        //update online features
        featureOnlineBuilder.initOnlineFeatures(null, conf);
    };

    @Override
    public void init(Context context) {
        // The stored id list is comma separated and seeds online features with empty values before
        // the local backup is merged over it.
        SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        String featureListStrOld = preferences.getString(prefFeatureOnlineIds, null);
        JSONObject jsonObject = featureOnlineBuilder.getConfFromLocal(context);

        //load online features
        featureOnlineBuilder.initOnlineFeatures(featureListStrOld, jsonObject);

        //load default features
        boolean loadLocal = featureDefaultBuilder.loadLocalConfig(context);
        // The asset defaults are read only when no external properties file was loaded, so an
        // external file fully replaces them.
        if(!loadLocal) featureDefaultBuilder.load(context);
    }

    @Override
    public int getNetConfig() {
        // Feature config never asks for a network type; callers always get 0 here.
        return 0;
    }

    /**
     * A feature counts as open if either source has it; a default whose expiration has passed is
     * dropped by that check.
     */
    public boolean ifFeatureOpen(String feature){
        return  featureDefaultBuilder.isFeatureOpen(feature) || featureOnlineBuilder.isFeatureOpen(feature);
    }

    /**
     * An online value wins, even an empty string; the default value is used only when the online
     * source has no entry at all.
     */
    public String getFeatureValue(String feature){
        String onlineValue = featureOnlineBuilder.getFeatureValue(feature);
        if(onlineValue == null){
            onlineValue = featureDefaultBuilder.getFeatureValue(feature);
        }
        return onlineValue;
    }

    /**
     * Writing a config whose only key is "list" means the next init finds no online features,
     * since "list" is removed before parsing.
     */
    public void turnOffAllFeatures(Context context){
        featureOnlineBuilder.clearOnlineFeatures();
        featureOnlineBuilder.saveConfToLocal(context, "{\"list\": \"\"} ");
    }

    /**
     * Always returns a set, empty when neither source knows the event; entries look like
     * "id:value".
     */
    public Set<String> getFeaturesOfEvent(String event){
        Set<String> fs = new HashSet<>();
        Set<String> dFs = featureDefaultBuilder.getFeaturesOfEvent(event);
        if(dFs != null) fs.addAll(dFs);
        Set<String> oFS = featureOnlineBuilder.getFeaturesOfEvent(event);
        if(oFS != null) fs.addAll(oFS);
        return fs;
    }
}
