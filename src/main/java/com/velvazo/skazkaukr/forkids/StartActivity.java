/*
 * Runs the start screen of a children's stories app. onCreate restores saved flags and a first-run
 * time from this activity's private preferences, logs usage-length events to Firebase Analytics,
 * queries the install referrer, requests a child-directed interstitial ad, plays background music
 * from an asset and starts the snow and button animations. Buttons go through onClick, while the
 * rate, other-app and exit actions are public methods that take a View and are not registered in
 * this code. The music player is released on every pause and rebuilt on resume, and the
 * preferences are written on pause and by appExit, so the flags carry across launches.
 */
package com.velvazo.skazkaukr.forkids;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

public class StartActivity extends Activity implements View.OnClickListener {

    private Button btHelp;
    private ImageView imgHelp;

    private ImageView songImg;
    private ImageView snowImg1,snowImg2,snowImg3;
    private Animation anim,animSnow1,animSnow2,animSnow3;


    private static final int EXIT_DIALOG = 101;
    private static final int ABOUT_TEST = 102;

    AdView adView;

    private  MediaPlayer mp;
    private RelativeLayout exitLayout;
    private LinearLayout appRate;
    private ImageView appTopLayout;

    public static boolean story=true;

    /**
     * Defaults to 25 and is replaced in onCreate with the running device's API level; being public
     * static, it can be read without an instance.
     */
    public static int SDK_ID = 25;

    /**
     * getPrefKeyID replaces this with the string stored under KEY, falling back to key_id, which
     * captured keyID's value when this instance was created.
     */
    public static String keyID = "ca-app-pub-0000000000000000/0000000000";
    private String key_id=keyID;
    private String KEY = "key_pref";
    private String TIME = "time_pref";
    /**
     * Two days in milliseconds: 1000*60*60*24*2 = 172,800,000, which still fits in an int before
     * widening to long; it is the default for last_time.
     */
    private long PAUSE_TIME = 1000*60*60*24*2;
    /**
     * current_time ends up holding the first-run time: getPref replaces the value set in onCreate
     * with the stored one (default -10), and sendFirebaseEvents turns a non-positive value into
     * now.
     */
    private long current_time = 0l, last_time = 0l;
    private int exit_count = 0;
    private String voit_me= "voit_me";

    /**
     * onCreate appends the package name, so sharing and rating both point at this app's store
     * page.
     */
    private String url="https://play.google.com/store/apps/details?id=";
    private String urlApp1="https://play.google.com/store/apps/details?id=com.example.songs.player";
    private String urlApp2="https://play.google.com/store/apps/details?id=com.example.lullabyforkids";
    private String urlApp3="https://play.google.com/store/apps/details?id=com.example.skazka.littlekids";
    private String urlApp4="https://play.google.com/store/apps/details?id=com.example.skazka.littlekidstwo";
        private String urlApp5="https://play.google.com/store/apps/details?id=com.example.skazka.ladushki";
    private String urlApp6="https://play.google.com/store/apps/details?id=com.example.skazka.kapriz";
    private boolean showme = true;
    private boolean ferst_start = true;
    private boolean app_rate = false;

    FirebaseAnalytics mFirebaseAnalytics;

    InstallReferrerClient referrerClient ;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        current_time = System.currentTimeMillis();
        url=url+getPackageName();


        // getPref must run before sendFirebaseEvents so the day count uses the stored first-run
        // time rather than this launch's time.
        getPref();
        getPrefKeyID();



        //*** FIREBASE ***//
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        sendFirebaseEvents();

        //******** API **********//
        SDK_ID =  Build.VERSION.SDK_INT;

