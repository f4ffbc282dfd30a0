package com.britetro.ottplus2;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import b.c.a.c.c_2;
import b.c.a.d;

import com.britetro.ottplus2.fragment.BaseFragment;
import com.britetro.ottplus2.fragment.MoviesFragment;
import com.britetro.ottplus2.fragment.OnDemandFragment;
import com.britetro.ottplus2.fragment.SeriesFragment;

/**
 * Hosts a movies, series or on-demand list fragment, chosen by an intent extra, and gives
 * fragments the shared style.
 */
public class MoviesActivity extends AppCompatActivity implements BaseFragment.ConfigProvider {

    private d styleConfig;
    private String category;

    private void showFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.a(R.id.content, fragment);
        transaction.a();
    }

    /**
     * Builds the style once; later calls keep the existing one.
     */
    private void initStyle() {
        if (styleConfig == null) {
            c_2 c = new d.a_2().a();

            c.a(R.color.colorRed);
            c.a(Typeface.BOLD, 3.2f);

            c.b(R.color.colorRedLight);
            c.b(Typeface.BOLD, 22.0f);

            styleConfig = c.a(this);
        }
    }

    @Override
    public d getConfig() {
        return styleConfig;
    }


    /**
     * The extra "Movies" selects the fragment. If it is absent, category stays null and equals()
     * throws.
     */
    public void loadCategory(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("Movies")){
            category = bundle.getString("Movies");
        }

        // Any value other than "Movies" or "Series" falls through to the on-demand list.
        Fragment fragment = category.equals("Movies") ? new MoviesFragment(): category.equals("Series") ? new SeriesFragment() : new OnDemandFragment();
        showFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);

        initStyle();
        loadCategory();
    }
}
