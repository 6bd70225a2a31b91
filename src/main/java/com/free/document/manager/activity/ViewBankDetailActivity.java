/*
 * Shows one saved bank record read-only. onCreate takes the BankDetailModel passed under
 * Constant.model, colours the header for the BankDetails category and writes each model field into
 * its TextView. It then wires the copy icons and loads a banner ad unless HIDE_ADS is set.
 * selectedModel is shared by every copy listener and by the share menu action, so it must be set
 * before addListener runs. Share sends a short summary of four fields plus the app's share message
 * through the system chooser.
 */
package com.free.document.manager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.R;
import com.free.document.manager.database.AppData;
import com.free.document.manager.model.BankDetailModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class ViewBankDetailActivity extends BaseActivity {


    /**
     * Set once from the launching intent in onCreate. Every listener and the share action only
     * read from it and never write back.
     */
    private BankDetailModel selectedModel;
    /**
     * Because it is declared in this class, this field is what the class's own code reads as
     * mContext. It is set to this at the start of onCreate, before addListener and the ad check
     * use it.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_bank_detail);

        mContext = this;
        // The cast requires the launcher to have put a BankDetailModel under Constant.model; any
        // other type fails here with a ClassCastException.
        selectedModel = (BankDetailModel) getIntent().getSerializableExtra(Constant.model);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // setToolbar and the view_holder background both take the BankDetails category, so the
        // header strip gets that category's colour through getColorType and _getColor.
        setToolbar(CategoryType.BankDetails, toolbar, null);
        ((TextView) findViewById(R.id.view_holder)).setBackgroundColor(_getColor(getColorType(CategoryType.BankDetails)));

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(selectedModel.getTitle());
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.coll_toolbar_title);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.exp_toolbar_title);


        final TextView txt_title = (TextView) findViewById(R.id.txt_bankname);
        TextView txt_website = (TextView) findViewById(R.id.txt_website);
        TextView txt_accno = (TextView) findViewById(R.id.txt_accno);
        TextView txt_userid = (TextView) findViewById(R.id.txt_userid);
        TextView txt_ifsc_code = (TextView) findViewById(R.id.txt_ifsc_code);
        TextView txt_micr = (TextView) findViewById(R.id.txt_micr);
        TextView txt_remark = (TextView) findViewById(R.id.txt_remark);
        TextView txt_holder_name = (TextView) findViewById(R.id.txt_holder_name);
        TextView txt_sort_code = (TextView) findViewById(R.id.txt_sort_code);
        TextView txt_iban = (TextView) findViewById(R.id.txt_iban);
        TextView txt_bic = (TextView) findViewById(R.id.txt_bic);
        TextView txt_swift_code = (TextView) findViewById(R.id.txt_swift_code);
        TextView txt_update_time = (TextView) findViewById(R.id.txt_last_updated);

        // The model's title fills txt_bankname, so for this record the title is the bank name. It
        // also heads the collapsing toolbar.
        txt_title.setText(selectedModel.getTitle());
        txt_website.setText(selectedModel.getWebsite());
        txt_accno.setText(selectedModel.getAccNumber());
        txt_userid.setText(selectedModel.getUserId());
        txt_remark.setText(selectedModel.getRemark());
        txt_ifsc_code.setText(selectedModel.getIfscCode());
        txt_micr.setText(selectedModel.getMicr());
        txt_holder_name.setText(selectedModel.getAccountHolderName());
        txt_sort_code.setText(selectedModel.getSort_code());
        txt_iban.setText(selectedModel.getIban_no());
        txt_bic.setText(selectedModel.getBic());
        txt_swift_code.setText(selectedModel.getSwift_code());
        // The model's id goes to getDateFromTimeStamp, so the id doubles as the timestamp shown on
        // the last-updated line.
        txt_update_time.setText("Last updated on : " + getDateFromTimeStamp(selectedModel.getId()));

        // Listeners are wired only after selectedModel and mContext are set, because every handler
        // reads both when clicked.
        addListener();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // When HIDE_ADS is true the banner is hidden and no request is built. Otherwise a fresh
        // AdRequest is loaded each time the screen is created.
        if (AppData.getBoolean(mContext, "HIDE_ADS")) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

    }

    /**
     * Wires one copy icon for each of the twelve displayed fields. Every handler reads its field
     * from selectedModel at click time, trims it and copies it only when text remains, so a blank
     * or whitespace-only field copies nothing. For example, an account number stored as "  1234 "
     * puts "1234" on the clipboard.
     */
    private void addListener() {
        findViewById(R.id.img_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming comes before the empty check, and the trimmed text, not the raw field,
                // is what goes to the clipboard.
                String text = selectedModel.getTitle().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
            }
        });

        findViewById(R.id.img_website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = selectedModel.getWebsite().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
            }
        });

        findViewById(R.id.img_acc_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = selectedModel.getAccNumber().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
            }
        });

        findViewById(R.id.img_user_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = selectedModel.getUserId().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
            }
        });

        findViewById(R.id.img_ifsc_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = selectedModel.getIfscCode().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
            }
        });

        findViewById(R.id.img_micr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = selectedModel.getMicr().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
            }
        });

        // The remark is copied whole after trimming, including any inner line breaks it holds.
        findViewById(R.id.img_remark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = selectedModel.getRemark().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
            }
        });

        findViewById(R.id.img_holder_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = selectedModel.getAccountHolderName().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
            }
        });

        findViewById(R.id.img_sort_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = selectedModel.getSort_code().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
            }
        });

        findViewById(R.id.img_iban).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = selectedModel.getIban_no().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
            }
        });

        findViewById(R.id.img_bic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = selectedModel.getBic().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
            }
        });

        // This is the last copy icon; the same trim-and-skip rule applies as for all the others.
        findViewById(R.id.img_swift_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = selectedModel.getSwift_code().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu comes from view_file_menu. Only its share item and the home arrow are handled
        // in onOptionsItemSelected.
        inflater.inflate(R.menu.view_file_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen and share builds a summary. Both cases then fall through to the
        // super call, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.share:
                // Only bank name, holder name, account number and IFSC code go into the shared
                // text, one per line using the platform line separator. The other eight fields are
                // left out.
                String data = "Bank Name : " + selectedModel.getTitle() + System.getProperty("line.separator")
                        + "Account Holder Name : " + selectedModel.getAccountHolderName() + System.getProperty("line.separator")
                        + "Account Number : " + selectedModel.getAccNumber() + System.getProperty("line.separator")
                        + "IFSC Code : " + selectedModel.getIfscCode();

                share(data);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends getShareMsg after a blank line made of two line separators, then sends the whole
     * string as plain text through a chooser with an empty subject. Any exception is only printed,
     * and the screen stays as it is.
     */
    private void share(String data) {

        try {
            String shareBody = getShareMsg();

            String strShareMessage = "";
            strShareMessage = data + System.getProperty("line.separator") + System.getProperty("line.separator") + shareBody;

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            shareIntent.putExtra(Intent.EXTRA_TEXT, strShareMessage);
            startActivity(Intent.createChooser(shareIntent, "Sharing Using..."));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
