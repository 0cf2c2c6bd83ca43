package com.belnerel.newproductdytt.httputils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinUtilsTest {

    @Test
    public void md5IsLowercaseHex() {
        // The digest must be 32 lowercase hex digits with no separators.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", LinUtils.MD5("123456"));
    }
}
