package com.dalredor.roofing;

public final class Manifest {
    /**
     * Permission names are prefixed with the application id, com.dalredor.roofing.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalredor.roofing.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "com.dalredor.roofing.permission.RECEIVE_ADM_MESSAGE";
    }
}
