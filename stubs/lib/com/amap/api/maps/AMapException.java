// Stand-in for the AMap map SDK's exception: unchecked, so call sites compile without throws clauses.
package com.amap.api.maps;

public class AMapException extends RuntimeException {

    public AMapException() {
        super();
    }

    public AMapException(String message) {
        super(message);
    }
}
