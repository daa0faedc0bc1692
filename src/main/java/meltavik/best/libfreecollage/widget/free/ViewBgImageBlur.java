/*
 * Panel for adjusting a blurred background image: cancel, confirm, a blur seek bar and a tap on
 * the preview image are each forwarded to one OnFreedomBlurStyleListener. Seek bar progress
 * becomes a ratio by dividing by 100. That ratio is reported when a drag ends, and also right away
 * whenever progress reaches zero. The seek bar and image callbacks call the listener directly, so
 * setOnFreedomBlurStyleListener must be called before the user can touch them.
 */
package meltavik.best.libfreecollage.widget.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import meltavik.best.libfreecollage.R;

import org.cyvirix.lib.view.image.IgnoreRecycleImageView;

public class ViewBgImageBlur extends RelativeLayout{

	private Context context;

	// 确定按钮
	private View btnOk;
	private View btnCancel;
	private SeekBar blurSeekBar;
	private IgnoreRecycleImageView blurImage;
	private View imgAdd;
	public ViewBgImageBlur(Context context) {
		super(context);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_free_blur, this, true);
		
		btnCancel = findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取消按钮点击
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		
		btnOk = findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 确定按钮点击
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		
		blurSeekBar = (SeekBar) findViewById(R.id.blur_seekbar);
		blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Example: releasing the thumb at 35 stores 35 and reports a ratio of 0.35.
				progress = blurSeekBar.getProgress();

				float ratio = blurSeekBar.getProgress() / 100f;
				//设置滑动条修改 对图片进行模糊处理。
				listener.onBlurChanged(ratio);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// During a drag only a ratio of exactly 0 is reported, so clearing the blur shows
				// at once while other values wait for release. Because SeekBar also calls this for
				// setProgress, setBlurSeekBarRatio(0) reports 0 as well.
				float ratio = blurSeekBar.getProgress() / 100f;

				if (ratio == 0.0f) {
					//设置滑动条修改 对图片进行模糊处理。
					listener.onBlurChanged(ratio);
				}
			}
		});
		
		blurImage = (IgnoreRecycleImageView) findViewById(R.id.img_blur);
		blurImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onImageClicked();
			}
		});
		
		imgAdd = findViewById(R.id.img_add);
	}
	
	public void reset(){
		
	}
	/**
	 * Last progress stored on release; it starts at 20.
	 */
	int progress = 20;
	
	/**
	 * INVISIBLE keeps the add icon's space in the layout, so hiding it does not shift the other
	 * views.
	 */
	public void setImgAddVisible(boolean visible){
		if(visible){
			imgAdd.setVisibility(View.VISIBLE);
		}else{
			imgAdd.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setBlurImage(Bitmap bitmap) {
		blurImage.setImageBitmap(bitmap);
	}
	
	/**
	 * Takes seek bar progress units, not a 0–1 ratio; passing 0 reaches onBlurChanged(0) through
	 * onProgressChanged.
	 */
	public void setBlurSeekBarRatio(int ratio){
		blurSeekBar.setProgress(ratio);
	}
	
	private OnFreedomBlurStyleListener listener;
	
	public interface OnFreedomBlurStyleListener{
		public void onCancel();
		public void onConfirm();
		public void onBlurChanged(float ratio);
		public void onImageClicked();
	}

	public void setOnFreedomBlurStyleListener(OnFreedomBlurStyleListener listener) {
		this.listener = listener;
	}
}
