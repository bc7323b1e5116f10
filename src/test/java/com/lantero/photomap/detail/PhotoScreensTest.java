/*
 * Robolectric tests of the screens after start-up: the marker tap in MapActivity, the grid in
 * DetailListActivity, the address text in DetailActivity, and RotateTransformation. The fixtures
 * are four PhotoData values. Two share the same coordinates and one has none, and their date
 * strings run from oldest to newest. Geocoder answers come from the FoundGeocoder shadow's static
 * field, which each test sets before building the activity.
 */
package com.lantero.photomap.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.lantero.photomap.IKeyParams;
import com.lantero.photomap.PhotoData;
import com.lantero.photomap.R;
import com.lantero.photomap.view.map.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest implements IKeyParams {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * oldAtCityHall and newAtCityHall share coordinates, so a tap on either one's marker lists
     * both. Dates 1000 to 4000 run from oldest to newest.
     */
    private final PhotoData oldAtCityHall = new PhotoData("37.5665", "126.978", "/p/1.jpg", "/t/1.jpg", "1000", 0);
    private final PhotoData busan = new PhotoData("35.1796", "129.0756", "/p/2.jpg", "/t/2.jpg", "2000", 0);
    private final PhotoData newAtCityHall = new PhotoData("37.5665", "126.978", "/p/3.jpg", null, "3000", 90);
    /**
     * Has no latitude, so MapActivity gives it no marker.
     */
    private final PhotoData noLocation = new PhotoData(null, null, "/p/4.jpg", null, "4000", 0);

    /**
     * Collects store paths in list order, so two lists can be compared by that one field.
     */
    private static ArrayList<String> paths(ArrayList<PhotoData> photos) {
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoData photo : photos) {
            paths.add(photo.getStorePath());
        }
        return paths;
    }

    @Test
    public void markerTapOpensGridWithThePhotosAtThatPlace() {
        Intent intent = new Intent(app, MapActivity.class).putParcelableArrayListExtra(KEY_PHOTO_DATA_LIST,
                new ArrayList<>(Arrays.asList(oldAtCityHall, busan, newAtCityHall, noLocation)));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // The map fragment's view is read as a container with one child per marker. There are
        // three because noLocation is skipped.
        ViewGroup markers = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertEquals(3, markers.getChildCount());

        // Child 2 is the third marker added, newAtCityHall's. The tap lists both City Hall photos
        // in their input order, 1 then 3, unsorted.
        markers.getChildAt(2).performClick();
        Intent grid = shadowOf(map).getNextStartedActivity();
        assertEquals(DetailListActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(Arrays.asList("/p/1.jpg", "/p/3.jpg"),
                paths(grid.getParcelableArrayListExtra(KEY_PHOTO_DATA_LIST)));
    }

    @Test
    public void gridShowsNewestFirstInSquareThirdsAndCellTapOpensThatPhoto() {
        Intent intent = new Intent(app, DetailListActivity.class).putParcelableArrayListExtra(KEY_PHOTO_DATA_LIST,
                new ArrayList<>(Arrays.asList(oldAtCityHall, newAtCityHall, busan)));
        DetailListActivity list = Robolectric.buildActivity(DetailListActivity.class, intent).setup().get();
        RecyclerView grid = list.findViewById(R.id.detail_list_recyclerview);
        assertEquals(3, grid.getAdapter().getItemCount());
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        // Each cell is a square a third of the screen wide, using integer division; for example
        // 320 / 3 gives 106.
        int third = app.getResources().getDisplayMetrics().widthPixels / 3;
        assertEquals(third, cell.getWidth());
        assertEquals(third, cell.getHeight());

        // The grid sorts newest first (3000, 2000, 1000), so position 1 holds busan even though
        // the intent listed it last.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("/p/2.jpg", ((PhotoData) detail.getParcelableExtra(KEY_PHOTO_DATA)).getStorePath());
        // Cell 0 holds newAtCityHall, the newest photo, though the intent listed it second.
        cell.performClick();
        assertEquals("/p/3.jpg", ((PhotoData) shadowOf(list).getNextStartedActivity()
                .getParcelableExtra(KEY_PHOTO_DATA)).getStorePath());
    }

    /** The geocoding server's answer for the photo's place, in the activity's own Geocoder. */
    @Implements(Geocoder.class)
    public static class FoundGeocoder {
        /**
         * Static so a test can set the answer before building the activity. The shadow reads it
         * each time getFromLocation is called.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns the list as given, including
            // null. The test uses null for a service that does not answer.
            return addresses;
        }
    }

    @Test
    @Config(shadows = FoundGeocoder.class)
    public void detailShowsDateAndAddressOrOnlyTheLabelWhenNoneIsFoundOrNoServiceAnswers() {
        Intent intent = new Intent(app, DetailActivity.class).putExtra(KEY_PHOTO_DATA, busan);
        // What DetailActivity shows before any address: the formatted date, a CR LF line break and
        // the location label.
        String label = busan.getDateFormat() + "\r\nPhoto taken location : ";

        FoundGeocoder.addresses = Collections.emptyList();
        DetailActivity unknown = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals(label, ((TextView) unknown.findViewById(R.id.detail_text)).getText().toString());
        // The photo view's height is set to the full screen width.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels,
                unknown.findViewById(R.id.detail_photo).getLayoutParams().height);
        // A null answer gives the same text as an empty list.
        FoundGeocoder.addresses = null;
        DetailActivity noService = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals(label, ((TextView) noService.findViewById(R.id.detail_text)).getText().toString());

        Address address = new Address(Locale.KOREA);
        address.setAdminArea("Busan");
        address.setLocality("Jung-gu");
        address.setFeatureName("Jungang-daero");
        FoundGeocoder.addresses = Collections.singletonList(address);
        DetailActivity known = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The address's admin area, locality and feature name follow the label, joined by single
        // spaces.
        assertEquals(label + "Busan Jung-gu Jungang-daero",
                ((TextView) known.findViewById(R.id.detail_text)).getText().toString());
    }

    @Test
    public void rotateTransformationTurnsTheBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A 40x20 bitmap turned 90 degrees comes back 20x40. The output size arguments do not set
        // the result's size.
        Bitmap turned = new RotateTransformation(app, 90).transform(new BitmapPoolAdapter(), bitmap, 40, 20);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }
}
