package com.bralerix.datacollect.sdk.config;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/*
 *refxxxx则是确定哪些条件可以实现时在会选择
 */

public class FeatureDefaultComponent {
    /**
     * Each ref set being empty means no restriction on that attribute.
     */
    Set<String>              refNations       = null;
    Set<String>              refLangs         = null;
    Set<String>              refOsVersions    = null;
    Set<String>              refVendors       = null;
    boolean                  refNeedNewUser   = false;
    String                   nation           = null;
    String                   lang             = null;
    String                   osVersion        = null;
    String                   vendor           = null;
    String                   deviceUid        = null;
    String                   appVersion       = null;
    String                   firstInstallAppVersion = null;

    /**
     * -1 marks an unset or unparsable number; divisor and mod both -1 disables sampling, and
     * expiration -1 makes the feature illegal.
     */
    long    divisor          = -1;
    long    mod              = -1;
    long    expiration       = -1;
    String  feature_id       = null;
    Set<String> events       = null;  //该特征对应的事件
    boolean wordTrace        = false;
    String  value            = null;  //如果为"${xxx}"，则使用动态系统值，其余均为静态值

    public FeatureDefaultComponent(String feature_id){
        this.feature_id        = feature_id;
        this.refNations       = new HashSet<>();
        this.refLangs         = new HashSet<>();
        this.refOsVersions    = new HashSet<>();
        this.refVendors       = new HashSet<>();
        this.events           = new HashSet<>();
    }

    public String getFeature_id(){
        return feature_id;
    }

    public String getValue(){
        return value;
    }

    public Set<String> getEvents(){
        return events;
    }

    /**
     * Unknown attribute names are ignored. List attributes are colon separated, e.g. "us:gb" adds
     * two nations.
     */
    public void addRefAttr(String keyName, Object value) {
        String[] items;
        switch (keyName) {
            case "nation":
                items = value.toString().split(":");
                Collections.addAll(refNations, items);
                break;
            case "lang":
                items = value.toString().split(":");
                Collections.addAll(refLangs, items);
                break;
            case "osversion":
                items = value.toString().split(":");
                Collections.addAll(refOsVersions, items);
                break;
            case "vendor":
                items = value.toString().split(":");
                Collections.addAll(refVendors, items);
                break;
            case "divisor":
                try {
                    divisor = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    divisor = -1;
                }
                break;
            case "mod":
                try {
                    mod = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    mod = -1;
                }
                break;
            case "expiration":
                try {
                    expiration = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    expiration = -1;
                }
                break;
            case "eventlist":
                items = value.toString().split(":");
                Collections.addAll(events, items);
                break;
            case  "value":
                this.value = value.toString();
                break;
            case "wordtrace":
                this.wordTrace = value.toString().equals("1");
                break;
            case "newuser":
                this.refNeedNewUser = value.toString().equals("1");
                break;
        }
    }

    /**
     * Versions are compared as strings, so "10" sorts below "4.2". "gte"/"lte" are tested before
     * "gt"/"lt" because they share the prefix. A null OS version is never legal.
     */
    private boolean ifOsVersionLegal() { //条件是OsVersion:gte4.2：
        // 表示osversion>=4.2则符合使用该特征的要求
        boolean legal = false;
        if (osVersion != null) {
            if(refOsVersions.size() == 0){
                return true;
            }
            for (String refOsVersion : refOsVersions) {
                if (refOsVersion.startsWith("gte")) {
                    if (osVersion.compareTo(refOsVersion.substring(3)) >= 0) {
                        return true;
                    }
                } else if (refOsVersion.startsWith("lte")) {
                    if (osVersion.compareTo(refOsVersion.substring(3)) <= 0) {
                        return true;
                    }
                } else if (refOsVersion.startsWith("gt")) {
                    if (osVersion.compareTo(refOsVersion.substring(2)) > 0) {
                        return true;
                    }
                } else if (refOsVersion.startsWith("lt")) {
                    if (osVersion.compareTo(refOsVersion.substring(2)) < 0) {
                        return true;
                    }
                } else if (refOsVersion.startsWith("eq")) {
                    if (osVersion.compareTo(refOsVersion.substring(2)) == 0) {
                        return true;
                    }
                }
            }
        }
        return legal;
    }

