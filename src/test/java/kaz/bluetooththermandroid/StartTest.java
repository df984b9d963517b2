/*
 * Robolectric tests of the app's start flow. MainActivity is expected to route to Terms or Home
 * depending on stored acceptance, and Continue on Terms stores acceptance and opens Welcome.
 * Welcome's buttons lead to the tour or pairing, Home's profile carousel and location buttons are
 * covered, and so are the bottom tabs. Each test builds real activities with setup(), clicks
 * views, and reads the intent the activity started from its shadow through classOf. reset() puts
 * the current user ID back to 0 before every test.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launcher, terms, welcome, Home's profiles and locations, and the bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void reset() {
        // Each test starts from current user ID 0, so the ID that Home selects in
        // homeSelectsStoredProfiles… comes only from the profiles that test stores.
        Global.setCurrentUserID(0);
    }


    /**
     * Turns a started intent's explicit component into a Class so assertEquals compares classes.
     * If nothing was started, the intent is null and this throws NullPointerException, which fails
     * the test. A class name that cannot be loaded becomes an AssertionError.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void launcherOpensTermsUntilAcceptedThenHome() {
        Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without stored acceptance, the launcher is expected to open Terms and finish itself, so
        // Back does not return to it.
        assertEquals(TermsConditionsActivity.class, classOf(shadowOf(first).getNextStartedActivity()));
        assertTrue(first.isFinishing());

        // Acceptance is stored against the application context; a freshly built MainActivity must
        // then read it and route to Home instead.
        Global.setTermsAccepted(RuntimeEnvironment.getApplication(), true);
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeActivity.class, classOf(shadowOf(again).getNextStartedActivity()));
    }

    @Test
    public void continueOnTermsStoresAcceptanceAndOpensWelcome() {
        Activity terms = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
        terms.findViewById(R.id.btnContinue).performClick();
        // Reads acceptance back through the activity as context, showing that the click itself
        // persisted it.
        assertTrue(Global.getTermsAccepted(terms));
        assertEquals(WelcomeActivity.class, classOf(shadowOf(terms).getNextStartedActivity()));
    }

    @Test
    public void welcomeOpensTourOrPairing() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnTakeTour).performClick();
        assertEquals(TourActivity.class, classOf(shadowOf(welcome).getNextStartedActivity()));
        // The same Welcome instance is clicked twice. getNextStartedActivity removes each intent
        // it returns, so this assertion sees only the second started intent.
        welcome.findViewById(R.id.btnNoThanks).performClick();
        assertEquals(PairingActivity.class, classOf(shadowOf(welcome).getNextStartedActivity()));
    }

    @Test
    public void homeSelectsStoredProfilesAndOpensThermometerForALocation() {
        // Both users share one 8×8 bitmap, turned into bytes by GraphicsUtils for the user row's
        // photo column.
        byte[] photo = GraphicsUtils.getBitmapBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(RuntimeEnvironment.getApplication());
        // insertUser returns the new row ID as a long, and it is cast to int to compare with
        // Global's IDs. Ann is inserted first.
        int ann = (int) ta.getUserTable().insertUser(new Date(0), "", "Ann", photo);
        int bob = (int) ta.getUserTable().insertUser(new Date(0), "", "Bob", photo);
        ta.close();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the profile loading posted to the main looper finish before the carousel and
        // current user are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ctrlCarousel).getVisibility());
        // Home is expected to select the first stored profile, Ann, as the current user.
        assertEquals(ann, Global.getCurrentUserID());

        // The right arrow moves the carousel to the next stored profile and makes it current.
        home.findViewById(R.id.btnCarouselRight).performClick();
        assertEquals(bob, Global.getCurrentUserID());

        home.findViewById(R.id.btnUnderArm).performClick();
        Intent thermometer = shadowOf(home).getNextStartedActivity();
        assertEquals(ThermometerActivity.class, classOf(thermometer));
        // The location travels as the enum's ordinal under HomeActivity.SELECTED_LOCATION. The
        // default of -1 makes a missing extra fail instead of matching ordinal 0.
        assertEquals(TemperatureUtils.TemperatureLocations.Armpit.ordinal(),
                thermometer.getIntExtra(HomeActivity.SELECTED_LOCATION, -1));
    }

    @Test
    public void eachBottomTabOpensItsScreen() {
        int[] tabs = {R.id.btnProfiles, R.id.btnHistory, R.id.btnReminders, R.id.btnMore};
        Class<?>[] screens = {ProfileListActivity.class, HistoryActivity.class, ReminderListActivity.class, MoreActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            // A fresh Home for each tab means each assertion reads only the intent that tab
            // started.
            Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(tabs[i]).performClick();
            assertEquals(screens[i], classOf(shadowOf(home).getNextStartedActivity()));
        }
        // More's take-temperature button is expected to lead back to Home.
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.btnTakeTemp).performClick();
        assertEquals(HomeActivity.class, classOf(shadowOf(more).getNextStartedActivity()));
    }
}
