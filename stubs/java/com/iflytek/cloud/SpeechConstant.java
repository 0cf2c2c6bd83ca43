// Stand-in for the iFlytek speech SDK's SpeechConstant: the parameter names and values that
// SpeechSynthesizer.setParameter takes.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String VOICE_NAME = "voice_name";
    /** Speaking rate, pitch and volume: 0 to 100, 50 being normal (volume: 100 is full). */
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";
    public static final String VOLUME = "volume";
}
