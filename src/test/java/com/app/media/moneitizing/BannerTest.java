/*
 * Drives Banner end to end under Robolectric against a local PromotionServer that is given the
 * stub adverts folder, and checks PREF's day, counter and click-time rules directly. Each test
 * gets a fresh server and resets PromotionAdd's static fields in setUp. Work that finishes off the
 * main thread is awaited with waitFor, which sleeps and idles the main looper in turn. storeAdvert
 * writes advert data straight into preferences with a chosen addState, and the server's stats JSON
 * shows which impressions and clicks were reported.
 */
package com.app.media.moneitizing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.media.moneitizing.listener.AdvertiserListener;
import com.app.media.moneitizing.model.Advertisement;
import com.dorvavex.voicekeyboard.utils.PREF;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.PromotionServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * storeAdvert reads files from this folder by package name, and the same path is handed to
     * PromotionServer.
     */
    private static final Path ADVERTS = Paths.get("stubs/server/adverts");
    /**
     * DAY works out to 86,400,000 ms; because MIN is a long, the multi-day offsets in
     * forceShowRuleLooksAtTheMinutesOnly do not overflow.
     */
    private static final long MIN = 60_000, DAY = 24 * 60 * MIN;

    private PromotionServer server;
    private Activity activity;
    /**
     * Records every isAdLoadingInProgress value in call order, so a test can assert each banner's
     * start and end reports, such as true then false.
     */
    private final List<Boolean> loading = new ArrayList<>();
    private final AdvertiserListener listener = new AdvertiserListener() {
        public void isAdLoadingInProgress(boolean inProgress) { loading.add(inProgress); }
        public void onAddCloseListener() { }
    };

    @Before
    public void setUp() throws Exception {
        // Robolectric's System.currentTimeMillis starts at 0; Calendar reads the real clock.
        SystemClock.setCurrentTimeMillis(Calendar.getInstance().getTimeInMillis());
        // Every test uses DEFAULT_PORT, so tearDown has to stop this server before the next setUp
        // starts another.
        server = PromotionServer.start(PromotionServer.DEFAULT_PORT, ADVERTS);
        // These PromotionAdd fields are static and outlive a test, so each one is set here; a null
        // facebookBanner means no Facebook placement.
        PromotionAdd.packageName = "com.dorvavex.voicekeyboard";
        PromotionAdd.bannerAddID = "unit-1";
        PromotionAdd.facebookBanner = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstShowOfTheDayFetchesThenPromotionRotatesAndReportsImpressions() throws Exception {
        // No check is stored yet today, so this banner has to fetch, and waitFor returns once PREF
        // records the check.
        Banner notes = new Banner(activity, listener);
        waitFor(() -> PREF.isAdvertStatusCheckedToday(activity));
        assertEquals(View.VISIBLE, card(notes));
        assertEquals("Quick Notes", text(notes, R.id.txt_title));
        assertEquals("Example Studio", text(notes, R.id.txt_company_name));
        assertEquals("Write notes in Tamil and English", text(notes, R.id.txt_desc));
        // Once the impression report is sent, the stats hold one impression for app-1 and the
        // per-app counter is cleared to null.
        waitFor(() -> !PREF.isShowRateReportDue(activity));
        assertTrue(server.stats().contains("\"impressions\":{\"app-1\":1}"));
        assertNull(PREF.getShowRateCounter(activity));

        // The second banner moves on to the next promotion; today's report is already sent, so its
        // impression stays in the local counter as {"app-2":1}.
        Banner calendar = new Banner(activity, listener);
        assertEquals("Tamil Calendar", text(calendar, R.id.txt_title));
        assertEquals("{\"app-2\":1}", PREF.getShowRateCounter(activity));
        // Two banners give two pairs of loading start and end.
        assertEquals(Arrays.asList(true, false, true, false), loading);

        StringBuilder notesDesc = new StringBuilder(), calendarDesc = new StringBuilder();
        // Six steps of two seconds of main-looper time; the strings record the description each
        // banner shows after each step: five lines for the notes app and three for the calendar
        // app, and both wrap back to their first line.
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            notesDesc.append(text(notes, R.id.txt_desc)).append('|');
            calendarDesc.append(text(calendar, R.id.txt_desc)).append('|');
        }
        assertEquals("Write notes in Tamil and English|Sync across your devices|Works offline|Dark theme included|"
                + "Free, no sign-up|Write notes in Tamil and English|", notesDesc.toString());
        assertEquals("Festivals and holidays|Daily reminders|Month and year views|Festivals and holidays|"
                + "Daily reminders|Festivals and holidays|", calendarDesc.toString());
    }

    @Test
    public void descriptionCyclePausesWhileTheBannerIsDetached() throws Exception {
        storeAdvert(0);
        Banner notes = new Banner(activity, listener);
        activity.setContentView(notes);
        ((ViewGroup) notes.getParent()).removeView(notes);
        // Four seconds while detached leave the first description in place, while the same four
        // seconds after reattaching move on to the second.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("Write notes in Tamil and English", text(notes, R.id.txt_desc));
        activity.setContentView(notes);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("Sync across your devices", text(notes, R.id.txt_desc));
    }

    @Test
    public void installClickIsStoredReportedAndOpensTheStore() throws Exception {
        // In the keyboard the Banner's context is the service's, not an activity.
        Context app = activity.getApplicationContext();
        storeAdvert(0);
        // The first banner takes app-1, so this second banner, the one clicked, is the calendar
        // app (app-2).
        new Banner(app, listener);
        Banner calendar = new Banner(app, listener);
        calendar.findViewById(R.id.cardview).performClick();
        // The store intent is started from the application context, so it is read from the
        // application's shadow, not the activity's.
        assertEquals(Uri.parse("market://details?id=com.example.calendar"), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
        assertTrue(activity.getSharedPreferences("com.dorvavex.arabic.voice.keybaord.pref", Context.MODE_PRIVATE)
                .getString("advertisement_data", "").contains("\"appId\":\"app-2\""));
        // The click report reaches the server asynchronously, so the stats are polled until they
        // show it.
        waitFor(() -> server.stats().contains("\"clicks\":{\"app-2\":1}"));
    }

    @Test
    public void networkBannersFallBackToThePromotion() throws Exception {
        // Google has no fill, then Facebook has none, then the promotion shows.
        PromotionAdd.facebookBanner = "placement-1";
        // With addState 1 the banner first adds the Google AdView and keeps the card hidden;
        // idling lets both networks report no fill.
        storeAdvert(1);
        Banner banner = new Banner(activity, listener);
        assertTrue(child(banner) instanceof AdView);
        assertEquals(View.GONE, card(banner));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child(banner) instanceof com.facebook.ads.AdView);
        assertEquals(View.VISIBLE, card(banner));
        // This banner records one start and two ends, not one pair per network.
        assertEquals(Arrays.asList(true, false, false), loading);

        // State 2 starts at Facebook; without a Facebook placement Google falls back to the promotion.
        storeAdvert(2);
        assertTrue(child(banner = new Banner(activity, listener)) instanceof com.facebook.ads.AdView);
        PromotionAdd.facebookBanner = null;
        storeAdvert(1);
        banner = new Banner(activity, listener);
        // Without a Facebook placement, the Google no-fill alone leads to the promotion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child(banner) instanceof AdView);
        assertEquals(View.VISIBLE, card(banner));

        // A network banner clicked under five minutes ago forces the promotion.
        PREF.SetLastBannerClickTime(activity, System.currentTimeMillis() - 2 * MIN);
        banner = new Banner(activity, listener);
        // No network view is added at all; the promotion card shows directly.
        assertNull(child(banner));
        assertEquals(View.VISIBLE, card(banner));
    }

    @Test
    public void unknownPackageOrNoNetworkShowsNothing() throws Exception {
        // The stub folder has no advert under this package, so the card stays hidden and the day
        // is not marked as checked.
        PromotionAdd.packageName = "com.example.unknown";
        Banner banner = new Banner(activity, listener);
        waitFor(() -> loading.size() == 3);
        assertEquals(Arrays.asList(true, false, false), loading);
        assertEquals(View.GONE, card(banner));
        assertFalse(PREF.isAdvertStatusCheckedToday(activity));

        loading.clear();
        // With no active network the next banner reports start and end and adds no view.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        banner = new Banner(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, false), loading);
        assertNull(child(banner));
        // The server's stats still begin with an adverts count of 1.
        assertTrue(server.stats().startsWith("{\"adverts\":1,"));
    }

    @Test
    public void dayRules() {
        long now = Calendar.getInstance().getTimeInMillis();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // Both yesterday and the same moment last year count as not today, so a fresh check and a
        // report are both due.
        for (long time : new long[]{now - DAY, lastYear.getTimeInMillis()}) {
            PREF.updateAdvertStatusCheckedTime(activity, time);
            PREF.updateShowRateSentTime(activity, time);
            assertFalse(PREF.isAdvertStatusCheckedToday(activity));
            assertTrue(PREF.isShowRateReportDue(activity));
        }
        // A time of now counts as today for both rules.
        PREF.updateAdvertStatusCheckedTime(activity, now);
        PREF.updateShowRateSentTime(activity, now);
        assertTrue(PREF.isAdvertStatusCheckedToday(activity));
        assertFalse(PREF.isShowRateReportDue(activity));
    }

    @Test
    public void showRateCounterCountsPerApp() {
        // Counting app-1, app-2, app-1 gives app-1 two and app-2 one; the expected string also
        // fixes key order, with the app counted last placed after app-2.
        for (String app : new String[]{"app-1", "app-2", "app-1"})
            PREF.showRateCounter(activity, app);
        assertEquals("{\"app-2\":1,\"app-1\":2}", PREF.getShowRateCounter(activity));
    }

    @Test
    public void forceShowRuleLooksAtTheMinutesOnly() {
        // With no click time stored, the promotion is not forced.
        assertFalse(PREF.ShouldForceShowPromotionBanner(activity));
        // Only the minutes part of the elapsed time counts: 3 and 63 minutes both force the
        // promotion because 63 minutes leave 3 past the hour, 7 minutes do not, and the day-long
        // offsets keep the same rule at 58 and 2 minutes.
        long[] ago = {3 * MIN, 7 * MIN, 63 * MIN, 25 * DAY + 58 * MIN + 30_000, 30 * DAY + 2 * MIN};
        boolean[] forced = {true, false, true, false, true};
        for (int i = 0; i < ago.length; i++) {
            PREF.SetLastBannerClickTime(activity, System.currentTimeMillis() - ago[i]);
            assertEquals("clicked " + ago[i] + " ms ago", forced[i], PREF.ShouldForceShowPromotionBanner(activity));
        }
    }

    private void storeAdvert(int addState) throws Exception {
        String json = new String(Files.readAllBytes(ADVERTS.resolve("com.dorvavex.voicekeyboard.json")), "UTF-8");
        // The replace matches only the exact text "addState": 0 with one space; any other spacing
        // in the stub file leaves the state at 0.
        PREF.setAdvertInfo(activity, new Gson().fromJson(json.replace("\"addState\": 0", "\"addState\": " + addState), Advertisement.class));
        // Marking the check as done now makes PREF.isAdvertStatusCheckedToday true, the same state
        // the first test waits for after a fetch.
        PREF.updateAdvertStatusCheckedTime(activity, System.currentTimeMillis());
    }

    private static View child(Banner banner) {
        // Null when addContainer holds no network banner.
        return ((ViewGroup) banner.findViewById(R.id.addContainer)).getChildAt(0);
    }

    private static int card(Banner banner) {
        return banner.findViewById(R.id.cardview).getVisibility();
    }

    private static String text(View banner, int id) {
        return ((TextView) banner.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds of real time; the sleeps let background
        // work progress, each idle runs what is queued on the main looper, and the final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
