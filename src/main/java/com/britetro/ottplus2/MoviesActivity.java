/*
 * Hosts one catalogue fragment chosen by an intent extra, and supplies the shared focus border
 * that fragments get through BaseFragment.ConfigProvider. onCreate builds the border first and
 * then shows the fragment.
 */
package com.britetro.ottplus2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.util.TypedValue;

import com.owen.focus.ColorFocusBorder;
import com.owen.focus.FocusBorder;

import com.britetro.ottplus2.fragment.BaseFragment;
import com.britetro.ottplus2.fragment.MoviesFragment;
import com.britetro.ottplus2.fragment.OnDemandFragment;
import com.britetro.ottplus2.fragment.SeriesFragment;

public class MoviesActivity extends AppCompatActivity implements BaseFragment.ConfigProvider {

    private FocusBorder focusBorder;
    private String category;

    private void showFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps whatever fragment is in the content container for the new one.
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    private void initStyle() {
        // Builds the border only once; later calls keep the first instance.
        if (focusBorder == null) {
            ColorFocusBorder.Builder builder = new FocusBorder.Builder().asColor();

            builder.borderColorRes(R.color.colorRed);
            // Widths are in dp: a 3.2 dp border with a 22 dp shadow.
            builder.borderWidth(TypedValue.COMPLEX_UNIT_DIP, 3.2f);

            builder.shadowColorRes(R.color.colorRedLight);
            builder.shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 22.0f);

            focusBorder = builder.build(this);
        }
    }

    @Override
    public FocusBorder getFocusBorder() {
        return focusBorder;
    }


    public void loadCategory(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("Movies")){
            category = bundle.getString("Movies");
        }

        // The "Movies" extra must be present: when it is absent, category stays null and equals
        // throws. "Movies" picks MoviesFragment, "Series" picks SeriesFragment, and any other
        // value picks OnDemandFragment.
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
