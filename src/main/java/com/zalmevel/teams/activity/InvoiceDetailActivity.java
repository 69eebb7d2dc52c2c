/*
 * Shows the details of one e-invoice passed in the starting Intent and lets the user open its PDF.
 * onCreate binds the views through ButterKnife and appends thirty copies of a small item layout to
 * the bottom row. It then reads the InvoiceVo extra and, when present, copies its einvoice fields
 * into the text views in initData. Tapping the PDF line hands a one-item attachment list to
 * ImagePagerActivity. Without the extra every field keeps its layout text and the PDF tap does
 * nothing.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;

public class InvoiceDetailActivity extends BaseActivity{

    @BindView(R.id.invoice_bottom_arc_linearlayout)
    LinearLayout linearLayout;
    @BindView(R.id.invoice_detail_type_value)
    TextView mTypeTextView;
    @BindView(R.id.invoice_detail_pay_person_value)
    TextView mPayTextView;
    @BindView(R.id.invoice_detail_receive_person_value)
    TextView mReceiveTextView;
    @BindView(R.id.invoice_detail_cash_value)
    TextView mCashTextView;
    @BindView(R.id.invoice_detail_time_value)
    TextView mTimeTextView;
    @BindView(R.id.invoice_detail_code_value)
    TextView mCodeTextView;
    @BindView(R.id.invoice_detail_number_value)
    TextView mNumberTextView;
    @BindView(R.id.invoice_detail_name_value)
    TextView mNameTextView;
    @BindView(R.id.invoice_detail_paf_value)
    TextView mPdfTextView;
    @BindView(R.id.invoice_detail_line_one)
    View mLineOne;
    @BindView(R.id.invoice_detail_line_two)
    View mLineTwo;
    @BindView(R.id.invoice_detail_paf_right_icon)
    ImageView mRightIcon;
    private LayoutInflater mInflate;
    /**
     * Invoice read from the Intent; it may be null, and both the initData call and the PDF click
     * check for that.
     */
    private InvoiceVo mInvoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the @BindView ids up in the
        // window's views.
        setContentView(R.layout.invoice_detail_layout);
        setCustomTitle(getResources().getString(R.string.form_einvoice_detail_title));
        setHomeAsBackImage();
        ButterKnife.bind(this);
        mInflate=LayoutInflater.from(this);
        // Both divider views are drawn with a software layer instead of hardware acceleration.
        mLineOne.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        mLineTwo.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        // Thirty fixed copies; with a null parent the inflated root's layout_ attributes are not
        // applied, so addView gives each one the LinearLayout's default parameters.
        for(int i=0;i<30;i++){
            View view = mInflate.inflate(R.layout.invoice_detail_bottom_item_layout, null);
            linearLayout.addView(view);
        }
        mInvoice=(InvoiceVo)getIntent().getSerializableExtra(Constants.INVOICE_STRING);
        if(mInvoice!=null){
            initData(mInvoice);
        }
        // Tints the PDF link text and its arrow icon with the current theme's primary color.
        mPdfTextView.setTextColor(ThemeUtils.getColorPrimary(mContext));
        mRightIcon.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        mPdfTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a non-empty pdf id. The attachment name is the invoice's own payee plus
                // .pdf, so payee X gives X.pdf; this payee comes from InvoiceVo, not from its
                // einvoice.
                if(mInvoice!=null&&!TextUtils.isEmpty(mInvoice.getPdfId())){
                    ArrayList<Attachment> attachments=new ArrayList<Attachment>();
                    Attachment imageItem=new Attachment();
                    imageItem.setId(mInvoice.getPdfId());
                    imageItem.setName(mInvoice.getPayee()+".pdf");
                    attachments.add(imageItem);
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("EXTRA_ATTACHEMNTS",
                            attachments);
                    // Index 0 opens the only attachment; the two remaining flags are passed as
                    // false.
                    intent.putExtra("EXTRA_ATTACHMENT_INDEX", 0);
                    intent.putExtra("ISSHOWDELETE", false);
                    intent.putExtra("ISBACKRESULTOK", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
            }
        });
    }

    /**
     * Does nothing when einvoice is null. Each field shows its value when present and an empty
     * string otherwise, except the type, which falls back to a default title string.
     */
    private void initData(InvoiceVo invoice) {
        if(invoice.getEinvoice()!=null){
            if(!TextUtils.isEmpty(invoice.getEinvoice().getType())){
                mTypeTextView.setText(invoice.getEinvoice().getType());
            }else{
                mTypeTextView.setText(getResources().getString(R.string.invoice_detail_top_title));
            }
            if(invoice.getEinvoice().getUser_info()!=null&&!TextUtils.isEmpty(invoice.getEinvoice().getUser_info().getTitle())){
                mPayTextView.setText(invoice.getEinvoice().getUser_info().getTitle());
            }else{
                mPayTextView.setText("");
            }

            if(!TextUtils.isEmpty(invoice.getEinvoice().getPayee())){
                mReceiveTextView.setText(invoice.getEinvoice().getPayee());
            }else{
                mReceiveTextView.setText("");
            }
            if(invoice.getEinvoice().getUser_info()!=null&&!TextUtils.isEmpty(invoice.getEinvoice().getUser_info().getFee())){
                // The fee text is prefixed with ¥, so a fee of 12.50 shows as ¥12.50.
                mCashTextView.setText("¥"+invoice.getEinvoice().getUser_info().getFee());
            }else{
                mCashTextView.setText("");
            }
            try {
                // billing_time is parsed as a long for Utility.getDateDisplay; a non-numeric value
                // throws NumberFormatException, which is caught and printed, and the time view
                // keeps its previous text.
                if(invoice.getEinvoice().getUser_info()!=null&&!TextUtils.isEmpty(invoice.getEinvoice().getUser_info().getBilling_time())){
                    mTimeTextView.setText(Utility.getDateDisplay(Long.parseLong(invoice.getEinvoice().getUser_info().getBilling_time())));
                }else{
                    mTimeTextView.setText("");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // billing_no is shown in the code view, and billing_code goes to the number view
            // below.
            if(invoice.getEinvoice().getUser_info()!=null&&!TextUtils.isEmpty(invoice.getEinvoice().getUser_info().getBilling_no())){
                mCodeTextView.setText(invoice.getEinvoice().getUser_info().getBilling_no());
            }else{
                mCodeTextView.setText("");
            }
            if(invoice.getEinvoice().getUser_info()!=null&&!TextUtils.isEmpty(invoice.getEinvoice().getUser_info().getBilling_code())){
                mNumberTextView.setText(invoice.getEinvoice().getUser_info().getBilling_code());
            }else{
                mNumberTextView.setText("");
            }
            if(invoice.getEinvoice().getUser_info()!=null&&!TextUtils.isEmpty(invoice.getEinvoice().getUser_info().getInfo_str())){
                mNameTextView.setText(invoice.getEinvoice().getUser_info().getInfo_str());
            }else{
                mNameTextView.setText("");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts as back; the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
