/*
 * Toggles reading aloud of the text box. While speaking, a click stops the engine and resets the
 * icon; otherwise it speaks the text with normal pitch.
 */
package activity;

import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calralix.readfloatview.MainActivity;
import com.calralix.readfloatview.R;

public class SpeakClickListener implements android.view.View.OnClickListener {
    public final MainActivity activity;

    public SpeakClickListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onClick(View v) {
        // ttsReady is false until engine init succeeds with the Chinese language available, so
        // early clicks show the "not supported" toast.
        if (activity.ttsReady) {
            String text = activity.etText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                if (activity.speaking) {
                    activity.tts.stop();
                    activity.speaking = false;
                    // The flag and icon are reset here because the next click would otherwise try
                    // to stop again.
                    activity.ivTts.setImageDrawable(activity.context.getDrawable(R.drawable.ic_tts));
                } else {
                    activity.tts.setPitch(1f);
                    // QUEUE_FLUSH drops anything still queued; giving an utterance id lets the
                    // progress listener in BaseTtsActivity receive start and done callbacks.
                    activity.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "1235");
                }
            } else {
                Toast.makeText(activity.context, "您让我读啥？请先输入内容！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity.context, "不支持语音朗读！", Toast.LENGTH_SHORT).show();
        }

    }
}
