/*
 * Supplies a two-page ViewPager: page 0 is a PinCodeNumberClass keypad and page 1 the
 * DateSliderClass clock. Both views are built once in the constructor and reused, so
 * instantiateItem only attaches the stored view and destroyItem only detaches it.
 * registerTimeReceiver and unregisterTimeReceiver forward to the clock's receiver and are meant to
 * be called in pairs by the host.
 */
package mans.antivirus.security.set_pin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {

    private final ArrayList<RelativeLayout> views = new ArrayList<RelativeLayout>();
    private final DateSliderClass sliderClass;

    public MyPagerAdapter(Context context) {
        sliderClass = new DateSliderClass(context);
        views.add(new PinCodeNumberClass(context));
        views.add(sliderClass);
    }
    /**
     * The listener goes to the keypad, which calls it when a full PIN matches the saved one in
     * lock-screen mode.
     */
    public MyPagerAdapter(Context context, PinCodeMatchListener pinCodeMatchListener) {
        sliderClass = new DateSliderClass(context);
        views.add(new PinCodeNumberClass(context,pinCodeMatchListener));
        views.add(sliderClass);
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

    public void registerTimeReceiver() {
        sliderClass.timeDate();
    }


    public void unregisterTimeReceiver(){
        sliderClass.endTimeDate();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, so identity comparison is enough.
        return view == object;
    }
}
