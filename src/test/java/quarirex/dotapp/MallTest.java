package quarirex.dotapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import mall.MallServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the mall stand-in, which each test starts, and lets the main looper deliver
 * what Volley brings back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTest {

    static MallServer mall;

    /**
     * Starts the stand-in unless it is already serving.
     */
    static void mallUp() throws Exception {
        try {
            if (mall == null) {
                mall = MallServer.start();
            }
        } catch (BindException running) {
            // another copy answers on the port
        }
    }

    static void mallDown() throws Exception {
        mall.stop();
        mall = null;
    }

    @Before
    public void startMall() throws Exception {
        mallUp();
    }

    /**
     * Each test leaves the port free, as the next may run in another sandbox with its own copy.
     */
    @After
    public void stopMall() throws Exception {
        if (mall != null) {
            mallDown();
        }
    }

    /**
     * Lets the main looper run, with time passing, until the condition holds.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Starts, as the system would, the activity that the given one asked for last.
     */
    static Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static Intent intent(Class<?> activityClass) {
        return new Intent(RuntimeEnvironment.getApplication(), activityClass);
    }

    /**
     * The view of the launcher's page of the given type.
     */
    static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A finger's tap in the middle of the view, then time for its ripple.
     */
    static void tap(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Robolectric draws no frames, so the drawer's slide is moved on here as a frame would.
     */
    static void slide(View drawer) {
        settle();
        drawer.computeScroll();
        settle();
    }

    static boolean filled(ImageView heart) {
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_filled_heart;
    }

    static String favorites() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("favorites", 0).getString("hashString", "");
    }

    /**
     * Taps the toolbar's up arrow.
     */
    static void up(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        fail("no up arrow");
    }
}
