/*
 * Draws the animated "slide to unlock" hint. It inflates lock_slider into itself and starts three
 * animations on the rows rl1, rl2 and rl3 as soon as it is constructed. Four TextViews are kept so
 * that each setter applies one text, size or colour to all four at once, as DateSliderClass does.
 * Only the AttributeSet constructor exists, so it is created from layout XML.
 */
package mans.antivirus.security.set_pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mans.antivirus.security.R;

public class LockSlider extends RelativeLayout {

    private final TextView tvFirst;
    private final TextView tvSecond;
    private final TextView tvThird;
    private final TextView tvFourth;

    public LockSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated children directly to this layout, and the
        // returned view is this layout.
        View layout = LayoutInflater.from(context).inflate(R.layout.lock_slider, this);
        LinearLayout rl1 = layout.findViewById(R.id.rl1);
        LinearLayout rl2 = layout.findViewById(R.id.rl2);
        LinearLayout rl3 = layout.findViewById(R.id.rl3);

        Animation move = AnimationUtils.loadAnimation(context, R.anim.move);
        Animation moveLeft = AnimationUtils.loadAnimation(context, R.anim.move_left);
        Animation moveRight = AnimationUtils.loadAnimation(context, R.anim.move_right);

        // Each row gets its own animation, started once here, before the view is attached or
        // shown.
        rl1.startAnimation(move);
        rl2.startAnimation(moveLeft);
        rl3.startAnimation(moveRight);

        tvFirst = layout.findViewById(R.id.tv);
        tvSecond = layout.findViewById(R.id.tv1);
        tvThird = layout.findViewById(R.id.tv2);
        tvFourth = layout.findViewById(R.id.tv3);
    }


    /**
     * The same text goes into all four labels so every animated copy reads alike.
     */
    public void setText(String text) {
        tvFirst.setText(text);
        tvSecond.setText(text);
        tvThird.setText(text);
        tvFourth.setText(text);
    }


    /**
     * The int is widened to float and read in scaled pixels, the TextView default unit.
     */
    public void setTextSize(int size){
        tvFirst.setTextSize(size);
        tvSecond.setTextSize(size);
        tvThird.setTextSize(size);
        tvFourth.setTextSize(size);

    }

    public void setTextColor(int color){
        tvFirst.setTextColor(color);
        tvSecond.setTextColor(color);
        tvThird.setTextColor(color);
        tvFourth.setTextColor(color);

    }
}
