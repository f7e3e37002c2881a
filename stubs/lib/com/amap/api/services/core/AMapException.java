// Stand-in for the AMap search SDK's exception: unchecked, so call sites compile without throws clauses.
package com.amap.api.services.core;

public class AMapException extends RuntimeException {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException() {
        super();
    }

    public AMapException(String message) {
        super(message);
    }
}
