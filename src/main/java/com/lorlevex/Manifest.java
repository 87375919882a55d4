package com.lorlevex;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name is built from the application package rather than this library's
         * package, so it must match the app manifest.
         */
        public static final String C2D_MESSAGE="com.onemorerabbit.game.racingwars.permission.C2D_MESSAGE";
    }
}
