/*
 * Binds a list of temperature readings to list rows. Each row shows the date, the time, the
 * temperature text coloured by a lookup on temperature, birth date and position, a profile image
 * and a details panel that can be expanded. getView reuses row views through a ViewHolder kept in
 * each view's tag. It wires tap handlers that toggle the details, open the history screen, or open
 * the manual event editor for that reading. Each bind also registers a layout listener that asks
 * showAddEditHelpPopup to anchor a help popup near the edit button. That method reads and raises a
 * persisted counter in Global and, on most paths, clears mToggleDialogs, so the request is
 * normally made once per adapter.
 */
package kaz.bluetooththermandroid;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.ReadingTable.Reading;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.UserTable.User;

public class HistoryArrayAdapter extends ArrayAdapter<Reading>
{
	/**
	 * Intent extra key, set to true on the edit intent from the edit button only when the
	 * adapter's context is a ReadingActivity.
	 */
	public final static String FROM_READING_RESULTS = "kaz.bluetooththermandroid.FROM_READING_RESULTS";
	/**
	 * Intent extra key carrying the reading's ID to ManualEventActivity from both the profile
	 * image and the edit button.
	 */
	public final static String SELECTED_READING_ID = "kaz.bluetooththermandroid.SELECTED_READING_ID";	
	
	/**
	 * Row layout resource, inflated in getView whenever no recycled view is passed in.
	 */
	int mLayoutResourceID;
	/**
	 * When true, tapping a row's summary toggles its details panel; when false, the tap opens
	 * HistoryActivity instead.
	 */
	boolean mAllowDetails;
	boolean mExpandAllDetails;
	/**
	 * Holder of the row currently being bound; getView overwrites it on every call, and the click
	 * handlers capture the views they need into final locals.
	 */
	ViewHolder viewHolder;
	/**
	 * The help dialog most recently built; its OK and don't-show handlers dismiss whatever this
	 * field holds when their fade-out ends.
	 */
	Dialog mdlAddEdit;
	/**
	 * Arms the help popup; showAddEditHelpPopup clears it, after which every pending layout
	 * listener removes itself on its next callback.
	 */
	boolean mToggleDialogs = true;
	boolean mShowProfileIcons = true;
	/**
	 * User records keyed by user ID; looked up for profile picture, birthday and the user ID
	 * passed to the history screen.
	 */
	HashMap<Integer, User> mUsers = new HashMap<Integer, User>();
	
	/**
	 * Caches the row's child views so a recycled row skips the findViewById calls.
	 */
	public static class ViewHolder 
	{
		TextView lblItemDate;
		TextView lblItemTime;
		TextView lblItemTemp;
		ImageView imgItemProfile;
		ImageButton btnEditAddInfo;
		ImageView imgListGradient;
		TextView lblPositionLabel;
		TextView lblPositionValue;
		TextView lblSymptomsLabel;
		TextView lblSymptomsValue;
		TextView lblNotesLabel;
		TextView lblNotesValue;
		TextView lblMedsLabel;
		TextView lblMedsValue;
		RelativeLayout pnlSummary;
		RelativeLayout pnlDetails;
	}
	
	/**
	 * expandAllDetails only takes effect together with allowDetails, and showProfileIcons only
	 * changes visibility: the profile image is still bound and clickable when hidden.
	 */
	public HistoryArrayAdapter(Context context, int layoutResourceID, List<Reading> items, 
			boolean allowDetails, boolean expandAllDetails, boolean toggleDialogs, boolean showProfileIcons,
			HashMap<Integer, User> users) 
	{
		super(context, layoutResourceID, items);
		this.mLayoutResourceID = layoutResourceID;
		this.mAllowDetails = allowDetails;
		this.mExpandAllDetails = expandAllDetails;
		this.mToggleDialogs = toggleDialogs;
		this.mShowProfileIcons = showProfileIcons;
		this.mUsers = users;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parent) 
	{
		// A null view means no recycled row is available, so a new one is inflated and its holder
		// is stored with setTag for later reuse.
		if(view == null)
		{
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    view = vi.inflate(mLayoutResourceID, null);	
		    
		    viewHolder = new ViewHolder();
		    
		    viewHolder.lblItemDate = (TextView) view.findViewById(R.id.lblItemDate);
		    viewHolder.lblItemTime = (TextView) view.findViewById(R.id.lblItemTime);
		    viewHolder.lblItemTemp = (TextView) view.findViewById(R.id.lblItemTemp);
		    viewHolder.imgItemProfile = (ImageView) view.findViewById(R.id.imgItemProfile);
		    viewHolder.btnEditAddInfo = (ImageButton) view.findViewById(R.id.btnEditAddInfo);
		    viewHolder.pnlSummary = (RelativeLayout) view.findViewById(R.id.pnlSummary);
		    viewHolder.pnlDetails = (RelativeLayout) view.findViewById(R.id.pnlDetails);
		    viewHolder.lblPositionLabel = (TextView) view.findViewById(R.id.lblPositionLabel);
		    viewHolder.lblPositionValue = (TextView) view.findViewById(R.id.lblPositionValue);
		    viewHolder.lblSymptomsLabel = (TextView) view.findViewById(R.id.lblSymptomsLabel);
		    viewHolder.lblSymptomsValue = (TextView) view.findViewById(R.id.lblSymptomsValue);
		    viewHolder.lblNotesLabel = (TextView) view.findViewById(R.id.lblNotesLabel);
		    viewHolder.lblNotesValue = (TextView) view.findViewById(R.id.lblNotesValue);
		    viewHolder.lblMedsLabel = (TextView) view.findViewById(R.id.lblMedsLabel);
		    viewHolder.lblMedsValue = (TextView) view.findViewById(R.id.lblMedsValue);
		    viewHolder.imgListGradient = (ImageView) view.findViewById(R.id.imgListGradient);
		    
		    view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		final Reading reading = getItem(pos);
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_custom));
		
