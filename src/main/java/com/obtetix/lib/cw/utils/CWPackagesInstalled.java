package com.obtetix.lib.cw.utils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The theme packages installed beside this app, as they are synced between peers in JSON.
 */
@JsonObject
public class CWPackagesInstalled {

    @JsonField
    public List<String> packages;
}
