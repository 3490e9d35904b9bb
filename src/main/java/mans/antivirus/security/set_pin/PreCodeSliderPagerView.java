/*
 * A one-page ViewPager adapter holding a single PinCodeNumberClass built without a listener, which
 * serves PIN set-up. The view is created once and reused: instantiateItem attaches it, destroyItem
 * detaches it, and the view itself is the page key.
 */
package mans.antivirus.security.set_pin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class PreCodeSliderPagerView extends PagerAdapter {
    private final ArrayList<RelativeLayout> views = new ArrayList<>();

    public PreCodeSliderPagerView(Context context) {
        // No listener is passed, so this keypad is meant for set-up mode only.
        views.add(new PinCodeNumberClass(context));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
