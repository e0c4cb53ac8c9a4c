package voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.elnoto.R;

import java.util.Locale;

/**
 * Spoken scooter announcements (ScManager): the distance ridden and the self-test result, read out
 * with the system's text-to-speech engine in the app's language. Text asked for before the engine
 * is ready is spoken once it is.
 */
public class VoicePlayer implements TextToSpeech.OnInitListener {

    private final Context context;
    private final TextToSpeech tts;
    private boolean ready;
    private String pending;

    public VoicePlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        tts = new TextToSpeech(this.context, this);
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            return;
        }
        tts.setLanguage(Locale.getDefault());
        ready = true;
        if (pending != null) {
            speak(pending);
            pending = null;
        }
    }

    /** Announces the distance ridden, in kilometres. */
    public void playRange(int range) {
        speak(context.getString(R.string.scooter_voice_range, range));
    }

    /** Announces that the scooter's self-test found no fault. */
    public void playSelfTestSuccess() {
        speak(context.getString(R.string.scooter_voice_self_test_success));
    }

    private void speak(String text) {
        if (!ready) {
            pending = text;
            return;
        }
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, "scooter");
    }

    public void release() {
        tts.shutdown();
    }
}
