// Stand-in for BGA PhotoPicker's picker screen: only the reading of its result, the one member
// the app calls (nothing in the app opens the picker).
package cn.bingoogolapple.photopicker.activity;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Not an Activity here, unlike the library's picker.
 */
public class BGAPhotoPickerActivity {

    public static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";

    /** The paths of the images chosen, as the picker's result holds them. */
    public static ArrayList<String> getSelectedImages(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
    }
}
