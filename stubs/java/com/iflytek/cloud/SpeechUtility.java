// Stand-in for the iFlytek speech SDK's SpeechUtility: the SDK's set-up with the app's
// parameters ("appid=..."); speech itself runs on Android's TextToSpeech (see SpeechSynthesizer).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    final String params;

    private SpeechUtility(String params) {
        // Kept only: the SDK checks the appid, this stub does not.
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
