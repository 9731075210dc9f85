package quarirex.dotapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import quarirex.dotapp.fragments.CategoriesFragment;
import quarirex.dotapp.fragments.HomeFragment;
import quarirex.dotapp.fragments.StoresFragment;

/**
 * The launcher: Home, Categories and Stores as three pages, and a toolbar item that opens the
 * favorites.
 */
public class MainActivity extends AppCompatActivity {

    HomeFragment homeFragment = HomeFragment.newInstance("Home");
    final Fragment[] pages = {homeFragment, CategoriesFragment.newInstance("Categories"), StoresFragment.newInstance("Stores")};
    final String[] titles = {"Home", "Categories", "Stores"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.app_name);
        mTitle.setTypeface(Typeface.createFromAsset(getAssets(), "helvetica1.otf"));

        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        // All three pages keep their views, so Home keeps its hearts and loads its deals once.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int pos) {
                return pages[pos];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int pos) {
                return titles[pos];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorites) {
            startActivity(new Intent(this, FavoriteActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hearts may have changed on another screen, so Home repaints them. The pager adds Home only
     * at its first layout, after the first onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (homeFragment.isAdded()) {
            homeFragment.refreshList();
        }
    }
}
