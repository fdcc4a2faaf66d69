package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.util.FileUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureOnlineBuilder implements FeatureBuilder {
    Map<String, String> onlineFeatures                = null;
    String FEATURE_LOCAL_BAK_FILE = "feature.bak";
    /**
     * Maps an event name to the ids of online features attached to it.
     */
    Map<String, Set<String>> eventsOfOnlineFeatures   = null;    //快速查询各个事件发生时属于哪些特征

    String listKeyJson  = "list";
    String valueKeyJson = "value";
    String eventsKeyJson = "events";

    public FeatureOnlineBuilder(){
        onlineFeatures              = new HashMap<>();
        eventsOfOnlineFeatures      = new HashMap<>();
    }

    /**
     * Builds into temporary maps and swaps them at the end, so readers never see a half-built
     * state; a JSON error keeps what was parsed before it.
     */
    public void initOnlineFeatures(String featureListOld, JSONObject jsonObject) {
        if (CommonUtil.verbose()) {
            CommonUtil.printLog("initOnlineFeatures", "featureListOld: "+featureListOld);
            CommonUtil.printLog("initOnlineFeatures", "jsonObject: "+jsonObject);
        }
        Map<String, String> onlineFeaturesTmp = new HashMap<>();
        Map<String, Set<String>> eventsOfOnlineFeaturesTmp = new HashMap<>();
        try {
            if (featureListOld != null) {
                for (String item : featureListOld.split(",")) {
                    onlineFeaturesTmp.put(item, "");
                }
            }
            if (jsonObject == null) {
                // With no JSON, the current features stay and the seeded old ids are added to them.
                onlineFeaturesTmp.putAll(onlineFeatures);
                onlineFeatures = onlineFeaturesTmp;
                return;
            }
            // "list" is removed because it is not a feature entry; this also changes the caller's
            // object.
            jsonObject.remove(listKeyJson);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {


                String key = it.next();
                // Every other key must map to an object; a non-object value throws and ends
                // parsing.
                JSONObject keyObject = jsonObject.getJSONObject(key);
                if (keyObject != null) {
                    // A feature without a value is stored as an empty string so it still counts as
                    // open.
                    onlineFeaturesTmp.put(key, keyObject.has(valueKeyJson) ? keyObject.get(valueKeyJson).toString() : "");
                    if(keyObject.has(eventsKeyJson)){
                        JSONArray events = keyObject.getJSONArray(eventsKeyJson);
                        for(int i=0;i<events.length();i++){
                            String e = events.get(i).toString();
                            if(!eventsOfOnlineFeaturesTmp.containsKey(e)){
                                eventsOfOnlineFeaturesTmp.put(e, new HashSet<String>());
                            }
                            eventsOfOnlineFeaturesTmp.get(e).add(key);
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        onlineFeatures = onlineFeaturesTmp;
        eventsOfOnlineFeatures = eventsOfOnlineFeaturesTmp;
    }

    public void clearOnlineFeatures(){
        onlineFeatures = new HashMap<>();
        eventsOfOnlineFeatures = new HashMap<>();
    }

    public void saveConfToLocal(Context context, String content)
    {
        FileUtil.saveObject(context, FEATURE_LOCAL_BAK_FILE, content);
    }

    public JSONObject getConfFromLocal(Context context)
    {
        Object bakFeatureStr = FileUtil.getObject(context, FEATURE_LOCAL_BAK_FILE, String.class);
        JSONObject jsonObject = null;
        if (bakFeatureStr != null) {
            try {
                jsonObject = new JSONObject(bakFeatureStr.toString());
            } catch (JSONException ignored) {}
        }
        return jsonObject;
    }
    @Override
    public boolean isFeatureOpen(String targetFeatureID) {
        return onlineFeatures.containsKey(targetFeatureID);
    }

    @Override
    public String getFeatureValue(String targetFeatureID) {
        return onlineFeatures.get(targetFeatureID);
    }

    @Override
    public Set<String> getFeaturesOfEvent(String event){
        Set<String> features = eventsOfOnlineFeatures.get(event);
        Set<String> return_features;
        if(features == null){
            return_features = null;
        }else{
            return_features = new HashSet<>();
            for(String feature : features){
                String value = onlineFeatures.get(feature);
                if(value != null) return_features.add(feature+":"+value);}
        }
        return return_features;
    }

    @Override
    public Set<String> getAllFeatures(){
        return onlineFeatures.keySet();
    }
}