    private boolean ifUserMatchReq() {
        return !refNeedNewUser || (appVersion != null && firstInstallAppVersion != null && appVersion.equals(firstInstallAppVersion));
    }

    private boolean ifLangLegal() {
        return refLangs.size() == 0 || refLangs.contains(lang);
    }

    private boolean ifVendorLegal() {
        // Unlike nation and language, a null vendor fails even when no vendors are listed.
        return vendor == null ? false: (refVendors.size() == 0 || refVendors.contains(vendor));
    }

    private boolean ifNationLegal() {
        return refNations.size() == 0 || refNations.contains(nation);
    }

    /**
     * Samples devices by characters 8 to 15 of the uid read as hex: "00000000000000ff" gives 255,
     * which with divisor 10 passes only when mod is 5.
     */
    private boolean ifModLegal() {
        if (mod == -1 && divisor == -1) return true;
        // Guards the modulo against division by zero; a divisor of -1 with a set mod still reaches
        // the modulo.
        if(divisor == 0) return false;
        int startIndex = 8;
        int endIndex = 16;
        if (deviceUid == null || deviceUid.length() < endIndex ) return false;
        long deviceuid_num = hex2dec(deviceUid.substring(startIndex, endIndex));
        // hex2dec returns -1 on bad hex, which this check rejects.
        return (deviceuid_num >= 0) && (deviceuid_num % divisor == mod);
    }

    /**
     * Expiration is an absolute epoch time in milliseconds, inclusive.
     */
    public boolean ifExpirationLegal() {
        return expiration >= 0 && System.currentTimeMillis() <= expiration;
    }

    public void addAttrs(String deviceUid, String nation, String lang, String osVersion, String vendor, String appVersion, String firstInstallAppVersion) {
        this.deviceUid = deviceUid;
        this.nation = nation == null ? null : nation.toLowerCase();
        this.lang = lang == null ? null : lang.toLowerCase();
        this.osVersion = osVersion == null ? null : osVersion.toLowerCase();
        this.vendor = vendor == null ? null : vendor.toLowerCase();
        this.appVersion = appVersion == null ? null : appVersion.toLowerCase();
        // The first install version is kept as given, but appVersion is lowercased, so the new
        // user check compares them case-sensitively.
        this.firstInstallAppVersion = firstInstallAppVersion;
    }

    public boolean ifLegal() {
        CommonUtil.printLog("ifExpirationLegal:",
                ifExpirationLegal()+"  ifLangLegal:"+
                        ifLangLegal()+"  ifNationLegal:"+
                        ifNationLegal()+"  ifVendorLegal:"+
                        ifVendorLegal()+"  ifOsVersionLegal:"+
                        ifOsVersionLegal()+"  ifModLegal:"+
                        ifModLegal()+" ifUserMatchReq:"+
                        ifUserMatchReq());
        return ifExpirationLegal()
                && ifLangLegal()
                && ifNationLegal()
                && ifVendorLegal()
                && ifOsVersionLegal()
                && ifModLegal()
                && ifUserMatchReq();
    }

    /**
     * Only an exact placeholder is replaced; the value may become null if the device attribute is
     * null.
     */
    public void verifyValue(){
        if(value != null)
            switch (value) {
                case "${nation}":
                    value = nation;
                    break;
                case "${lang}":
                    value = lang;
                    break;
                case "${osversion}":
                    value = osVersion;
                    break;
                case "${vendor}":
                    value = vendor;
                    break;
                default:
                    break;
            }
    }

    @Override
    public String toString() {
        return "FeatureDefaultComponent{" +
                "feature_id='" + feature_id + '\'' +
                ", refNations=" + refNations +
                ", refLangs=" + refLangs +
                ", refOsVersions=" + refOsVersions +
                ", refVendors=" + refVendors +
                ", nation='" + nation + '\'' +
                ", lang='" + lang + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", vendor='" + vendor + '\'' +
                ", divisor=" + divisor +
                ", mod=" + mod +
                ", expiration=" + expiration +
                ", events=" + events +
                ", value='" + value + '\'' +
                '}';
    }

    /**
     * Returns -1 for text that is not hex. Eight hex digits always fit in a long, so valid input
     * is never negative.
     */
    private long hex2dec(String hex_string){
        long result = -1;
        try {
            result = Long.valueOf(hex_string, 16).longValue();
        }catch (NumberFormatException e){}
        return result;
    }

}
