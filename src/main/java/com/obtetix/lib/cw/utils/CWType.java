package com.obtetix.lib.cw.utils;

/**
 * The kind of keyboard a package is.
 */
public enum CWType {
    KEYBOARD, THEME
}
