/*
 * Restores the float view's auto-tip button to the ic_autotip drawable when an animation ends or
 * is cancelled; start and repeat do nothing.
 */
package floatview;

import android.animation.Animator;

import com.calralix.readfloatview.R;

public class TipIconListener implements Animator.AnimatorListener {

    public final FloatView floatView;

    public TipIconListener(FloatView view) {
        floatView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        floatView.autoTipButton.setImageDrawable(floatView.context.getDrawable(R.drawable.ic_autotip));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        floatView.autoTipButton.setImageDrawable(floatView.context.getDrawable(R.drawable.ic_autotip));
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
