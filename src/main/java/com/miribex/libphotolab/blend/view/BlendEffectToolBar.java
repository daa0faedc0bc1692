/*
 * A toolbar showing a horizontal list of online effects. During construction it builds the group
 * list from bundled PhotoLabDataSource groups merged with a cached JSON file, then binds the
 * adapter to the group at index 1. If the network is available it then requests JSON and merges
 * new groups and effects into that same list. Existing group objects are changed in place, after
 * which the adapter is notified. mergeOnlineJson depends on applyCachedJson having already filled
 * groups.
 */
package com.miribex.libphotolab.blend.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.libphotolab.R;
import com.miribex.libphotolab.activity.ActivityNetUtils;
import com.miribex.libphotolab.adapter.PhotoLabDataSource;
import com.miribex.libphotolab.onlinestore.resource.ImageSaver;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectGroup;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectItem;
import com.miribex.libphotolab.pip.view.PIPEffectAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.http.AsyncHttpRequest;
import org.cyvirix.lib.io.FileStore;

public class BlendEffectToolBar extends FrameLayout {
	private Context context;
	private RecyclerView recyclerView;

	private PIPEffectAdapter effectAdapter;

	private boolean netConnected;

	/**
	 * effectType is set before initViews because initViews leads to bindAdapter, which reads it;
	 * the other constructors leave it at 0.
	 */
	public BlendEffectToolBar(Context context, int type) {
		super(context);
		effectType = type;
		initViews(context);
	}

