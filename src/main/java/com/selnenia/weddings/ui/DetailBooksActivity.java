/*
 * Shows one issue's cover, title, date and number from the launching intent's extras, and drives a
 * single button through a download-then-view cycle for that issue's PDF. checkDownload picks the
 * button label, held in price, from three inputs: the download id stored in SQLDataProvider, the
 * system DownloadManager's status for that id, and whether the PDF file exists. Tapping Download
 * passes the link and file name to RequestDownloadManager and stores the id it returns.
 * MyDownloadReceiver rechecks when that download completes, turning the label to View, which opens
 * the file in an external PDF viewer.
 */
package com.selnenia.weddings.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.weddings.R;
import com.selnenia.weddings.sql.SQLDataProvider;
import com.selnenia.weddings.utilities.RequestDownloadManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syvinor.jarvis.app.JarvisActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DetailBooksActivity extends JarvisActivity {

    private static final String TAG = "DeatilsBooksActivity";
    private SimpleDraweeView image;
    String title;
    String issue;
    String date;
    /**
     * Last DownloadManager status read by checkDownload.
     */
    private int status;
    private TextView txtIssue;
    private TextView txtDate;
    private TextView txtTitle;
    private Button btnbuy;
    /**
     * Icon drawn at the button's start; checkDownload gives it fixed bounds because
     * setCompoundDrawables draws a drawable at its own bounds.
     */
    Drawable newImg;
    /**
     * Label that checkDownload picks for the button; callers apply it with setText.
     */
    String price;
    /**
     * One receiver instance is registered from several places: checkDownload and each Download tap
     * can register it again. onDestroy unregisters it.
     */
    MyDownloadReceiver oncomplete = new MyDownloadReceiver();
    SQLDataProvider sqldp;
    /**
     * Local PDF path in the app's external files directory, named from the app name and issue
     * number; whether it exists decides between View and Download.
     */
    File fileToDownload;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_book, false, true, R.layout.toolbar_default);
      // Must exist before checkDownload, which reads the stored download id through it.
      sqldp = new SQLDataProvider(this);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getExtras().getString("title"));
        image = findViewById(R.id.imageBookCover);
        txtTitle = findViewById(R.id.TextViewTitleBook);
        txtIssue = findViewById(R.id.textViewIssue);
        txtDate = findViewById(R.id.textViewDate);
        btnbuy = findViewById(R.id.buttonBuy);
        // Expected extras are img, title, date, issue and, for downloading, link.
        Bundle bdl = getIntent().getExtras();
        String img = bdl.getString("img");
        title = bdl.getString("title");
        date = bdl.getString("date");
        issue = bdl.getString("issue");
        // Built before checkDownload, which tests whether this file exists; the same file name is
        // given to the download request below.
        fileToDownload = new File(this.getExternalFilesDir(null), getString(R.string.app_name) +" "+ issue + ".pdf");
        // Runs after btnbuy is found because it sets the button's icon, and before setText(price)
        // below, which shows the label it chose.
        checkDownload();

        Uri uri = Uri.parse(img);
        image.setImageURI(uri);
        txtTitle.setText(title);
        // date holds seconds since the epoch, so multiplying by 1000 gives the milliseconds
        // Calendar needs, e.g. "60" becomes 60000; a non-numeric value throws here.
        long longdate = Long.parseLong(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(longdate * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        String dateString = formatter.format(calendar.getTime());
        Log.w("datess", "string : " + date + " Long : " + longdate + "Calendar Date : " + calendar.getTime() + " StringDAte : " + dateString);
        txtDate.setText("Date " + dateString);
        txtIssue.setText("Issue #" + issue);
        btnbuy.setText(price);

        btnbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are matched as exact strings, so they must equal those checkDownload
                // assigns; taps on Downloading, Paused or Pending do nothing.
                if (btnbuy.getText().toString().equals("Download")){
                    CheckInternetConnection ci = new CheckInternetConnection(DetailBooksActivity.this);
                    if (ci.hasConnection()) {
                      RequestDownloadManager dm = new RequestDownloadManager(DetailBooksActivity.this);
                        // The label changes at once, and the stored id lets a later checkDownload
                        // or the receiver follow the download.
                        btnbuy.setText("Downloading");
                        // issue must parse as an int here and in every lookup, since the table is
                        // keyed by Integer.valueOf(issue).
                        sqldp.insertIssue(Integer.valueOf(issue), dm.DownloadManager(getIntent().getExtras().getString("link")
																	 , getString(R.string.app_name)+" " + issue + ".pdf"));
                    } else {
                        Toast.makeText(DetailBooksActivity.this, "connection timeout or failure", Toast.LENGTH_SHORT).show();
                    }
                    // Registered after the request is made; the receiver itself decides, by id,
                    // which completions concern this issue.
                    registerReceiver(oncomplete,	new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
               else if (btnbuy.getText().toString().equals("View")){
                    Log.i(TAG, "Load PDF Viewer");
                    openPdfIntent(fileToDownload);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(oncomplete);
        } catch (IllegalArgumentException e) {
            // Never registered: no Download tap and no download running.
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

   /**
    * Hands the file to any activity that views application/pdf; NO_HISTORY keeps that viewer out
    * of the back stack once the user leaves it.
    */
   private void openPdfIntent(File file) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
	    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

	    try {
	      startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	      // No PDF reader installed: offer to get one
	      pdfAlertdialog();
	    }
	  }

    /**
     * Offers to install a PDF reader: Yes opens the store URI from resources and, if nothing
     * handles it, the web store URI; No only dismisses.
     */
    public void pdfAlertdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.pdfalertdialog_title));
        builder.setMessage(getString(R.string.pdfalertdialog_message));
        builder.setPositiveButton(getString(R.string.pdfalertdialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.no_pdf_dialog_market))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.no_pdf_dialog_play_store))));
                }
            }
        });
        builder.setNegativeButton(getString(R.string.pdfalertdialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        // Back can still cancel the dialog, but touches outside it do not.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
    /**
     * Sets price and the icon but not the button text, so callers follow it with
     * btnbuy.setText(price).
     */
    public void checkDownload() {
        // A stored id of 0 means no download was recorded, since getDownloadId returns 0 when no
        // row matches.
        if (sqldp.getDownloadId(Integer.valueOf(issue)) != 0) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(sqldp.getDownloadId(Integer.valueOf(issue)));
        // A download removed from the system gives an empty cursor, and can then be started again.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            // Status decides the label: running, paused and pending register the receiver to catch
            // completion; success shows View only while the file exists; failure and any other
            // status show Download.
            status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_RUNNING:
                    newImg = getResources().getDrawable(R.drawable.download_icon);
                    newImg.setBounds(0, 0, 31, 24);
                    price = "Downloading";
                    registerReceiver(oncomplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    btnbuy.setCompoundDrawables(newImg, null, null, null);

                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // A successful record whose file was deleted falls back to Download, so the
                    // issue can be fetched again.
                    if (fileToDownload.exists()) {
                        price= "View";
                        Drawable newImg = getResources().getDrawable(R.drawable.view_icon);
                        newImg.setBounds(0, 0, 30, 20);
                        btnbuy.setCompoundDrawables(newImg, null, null, null);
                    }
                    else{
                    newImg = getResources().getDrawable(R.drawable.download_icon);
                    newImg.setBounds(0, 0, 31, 24);
                    price = "Download";
                    btnbuy.setCompoundDrawables(newImg, null, null, null);
                }

                    break;
                case DownloadManager.STATUS_FAILED:
                    newImg = getResources().getDrawable(R.drawable.download_icon);
                    newImg.setBounds(0, 0, 31, 24);
                    price = "Download";
                    btnbuy.setCompoundDrawables(newImg, null, null, null);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    newImg = getResources().getDrawable(R.drawable.download_icon);
                    newImg.setBounds(0, 0, 31, 24);
                    price = "Paused";
                    registerReceiver(oncomplete,	new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    btnbuy.setCompoundDrawables(newImg, null, null, null);
                    break;
                case DownloadManager.STATUS_PENDING:
                    newImg = getResources().getDrawable(R.drawable.download_icon);
                    newImg.setBounds(0, 0, 31, 24);
                    price = "Pending";
                    registerReceiver(oncomplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    btnbuy.setCompoundDrawables(newImg, null, null, null);
                    break;
                default:
                    newImg = getResources().getDrawable(R.drawable.download_icon);
                    newImg.setBounds(0, 0, 31, 24);
                    price = "Download";
                    btnbuy.setCompoundDrawables(newImg, null, null, null);
                    break;
            }
        } else {
            newImg = getResources().getDrawable(R.drawable.download_icon);
            newImg.setBounds(0, 0, 31, 24);
            price = "Download";
            btnbuy.setCompoundDrawables(newImg, null, null, null);
        }
        // Only the first row of the query is used.
        c.close();
    }
        else{
            // With no recorded download, an existing file still shows View, for example after
            // cleanall has emptied the table.
            if(fileToDownload.exists()){
                price= "View";
                Drawable newImg = getResources().getDrawable(R.drawable.view_icon);
                newImg.setBounds(0, 0, 30, 20);
                btnbuy.setCompoundDrawables(newImg, null, null, null);
            }else {
                newImg = getResources().getDrawable(R.drawable.download_icon);
                newImg.setBounds(0, 0, 31, 24);
                price = "Download";
                btnbuy.setCompoundDrawables(newImg, null, null, null);
            }
        }
    }
    /**
     * When this issue's download finishes, sets the button from its state and file as checkDownload
     * does; other downloads are ignored.
     */
    public class MyDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ACTION_DOWNLOAD_COMPLETE is broadcast for every finished download, so the extra id
            // is compared with this issue's stored id; a missing extra reads as 0.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) == sqldp.getDownloadId(Integer.valueOf(issue))) {
                // Reruns the same status and file check, so a failed download returns to Download
                // and a successful one to View.
                checkDownload();
                btnbuy.setText(price);
            }
        }
    }


}
