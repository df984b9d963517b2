/*
 * Shows a photo, named by a URI string in the SOURCE_PHOTO extra, in a fixed-aspect-ratio crop
 * view and returns the result to the caller. onCreate sets up the window, fonts and the header and
 * menu fragments, then loads the bitmap; a missing URI or a failed load ends the screen with
 * RESULT_CROP_ERROR and a message under CROP_ERROR. Done scales down the cropped bitmap, encodes
 * it as JPEG and returns its bytes under CROPPED_PHOTO with RESULT_OK, while Cancel returns
 * RESULT_CANCELED. The cropped bitmap stays in a field until onPause recycles it.
 */
package kaz.bluetooththermandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CropActivity extends FragmentActivity {

	public static final String SOURCE_PHOTO = "kaz.bluetooththermandroid.SOURCE_PHOTO";
	public static final String CROPPED_PHOTO = "kaz.bluetooththermandroid.CROPPED_PHOTO";
	
	public static final String CROP_ERROR = "kaz.bluetooththermandroid.CROP_ERROR";
	/**
	 * Custom result code, distinct from the platform's RESULT_OK (-1) and RESULT_CANCELED (0), so
	 * the caller can tell a failure from a cancel and read the message under CROP_ERROR.
	 */
	public static final int RESULT_CROP_ERROR = -2;
	
	//Variables
	String sourcePhotoUri;
	/**
	 * Set by btnDone_Click and released in onPause; null whenever no crop is held.
	 */
	Bitmap croppedImage;
	
	//UI Elements
	TextView lblHeaderCropPhoto;
	Button btnCancel, btnDone;
	CropImageView cropImageView;
	
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// Window features have to be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		// The layout is set before initUI runs because initUI finds its views in it.
		setContentView( R.layout.activity_crop );
		
		 //initialize UI Elements
        initUI();
		
		//Build the header and menu panels
		FragmentManager fm = getSupportFragmentManager();
        Fragment headerFragment = fm.findFragmentById( R.id.pnlHeader );

        // A fragment is only added when its container holds none, so when the activity is
        // recreated from saved state the restored fragments are not added a second time.
        if ( headerFragment == null ) {
            headerFragment = new HeaderFragment();
            fm.beginTransaction().add( R.id.pnlHeader, headerFragment ).commit();
        }
        
        Fragment menuFragment = fm.findFragmentById( R.id.pnlMenu );

        if ( menuFragment == null ) {
            menuFragment = new MenuFragment();
            fm.beginTransaction().add( R.id.pnlMenu, menuFragment ).commit();
        }
		
		// The URI string stays null when the intent has no extras; both null and an empty string
		// are treated as no photo below.
		if( getIntent().getExtras() != null ) {
			sourcePhotoUri =  getIntent().getExtras().getString( SOURCE_PHOTO );
		}
		
		if ( sourcePhotoUri == null || sourcePhotoUri.length() == 0 ) {
			//oh no there wasn't a source photo!
			Intent resultIntent = new Intent();
			resultIntent.putExtra( CROP_ERROR, "No source photo found. Please try again." );
			setResult( RESULT_CROP_ERROR, resultIntent );
			finish();
			return;
		}
		
		// Asks the runtime to collect garbage before the full-size bitmap is decoded.
		System.gc();
		
		//load the photo preview
		try {
			// Decodes the whole image at the parsed URI through the content resolver and hands it
			// to the cropper.
			cropImageView.setImageBitmap( MediaStore.Images.Media.getBitmap( this.getContentResolver(), Uri.parse( sourcePhotoUri ) ) );
			
		} catch ( FileNotFoundException e ) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra( CROP_ERROR, "Source photo could not be loaded." );
			setResult( RESULT_CROP_ERROR, resultIntent );
			finish();

		} catch ( IOException e ) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra( CROP_ERROR, "Source photo could not be loaded." );
			setResult( RESULT_CROP_ERROR, resultIntent );
			finish();

		} catch ( Throwable e ) { //sometimes memory error can throw error instead of exception
			Intent resultIntent = new Intent();
			resultIntent.putExtra( CROP_ERROR, "Your device ran out of memory while editing the photo." );
			setResult( RESULT_CROP_ERROR, resultIntent );
			finish();
		}
		
		cropImageView.setFixedAspectRatio( true );
        
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate( R.menu.menu_crop, menu );
		return true;
	}

	// when screen is not showing, get rid of the stored images
  	@Override
  	public void onPause() {
  		super.onPause();

  		//release the cropped image
  		if ( croppedImage != null ) {
  			// recycle frees the bitmap's pixel memory, and the field is cleared so nothing touches
  			// the recycled bitmap afterwards.
  			croppedImage.recycle();
  			croppedImage = null;
  		}
  	}
	
	private void initUI() {
		//assign UI objects to variables
		lblHeaderCropPhoto = (TextView)findViewById( R.id.lblHeaderCropPhoto );
		btnCancel = (Button)findViewById( R.id.btnCancel );
		btnDone = (Button)findViewById( R.id.btnDone );
		cropImageView = (CropImageView)findViewById( R.id.cropImageView );
		
		//Set custom fonts
        Typeface font = Typeface.createFromAsset( getAssets(), getString( R.string.font_custom ) );
        Typeface fontBold = Typeface.createFromAsset( getAssets(), getString( R.string.font_custom_bold ) );
        
        lblHeaderCropPhoto.setTypeface( fontBold );
        btnCancel.setTypeface( font );
        btnDone.setTypeface( font );
        
	}
	
	public void btnCancel_Click( View v ) {
		Intent resultIntent = new Intent();
		setResult( RESULT_CANCELED, resultIntent );
		finish();

	}
	
	public void btnDone_Click( View v ) {
		// The cropper's output is scaled down by GraphicsUtils with the arguments 100 and this
		// activity; a null result is reported as an error instead of being returned.
		croppedImage = GraphicsUtils.scaleDownBitmap( cropImageView.getCroppedImage(), 100, this );
		
		Intent resultIntent = new Intent();
		
		
		if ( croppedImage != null ) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Encodes as JPEG at quality 90 out of 100 and puts the encoded bytes, not the Bitmap,
			// into the result intent.
			croppedImage.compress( Bitmap.CompressFormat.JPEG, 90, stream );
			byte[] bytes = stream.toByteArray();
			
			resultIntent.putExtra( CROPPED_PHOTO, bytes );
			setResult( RESULT_OK, resultIntent );
			
		} else {
			resultIntent.putExtra( CROP_ERROR, "Cropped image is null." );
			setResult( RESULT_CROP_ERROR, resultIntent );
		
		}
		
		// Both outcomes finish the activity; the bitmap stays in the field until onPause recycles
		// it.
		finish();
		
	}
	
}
