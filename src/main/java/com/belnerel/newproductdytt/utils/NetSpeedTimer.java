package com.belnerel.newproductdytt.utils;

/**
 * A network speed timer. The pages hold a field of this type that nothing starts, so stopping
 * it has nothing to stop.
 */
public class NetSpeedTimer {
    public void stopSpeedTimer() {
    }
}
