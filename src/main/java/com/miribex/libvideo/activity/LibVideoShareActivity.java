/*
 * Shows an encoded video and shares it to other apps, optionally producing the file first.
 * onCreate reads a VideoConvertParam extra named param. When isSaved is false, it runs FFmpegDeal
 * to write param.outputFileName. It shows a cover over the share buttons and a progress label fed
 * by updateBarHandler. A finished run indexes the file and shows its name. A stopped run deletes
 * the partial file and returns isSaved=false. isSaving and isCancel decide whether back and home
 * cancel encoding or leave with isSaved=true. Share buttons send the file through ACTION_SEND,
 * most of them aimed at one package after an install check.
 */
package com.miribex.libvideo.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libvideo.R;
import com.miribex.libvideo.ffmpeg.VideoConvertParam;
import com.miribex.libvideo.jninative.FFmpegDeal;
import com.miribex.libvideo.jninative.FFmpegDeal.OnVideoProcessListener;

import java.io.File;
import java.util.Locale;

import org.cyvirix.lib.app.AppInstallChecker;
import org.cyvirix.lib.bitmap.output.share.ShareTextUtil;
import org.cyvirix.lib.share.SharePackages;

public class LibVideoShareActivity extends Activity {

    /**
     * Every setResult here uses this code; the caller tells the outcomes apart by the isSaved
     * extra.
     */
    protected static final int ACTIVITY_RESULT = 1006;
    public static final int REBACKHOMEPAGE = 0x0111;
    private TextView txt_video_save_progress;
    private ProgressBar video_save_progress;
    /**
     * True only for the zh-CN locale; it swaps share targets in the Facebook and Instagram
     * listener classes.
     */
    private boolean cnFlag;
    /**
     * Copied from param.outputFileName; each share path checks it for null and checks that the
     * file exists before use.
     */
    private String savePath;
    private TextView share_save_path;
    /**
     * True from the start of encoding until a finish or stop callback; back and home read it.
     */
    private boolean isSaving = false;
    /**
     * Set once a stop is requested, so late progress messages can't overwrite the cancel text.
     */
    private boolean isCancel = false;


    ImageView  img_qq,img_weibo,img_qzone;
    ImageView img_facebook,img_twitter,img_instagram,img_tumblr,img_line,img_more;
    private FrameLayout share_cover;
    private VideoConvertParam param;
    /**
     * Progress label prefix, loaded only when a save starts.
     */
    private String video_saveing;
    private FFmpegDeal videoProcess;

    /**
     * The country is lowercased first, so zh with CN gives "zh-CN", zh with HK stays "zh", and en
     * with US stays "en".
     */
    private String getLanguageEnv() {

        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry().toLowerCase();

        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }

