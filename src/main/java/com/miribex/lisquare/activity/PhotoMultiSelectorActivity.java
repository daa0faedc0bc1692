/*
 * Receives the photos picked in the library's multi-photo picker and passes them on to either the
 * free-layout or the collage screen. onCreate reads the "StartType" extra into startType and caps
 * the selection at maxPhotoCount (9). choosedClick turns the chosen Uris into strings and launches
 * the screen that startType selects.
 */
package com.miribex.lisquare.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.sysphotoselector.CommonPhotoSelectorActivity;

public class PhotoMultiSelectorActivity extends CommonPhotoSelectorActivity {

   /**
    * Values compared with startType in choosedClick; any other value, including the default 0,
    * makes a non-empty choice just finish.
    */
   public final static int FREEACTIVITY = 1;
    public final static int COLLAGEACTIVITY = 2;
    public int startType; 
	
	
	String mPuzzlePath;

	String mPuzzleName;

	int minPhotoCount = 1;
	int maxPhotoCount = 9;
	int mRatio = 1;

	@Override
	public void choosedClick(List<Uri> uris) {
		dismissProcessDialog();
		
	    // Strings are used because the target screen receives them through putStringArrayListExtra
	    // under the key "uris".
	    ArrayList<String> list=new ArrayList<String>();
	    
	    for(int i=0;i<uris.size();i++)
	    {
	    	list.add(uris.get(i).toString());
	    }
	    
	   // With an empty selection nothing is launched and the selector stays open.
	   if(list.size()!=0)
	   {

		     if(startType==FREEACTIVITY)
		     {
		    	 Intent intent=new Intent(this, FreeActivity.class);
		    	 intent.putStringArrayListExtra("uris", list);
				 startActivity(intent);
				 finish();
		     }
		     
		     else if(startType==COLLAGEACTIVITY)
		     {
		    	 Intent intent=new Intent(this, CollageActivity.class);
		    	 intent.putStringArrayListExtra("uris", list);
				 startActivity(intent);
				 finish();
		     }
		         
		     else
		    	 finish();
	   }

	}

	@Override
	public void choosedNoneClick() {
		super.choosedNoneClick();
		dismissProcessDialog();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		
		startType=0;
		startType=getIntent().getIntExtra("StartType", 0);
		
		setMaxPickPhotos(maxPhotoCount);
	}


}
