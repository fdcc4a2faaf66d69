package com.dalviria.iqqijni;

public final class Manifest {

    public static final class permission {
        /**
         * Prefixed with the same package id that the Kik fallback link uses.
         */
        public static final String C2D_MESSAGE = "com.dalviria.iqqijni.f.permission.C2D_MESSAGE";
    }

}
