// Stand-in for the iFlytek speech SDK's SpeechError: why speaking failed.
package com.iflytek.cloud;

/**
 * Unlike the SDK's SpeechError, the code is kept only inside the message; there is no
 * getErrorCode.
 */
public class SpeechError extends Exception {

    SpeechError(int code, String description) {
        super(description + " (" + code + ")");
    }
}
