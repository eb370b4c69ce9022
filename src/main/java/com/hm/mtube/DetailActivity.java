/*
 * Shows one item, whose title, image, description and size come from the launching intent, and
 * offers download, share and play actions on links that XGetter resolves from the item's link.
 * Resolution results land in shared fields: vdlink for a single link, or sdlink and hdlink for two
 * qualities. Every action reads those fields at click time, and while none is set it falls back to
 * dialog dl. Several actions load an interstitial ad, which its listener shows as soon as it
 * loads. Downloads go through DownloadManager into an MTube folder on external storage, after a
 * write-permission check.
 */
package com.hm.mtube;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.htetznaing.xgetter.XGetter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends AppCompatActivity {
    TextView tv, tv1, tv2;
    String title, type, link, image, desc, size;
    ImageView iv;
    XGetter xGetter;
    /**
     * Filled by LinkFetchListener: vdlink from onTaskCompleted, sdlink and hdlink from
     * onFbTaskCompleted. Each stays null until its callback runs.
     */
    String vdlink, sdlink, hdlink;
    String VkLinks, org;
    Toolbar tb;
    /**
     * Quality buttons inside dialog1: shareClick makes sr visible when sdlink is set and sr2 when
     * hdlink is set, and sr3 copies the item's own link.
     */
    private Button sr, sr2, sr3;
    /**
     * Created non-cancelable in onCreate and dismissed along with pd when resolution ends in a
     * single link or an error.
     */
    private ProgressDialog progressDialog;
    private ClipboardManager myClipboard;
    private AdView mAdView;


    /**
     * Share dialog, built once in onCreate and reused by every shareClick, so button visibility
     * set on one call is still in place on the next.
     */
    private AlertDialog dialog1;



    /**
     * Loaded on downloads, copies and two-quality results; InterstitialAdListener displays each
     * successful load right away.
     */
    private InterstitialAd iInterstitialAd;


    /**
     * Fallback dialog the actions show when no link has resolved; its single button opens a web
     * page in a browser.
     */
    private AlertDialog dl;



    /**
     * Non-cancelable progress dialog shown from onCreate until a LinkFetchListener callback
     * dismisses it, so the screen waits for a result or an error.
     */
    private ProgressDialog pd;

    private String url;





    /**
     * Reads the extras, fills the views, and builds the reusable dialogs and the ad objects. Link
     * resolution starts last, so its callbacks find pd, progressDialog and the dialogs already
     * created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_layout);
        tb = (Toolbar) findViewById(R.id.nnl_toolbar2);
        setSupportActionBar(tb);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv = (TextView) findViewById(R.id.tvDetail);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        iv = (ImageView) findViewById(R.id.ivDetail);

        // link is handed to XGetter; the other extras are only displayed, and title also becomes
        // the download's notification title and file name.
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        link = intent.getStringExtra("link");
        image = intent.getStringExtra("image");
        desc = intent.getStringExtra("desc");
        size = intent.getStringExtra("size");

        setTitle(title);
        Picasso.with(this).load(image).into(iv);
        tv.setText(desc);
        tv1.setText(title);
        tv2.setText(size);
        mAdView = (AdView) findViewById(R.id.madView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



    	// Built once here and shown by downloadClick, shareClick and readClick whenever no link
    	// has resolved.
    	dl = new AlertDialog.Builder(DetailActivity.this).create();
        LayoutInflater inflaters = getLayoutInflater();
        View dialogLayouts = inflaters.inflate(R.layout.dl, null);
        Button wc = (Button) dialogLayouts.findViewById(R.id.sd);
        dl.setView(dialogLayouts);
       wc.setOnClickListener(new MessengerLinkListener());





        dialog1 = new AlertDialog.Builder(DetailActivity.this).create();
        LayoutInflater inflater1 = getLayoutInflater();
        View dialogLayout12 = inflater1.inflate(R.layout.shr, null);


        TextView Text12 = (TextView) dialogLayout12.findViewById(R.id.Msg);

        Text12.setText("Choose Quality !!!!");


        sr = (Button) dialogLayout12.findViewById(R.id.st1);
        sr2 = (Button) dialogLayout12.findViewById(R.id.sth1);
        sr3 = (Button) dialogLayout12.findViewById(R.id.st3);
        dialog1.setView(dialogLayout12);





        // The SDK is initialized before the interstitial is created, and the listener is attached
        // before any loadAd call, so no load completes unheard.
        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        iInterstitialAd = new InterstitialAd(this);
        iInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        iInterstitialAd.setAdListener(new InterstitialAdListener());

        pd = new ProgressDialog(DetailActivity.this);
        pd.setMessage("Loading for Sponsor Ads.....");
        pd.setCancelable(false);
        pd.show();

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);




        progressDialog = new ProgressDialog(DetailActivity.this);
        progressDialog.setCancelable(false);
        // The finish listener is registered before find is called, so the result has a receiver.
        xGetter = new XGetter(this);

        xGetter.onFinish(new LinkFetchListener());
        xGetter.find(link);

    }

    /**
     * Returns whether a network is up, showing a short toast when it is not.
     */
    public boolean checkInternet() {

        CheckInternet checkInternet = new CheckInternet(this);
        if (checkInternet.isInternetOn()) {
            return true;
        } else {
            Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * The toolbar's up arrow, android.R.id.home, closes this screen; every item still passes on to
     * the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Download action. A resolved vdlink is downloaded directly. The quality dialog is then still
     * built and is shown when sdlink or hdlink exists, with a button revealed for each quality
     * present. With no link at all, dl is shown instead. For example, sdlink set and hdlink null
     * shows the dialog with only the sd button visible.
     */
    public void downloadClick(View view) {
        if (vdlink != null) {

            dl.dismiss();
            downloadFromUrl(vdlink);
        }
        // A new dialog and a newly inflated layout on each click, so visibility changes from an
        // earlier click don't carry over.
        final AlertDialog dialog = new AlertDialog.Builder(DetailActivity.this).create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.cs, null);


        TextView Text = (TextView) dialogLayout.findViewById(R.id.Msg);

        Text.setText("Choose Quality !!!!");

        Button sd = (Button) dialogLayout.findViewById(R.id.Ok);
        Button hd = (Button) dialogLayout.findViewById(R.id.Cancel);

        // The empty vdlink branch keeps dl hidden when a single link has already started
        // downloading.
        if (sdlink != null) {
            sd.setVisibility(View.VISIBLE);
            dialog.setView(dialogLayout);
            dialog.show();
        } else if (vdlink != null) {

        } else {

            dl.show();

        }
        // setView and show repeat here so the dialog also appears when only hdlink resolved.
        if (hdlink != null) {
            dialog.setView(dialogLayout);
            dialog.show();
            hd.setVisibility(View.VISIBLE);
        }
        // Both listeners read sdlink or hdlink when clicked, not when attached.
        sd.setOnClickListener(new SdDownloadClickListener(dialog));
        hd.setOnClickListener(new HdDownloadClickListener(dialog));


    }

    /**
     * With vdlink set, this copies link to the clipboard and loads an interstitial. With sdlink or
     * hdlink set, it opens dialog1, whose buttons become visible only for the qualities that
     * resolved.
     */
    public void shareClick(View view) {
        if (vdlink != null) {

            ClipData myClip;

            // The clipboard receives the item's original link, while the toast names the resolved
            // vdlink.
            myClip = ClipData.newPlainText("text", link);
            myClipboard.setPrimaryClip(myClip);
            AdRequest iAdRequest = new AdRequest.Builder().build();
            iInterstitialAd.loadAd(iAdRequest);
            Toast.makeText(getApplicationContext(), "Copied: " + vdlink, Toast.LENGTH_SHORT).show();

        }

        if (sdlink != null) {

            dialog1.show();

        }





       // Listeners are attached again on every call; setOnClickListener replaces the earlier one,
       // so repeated clicks don't stack handlers.
       sr3.setOnClickListener(new CopyLinkClickListener());
        if (sdlink != null) {
            sr.setVisibility(View.VISIBLE);

        } else if (vdlink != null) {

        } else {

            // Neither a single link nor quality links exist, so the fallback dialog appears.
            dl.show();

        }
        // dialog1 is shown here as well, so the hd-only case still opens it; when sdlink is also
        // set, sr2 joins sr in the dialog already open.
        if (hdlink != null) {
            sr2.setVisibility(View.VISIBLE);
            dialog1.show();

        }
        sr.setOnClickListener(new CopySdLinkClickListener());
       sr2.setOnClickListener(new CopyHdLinkClickListener());
    }

    /**
     * Play action, following the same choice as downloadClick but opening ViewerActivity instead
     * of downloading. A resolved vdlink starts playback at once; sd and hd buttons appear for the
     * qualities present; with nothing resolved, dl is shown.
     */
    public void readClick(View view) {


        if (vdlink != null) {
            // ViewerActivity receives the link under the "vdlink" extra key, the same key for
            // every quality.
            Intent playIntent = new Intent(this, ViewerActivity.class);
            playIntent.putExtra("vdlink", vdlink);
            startActivity(playIntent);


        }
        final AlertDialog dialog = new AlertDialog.Builder(DetailActivity.this).create();

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.ws, null);

        TextView Text = (TextView) dialogLayout.findViewById(R.id.Msg);

        Text.setText("Choose Quality !!!!");


        Button sd = (Button) dialogLayout.findViewById(R.id.st);

        Button hd = (Button) dialogLayout.findViewById(R.id.sth);

        if (sdlink != null) {
            sd.setVisibility(View.VISIBLE);
            dialog.setView(dialogLayout);
            dialog.show();
        } else if (vdlink != null) {

        } else {

            dl.show();

        }
        if (hdlink != null) {
            dialog.setView(dialogLayout);
            dialog.show();
            hd.setVisibility(View.VISIBLE);


        }
        sd.setOnClickListener(new SdPlayClickListener(dialog));
        hd.setOnClickListener(new HdPlayClickListener(dialog));


    }
    /**
     * Enqueues a DownloadManager request that saves to MTube/<title>.mp4 on external storage,
     * shows a notification and loads an interstitial. Without write permission it only asks for
     * it, and nothing is enqueued on that call.
     */
    private void downloadFromUrl(String ddurl) {
        if (checkPermissions()) {
            DownloadManager downloadManager;
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(ddurl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(title);
            // ss is the MTube folder under the storage root; res is the same path with a trailing
            // separator.
            String ss = Environment.getExternalStorageDirectory() + File.separator + "MTube";
            String res = ss + File.separator;

            File res1 = new File(res);

            // mkdir creates only this last folder level, so it depends on the storage root
            // existing.
            if (!res1.exists()) {
                new File(res).mkdir();
            }
            String s = "file://" + res + "/" + title;
            Uri destinationUri = Uri.parse(s + ".mp4");
            // Rejects titles that would put the file outside the folder. For example, title "../x"
            // resolves to <root>/x.mp4, which does not start with <root>/MTube/, so a failure
            // toast is shown and nothing is enqueued.
            if (!isInsideFolder(res1, destinationUri.getPath())) {
                Toast.makeText(DetailActivity.this, "Download failed.", Toast.LENGTH_LONG).show();
                return;
            }
            request.setDestinationUri(destinationUri);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            downloadManager.enqueue(request);
            Toast.makeText(DetailActivity.this, "Download started.", Toast.LENGTH_LONG).show();
            AdRequest iAdRequest = new AdRequest.Builder().build();
            iInterstitialAd.loadAd(iAdRequest);
        }
    }

    /**
     * Resolves both paths canonically, so ".." segments and symbolic links are settled before the
     * prefix test. Appending the separator stops a sibling such as MTube2 from passing as inside
     * MTube. A null path or an I/O error counts as outside.
     */
    private boolean isInsideFolder(File base, String targetPath) {
        if (targetPath == null) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath();
            String canonicalTarget = new File(targetPath).getCanonicalPath();
            return canonicalTarget.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it shows an
     * explanation dialog whose button requests the missing permission, and returns false at once
     * without waiting for the answer.
     */
    private boolean checkPermissions() {
        int WriteExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissionsNeeded = new ArrayList<>();
        if (WriteExternalPermission != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!permissionsNeeded.isEmpty()) {
            final AlertDialog dialog = new AlertDialog.Builder(DetailActivity.this).create();
            dialog.setMessage("Movies\u1019\u103a\u102c\u1038 \u1031\u1012\u102c\u1004\u1039\u1038\u101c\u102f\u1015\u1039\u1006\u103c\u1032\u1014\u102d\u102f\u1004\u1039\u101b\u1014\u1039 Storage Permission \u1021\u102c\u1038 Allow \u103b\u1015\u102f\u101c\u102f\u1015\u1039\u1031\u1015\u1038\u1015\u102c....");
            dialog.setButton("Oki", new PermissionRequestListener(dialog, permissionsNeeded));
            dialog.show();

            return false;
        }
        return true;


    }

    /**
     * LinkFetchListener reports each outcome here: the link found with the last flag false, or
     * null with the last flag true.
     */
    public void done(Object resolvedLink, Object o1, Object o2, boolean b, boolean nothingResolved) {

    }

    /**
     * Shows the interstitial the moment a load succeeds, so every loadAd call in this class leads
     * to an ad on screen when it succeeds.
     */
    class InterstitialAdListener extends AdListener {
        private final DetailActivity detail = DetailActivity.this;


        public void onAdLoaded() {
           detail.iInterstitialAd.show();
        }
    }
    /**
     * Button inside dl; opens a fixed web page through an ACTION_VIEW intent.
     */
    class MessengerLinkListener implements View.OnClickListener {

        private final DetailActivity detail = DetailActivity.this;

        public void onClick(View view) {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://chat.example/page"));

            detail.startActivity(browserIntent);
        }
    }

    /**
     * Receives XGetter's results. A single-link result sets vdlink, a two-quality result sets
     * sdlink and hdlink, and an error closes the screen.
     */
    class LinkFetchListener implements XGetter.OnTaskCompleted {
        private final DetailActivity detail = DetailActivity.this;

        public void onTaskCompleted(String url) {
            // Stored even when null, which leaves every action on its fallback path.
            detail.vdlink = url;

            detail.pd.dismiss();
            detail.progressDialog.dismiss();
            if (url != null) {
                detail.done(url, null, null, false, false);
            } else {
                detail.done(null, null, null, false, true);
            }

        }

        public void onError() {
            detail.pd.dismiss();
            detail.progressDialog.dismiss();
            // The toast is made after finish with the application context, so it can still appear
            // while this activity closes.
            detail.finish();

            Toast.makeText(detail.getApplicationContext(), "Check your Connection !! Please Try again....", Toast.LENGTH_SHORT).show();


        }

        /**
         * Only pd is dismissed on this path, and an interstitial load starts at once. done is told
         * about sdlink only: with sdlink null it gets the nothing-resolved flag even when hdlink
         * is set, while the click handlers still offer hdlink.
         */
        public void onFbTaskCompleted(String sdlink, String hdlink) {
            detail.pd.dismiss();
            AdRequest iAdRequest = new AdRequest.Builder().build();
            iInterstitialAd.loadAd(iAdRequest);
            detail.sdlink = sdlink;
            detail.hdlink = hdlink;

            if (detail.sdlink != null) {
                detail.done(detail.sdlink, null, null, false, false);
            } else {
                detail.done(null, null, null, false, true);
            }

        }
    }

    /**
     * Closes the quality dialog it was built with, then downloads sdlink as it stands at click
     * time.
     */
    class SdDownloadClickListener implements View.OnClickListener {
        private final DetailActivity detail = DetailActivity.this;
        private final AlertDialog dialog;

        SdDownloadClickListener(AlertDialog dialog) {

            this.dialog = dialog;

        }

        public void onClick(View view) {
            this.dialog.dismiss();
            downloadFromUrl(detail.sdlink);
        }




    }


    /**
     * Closes the quality dialog it was built with, then downloads hdlink as it stands at click
     * time.
     */
    class HdDownloadClickListener implements View.OnClickListener {
        private final DetailActivity detail = DetailActivity.this;
        private final AlertDialog dialog;

        HdDownloadClickListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View view) {

            this.dialog.dismiss();
            downloadFromUrl(detail.hdlink);
        }


    }

    /**
     * Action of sr3: copies the item's original link rather than a resolved one, then loads an
     * interstitial.
     */
    class CopyLinkClickListener implements View.OnClickListener {
        private final DetailActivity detail = DetailActivity.this;
        private ClipData myClip;

        public void onClick(View view) {

            myClip = ClipData.newPlainText("text", detail.link);
            myClipboard.setPrimaryClip(myClip);
            AdRequest iAdRequest = new AdRequest.Builder().build();
            iInterstitialAd.loadAd(iAdRequest);
            Toast.makeText(getApplicationContext(), "Copied: " + detail.link, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Action of sr: copies sdlink to the clipboard and loads an interstitial.
     */
    class CopySdLinkClickListener implements View.OnClickListener {
        private final DetailActivity detail = DetailActivity.this;


        public void onClick(View view) {

            ClipData myClip;

            myClip = ClipData.newPlainText("text", detail.sdlink);
            myClipboard.setPrimaryClip(myClip);
            AdRequest iAdRequest = new AdRequest.Builder().build();
            iInterstitialAd.loadAd(iAdRequest);
            Toast.makeText(getApplicationContext(), "Copied: " + detail.sdlink, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Action of sr2: copies hdlink to the clipboard and loads an interstitial.
     */
    class CopyHdLinkClickListener implements View.OnClickListener {
        private final DetailActivity detail = DetailActivity.this;

        public void onClick(View view) {
            ClipData myClip;

            myClip = ClipData.newPlainText("text", detail.hdlink);
            myClipboard.setPrimaryClip(myClip);
            AdRequest iAdRequest = new AdRequest.Builder().build();
            iInterstitialAd.loadAd(iAdRequest);
            Toast.makeText(getApplicationContext(), "Copied: " + detail.hdlink, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the quality dialog and plays sdlink in ViewerActivity.
     */
    class SdPlayClickListener implements View.OnClickListener {
        private final DetailActivity detail = DetailActivity.this;
        private final AlertDialog dialog;

        SdPlayClickListener(AlertDialog dialog) {

            this.dialog = dialog;

        }

        public void onClick(View view) {
            dialog.dismiss();
            Intent playIntent = new Intent(detail,ViewerActivity.class);
            playIntent.putExtra("vdlink", detail.sdlink);
            detail.startActivity(playIntent);

        }


    }

    /**
     * Closes the quality dialog and plays hdlink in ViewerActivity.
     */
    class HdPlayClickListener implements View.OnClickListener {
        private final DetailActivity detail = DetailActivity.this;
        private final AlertDialog dialog;

        HdPlayClickListener(AlertDialog dialog) {

            this.dialog = dialog;

        }

        public void onClick(View view) {
            dialog.dismiss();
            Intent playIntent = new Intent(detail,ViewerActivity.class);
            playIntent.putExtra("vdlink", detail.hdlink);
            detail.startActivity(playIntent);

        }
    }
    /**
     * Button of the permission dialog: closes it, then asks the system for the listed permissions
     * with request code 1000; the system delivers the answer to the activity's permission-result
     * callback.
     */
    class PermissionRequestListener implements DialogInterface.OnClickListener {
        private final DetailActivity detail = DetailActivity.this;
        private final AlertDialog dialog;
        private final List<String> permissionsNeeded;

        public void onClick(DialogInterface dialogInterface, int which) {
            this.dialog.dismiss();
            ActivityCompat.requestPermissions(detail, this.permissionsNeeded.toArray(new String[this.permissionsNeeded.size()]), 1000);

        }

        PermissionRequestListener(AlertDialog dialog, List<String> permissionsNeeded) {

            this.dialog = dialog;
            this.permissionsNeeded = permissionsNeeded;
        }

    }
}
