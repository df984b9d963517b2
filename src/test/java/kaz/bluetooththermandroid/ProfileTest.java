/*
 * Robolectric tests for the profile screens: creating, editing and deleting users through
 * ProfileListActivity and ProfileActivity, birthday and name checks, and the path from photo
 * chooser through CropActivity to the stored picture. Test data is written and read straight
 * through TableAdapter, and each helper closes its adapter in a finally block. The
 * PlatformImagesMedia shadow makes MediaStore.Images.Media.getBitmap decode whatever stream the
 * test registered for a URI, so the cropped photo comes from real image bytes. Native graphics
 * mode gives bitmaps real pixels, so the test can check the stored photo's size, colour and
 * transparent corners.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.UserTable.User;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ProfileTest.PlatformImagesMedia.class)
public class ProfileTest {

	/** Robolectric's own stand-in returns a blank bitmap for any URI; this decodes the URI's content as the platform does. */
	@Implements(MediaStore.Images.Media.class)
	public static class PlatformImagesMedia {
		/**
		 * Opens the stream the shadow ContentResolver holds for the URI and decodes it with
		 * BitmapFactory. BitmapFactory returns null for bytes it cannot decode.
		 */
		@Implementation
		protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
			InputStream input = cr.openInputStream(url);
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return bitmap;
		}
	}

	@Before
	public void setUp() {
		// Each test starts with current user 0 and the Bluetooth-enable flag set before any screen
		// is built.
		Global.setCurrentUserID(0);
		Global.hasShownBTEnableDialog = true;
	}

	/**
	 * A fresh adapter is opened for each read and closed in finally, even when getUsers throws.
	 */
	private static ArrayList<User> users() {
		TableAdapter ta = new TableAdapter(RuntimeEnvironment.getApplication());
		try {
			return ta.getUserTable().getUsers();
		} finally {
			ta.close();
		}
	}

	/**
	 * Inserts a user with a blank 40x40 picture and returns the new row's id, narrowed from long
	 * to int.
	 */
	private static int insertUser(String name) {
		TableAdapter ta = new TableAdapter(RuntimeEnvironment.getApplication());
		try {
			byte[] pic = GraphicsUtils.getBitmapBytes(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
			return (int) ta.getUserTable().insertUser(null, "", name, pic);
		} finally {
			ta.close();
		}
	}

	// Picks the date in the screen's PickerFragment and saves the choice.
	private static void pickBirthday(ProfileActivity activity, Date date) {
		activity.findViewById(R.id.btnBirthday).performClick();
		// The date is set on the activity's picker directly, not through its widgets; Save
		// Selection then copies it to the screen.
		activity.mPicker.setSelectedStartDate(date);
		activity.findViewById(R.id.btnSaveSelection).performClick();
	}

	private static String latestDialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.lblDialogText)).getText().toString();
	}

	private static TextView rowText(ListView list, int id) {
		// Builds the view for position 0 with no view to reuse, so it shows the adapter's data at
		// the time of the call; only the first row is read.
		return (TextView) list.getAdapter().getView(0, null, list).findViewById(id);
	}

	@Test
	public void createdProfileIsListedWithItsAge() {
		ProfileListActivity list = Robolectric.buildActivity(ProfileListActivity.class).setup().get();
		list.findViewById(R.id.btnNewProfile).performClick();
		// New Profile starts ProfileActivity, and that intent is passed on so the profile screen
		// gets the same extras.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());

		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
		((EditText) profile.findViewById(R.id.txtName)).setText("Alex");
		Calendar birthday = Calendar.getInstance();
		// If the current year is Y, the birthday is 1 January of Y-10; that day is never later in
		// the year than today, so the age shown is exactly 10.
		birthday.set(birthday.get(Calendar.YEAR) - 10, Calendar.JANUARY, 1);
		pickBirthday(profile, birthday.getTime());
		// Day and month are both 01, so this check holds whichever of the two the date format puts
		// first.
		assertEquals(String.format("01/01/%d", birthday.get(Calendar.YEAR)), ((TextView) profile.findViewById(R.id.btnBirthday)).getText().toString());
		profile.findViewById(R.id.btnSave).performClick();
		assertTrue(profile.isFinishing());

		// A new list activity is built so the rows are loaded again from the database after the
		// save.
		list = Robolectric.buildActivity(ProfileListActivity.class).setup().get();
		ListView lvProfiles = (ListView) list.findViewById(R.id.lvProfiles);
		assertEquals(1, lvProfiles.getAdapter().getCount());
		assertEquals("Alex", rowText(lvProfiles, R.id.lblItemName).getText().toString());
		assertEquals("10 Years old", rowText(lvProfiles, R.id.lblItemAge).getText().toString());
	}

	@Test
	public void editingChangesTheProfile() {
		int id = insertUser("Alex");
		ProfileListActivity list = Robolectric.buildActivity(ProfileListActivity.class).setup().get();
		ListView lvProfiles = (ListView) list.findViewById(R.id.lvProfiles);
		// The Edit button on row 0 starts ProfileActivity with SELECTED_USER_ID set to the id
		// returned by insertUser.
		lvProfiles.getAdapter().getView(0, null, lvProfiles).findViewById(R.id.btnItemEdit).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(id, next.getIntExtra(ProfileArrayAdapter.SELECTED_USER_ID, 0));

		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
		EditText txtName = (EditText) profile.findViewById(R.id.txtName);
		assertEquals("Alex", txtName.getText().toString());
		txtName.setText("Sam");
		profile.findViewById(R.id.btnSave).performClick();

		assertTrue(profile.isFinishing());
		// One user remains and it carries the new name, so saving an edit updated the row instead
		// of adding a second one.
		assertEquals(1, users().size());
		assertEquals("Sam", users().get(0).getName());
	}

	@Test
	public void deletingRemovesTheProfileAndItsReadings() {
		int id = insertUser("Alex");
		TableAdapter ta = new TableAdapter(RuntimeEnvironment.getApplication());
		// A reading is stored under the new user's id, so the test can check that deleting the
		// profile removes it too.
		ta.getReadingTable().insertReading(id, false, new Date(), false, true, "", TemperatureUtils.TemperatureLocations.Mouth, 0, 98.6f, "F");
		ta.close();

		ProfileListActivity list = Robolectric.buildActivity(ProfileListActivity.class).setup().get();
		ListView lvProfiles = (ListView) list.findViewById(R.id.lvProfiles);
		lvProfiles.getAdapter().getView(0, null, lvProfiles).findViewById(R.id.btnItemDelete).performClick();
		// Deletion waits for the confirm dialog; Yes carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();

		// The same list view drops to 0 rows, so the adapter was refreshed without rebuilding the
		// activity.
		assertEquals(0, lvProfiles.getAdapter().getCount());
		assertTrue(users().isEmpty());
		ta = new TableAdapter(RuntimeEnvironment.getApplication());
		assertTrue(ta.getReadingTable().getReadings(true).isEmpty());
		ta.close();
	}

	@Test
	public void blankNameIsRefused() {
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		profile.findViewById(R.id.btnSave).performClick();

		// With the name left empty, Save shows this dialog text, keeps the screen open and stores
		// nothing.
		assertEquals("Please enter a name.", latestDialogText());
		assertFalse(profile.isFinishing());
		assertTrue(users().isEmpty());
	}

	@Test
	public void birthdayLaterThisYearIsRefused() {
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		((EditText) profile.findViewById(R.id.txtName)).setText("Alex");
		Calendar tomorrow = Calendar.getInstance();
		// A date one day ahead of now is picked, and Save refuses it with the past-date message.
		tomorrow.add(Calendar.DATE, 1);
		pickBirthday(profile, tomorrow.getTime());
		profile.findViewById(R.id.btnSave).performClick();

		assertEquals("Birth date must be in the past.", latestDialogText());
		assertTrue(users().isEmpty());
	}

	@Test
	public void chosenImageIsCroppedAndStoredAsThePhoto() {
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		ShadowActivity shadowProfile = shadowOf(profile);
		profile.findViewById(R.id.btnAddPhoto).performClick();
		// Add Photo starts a chooser for a result, and the test answers it by hand below.
		ShadowActivity.IntentForResult chooser = shadowProfile.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

		// The gallery hands back a 300x200 red image.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		// The encoded red image is registered for the picked URI, so the getBitmap shadow above
		// decodes these bytes when the URI is loaded.
		shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(GraphicsUtils.getBitmapBytes(image)));
		shadowProfile.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));

		// The chooser's result makes ProfileActivity start CropActivity for a result, with the
		// picked URI as a string in SOURCE_PHOTO.
		ShadowActivity.IntentForResult cropRequest = shadowProfile.getNextStartedActivityForResult();
		assertEquals(CropActivity.class.getName(), cropRequest.intent.getComponent().getClassName());
		assertEquals(picked.toString(), cropRequest.intent.getStringExtra(CropActivity.SOURCE_PHOTO));
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropRequest.intent).setup().get();
		// Idling lets work that CropActivity posted during startup run before Done is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		crop.findViewById(R.id.btnDone).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The crop screen's own result intent is handed back to the profile screen as the answer
		// to its request.
		shadowProfile.receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

		((EditText) profile.findViewById(R.id.txtName)).setText("Alex");
		profile.findViewById(R.id.btnSave).performClick();

		byte[] stored = users().get(0).getProfilePic();
		Bitmap photo = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		assertEquals(photo.getWidth(), photo.getHeight());
		// The stored photo is square, with a side of 100 dp in pixels on this display.
		assertEquals(GraphicsUtils.convertDpToPx(profile, 100), photo.getHeight());
		int centre = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
		// The centre pixel is checked as red within a margin instead of an exact value.
		assertTrue(Color.red(centre) > 240 && Color.green(centre) < 16);
		// Round: the corners are cut away.
		assertEquals(0, Color.alpha(photo.getPixel(0, 0)));
	}

	@Test
	public void imageThatCannotBeLoadedReturnsTheCropError() {
		// The URI names a file that does not exist, so CropActivity finishes during setup with
		// RESULT_CROP_ERROR and a message in CROP_ERROR.
		Intent intent = new Intent().putExtra(CropActivity.SOURCE_PHOTO, "file:///missing/photo.jpg");
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
		assertTrue(crop.isFinishing());
		assertEquals(CropActivity.RESULT_CROP_ERROR, shadowOf(crop).getResultCode());
		String message = shadowOf(crop).getResultIntent().getStringExtra(CropActivity.CROP_ERROR);

		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		Intent cropRequest = new Intent(profile, CropActivity.class);
		profile.startActivityForResult(cropRequest, 101);
		// The error result is delivered for a request the profile screen made itself; it shows the
		// same message in its dialog.
		shadowOf(profile).receiveResult(cropRequest, CropActivity.RESULT_CROP_ERROR, shadowOf(crop).getResultIntent());
		assertEquals(message, latestDialogText());
	}
}
