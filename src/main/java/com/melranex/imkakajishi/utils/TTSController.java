/*
 * Wraps one TextToSpeech engine in a lazily created singleton and holds at most one sentence that
 * was asked for before the engine is ready. init creates the engine, and its asynchronous onInit
 * sets the ready flag, selects Chinese and speaks the held sentence. A later startSpeaking
 * replaces any sentence still held. stopSpeaking drops the held sentence and halts speech. destroy
 * shuts the engine down and clears the singleton.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报，基于系统的TextToSpeech。init后引擎准备好之前要说的话会在准备好后再说。
 * destroy后单例作废，下次getInstance重新创建。
 */
public class TTSController implements TextToSpeech.OnInitListener {

    private static TTSController instance;

    private final Context context;
    private TextToSpeech tts;
    private boolean ready;
    private String pendingText;

    private TTSController(Context context) {
        // Keeps only the application context, so the singleton does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized TTSController getInstance(Context context) {
        if (instance == null) {
            instance = new TTSController(context);
        }
        return instance;
    }

    public void init() {
        if (tts == null) {
            tts = new TextToSpeech(context, this);
        }
    }

    @Override
    public void onInit(int status) {
        // onInit can arrive after destroy has cleared the engine. In that case nothing happens.
        if (tts == null) {
            return;
        }
        // After a failed init, ready stays false. Later sentences are then only held, until
        // destroy and a new instance.
        ready = status == TextToSpeech.SUCCESS;
        if (ready) {
            tts.setLanguage(Locale.CHINA);
            if (pendingText != null) {
                String text = pendingText;
                // Clears the held sentence before speaking it, so startSpeaking sees ready and
                // does not hold it again.
                pendingText = null;
                startSpeaking(text);
            }
        }
    }

    /**
     * 打断正在说的话，开始说这一句
     */
    public void startSpeaking(String text) {
        if (text == null || text.equals("")) {
            return;
        }
        if (tts == null) {
            init();
        }
        // A second call before ready overwrites the first, so only the latest sentence is spoken.
        if (!ready) {
            pendingText = text;
            return;
        }
        // API 21 added the overload with an utterance id. Older devices need the three-argument
        // form.
        if (Build.VERSION.SDK_INT >= 21) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts");
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    public void stopSpeaking() {
        pendingText = null;
        if (tts != null) {
            tts.stop();
        }
    }

    public void destroy() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
        // Clears the singleton only if it is still this object, so an instance created after this
        // one is kept.
        synchronized (TTSController.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
