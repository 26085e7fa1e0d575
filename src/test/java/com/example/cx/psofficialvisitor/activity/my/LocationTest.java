/*
 * Robolectric tests of the chat's location flow, with a fresh patient and doctor registered
 * through ChatUsers for each test. deviceAt gives the shadow LocationManager a GPS fix. Tapping
 * the chat's location button raises a permission dialog. allow confirms that dialog and builds
 * MapLocationActivity from the started intent. The sending tests read the newest message of the
 * patient's conversation with the doctor as a LocationContent. The route tests first have the
 * doctor send a place. They then open it from its chat row and check the map apps listed in the
 * route popup.
 */
package com.example.cx.psofficialvisitor.activity.my;

import static com.example.cx.psofficialvisitor.activity.my.ChatUsers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.bean.MessageDetailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/** Sending a place from the chat's location button, and the route to a place from its row. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * A new host per test instance, since JUnit builds a new instance for each test.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private String patient;
    private String doctor;
    private MessageDetailActivity chat;

    @Before
    public void setUp() {
        // The storage, fine-location and phone-state permissions are granted at the system level
        // before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // nanoTime gives each test its own user names, so one test's conversation is kept apart
        // from another's.
        String id = String.valueOf(System.nanoTime());
        patient = "patient-" + id;
        doctor = "doctor-" + id;
        register(host, patient, doctor);
        // The patient is logged in, so the chat screen sends as the patient.
        JMessageClient.login(patient, "pw", null);
    }

    /** The device is at latitude, longitude (GPS). */
    private static void deviceAt(double latitude, double longitude) {
        // Enabling GPS and setting its last-known location is how the shadow LocationManager is
        // made to report this place.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** 允许 on the permission dialog the tap opened: the map screen opens. */
    private MapLocationActivity allow() {
        // R.id.right confirms the dialog. The started map intent is taken from the application's
        // record, and the looper is idled before returning so the screen's startup work has run.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MapLocationActivity screen = Robolectric.buildActivity(MapLocationActivity.class, map).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static RecyclerView laidOut(View list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return (RecyclerView) list;
    }

    /**
     * Reads a row's nameText; the row must be laid out already, or the holder lookup returns null.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.nameText)).getText().toString();
    }

    /**
     * The newest message in the patient's conversation with the doctor, cast to LocationContent;
     * the cast fails if that message is of another kind.
     */
    private LocationContent lastSent() {
        List<Message> all = JMessageClient.getSingleConversation(doctor).getAllMessage();
        return (LocationContent) all.get(all.size() - 1).getContent();
    }

    @Test
    public void aNearbyPlaceIsPickedAndSent() {
        deviceAt(31.2304, 121.4737);
        chat = openChat(host, doctor);
        chat.findViewById(R.id.locationImage).performClick();
        MapLocationActivity map = allow();

        // the places within 2 km, nearest first, the first one chosen
        RecyclerView places = laidOut(map.findViewById(R.id.recyclerView));
        // Six places are listed for this fix. The nearest is selected by default, and the send
        // button is visible.
        assertEquals(6, ((BaseQuickAdapter<?, ?>) places.getAdapter()).getData().size());
        assertEquals("人民广场", name(places, 0));
        assertTrue(((RadioButton) places.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.isSelectedRadio)).isChecked());
        assertEquals(View.VISIBLE, map.findViewById(R.id.sendText).getVisibility());

        // Tapping row 2 moves the selection. Sending must then carry that row's name as the name
        // extra and finish the map screen. The chat's last row must become a sent-location row.
        places.findViewHolderForAdapterPosition(2).itemView.performClick();
        String picked = name(places, 2);
        map.findViewById(R.id.sendText).performClick();

        assertTrue(map.isFinishing());
        assertEquals(picked, lastSent().getStringExtra("name"));
        assertEquals(MessageDetailBean.TYPE_LOCATION_ME, chat.getListData().get(chat.getListData().size() - 1).getType());
    }

    @Test
    public void aLocationIsSentTwiceFromTwoPlaces() {
        // The chat opens before the fix is set, so the sent place comes from the device's location
        // at the time of the tap, not at the time the chat opened.
        chat = openChat(host, doctor);
        deviceAt(31.2304, 121.4737);
        chat.findViewById(R.id.locationImage).performClick();
        allow().findViewById(R.id.sendText).performClick();
        LocationContent first = lastSent();

        // Moving the device and sending again adds a second message at the new place, and the
        // conversation then holds exactly these two.
        deviceAt(39.9087, 116.3975);
        chat.findViewById(R.id.locationImage).performClick();
        allow().findViewById(R.id.sendText).performClick();
        LocationContent second = lastSent();

        assertEquals("人民广场", first.getStringExtra("name"));
        assertEquals("上海市黄浦区人民大道120号", first.getAddress());
        assertEquals("天安门", second.getStringExtra("name"));
        // The sent latitude is the chosen place's own coordinate, 39.908692, checked to 1e-9, not
        // the device's 39.9087.
        assertEquals(39.908692, second.getLatitude().doubleValue(), 1e-9);
        List<Message> all = JMessageClient.getSingleConversation(doctor).getAllMessage();
        assertEquals(2, all.size());
    }

    @Test
    public void draggingTheMapListsThePlacesAroundTheNewCentre() {
        deviceAt(31.2304, 121.4737);
        chat = openChat(host, doctor);
        chat.findViewById(R.id.locationImage).performClick();
        MapLocationActivity map = allow();

        // one finger, 800 px to the left: the centre moves about 1.7 km east, near the Bund
        View mapView = map.findViewById(R.id.mapView);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 300, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        // Idling lets the map finish the drag and list the places around its new centre before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("外滩", name(laidOut(map.findViewById(R.id.recyclerView)), 0));
    }

    /** The map screen of a place (天安门) the doctor sent, opened from its chat row. */
    private MapLocationActivity placeFromTheChat() {
        // The doctor logs in and sends a place to the patient, then the patient logs back in. In
        // the reopened chat that place is the row at position 1, and tapping its content raises
        // the permission dialog again.
        JMessageClient.login(doctor, "pw", null);
        LocationContent place = new LocationContent(39.908692, 116.397477, 16, "北京市东城区长安街");
        place.setStringExtra("name", "天安门");
        JMessageClient.sendMessage(Conversation.createSingleConversation(patient).createSendMessage(place));
        JMessageClient.login(patient, "pw", null);
        chat = openChat(host, doctor);

        RecyclerView rows = laidOut(chat.findViewById(R.id.recyclerView));
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content).performClick();
        return allow();
    }

    @Test
    public void anInstalledMapAppIsOfferedForTheRoute() {
        // With a package of this name installed, the route popup lists two apps, and its first row
        // starts an intent for that package.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        MapLocationActivity map = placeFromTheChat();
        map.findViewById(R.id.routeText).performClick();
        RecyclerView apps = laidOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertEquals(2, apps.getAdapter().getItemCount());
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("com.autonavi.minimap", shadowOf(map).getNextStartedActivity().getPackage());
    }

    @Test
    public void aLocationRowOpensTheRouteWithTheMapApps() {
        MapLocationActivity map = placeFromTheChat();

        // A received place shows the route button and hides the centre marker used when picking a
        // place.
        assertEquals(View.VISIBLE, map.findViewById(R.id.routeText).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.centerMarker).getVisibility());
        map.findViewById(R.id.routeText).performClick();
        RecyclerView apps = laidOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // no AMap or Baidu app here: Tencent's route page only
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The route opens a web URI: to carries the place name and tocoord carries
        // "latitude,longitude".
        Uri route = shadowOf(map).getNextStartedActivity().getData();
        assertEquals("apis.map.qq.com", route.getHost());
        assertEquals("天安门", route.getQueryParameter("to"));
        // Tencent gets WGS-84: GCJ-02 less Beijing's offset (about 0.0013° north, 0.0062° east)
        String[] coord = route.getQueryParameter("tocoord").split(",");
        // Example: 39.908692 less about 0.0013 gives about 39.9073, and 116.397477 less about
        // 0.0062 gives about 116.3913, each with 3e-4 allowed either way.
        assertEquals(39.9073, Double.parseDouble(coord[0]), 3e-4);
        assertEquals(116.3913, Double.parseDouble(coord[1]), 3e-4);
    }
}