        return language;
    }

    /**
     * Asks the media scanner to index the file so gallery apps can see it; the completion callback
     * and any exception are ignored.
     */
    private void scanFileSys(String path){
        try {
            MediaScannerConnection.scanFile(this, new String[]{ path }, null, new OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Only acts once an encoder exists; the activity does not finish here but in onProcessStoped.
     */
    private void stopTransCode(){
        if(videoProcess!=null){
            txt_video_save_progress.setText(R.string.cancel_save);
            videoProcess.stopRun(0);
            isCancel=true;
        }

    }
    /**
     * msg.arg1 carries hundredths of a percent, and messages are ignored after a cancel.
     */
    public Handler updateBarHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(!isCancel){
                // For arg1=4507 the bar gets 45, and the fraction 07 goes only into the text.
                int progress = msg.arg1/100;
                video_save_progress.setProgress(progress);
                // Remainders below 10 get a padding zero, so 4507 reads "45.07%" and not "45.7%".
                if(msg.arg1%100<10){
                    txt_video_save_progress.setText(video_saveing+" : "+progress+".0"+msg.arg1%100+"%");
                }else{
                    txt_video_save_progress.setText(video_saveing+" : "+progress+"."+msg.arg1%100+"%");
                }
                super.handleMessage(msg);
            }

        }

    };

    /**
     * Sends the file to any app accepting video/mp4, without naming a package or checking for
     * installed apps.
     */
    private class moreOnClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            if(savePath!=null) {
                File file = new File(savePath);
                if (file != null && file.exists()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                    intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(LibVideoShareActivity.this));
                    startActivity(intent);
                }
            }

        }}

    /**
     * Only reports the output path; it writes nothing.
     */
    private class saveOnClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            Toast.makeText(LibVideoShareActivity.this, "SaveTo:"+savePath, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * In zh-CN this button targets Instagram instead of Facebook.
     */
    private class facebookOnClickListener implements OnClickListener
    {

        @Override
        public void onClick(View v) {
            if(cnFlag){
                shareVideo(SharePackages.INSTAGRAM);
            }else{
                shareVideo(SharePackages.FACEBOOK);
            }
        }
    }

    /**
     * In zh-CN this button uses the alternate Instagram package.
     */
    private class instagramOnClickListener implements OnClickListener
    {

        @Override
        public void onClick(View v) {
            if(cnFlag){
                shareVideo(SharePackages.INSTAGRAM_ALT);
            }else{
                shareVideo(SharePackages.INSTAGRAM);
            }
        }
    }
    private class whatsappOnClickListener implements OnClickListener
    {

        @Override
        public void onClick(View v) {
            shareVideo(SharePackages.WHATSAPP);

        }
    }
    /**
     * Attaches the saved file, when it exists, with a fixed subject. The body names savedApplicationName.
     */
    private class emailOnClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            if (savePath == null || !new File(savePath).exists())
                return;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Video");
            intent.putExtra(Intent.EXTRA_TEXT, "Video create by "+LibVideoConfig.savedApplicationName);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savePath)));
            intent.setType("plain/text");
            startActivityForResult(Intent.createChooser(intent, "share"),10001);
        }
    }
    /**
     * Window features are requested before setContentView, as Android requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_share_video);

        String language = getLanguageEnv();

        // cnFlag must be set before initView, which checks it.
        if(language!=null&&language.trim().equals("zh-CN")){
            cnFlag = true;
        }
        initView();

        changeSize();
        video_save_progress = (ProgressBar)this.findViewById(R.id.video_save_progress);
        video_save_progress.setVisibility(View.INVISIBLE);

        share_cover = (FrameLayout)this.findViewById(R.id.share_cover);

        share_cover.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Toast.makeText(LibVideoShareActivity.this, getResources().getString(R.string.video_is_saveing), Toast.LENGTH_LONG).show();
            }
        });

        // While visible, the cover catches taps meant for the share buttons and shows the saving
        // toast instead.
        share_cover.setVisibility(View.INVISIBLE);

        txt_video_save_progress = (TextView)this.findViewById(R.id.txt_video_save_progress);
        txt_video_save_progress.setText(getResources().getString(R.string.video_save_finish));
        share_save_path = (TextView)this.findViewById(R.id.share_save_path);

        // Without param the screen shows a toast and finishes, and none of the setup below runs.
        param = (VideoConvertParam)getIntent().getSerializableExtra("param");
        if(param==null){

            Toast.makeText(this, "video param is nulll", Toast.LENGTH_LONG).show();
            finish();
        }else{
            savePath = param.outputFileName;
            // isSaved=false starts encoding now; true treats the file as already written and shows
            // its name at once.
            boolean isSaved = getIntent().getBooleanExtra("isSaved", false);
            if(!isSaved){
                isCancel=false;
                video_saveing = getResources().getString(R.string.video_saveing);
                txt_video_save_progress.setText(video_saveing+" : "+0+"%");
                video_save_progress.setVisibility(View.VISIBLE);
                share_cover.setVisibility(View.VISIBLE);
                isSaving=true;
                startSaveVideo();

            }else{
                // "/a/b/v1.mp4" gives "v1.mp4"; a path without '/' gives lastIndexOf -1 and so the
                // whole string.
                String fileName = savePath.substring(savePath.lastIndexOf('/')+1);
                // The shown folder is built from savedApplicationName, not from the directory in
                // savePath.
                share_save_path.setText(getResources().getString(R.string.share_to)+":Pictures/"+LibVideoConfig.savedApplicationName+"/\n"+fileName);
                share_save_path.setVisibility(View.VISIBLE);
                onVideoSaveFinish();
            }

        }

    }

    /**
     * Empty hook, run once the file is ready, after encoding or when the screen opens already
     * saved.
     */
    public void onVideoSaveFinish(){

    }

    /**
     * Empty hook, called from onCreate right after initView.
     */
    protected void changeSize() {


    }

    protected void loadAdView(){

    }

    /**
     * Registers the stop and finish callbacks, then starts the run with the current param.
     */
    public void startSaveVideo(){

        videoProcess = new FFmpegDeal(this, param);
        videoProcess.setOnVideoProcessListener(new OnVideoProcessListener() {

            @Override
            public void onProcessStoped() {
                // Deletes the partial output, so a cancelled encode leaves no file behind.
                if(savePath!=null){
                    File file = new File(savePath);
                    if (file != null&&file.exists()) {
                        file.delete();
                    }

                }

                 isSaving=false;
                Intent intent = new Intent();
                intent.putExtra("isSaved", false);
                setResult(ACTIVITY_RESULT, intent);
                finish();

            }

            @Override
            public void onProcessFinished() {

                // Indexing comes first, then the cover is removed so the share buttons respond.
                scanFileSys(savePath);

                isSaving=false;
                share_cover.setVisibility(View.INVISIBLE);
                String fileName = savePath.substring(savePath.lastIndexOf('/')+1);
                share_save_path.setText(getResources().getString(R.string.share_to)+":Pictures/"+LibVideoConfig.savedApplicationName+"/\n"+fileName);
                share_save_path.setVisibility(View.VISIBLE);
                txt_video_save_progress.setText(getResources().getString(R.string.video_save_finish));

                onVideoSaveFinish();

            }
        });
        videoProcess.startDeal();
    }

    public void initView(){
        // Home starts disabled and is re-enabled by the Runnable posted below, so taps in the
        // first 500 ms do nothing.
        findViewById(R.id.share_home).setEnabled(false);

        this.findViewById(R.id.share_back).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // During a save, back cancels the encode instead of leaving; the stop callback
                // later finishes with isSaved=false.
                if(isSaving){
                    stopTransCode();
                }else{
                    Log.i("VideoCreator","finish");
                    Intent intent = new Intent();
                    intent.putExtra("isSaved", true);
                    setResult(ACTIVITY_RESULT, intent);
                    finish();
                }

            }
        });

        this.findViewById(R.id.share_home).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Home is ignored while saving, and it has no cancel path.
                if(!isSaving){
                    Log.i("VideoCreator","finish");
                    Intent intent = new Intent();
                    intent.putExtra("isSaved", true);
                    setResult(ACTIVITY_RESULT, intent);
                    finish();
                }

            }
        });

        findViewById(R.id.img_facebook).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareVideo(SharePackages.FACEBOOK);
            }
        });

        findViewById(R.id.img_instagram).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareVideo(SharePackages.INSTAGRAM);
            }
        });

        findViewById(R.id.img_twitter).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareVideo(SharePackages.TWITTER);
            }
        });
        findViewById(R.id.img_line).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareVideo(SharePackages.LINE);
            }
        });
        findViewById(R.id.img_tumblr).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareVideo(SharePackages.TUMBLR);
            }
        });
        // Like moreOnClickListener, this sends to any video/mp4 handler, with no package and no
        // install check.
        findViewById(R.id.img_more).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if(savePath!=null) {
                    File file = new File(savePath);
                    if (file != null&&file.exists()) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        intent.setType("video/mp4");
                        intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                        intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(LibVideoShareActivity.this));
                        startActivity(intent);
                    }
                }
            }
        });
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.share_home).setEnabled(true);
            }
        }, 500);
        if(cnFlag){

        }

    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Back mirrors share_back. The method returns false for every key and does not call
     * super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(isSaving){
                stopTransCode();
            }else{
                Intent intent = new Intent();
                intent.putExtra("isSaved", true);
                setResult(ACTIVITY_RESULT, intent);
                finish();
            }


        }
        return false;
    }
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();

    }
    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    /**
     * Tries the market: URI first and falls back to the web store page when no app handles it;
     * other exceptions are swallowed.
     */
    protected void loadAppStore(String appPkg) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + appPkg));
            startActivity(i);
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + appPkg)));
        } catch (Exception e) {

        }
    }


    /**
     * Same fallback as loadAppStore: the store app first, then the web page on
     * ActivityNotFoundException.
     */
    public void downloadOtherApp(String appPkg) {
        try {
            String str = "market://details?id=" + appPkg;
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.setData(Uri.parse(str));
            startActivity(localIntent);
        } catch (ActivityNotFoundException notFoundException) {
            Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + appPkg));
            startActivity(i);
        } catch (Exception e) {

        }
    }

    /**
     * Starts an explicit component in a new task, using the same request code 10001 as the share
     * actions.
     */
    public void openOtherApp(String packageName,String activity) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName(packageName, activity);
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_VIEW);
        startActivityForResult(intent, 10001);
    }



    protected void withoutAd() {



    }

    /**
     * Checks run in order: empty package, null path, missing file, each returning silently. Then
     * an app that isn't installed gets a warning toast.
     */
    public void shareVideo(String packageName){
        if(packageName!=null&&packageName.length()>0){

        }else{
            return;
        }
        if(savePath!=null){


        }else{
            return;
        }
        File file = new File(savePath);
        if (file != null&&file.exists()) {

        }else{
            return ;
        }

        // Checked before the intent is built, so the user sees a warning instead of a failed
        // launch.
        if (!AppInstallChecker.isAppInstalled(LibVideoShareActivity.this,packageName)){
            Toast.makeText(LibVideoShareActivity.this, getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // setPackage limits the send to the chosen app, with no chooser.
        intent.setPackage(packageName);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
        intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(LibVideoShareActivity.this));
        startActivityForResult(intent, 10001);
    }


}
