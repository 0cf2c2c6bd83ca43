// Stand-in for the iFlytek speech SDK's SpeechSynthesizer: speaks text in Chinese through
// android.speech.tts.TextToSpeech, with the speed, pitch and volume set as parameters.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechSynthesizer {

    private final TextToSpeech tts;
    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initDone;
    private String pendingText;
    private SynthesizerListener pendingListener;
    private int utterances;

    private SpeechSynthesizer(Context context, final InitListener listener) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                initDone = true;
                boolean ready = status == TextToSpeech.SUCCESS;
                if (ready) {
                    tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
                }
                if (listener != null) {
                    listener.onInit(ready ? 0 : status);
                }
                if (ready && pendingText != null) {
                    startSpeaking(pendingText, pendingListener);
                }
                pendingText = null;
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /** PARAMS with null clears the parameters set before. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * Only speed, pitch and volume take effect here: voice_name and engine_type are stored but
     * unused, whereas the SDK speaks with that voice and engine.
     */
    private float level(String key) {
        try {
            return Integer.parseInt(params.get(key)) / 50f;
        } catch (RuntimeException e) {
            return 1f;
        }
    }

    /** Returns 0 when the text is spoken or, while the engine starts, kept to be spoken once it is ready. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        tts.setSpeechRate(level(SpeechConstant.SPEED));
        tts.setPitch(level(SpeechConstant.PITCH));
        Bundle b = new Bundle();
        b.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, level(SpeechConstant.VOLUME) / 2));
        // onBufferProgress, onSpeakPaused and onSpeakResumed never fire, as this stub cannot pause
        // or resume.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                main.post(() -> listener.onSpeakBegin());
            }

            @Override
            public void onRangeStart(String utteranceId, final int start, final int end, int frame) {
                main.post(() -> listener.onSpeakProgress(end * 100 / Math.max(1, text.length()), start, end));
            }

            @Override
            public void onDone(String utteranceId) {
                main.post(() -> listener.onCompleted(null));
            }

            @Override
            public void onError(String utteranceId) {
                onError(utteranceId, TextToSpeech.ERROR);
            }

            @Override
            public void onError(String utteranceId, final int errorCode) {
                main.post(() -> listener.onCompleted(new SpeechError(errorCode, "speech failed")));
            }
        });
        int r = tts.speak(text, TextToSpeech.QUEUE_FLUSH, b, "utterance" + ++utterances);
        if (r != TextToSpeech.SUCCESS && !initDone) {
            pendingText = text;
            pendingListener = listener;
            return 0;
        }
        return r == TextToSpeech.SUCCESS ? 0 : r;
    }

    public void stopSpeaking() {
        pendingText = null;
        tts.stop();
    }

    /** Releases the engine: the synthesizer speaks no more. */
    public boolean destroy() {
        pendingText = null;
        tts.shutdown();
        return true;
    }
}
