/*
 * Runs a full-screen video picker: it scans the device's video buckets, lists them, and on a
 * bucket tap shows a grid fragment of that bucket's videos while the list is made invisible.
 * Videos picked in the grid go into the choose bar, and each addition or deletion re-formats the
 * counter text from the bar's item count and max. Back either finishes the activity when the list
 * is visible or hides the grid and shows the list again. VideoResourceManager is initialised in
 * onCreate and onStart and released in onStop and onDestroy.
 */
package org.cyvirix.lib.sysvideoselector;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.video.data.VideoDataLoader;
import org.cyvirix.lib.video.data.VideoBucketData;
import org.cyvirix.lib.video.data.VideoItem;
import org.cyvirix.lib.video.data.VideoLoader;
import org.cyvirix.lib.video.data.VideoResourceManager;
import org.cyvirix.lib.video.data.VideoScanListener;
import org.cyvirix.lib.video.data.VideoScanTask;
import org.cyvirix.lib.video.view.VideoChooseBarView;
import org.cyvirix.lib.video.view.VideoFolderAdapter;

public class MultiVideoSelectorActivity extends FragmentActivityTemplate implements VideoGridFragment.PhotoSelectedListener , VideoChooseBarView.OnChooseClickListener{

	
	TextView tx_title, tx_middle;
	Button btOK;
	ImageView btBack;
	String confirm;
	/**
	 * max fills the second placeholder of the counter format; setMaxPickPhotos replaces it
	 * together with the choose bar's own limit.
	 */
	int max = 9, min = 1;
	
	VideoGridFragment gridFragement;
	
	ListView listView1;
	VideoChooseBarView chooseBarView;
	VideoFolderAdapter adapter;

	
	  /**扫描结束后处理事件
     * @param folders
     */
    private void onScanFinish(VideoBucketData folders) {
		// A new adapter is built from each non-null scan result; a null result only shows a toast
		// and leaves the list without an adapter.
		if (folders != null) {
			Log.v("lb", String.valueOf(folders.getBuckets().size()));
			adapter = new VideoFolderAdapter(MultiVideoSelectorActivity.this);
			if(listView1 != null ){
				adapter.setListView(listView1);
			}
			adapter.setData(folders);
			listView1.setAdapter(adapter);
		} else {
			Toast.makeText(MultiVideoSelectorActivity.this, "No picture!",
					Toast.LENGTH_LONG).show();
		}

    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_activity_ps_multi_selector);

		VideoResourceManager.init();
		
		listView1 = (ListView) findViewById(R.id.video_sel_listView1);
		btOK = (Button) findViewById(R.id.video_sel_btOK);
		
		confirm = getResources().getString(R.string.video_photo_selected);
		tx_middle = (TextView) findViewById(R.id.video_sel_tx_middle);
		// The counter starts from zero selected, so with max 9 the format receives 0 and 9.
		String string = String.format(confirm, 0, max);
		tx_middle.setText(string);

		btOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The OK button does no work of its own; it triggers the choose bar's choose
				// action.
				chooseBarView.performChoose();
			}
		});

		// 10以下 执行老的加载流程

		if (Build.VERSION.SDK_INT <= 10) {
			VideoDataLoader loader = new VideoDataLoader();
			VideoScanTask task = new VideoScanTask(getMyContext(), loader);
			task.setOnScanListener(new VideoScanListener(){
				@Override
				public void onScanComplete(VideoBucketData folders) {
					onScanFinish(folders);
					dismissProcessDialog();
				}
			});
			
			task.startScan();
		} 
		
		// 10以上 执行新的流程
		else {
			VideoLoader.init(MultiVideoSelectorActivity.this, new VideoDataLoader());
			VideoLoader loader = VideoLoader.getInstance();
			
			loader.setOnScanListener(new VideoScanListener(){
				@Override
				public void onScanComplete(VideoBucketData folders) {
					onScanFinish(folders);
					VideoLoader.destroyInstance();
					dismissProcessDialog();
				}
			});
			
			loader.startScan();
		}
		
		tx_title = (TextView) findViewById(R.id.video_sel_tx_title);

		btBack = (ImageView) findViewById(R.id.video_sel_btBack);
		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The list's visibility is the screen state: visible means the bucket list is
				// showing, so back leaves the activity; otherwise back returns from the grid.
				if(listView1.getVisibility() == View.VISIBLE){
					finish();
				}else if(!gridFragement.isHidden()){
					tx_title.setText(getResources().getString(R.string.video_lib_album));
					FragmentManager manager = getSupportFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					// Grid bitmaps are freed before hiding, so the hidden fragment does not keep
					// images while the list is shown.
					gridFragement.clearBitmapMemory();
					gridFragement.setContext(MultiVideoSelectorActivity.this);
					transaction.hide(gridFragement);
					transaction.commit();
					listView1.setVisibility(View.VISIBLE);
					
				}
			}
		});

		chooseBarView = (VideoChooseBarView) findViewById(R.id.video_sel_ChooseBarView1);
		chooseBarView.setOnChooseClickListener(this);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Each adapter item is the list of videos in the tapped bucket.
				List<VideoItem> items = (List<VideoItem>) adapter.getItem(position);
				// The first bucket tap creates and adds the fragment, or shows the one restored with the
				// activity. Later taps reuse it: they free its bitmaps, swap the data and show it again.
				if(gridFragement == null){
					android.support.v4.app.Fragment restored = getSupportFragmentManager().findFragmentById(R.id.video_sel_container);
					boolean isRestored = restored instanceof VideoGridFragment;
					gridFragement = isRestored ? (VideoGridFragment) restored : new VideoGridFragment();
					gridFragement.setContext(MultiVideoSelectorActivity.this);
					gridFragement.setOnPhotoItemSelected(MultiVideoSelectorActivity.this);
					gridFragement.setDisplayData(items,false);
					if (isRestored) {
						// commitAllowingStateLoss lets the transaction run even after the activity
						// state was saved, where a plain commit would throw.
						getSupportFragmentManager().beginTransaction().show(gridFragement).commitAllowingStateLoss();
					} else {
						getSupportFragmentManager().beginTransaction().add(R.id.video_sel_container, gridFragement).commitAllowingStateLoss();
					}
				}else{
					gridFragement.clearBitmapMemory();
					gridFragement.setContext(MultiVideoSelectorActivity.this);
					gridFragement.setDisplayData(items,true);
					FragmentManager manager = getSupportFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.show(gridFragement);
					transaction.commit();
				}
				
				String name = adapter.getBucketName(position);
				tx_title.setText(name);
				// INVISIBLE rather than GONE keeps the list's layout space; the back handler reads
				// this visibility to decide what to do.
				listView1.setVisibility(View.INVISIBLE);
			}
		});
		
	}

	
	/**
	 * Adds each non-null item to the bar, skipping nulls, then refreshes the counter once after
	 * the loop; nothing happens if the bar has not been created yet.
	 */
	public void ChooseBarViewAddMediaItem(List<VideoItem> items){
		if (chooseBarView != null) {
			
			for(int i=0;i<items.size();i++){
				VideoItem item = items.get(i);
				if(item != null){
					chooseBarView.addItem(item);
				}
			}
			
			if(tx_middle != null){
				String string = String.format(confirm, chooseBarView.getItemCount(), max);
				tx_middle.setText(string);
			}
		}
	}
	
	@Override
	public void ItemDelete() {
		// Called by the choose bar after it removes an item, so the counter shows the reduced
		// count.
		String string = String.format(confirm, chooseBarView.getItemCount(), max);
		tx_middle.setText(string);
	}

	public Context getMyContext() {
		return MultiVideoSelectorActivity.this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// Releases resources, then disposes the adapter, grid bitmaps and choose bar, nulling each
		// field so later callbacks find nothing to use.
		VideoResourceManager.release();
	
		if(adapter != null){
			adapter.dispose();
		}
		adapter = null;
		if(gridFragement != null){
			gridFragement.clearBitmapMemory();
		}
		gridFragement = null;
		if(chooseBarView != null){
			chooseBarView.dispose();
		}
		chooseBarView = null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Init runs before super.onStart and release before super.onStop, pairing each start with
		// one release.
		VideoResourceManager.init();
		super.onStart();
	}

	
	@Override
	protected void onStop() {
		VideoResourceManager.release();
		super.onStop();
	}

	@Override
	public void photoItemSelected(VideoItem item) {
		chooseBarView.addItem(item);
		String string = String.format(confirm, chooseBarView.getItemCount(), max);
		tx_middle.setText(string);
	}

	@Override
	public void choosedClick(List<Uri> uri) {
		
	}

	/**
	 * Reads the selection straight from the choose bar, so it only works between onCreate, where
	 * the bar is assigned, and onDestroy, where it is set to null.
	 */
	public List<Uri> getChoosedUris(){
		return chooseBarView.getChoosedUris();
	}

	@Override
	public void choosedClick2(List<Uri> uri, List<VideoItem> item) {
		
	}
	
	public void setMaxPickPhotos(int num){
		// Shows zero selected whatever is already chosen, and needs onCreate to have set confirm,
		// tx_middle and chooseBarView first.
		String string = String.format(confirm, 0, num);
		tx_middle.setText(string);
		chooseBarView.setMax(num);
		max = num;
	}
}