	public BlendEffectToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BlendEffectToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.toolbar_blend_effects, BlendEffectToolBar.this, true);

		this.context = context;

		findViewById(R.id.btn_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.onBackClick();
						}
					}
				});
		findViewById(R.id.btn_done).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.onDoneClick();
						}
					}
				});

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		// Runs during construction, so the cache is read and the adapter is bound before the
		// constructor returns.
		fetchOnlineData();
	}

	private int effectType;

	/**
	 * Shows only the group at index 1, so at least two groups are needed or get(1) throws.
	 */
	private void bindAdapter(List<OnlineEffectGroup> skyitems) {
		effectAdapter = new PIPEffectAdapter(context, skyitems.get(1),
				effectType);
		recyclerView.setAdapter(effectAdapter);

		effectAdapter.setItemClickListener(new PIPEffectAdapter.ItemClickListener() {

			@Override
			public void onItemClick(View view, int position,
					OnlineEffectItem item) {
				if (listener != null) {
					listener.onItemClick2(position, item);
				}
			}
		});
	}

	private List<OnlineEffectGroup> groups;

	private void fetchOnlineData() {
		// The cache is applied first, so the list is shown whatever the network does, and groups
		// exists before any online merge.
		loadCachedData();

		netConnected = ActivityNetUtils.isNetworkAvailable(context);
		// Without a connection a toast is shown and the list keeps the bundled and cached data.
		if (!netConnected) {
			Toast.makeText(
					context,
					getResources().getString(
							R.string.warning_failed_connectnet_new),
					Toast.LENGTH_LONG).show();
		} else {
			String orignalUrl = ActivityNetUtils.getRequestUrl("");
			AsyncHttpRequest.asyncGet(orignalUrl,
					new AsyncHttpRequest.RequestListener() {

						@Override
						public void onRequestDidFailedStatus(Exception e) {
							try {
								e.printStackTrace();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						@Override
						public void onRequestDidFinishLoad(final String result) {
							// new Handler() binds to the Looper of the thread that delivers this
							// callback and posts the merge onto it.
							Handler handler = new Handler();
							handler.post(new Runnable() {

								@Override
								public void run() {
									// Null or empty responses are ignored and the current groups
									// are left as they are.
									if (result != null && result.length() > 0) {
										mergeOnlineJson(result);
									}
								}
							});
						}
					});
		}

	}

	/**
	 * Looks for ".photolabjsoncache.txt" in a ".photolab" folder, on external storage when
	 * ImageSaver reports it available and in the app files directory otherwise. Only the file's
	 * first line is read; a missing file or any read error falls back to applyCachedJson(null).
	 */
	public void loadCachedData() {
		String extDir;
		if (ImageSaver.isSdCardAvailable()) {
			extDir = Environment.getExternalStorageDirectory().getPath()
					+ "/.photolab";
		} else {
			extDir = context.getFilesDir().getAbsolutePath()
					+ "/.photolab";
		}
		String filepath = extDir + "/.photolabjsoncache.txt";
		File file = new File(filepath);
		if (file.exists()) {
			BufferedReader bufferedReader = null;
			try {
				FileReader read = new FileReader(filepath);
				bufferedReader = new BufferedReader(read);
				String tmp = bufferedReader.readLine();
				bufferedReader.close();
				applyCachedJson(tmp);
			} catch (Exception e) {
				FileStore.close(bufferedReader);
				applyCachedJson(null);
			}
		} else {
			applyCachedJson(null);
		}
	}

	/**
	 * Rebuilds groups from scratch on every call. For each cached group whose name matches a
	 * bundled group, all of its items are appended to that bundled group; any other cached group
	 * is appended whole. Example: bundled [A, B] with cache [B(x, y), C] gives [A, B + x, y, C].
	 */
	public void applyCachedJson(String cachedDta) {
		try {
			List<OnlineEffectGroup> newGroups = null;
			if (cachedDta != null && cachedDta.length() > 0) {
				newGroups = ImageSaver.parseGroups(context, cachedDta,
						".photolabjsoncache.txt", true);
			}

			PhotoLabDataSource photoLabDataSource = new PhotoLabDataSource(
					context);

			List<OnlineEffectGroup> items = photoLabDataSource.getItems();
			if (this.groups != null) {
				this.groups.clear();
				this.groups = null;
			}
			this.groups = new ArrayList<OnlineEffectGroup>();
			List<String> keys = new ArrayList<String>();
			for (int i = 0; i < items.size(); i++) {
				this.groups.add(items.get(i));
				keys.add(items.get(i).getGroupName());
			}
			if (newGroups != null && newGroups.size() > 0) {
				for (int i = 0; i < newGroups.size(); i++) {
					OnlineEffectGroup newinfo = (OnlineEffectGroup) newGroups
							.get(i);
					if (keys.contains(newinfo.getGroupName())) {
						OnlineEffectGroup oldinfo = null;
						// keys.contains guarantees a group with this name exists in items, so the
						// loop breaks on it, and oldinfo is the same object held in groups.
						for (int j = 0; j < items.size(); j++) {
							oldinfo = (OnlineEffectGroup) items.get(j);
							if (oldinfo.getGroupName().compareTo(
									newinfo.getGroupName()) == 0) {
								break;
							}
						}
						if (oldinfo != null) {
							for (int j = 0; j < ((OnlineEffectGroup) newinfo)
									.getItems().size(); j++) {
								oldinfo.addItem((OnlineEffectItem) newinfo
										.getItems().get(j));
							}
						}
					} else {
						this.groups.add(newGroups.get(i));
					}
				}
			}
			// groups is never null at this point; it is empty only when both the bundled and the
			// cached data are empty, in which case nothing is bound.
			if (this.groups == null || this.groups.size() <= 0) {
				Toast.makeText(context,
						"data wrong,please try again later",
						Toast.LENGTH_LONG).show();
				return;
			}
		} catch (Exception e) {
			// A failure with cached data given retries without it, so the bundled groups still
			// show; any other exception returns without binding the adapter.
			if (cachedDta != null) {
				applyCachedJson(null);
			}
			return;
		}
		if (groups != null) {
			bindAdapter(groups);
		}
	}

	/**
	 * Merges online groups into the existing list, skipping effects whose unique name a matching
	 * group already has, and appending unknown groups whole. Example: group B holding x, with
	 * online B holding x and z, gains only z. Any exception returns early, keeping whatever was
	 * merged before it.
	 */
	public void mergeOnlineJson(String onlineDta) {
		try {
			// Requires groups from applyCachedJson; with nothing loaded, the online data is
			// discarded.
			if (this.groups == null || this.groups.size() <= 0) {
				Toast.makeText(context,
						"data wrong,please try again later",
						Toast.LENGTH_LONG).show();
				return;
			}
			List<OnlineEffectGroup> newGroups = null;
			if (onlineDta != null && onlineDta.length() > 0) {
				newGroups = ImageSaver.parseGroups(context, onlineDta,
						".photolabjsoncache.txt", false);
			}

			List<OnlineEffectGroup> items = this.groups;
			List<String> keys = new ArrayList<String>();
			for (int i = 0; i < items.size(); i++) {
				keys.add(items.get(i).getGroupName());
			}
			if (newGroups != null && newGroups.size() > 0) {
				for (int i = 0; i < newGroups.size(); i++) {
					OnlineEffectGroup newinfo = (OnlineEffectGroup) newGroups
							.get(i);
					if (keys.contains(newinfo.getGroupName())) {
						OnlineEffectGroup oldinfo = null;
						for (int j = 0; j < items.size(); j++) {
							oldinfo = (OnlineEffectGroup) items.get(j);
							if (oldinfo.getGroupName().compareTo(
									newinfo.getGroupName()) == 0) {
								break;
							}
						}
						// Unique names of the effects the matching group holds before this merge.
						List<String> itemkeys = new ArrayList<String>();
						if (oldinfo != null) {
							if (oldinfo.getItems().size() > 0) {
								for (int j = 0; j < oldinfo.getItems()
										.size(); j++) {
									itemkeys.add(((OnlineEffectItem) oldinfo
											.getItems().get(j)).getUniqueName());
								}
							}
						}

						// only effects whose keys are not already present are added
						if (oldinfo != null) {
							// An existing group, even one with no effects, receives the online
							// effects it lacks.
							for (int j = 0; j < ((OnlineEffectGroup) newinfo)
									.getItems().size(); j++) {
								OnlineEffectItem item = ((OnlineEffectGroup) newinfo)
										.getItems().get(j);
								if (!itemkeys.contains(item.getUniqueName())) {
									oldinfo.addItem((OnlineEffectItem) item);
								}
							}
						}
					} else {
						this.groups.add(newinfo);
					}
				}
			}
			if (this.groups == null || this.groups.size() <= 0) {
				Toast.makeText(context,
						"data wrong,please try again later",
						Toast.LENGTH_LONG).show();
				return;
			}
		} catch (Exception e) {
			return;
		}
		// Refreshes the adapter so effects added in place become visible; exceptions from the
		// refresh are ignored.
		if (groups != null && effectAdapter != null) {
			try {
				effectAdapter.notifyDataSetChanged();
			} catch (Exception e) {

			}
		}
	}

	private BlendEffectListener listener;

	public void setBlendEffectToolBarClickListen(BlendEffectListener listener) {
		this.listener = listener;
	}

	/**
	 * onItemClick2 receives the adapter position and the tapped effect.
	 */
	public interface BlendEffectListener {
		public void onBackClick();

		public void onDoneClick();

		public void onItemClick2(int pos, OnlineEffectItem effectInfoItem);
	}

}
