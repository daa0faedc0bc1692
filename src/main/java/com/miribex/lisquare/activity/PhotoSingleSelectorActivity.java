/*
 * Routes one picked image to an editing screen chosen by the "StartType" extra. SNAPACTIVITY sends
 * the Uri as intent data to SnapActivity, and SQUAREACTIVITY sends it as the Parcelable
 * "PicturePath" extra to SquareActivityNew. For any other start type, the "effecttype" extra
 * chooses the PIP or Blend screen. The incoming extras are forwarded to that screen together with
 * the Uri. A null Uri only shows a storage warning toast.
 */
package com.miribex.lisquare.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import org.cyvirix.lib.R;
import org.cyvirix.lib.sysphotoselector.CommonSinglePhotoSelectorActivity;

public class PhotoSingleSelectorActivity extends CommonSinglePhotoSelectorActivity
{
	private int startType;

	public final static int SNAPACTIVITY = 0x101;
	public final static int SQUAREACTIVITY = 0x102;
	

	static final int PIP_PICK_IMAGE = 0;
	static final int BLEND_PICK_IMAGE = 1;
	private Bundle mBundle;
	private int effecttype;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Defaults to -1 so that an intent without "StartType" falls through to the effecttype
		// branch.
		startType=getIntent().getIntExtra("StartType", -1);
		// The launching intent must carry an extras bundle; a missing "effecttype" key reads as 0,
		// which is PIP_PICK_IMAGE.
		effecttype = getIntent().getExtras().getInt("effecttype");
		
	}

	@Override
	public void pictureSelected(Uri uri)
	{

		if (uri == null)
		{
			Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
		}
		else
		{
			if(startType==SNAPACTIVITY)
			{
				Intent intent = new Intent(this, SnapActivity.class);
				intent.setData(uri);
				startActivity(intent);
				finish();
			}
			else if(startType==SQUAREACTIVITY)
			{
				Intent intent = new Intent(this, SquareActivityNew.class);
				intent.putExtra("PicturePath", uri);
				startActivity(intent);
				finish();
			}
			else
			{
				// If effecttype is neither 0 nor 1, nothing is launched and this activity stays
				// open.
				if(effecttype ==PIP_PICK_IMAGE)
				{
					Intent intent = new Intent(this, PhotoLabPIPActivity.class);
					// The launching intent's own bundle is reused, so every parameter passed in
					// here reaches the PIP screen; the Uri is added both as a string and as a
					// Parcelable.
					mBundle = getIntent().getExtras();
					mBundle.putString("Stringuri", uri.toString());
					mBundle.putParcelable("uri", uri);
					intent.putExtras(mBundle);
					startActivity(intent);
					finish();
				}
				else if(effecttype ==BLEND_PICK_IMAGE )
				{
		
					Intent intent = new Intent(this, PhotoLabBlendActivity.class);
					mBundle = getIntent().getExtras();
					mBundle.putParcelable("uri", uri);
					intent.putExtras(mBundle);
					startActivity(intent);
					finish();
				}
				
				
			}

		}
	}

	

}