        // The connection is asynchronous; the callback reads the referrer details only when the
        // response is OK, and ends the connection whatever code arrives.
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            response.getInstallReferrer();
                            response.getReferrerClickTimestampSeconds();
                            response.getInstallBeginTimestampSeconds();
                            response.getGooglePlayInstantParam();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        break;
                }
                referrerClient.endConnection();
            }
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });



        MobileAds.initialize(this);

        // Limits ads to the G content rating; together with tagForChildDirectedTreatment this
        // marks the request as child-directed.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(MY_PUBLISHER_ID);
        AdRequest adRequest1 = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(true)
                .build();
        interstitial.loadAd(adRequest1);


        // playMusic also creates the player when it is null; onPause releases it and sets it to
        // null, which is how onResume knows to rebuild it.
        mp = new MediaPlayer();
        getAssets();
        playMusic();

        final Button btStart = findViewById(R.id.bt_start);
        Button btShare = findViewById(R.id.bt_share);
        Button btExit = findViewById(R.id.bt_exit);
        btHelp = findViewById(R.id.bt_help);
        imgHelp = findViewById(R.id.help);
        exitLayout = findViewById(R.id.exitLayout);
        appTopLayout = findViewById(R.id.appTop);
        appRate = findViewById(R.id.appRate);

        btStart.setOnClickListener(this);
        btShare.setOnClickListener(this);
        btExit.setOnClickListener(this);
        btHelp.setOnClickListener(this);
        imgHelp.setOnClickListener(this);

        snowImg1 = findViewById(R.id.snow1);
        snowImg2 = findViewById(R.id.snow2);
        snowImg3 = findViewById(R.id.snow3);
        animSnow1 = AnimationUtils.loadAnimation(this, R.anim.snow);
        animSnow2 = AnimationUtils.loadAnimation(this, R.anim.snow2);
        animSnow3 = AnimationUtils.loadAnimation(this, R.anim.snow3);
        snowImg1.startAnimation(animSnow1);
        snowImg2.startAnimation(animSnow2);
        snowImg3.startAnimation(animSnow3);


        anim = AnimationUtils.loadAnimation(this, R.anim.danse_buttons);
        btStart.startAnimation(anim);

    }// END onCreate


    //********** MEDIA *************//

    private void playMusic(){
        // Loads gitar.aac from the assets and starts it at 40% volume on both channels. An
        // IOException, such as a missing asset, is only printed and the screen stays silent.
        if(mp==null)mp = new MediaPlayer();
        AssetManager am = StartActivity.this.getAssets();
        try{
            AssetFileDescriptor assetFD = am.openFd("gitar.aac");
            mp.setDataSource(assetFD.getFileDescriptor(),assetFD.getStartOffset(),assetFD.getLength());
            // The player does not need the descriptor after setDataSource returns, so it is closed
            // before prepare.
            assetFD.close();
            // prepare is synchronous and runs on the main thread, since onCreate and onResume call
            // this method.
            mp.prepare();
            mp.setVolume(.4f, .4f);
            mp.start();
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mp is null only after onPause released it, so the tune restarts from the beginning on
        // each return; after onCreate it is already playing and left alone.
        if(mp==null)playMusic();
        // The interstitial loads in the background; it is shown on any resume once loading has
        // finished, including the first one if the ad arrived fast enough.
        if(interstitial.isLoaded())interstitial.show();
    }

    @Override
    protected void onPause() { // мы спрятали его
        super.onPause();
        // Preferences are saved before the player is released, so the flags are stored even when
        // the activity is then destroyed.
        setPref();
        if(mp!=null){
            mp.stop();
            mp.release();
            mp=null;
        }
    }

    @Override
    protected void onDestroy(){ // мы закрыли его
        super.onDestroy();
    }

    // method that checks for internet connectivity
    private boolean checkInternetConnection() {
        // Returns true only when an active network exists and reports itself both available and
        // connected; no active network gives false.
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // ARE WE CONNECTED TO THE NET
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            return  true;
        } else {
            return  false;
        }
    }

    SharedPreferences preferens;

    private void getPref(){
        // getPreferences gives a file private to this activity, so these keys are not shared with
        // other activities.
        preferens = getPreferences(MODE_PRIVATE);
        // ****** Read from SharedPreferences ************* //
        exit_count = preferens.getInt(voit_me, 0);
        // On a fresh install ferst_start defaults to true and app_rate to false; exit_count is
        // stored under the voit_me key.
        ferst_start = preferens.getBoolean("ferst_start", true);
        current_time = preferens.getLong("current_time", -10);
        app_rate = preferens.getBoolean("app_rate", false);
    }
    private void getPrefKeyID(){
        preferens = getPreferences(MODE_PRIVATE);
        // ****** Read from SharedPreferences ************* //

        keyID = preferens.getString(KEY, key_id);
        // setPref writes neither KEY nor TIME, so these two values come only from data already
        // stored or from the defaults.
        last_time = preferens.getLong(TIME, PAUSE_TIME);
    }
    @SuppressLint("CommitPrefEdits")
    private void setPref(){
        preferens = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferens.edit();
        // ****** Save data Object to SharedPreferences ********** //
        editor.putInt(voit_me, exit_count);
        editor.putBoolean("ferst_start", ferst_start);
        editor.putLong("current_time", current_time); // for EVENT days in app
        editor.putBoolean("app_rate", app_rate);
        // commit writes synchronously. setPref runs from appExit and on every pause, so the flags
        // survive however the app is left.
        editor.commit();
    }
    // **************** FIREBASE EVENT in app ******************** //

    private void sendFirebaseEvents(){
        // A positive value is the stored first-run time. Example: launched 16 days later,
        // res/86400000 gives 16, so days15_in_app and days_in_app are sent with days=16. Division
        // truncates, so 47 hours count as one day; days_in_app is sent on every such launch and at
        // most one threshold event with it.
        if(current_time>0l){
            long res = System.currentTimeMillis()-current_time;
            long days = res/86400000L;
            Bundle params = new Bundle();
            params.putLong("days",days);
            if(days>=30)mFirebaseAnalytics.logEvent("days30_in_app", params);
            if(days>=15 && days<30)mFirebaseAnalytics.logEvent("days15_in_app", params);
            if(days>=7 && days<15)mFirebaseAnalytics.logEvent("days7_in_app", params);
            mFirebaseAnalytics.logEvent("days_in_app", params);
            Log.d("result","days - "+days);
        }else current_time = System.currentTimeMillis();
    }


    //****************** CLICK LISTENERS ***************//
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_start:

                // The first tap only shows the help image. Later taps open Player, and after a
                // restart too, as the flag is saved on pause.
                if(ferst_start){
                    imgHelp.setVisibility(View.VISIBLE);
                    ferst_start = false;
                }else
                startActivity(new Intent(StartActivity.this, Player.class));
                break;
            case R.id.bt_help:
                imgHelp.setVisibility(View.VISIBLE);
                break;
            case R.id.help:
                imgHelp.setVisibility(View.GONE);
                break;
            case R.id.bt_share:
                // Sharing needs a connection; the text ends with the store link built in onCreate,
                // and the chooser lets the user pick the target app.
                if(checkInternetConnection()){
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "Найвідоміші українські народні казки для дітей! Качайте! Все безкоштовно! "+url;
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Велика збірка Українських казок!");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Поділитися ..."));
                }else Toast.makeText(this,"Необхідно підключення до інтернету",Toast.LENGTH_LONG).show();
                break;
            case R.id.bt_exit:
                showExitApp();
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back never reaches super.onKeyDown; showExitApp either toggles the exit panel or,
        // offline, finishes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            showExitApp();
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    public void showExitApp(){

        // Offline, the exit panel is skipped and the activity closes at once; onPause saves the
        // preferences.
        if(!checkInternetConnection()){finish(); return;}

        // The panel toggles: hidden becomes visible and visible becomes hidden. Once the user has
        // tapped rate, the panel shows the other-apps block; otherwise it shows the rate prompt.
        if(checkInternetConnection()&&exitLayout.getVisibility()==View.GONE){
            exitLayout.setVisibility(View.VISIBLE);
            if(app_rate){
                appTopLayout.setVisibility(View.VISIBLE);
                appRate.setVisibility(View.GONE);
            }else{
                appTopLayout.setVisibility(View.GONE);
                appRate.setVisibility(View.VISIBLE);
            }

        }else if(checkInternetConnection()&&exitLayout.getVisibility()==View.VISIBLE){
            exitLayout.setVisibility(View.GONE);
        }
    }
            // ***************** menu of another app ***************** //
    // *********** rateThisApp ***********//
    public void appRate(View v){
        // The flag is kept only in memory until appExit or onPause saves it.
        app_rate = true;
        // Opens this app's store page in whatever app handles ACTION_VIEW for the link.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Each appNOpen opens one fixed store link with ACTION_VIEW and does not check the connection
     * first.
     */
    public void app1Open(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp1));
        startActivity(browserIntent);
    }
    public void app2Open(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp2));
        startActivity(browserIntent);
    }
    public void app3Open(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp3));
        startActivity(browserIntent);
    }
    public void app4Open(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp4));
        startActivity(browserIntent);
    }
    public void app5Open(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp5));
        startActivity(browserIntent);
    }
    public void app6Open(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp6));
        startActivity(browserIntent);
    }
    /**
     * Saves before finishing; onPause saves the same values again as the activity closes.
     */
    public void appExit(View v){
        setPref();
        finish();
    }

    //******** ADMOB ************//
    public final String MY_APP_ID = "ca-app-pub-0000000000000000~0000000000";

    /**
     * onCreate reads this ad unit id even though it is declared below, because instance fields are
     * set at construction, before any lifecycle method runs.
     */
    public final String MY_PUBLISHER_ID ="ca-app-pub-0000000000000000/1111111111";
    /**
     * Created and loaded in onCreate and shown from onResume, so onResume assumes onCreate has
     * already set it.
     */
    private InterstitialAd interstitial;

}
