/*
 * Builds single views and helpers outside any activity, under a themed context, and checks their
 * drawing, layout, state and storage. The draw helper forces a view to an exact size, lays it out
 * and renders it into a bitmap, so pixels and drawable bounds can be inspected afterwards. Native
 * graphics mode makes Robolectric render real pixels for those checks.
 */
package com.britetro.ottplus2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.data.FavouriteDatabase;
import com.britetro.ottplus2.model.Channel;
import com.britetro.ottplus2.model.Group;
import com.britetro.ottplus2.utils.GridUtils;
import com.britetro.ottplus2.utils.RoundFrameLayout;
import com.google.android.material.internal.c;
import com.google.android.material.internal.d;
import com.google.android.material.internal.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    /**
     * Wrapping the application in AppTheme lets views that read theme attributes resolve them
     * without an activity.
     */
    private final Context context = new ContextThemeWrapper(Device.app(), R.style.AppTheme);

    private static Bitmap draw(View view, int width, int height) {
        // Exact measure specs force the size, so the layout does not depend on the view's content.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // ARGB_8888 keeps the alpha channel that the corner checks read.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void roundFrameLayoutClipsToItsRoundedCorners() {
        // The general radius is 20px and top_left_radius overrides it with 0px, so the test
        // expects a square top-left corner and three rounded ones.
        RoundFrameLayout layout = new RoundFrameLayout(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.radius, "20px").addAttribute(R.attr.top_left_radius, "0px").build());
        layout.setBackgroundColor(Color.RED);
        Bitmap bitmap = draw(layout, 100, 100);
        // (0,0) lies in the square corner and (50,50) in the middle; the three corner pixels
        // checked next lie outside a 20px arc and must be transparent.
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(0, Color.alpha(bitmap.getPixel(99, 0)));
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 99)));
        assertEquals(0, Color.alpha(bitmap.getPixel(99, 99)));
    }

    @Test
    public void foregroundLayoutPlacesItsForegroundByGravity() {
        // With FILL, the expected bounds are the whole 200 by 100 area.
        assertEquals(new Rect(0, 0, 200, 100), drawForeground(new c(context), Gravity.FILL));
        c layout = new c(context);
        // For BOTTOM|END, the expected left and top are 200 − 40 = 160 and 100 − 20 = 80, from the
        // drawable's 40 by 20 intrinsic size.
        assertEquals(new Rect(160, 80, 200, 100), drawForeground(layout, Gravity.BOTTOM | Gravity.END));
        // A new foreground on a layout whose size stays is placed too.
        assertEquals(new Rect(160, 80, 200, 100), drawForeground(layout, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Each call uses a fresh 40 by 20 ShapeDrawable, draws at 200 by 100 and returns the bounds
     * the drawable ended up with.
     */
    private Rect drawForeground(c layout, int gravity) {
        ShapeDrawable foreground = new ShapeDrawable();
        foreground.setIntrinsicWidth(40);
        foreground.setIntrinsicHeight(20);
        layout.setForeground(foreground);
        layout.setForegroundGravity(gravity);
        draw(layout, 200, 100);
        return foreground.getBounds();
    }

    @Test
    public void visibilityButtonKeepsOnlyTheUsersChoice() {
        g button = new g(context) {};
        button.setVisibility(View.GONE);
        button.internalSetVisibility(View.VISIBLE, false);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, button.getUserSetVisibility());
    }

    @Test
    public void stateAnimatorRunsTheFirstMatchingStatesAnimator() {
        d animators = new d();
        ValueAnimator pressed = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        ValueAnimator other = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        // The pressed animator is added first and the one with an empty state set second.
        animators.addState(new int[]{android.R.attr.state_pressed}, pressed);
        animators.addState(new int[0], other);

        // {enabled, pressed} contains the pressed spec, so the test expects the pressed animator
        // to start and the other to stay idle; then dropping pressed expects the two to swap.
        animators.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
        assertTrue(pressed.isStarted());
        assertFalse(other.isStarted());

        animators.setState(new int[]{android.R.attr.state_enabled});
        assertFalse(pressed.isStarted());
        assertTrue(other.isStarted());
    }

    @Test
    public void gridHasAColumnPer200dpAndAtLeastTwo() {
        // The first call uses the qualifiers the runner starts with; setQualifiers then makes the
        // screen 320dp wide for the second call.
        assertEquals(4, GridUtils.calculateColumnCount(Device.app()));
        RuntimeEnvironment.setQualifiers("w320dp-h540dp");
        assertEquals(2, GridUtils.calculateColumnCount(Device.app()));
    }

    @Test
    public void favouriteDatabaseKeepsFavouritesAndLocksApart() {
        // Name and path are set on AppConfig before construction; getDatabasePath places the file
        // in the app's databases directory.
        AppConfig.databaseName = "favourites.db";
        AppConfig.databasePath = Device.app().getDatabasePath(AppConfig.databaseName).getPath();
        FavouriteDatabase database = new FavouriteDatabase(Device.app());
        Channel channel = new Channel();
        channel.setId("101");
        channel.setTitle("Metro News 24");
        channel.setUrl("101");
        // The second argument keeps separate lists: the assertions expect a channel saved under 2
        // not to count under 1, and getFavourites to return only list 1 entries.
        database.insertFavourite(channel, 2);
        assertTrue(database.isFavourite(channel, 2));
        assertFalse(database.isFavourite(channel, 1));
        assertTrue(database.getFavourites().isEmpty());

        database.insertFavourite(channel, 1);
        assertEquals("Metro News 24", database.getFavourites().get(0).getTitle());
        // Deleting from list 1 leaves the list 2 entry for the same channel in place.
        database.deleteFavourite(channel, 1);
        assertFalse(database.isFavourite(channel, 1));
        assertTrue(database.isFavourite(channel, 2));

        // Groups are saved, checked and deleted through their own calls; only the id is set here.
        Group group = new Group();
        group.setId("2");
        database.insertGroup(group);
        assertTrue(database.isGroupSaved(group));
        database.deleteGroup(group);
        assertFalse(database.isGroupSaved(group));
    }
}
