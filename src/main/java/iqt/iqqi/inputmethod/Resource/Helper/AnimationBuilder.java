package iqt.iqqi.inputmethod.Resource.Helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Static helpers that slide a view horizontally by a given pixel distance over 400 ms.
 */
public class AnimationBuilder
{
    public static void setSlidInRightAnim(final View view, int aniw)
    {
        // Made visible before starting, since an animation on a GONE view is not drawn.
        view.setVisibility(View.VISIBLE);
        // Starts aniw pixels to the right of its layout position and ends there; a negative aniw
        // slides in from the left instead.
        Animation sildInAnimation = new TranslateAnimation(aniw, 0.0f, 0.0f, 0.0f);
        sildInAnimation.setDuration(400);
        view.startAnimation(sildInAnimation);
    }

    public static void setSlidInLeftAnim(final View view, int aniw)
    {
        view.setVisibility(View.VISIBLE);
        // Mirror of the right slide: starts aniw pixels to the left.
        Animation sildInAnimation = new TranslateAnimation(-aniw, 0.0f, 0.0f, 0.0f);;
        sildInAnimation.setDuration(400);
        view.startAnimation(sildInAnimation);
    }

    public static void setSlidOutLeftAnim(final View view, int aniw)
    {
        // Despite the name, a positive aniw moves the view to the right as it leaves.
        Animation sildOutAnimation = new TranslateAnimation(0.0f, aniw, 0.0f, 0.0f);
        sildOutAnimation.setDuration(400);
        sildOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only once the slide finishes; without this the view snaps back into
                // place, since the translation is not kept after the end.
                view.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(sildOutAnimation);
    }

    public static void setSlidOutRightAnim(final View view, int aniw)
    {
        // Moves the view left by aniw pixels, the mirror of setSlidOutLeftAnim.
        Animation sildOutAnimation = new TranslateAnimation(0.0f, -aniw, 0.0f, 0.0f);
        sildOutAnimation.setDuration(400);
        sildOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(sildOutAnimation);
    }
}
