/*
 * Stand-in for CircularAnim (top.wefor.circularanim): the full-screen reveal played before a new
 * screen opens. Here the reveal is immediate: go() covers the activity's window with the given
 * colour or drawable resource, then (posted to the main looper) calls the end listener, and a
 * second later takes the cover away again so the screen is normal when the user comes back.
 */
package top.wefor.circularanim;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class CircularAnim {

    private static final long COVER_REMOVE_DELAY_MILLIS = 1000;

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private CircularAnim() {
    }

    public static FullActivityBuilder fullActivity(Activity activity, View triggerView) {
        return new FullActivityBuilder(activity, triggerView);
    }

    public static class FullActivityBuilder {
        private final Activity mActivity;
        private final View mTriggerView;
        private int mColorOrImageRes;

        FullActivityBuilder(Activity activity, View triggerView) {
            mActivity = activity;
            mTriggerView = triggerView;
        }

        /** A colour or drawable resource to fill the screen with. */
        public FullActivityBuilder colorOrImageRes(int colorOrImageRes) {
            mColorOrImageRes = colorOrImageRes;
            return this;
        }

        public void go(final OnAnimationEndListener listener) {
            final ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
            final View cover = new View(mActivity);
            cover.setBackground(mActivity.getDrawable(mColorOrImageRes));
            cover.setClickable(true);
            decorView.addView(cover, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            decorView.removeView(cover);
                        }
                    }, COVER_REMOVE_DELAY_MILLIS);
                }
            });
        }
    }
}
