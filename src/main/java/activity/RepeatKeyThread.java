package activity;

import android.os.Message;

import com.calralix.readfloatview.MainActivity;

/**
 * Sends one message every 200 ms while activity.keyHeld is true: what 20 for "+" and 10 for "-".
 * Any other action sends what 0.
 */
public class RepeatKeyThread extends Thread {
    public final String action;

    public final MainActivity activity;

    public RepeatKeyThread(MainActivity instance, String action) {
        this.activity = instance;
        this.action = action;
    }

    @Override
    public void run() {
        super.run();
        // Checked once per pass, so the thread ends at most about 200 ms after keyHeld turns
        // false. An interrupt is only logged.
        while (activity.keyHeld) {
            try {
                Message message = new Message();
                if (action.equals("+")) {
                    message.what = 20;
                } else if (action.equals("-")) {
                    message.what = 10;
                }
                activity.handler.sendMessage(message);
                sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
