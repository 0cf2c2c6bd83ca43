// Stand-in for the iFlytek speech SDK's InitListener: the synthesizer is ready (code 0) or not.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