		viewHolder.lblItemDate.setTypeface(font);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
		viewHolder.lblItemDate.setText(sdf.format(reading.getDate()));
		
		viewHolder.lblItemTime.setTypeface(font);
		SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
		// Every 'M' in the formatted time becomes a NUL character, so for example "03:15PM"
		// becomes "03:15P" followed by a NUL.
		String formattedTime = sdf1.format(reading.getDate()).replace('M', (char) 0);
		viewHolder.lblItemTime.setText(formattedTime);
		
		if (TemperatureUtils.isValidTemp(reading.getTemperature()))
			viewHolder.lblItemTemp.setText(reading.getFormattedTemperature(getContext()));
		else
			viewHolder.lblItemTemp.setText("ERROR");
		
		// Birth date used for the colour and gradient lookups; it stays at 1 January 2000 UTC
		// unless the reading has a user whose birthday is set.
		final Calendar birthDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		birthDt.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
		Bitmap imgBMP = null;
		
		if (mShowProfileIcons)
		{
			viewHolder.imgItemProfile.setVisibility(View.VISIBLE);
		} else
		{
			viewHolder.imgItemProfile.setVisibility(View.GONE);
		}

		// A user ID of 0 or less marks an unassigned reading, which gets the unassigned_reading
		// drawable instead of a user's picture.
		if (reading.getUserID() > 0)
		{
			// The user's profile picture bytes are decoded, rounded by GraphicsUtils and shown;
			// the birthday, if present, replaces the default birth date.
			User user = mUsers.get(reading.getUserID());
			imgBMP = BitmapFactory.decodeByteArray(user.getProfilePic(), 0, user.getProfilePic().length);
			imgBMP = GraphicsUtils.getRoundBitmap(imgBMP, imgBMP.getWidth() * 10);
			viewHolder.imgItemProfile.setImageDrawable(new BitmapDrawable(getContext().getResources(), imgBMP));

			if (user.getBirthday() != null)
				birthDt.setTime(user.getBirthday());
		}
		else
		{
			imgBMP = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.unassigned_reading);
			viewHolder.imgItemProfile.setImageDrawable(new BitmapDrawable(getContext().getResources(), imgBMP));
		}
		
		// Colour and gradient both come from the same three inputs, so the temperature text and
		// the row gradient stay consistent.
		int colorID = TemperatureUtils.getTemperatureColorID(getContext(), reading.getTemperature(), birthDt.getTime(), reading.getPosition());
		viewHolder.lblItemTemp.setTextColor(colorID);
		
		final RelativeLayout pnlDetails = viewHolder.pnlDetails;
		
		viewHolder.pnlSummary.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Relies on pnlDetails captured for this row, not on viewHolder, which may hold
				// another row by the time of the tap.
				if (mAllowDetails)
				{
					RelativeLayout parent = (RelativeLayout) v.getParent();
					
					if (pnlDetails.getVisibility() == View.GONE)
						pnlDetails.setVisibility(View.VISIBLE);
					else
						pnlDetails.setVisibility(View.GONE);
				}
				else
				{
					// Opens the history screen for the reading's user, or with user ID 0 when the
					// reading is unassigned.
					Intent historyIntent = new Intent(getContext(), HistoryActivity.class);
					
					if (reading.getUserID() > 0)
						historyIntent.putExtra("kaz.bluetooththermandroid.SELECTED_USER_ID", mUsers.get(reading.getUserID()).getID());
					else
						historyIntent.putExtra("kaz.bluetooththermandroid.SELECTED_USER_ID", 0);
					
					getContext().startActivity(historyIntent);
				}
			}
		});
		
		// Copied into finals so the click handlers below keep this row's reading and user after
		// the view is rebound.
		final int READING_ID = reading.getID();
		final int USER_ID = reading.getUserID();
		
		viewHolder.imgItemProfile.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The current user is set globally before the editor starts, so the editor opens
				// with the reading's owner selected.
				Global.setCurrentUserID(USER_ID);
				
				Intent editIntent = new Intent(getContext(), ManualEventActivity.class);
				editIntent.putExtra(SELECTED_READING_ID, READING_ID);
				getContext().startActivity(editIntent);
			}
		});
		
		viewHolder.btnEditAddInfo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Global.setCurrentUserID(USER_ID);
				
				Intent editIntent = new Intent(getContext(), ManualEventActivity.class);
				editIntent.putExtra(SELECTED_READING_ID, READING_ID);
				
				// The extra is added only when the list is hosted by ReadingActivity; from other
				// screens the editor gets the reading ID alone.
				if (getContext() instanceof ReadingActivity)
					editIntent.putExtra(HistoryArrayAdapter.FROM_READING_RESULTS, true);
				
				getContext().startActivity(editIntent);
			}
		});
		
		int gradientID = TemperatureUtils.getTemperatureGradientID(getContext(), reading.getTemperature(), birthDt.getTime(), reading.getPosition());
		viewHolder.imgListGradient.setImageResource(gradientID);
		
		// Tapping the expanded details panel hides it again.
		viewHolder.pnlDetails.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				if (view.getVisibility() == View.GONE)
					view.setVisibility(View.VISIBLE);
				else
					view.setVisibility(View.GONE);
			}
		});
				
		Typeface fontBold = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_custom_bold));
		
		viewHolder.lblPositionLabel.setTypeface(fontBold);
		viewHolder.lblPositionValue.setTypeface(font);
		viewHolder.lblPositionValue.setText(reading.getPosition().toString());
		
		viewHolder.lblSymptomsLabel.setTypeface(fontBold);
		viewHolder.lblSymptomsValue.setTypeface(font);
		String symptoms = ReadingDetails.getSymptomString(reading.getSymptoms());
		viewHolder.lblSymptomsValue.setText(symptoms);
		
		viewHolder.lblNotesLabel.setTypeface(fontBold);
		viewHolder.lblNotesValue.setTypeface(font);
		String notes = ReadingDetails.getNotesString(reading.getNotes());
		viewHolder.lblNotesValue.setText(notes);
		
		// Visibility is reset on every bind because rows are recycled; an expanded state set by
		// tapping does not carry over when the row is reused.
		if (mAllowDetails && mExpandAllDetails)
			viewHolder.pnlDetails.setVisibility(View.VISIBLE);
		else
			viewHolder.pnlDetails.setVisibility(View.GONE);
		
		viewHolder.lblMedsLabel.setTypeface(fontBold);
		viewHolder.lblMedsValue.setTypeface(font);
		String medications = ReadingDetails.getMedicationsString(reading.getMedications());
		viewHolder.lblMedsValue.setText(medications);
		
		final ImageButton btnEditAddInfo = viewHolder.btnEditAddInfo;
		
		// The listener fires after layout, once the button has a screen position to anchor the
		// popup to; once mToggleDialogs is off it removes itself, so binds add none that stay.
		viewHolder.btnEditAddInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
				if (mToggleDialogs)
				{
					int[] location = new int[2];
					btnEditAddInfo.getLocationOnScreen(location);
					
					showAddEditHelpPopup(location[0], location[1]);
				}
				if (!mToggleDialogs)
					btnEditAddInfo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		
		return view;
	}
	
	/**
	 * x and y are the edit button's screen position; they anchor the popup's top-left corner.
	 */
	private void showAddEditHelpPopup(float x, float y)
	{
		// shouldShow stays false once the user taps "don't show"; timesShown counts requests, not
		// displays.
		boolean shouldShow = Global.getShowEditAddDialog(getContext());
		int timesShown = Global.getEditAddDialogShownCount(getContext());
		
		// Only every fifth request actually shows the help popup
		if ((shouldShow) && (timesShown % 5 == 0))
		{
			mdlAddEdit = new Dialog(getContext());
			
			mdlAddEdit.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mdlAddEdit.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT)
					);
			
			mdlAddEdit.setContentView(R.layout.dialog_edit_add);
			
			Window window = mdlAddEdit.getWindow(); 
			// With TOP|LEFT gravity the x and y below are offsets from the screen's top-left
			// corner, so the popup sits 270dp left of and 90dp above the button.
			window.setGravity(Gravity.TOP | Gravity.LEFT);
			
			WindowManager.LayoutParams params = window.getAttributes(); 
	        params.x = (int)x - GraphicsUtils.convertDpToPx(getContext(), 270f); 
	        params.y = (int)y - GraphicsUtils.convertDpToPx(getContext(), 90f);
	    
	        window.setAttributes(params);
	        
	        final RelativeLayout pnlDialog = (RelativeLayout)mdlAddEdit.findViewById(R.id.pnlDialog);
	        TextView lblDialogText = (TextView)mdlAddEdit.findViewById(R.id.lblDialogText);
	        Button btnDialogOK = (Button)mdlAddEdit.findViewById(R.id.btnDialogOK);
	        Button btnDialogDontShow = (Button)mdlAddEdit.findViewById(R.id.btnDialogDontShow);
	        
	        Typeface font = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_custom));
			Typeface fontBold = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_custom_bold));
			
			lblDialogText.setTypeface(fontBold);
			btnDialogOK.setTypeface(font);
			btnDialogDontShow.setTypeface(font);
			
			btnDialogOK.setOnClickListener(new View.OnClickListener() 
	        {
	        	@Override
				public void onClick(View v) 
				{
					// The dialog is only dismissed once the fade-out ends, so the panel stays visible
					// while it fades.
					Animation fadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
					
					fadeOut.setAnimationListener(new Animation.AnimationListener() 
					{
						@Override
						public void onAnimationStart(Animation anim) {}
						
						@Override
						public void onAnimationRepeat(Animation anim) {}
						
						@Override
						public void onAnimationEnd(Animation anim) 
						{
							pnlDialog.setVisibility(View.GONE);
							mdlAddEdit.dismiss();
						}
					});
					
					pnlDialog.startAnimation(fadeOut);
				}
	        });
	        
	        // Turns off the persisted show flag before fading out, so later calls never build the
	        // dialog.
	        btnDialogDontShow.setOnClickListener(new View.OnClickListener() 
	        {
	        	@Override
				public void onClick(View v) 
				{
	        		Global.setShowEditAddDialog(getContext(), false);
					
					Animation fadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
					
					fadeOut.setAnimationListener(new Animation.AnimationListener() 
					{
						@Override
						public void onAnimationStart(Animation anim) {}
						
						@Override
						public void onAnimationRepeat(Animation anim) {}
						
						@Override
						public void onAnimationEnd(Animation anim) 
						{
							pnlDialog.setVisibility(View.GONE);
							mdlAddEdit.dismiss();
						}
					});
					
					pnlDialog.startAnimation(fadeOut);
				}
	        });
	        
	        // Not-touch-modal plus watch-outside lets touches outside the popup reach the list
	        // behind it, and clearing dim-behind keeps the list undimmed.
	        mdlAddEdit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
	        										WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL); 

			mdlAddEdit.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
			mdlAddEdit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, 
	        										WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH); 
	        
			// Only a HistoryActivity host whose header fragment is a HeaderFragment can suppress
			// the popup, when that header is showing blind readings.
			boolean blindReadingsVisible = false;
			
			if (getContext() instanceof HistoryActivity)
			{
				FragmentManager fm = ((HistoryActivity)getContext()).getSupportFragmentManager();
				Fragment fragment = fm.findFragmentById(R.id.pnlHeader);
				
				if ((fragment != null) && (fragment instanceof HeaderFragment))
				{
					blindReadingsVisible = ((HeaderFragment)fragment).isShowingBlindReadings();
				}
			}
			
	        // Returning here also skips the counter update and the clearing of mToggleDialogs, so
	        // the layout listeners stay armed and request the popup again on the next layout.
	        if (blindReadingsVisible)
	        	return;
	        
			mdlAddEdit.show();
			
			// The panel is marked visible when the fade-in ends.
			Animation fadeIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
			
			fadeIn.setAnimationListener(new Animation.AnimationListener() 
			{
				@Override
				public void onAnimationStart(Animation anim) {}
				
				@Override
				public void onAnimationRepeat(Animation anim) {}
				
				@Override
				public void onAnimationEnd(Animation anim) 
				{
					pnlDialog.setVisibility(View.VISIBLE);
				}
			});
			
			pnlDialog.startAnimation(fadeIn);
		}
		
		// Runs on every call that reaches here, shown or not, so the next request sees the next
		// count in the modulo-5 cycle.
		Global.setEditAddDialogShownCount(getContext(), timesShown + 1);
		// Clearing this makes each registered layout listener remove itself on its next callback.
		mToggleDialogs = false;
	}
}
