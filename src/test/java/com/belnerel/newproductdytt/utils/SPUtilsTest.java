package com.belnerel.newproductdytt.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsEachTypeAndAnswersTheDefault() {
        // Each value is read back as the same boxed type it was put as: Integer 7, Boolean true,
        // Float 1.5f, Long 9L.
        SPUtils.put(context, "s", "text");
        SPUtils.put(context, "i", 7);
        SPUtils.put(context, "b", true);
        SPUtils.put(context, "f", 1.5f);
        SPUtils.put(context, "l", 9L);
        // a location is written as double and read as String
        SPUtils.put(context, "Longitude", 113.25);
        assertEquals("text", SPUtils.get(context, "s", ""));
        assertEquals(7, SPUtils.get(context, "i", 0));
        assertEquals(true, SPUtils.get(context, "b", false));
        assertEquals(1.5f, SPUtils.get(context, "f", 0f));
        assertEquals(9L, SPUtils.get(context, "l", 0L));
        // The double comes back as its decimal text: 113.25 reads as "113.25".
        assertEquals("113.25", SPUtils.get(context, "Longitude", "0"));

        // Keys never written answer the default passed in.
        assertEquals("0", SPUtils.get(context, "Latitude", "0"));
        assertEquals(false, SPUtils.get(context, "isPrivacy", false));
        // After a null is put, the read yields "", the same as the default here.
        SPUtils.put(context, "s", null);
        assertEquals("", SPUtils.get(context, "s", ""));
    }
}
