/*
 * Shows one child's feeding records in a list that grows by pages, lets the user switch child with
 * a pager, delete or edit a record from a row menu, and export a date range as a shared PDF.
 * Picking a child or scrolling near the end calls getRecords, which refills the shared
 * alimentationList in place and refreshes the adapter. The toolbar action goes through
 * rightHandler to openDialog, then a date-range request, then createPdf, and then previewPdf.
 * sDate, eDate and pdfFile carry state between those steps, and each must be set before the next
 * step reads it. initView must run before any fetch, because every request reads the current child
 * from childViewPager.
 */
package com.zenretra.ilk6yil.records;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.adapter.AlimentationRowAdapter;
import com.zenretra.ilk6yil.adapter.ChildPagerAdapter;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.models.Alimentation;
import com.zenretra.ilk6yil.core.models.AlimentationWrapper;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.zenretra.ilk6yil.helperUI.AddNoteDialogFragment;
import com.zenretra.ilk6yil.view.AppAlertDialog;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RecordListFragment extends BaseFragment implements View.OnClickListener,
        AlimentationRowAdapter.OnClickListenerL, AlimentationRowAdapter.OnOptionListener {
    /**
     * Root inflated in onCreateView; initView looks up the child pager inside it, so it must be
     * set first.
     */
    View view;
    Typeface font;
    RecyclerView recordList;
    AlimentationRowAdapter alimentationRowAdapter;
    /**
     * The same list object is handed to the adapter, and fetches and deletes change it in place,
     * so reassigning it would cut the adapter off from later updates.
     */
    List<Alimentation> alimentationList;
    ImageButton oldAlimentation;
    LinearLayoutManager linearLayoutManager;
    ApiInterface apiInterface;
    /**
     * Request window bounds sent to the server as strings; onPageSelected resets them to 0..50,
     * and scrolling to the end grows the window by 50.
     */
    int startCount = 0;
    int endCount = 50;
    ViewPager childViewPager;
    List<ChildModel> childModels;
    ChildPagerAdapter childPagerAdapter;
    /**
     * Only rightHandler gets a value here. OnOptionListener builds positiveHandler and
     * negativeHandler afresh for each row menu, so they always act on the row last opened.
     */
    Handler positiveHandler, negativeHandler, rightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<String> permissionList = new ArrayList<>();
            // Runtime permission checks only apply from Marshmallow up. Older devices and granted
            // cases go straight to the date-range dialog, while a missing grant only asks and does
            // not open the dialog on that pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The permission request uses request code 4; the list always holds exactly one
                // permission here.
                ActivityCompat.requestPermissions(mActivity,
                        permissionList.toArray(new String[permissionList.size()]), 4);
            } else {
                openDialog();
            }
        }
    };
    /**
     * One calendar feeds both date pickers, so each picker opens at whichever date was chosen
     * last, start or end.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Filled from the dialog just before the export request. createPdf uses them for the file name
     * and previewPdf for the share text.
     */
    String sDate = "";
    String eDate = "";
    /**
     * Set by createPdf once the output file is chosen and read by previewPdf, which runs only
     * after the document is closed.
     */
    private File pdfFile;
    /**
     * Kept as a field so the button listeners and the validation toasts can dismiss or reshow the
     * same dialog instance.
     */
    AlertDialog alert;




    AddNoteDialogFragment.AddNoteListener addNoteListener = new AddNoteDialogFragment.AddNoteListener() {
        @Override
        public void addNote(String addNote) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.records_list_fragment, container, false);
        // Registers the share action in the toolbar; tapping it posts to rightHandler, which
        // starts the export flow.
        mActivity.setToolbar(view, true,getString(R.string.share), rightHandler);
        // One API proxy serves all three requests in this class: paging, date range and delete.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        // The bold font is loaded once from assets and passed to the adapter for the row text.
        font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/LatoTR-Bold.ttf");
        recordList = (RecyclerView) view.findViewById(R.id.recordList);
        oldAlimentation = (ImageButton) view.findViewById(R.id.oldAlimentation);
        recordList.setLayoutManager(new LinearLayoutManager(mActivity));
        recordList.setHasFixedSize(true);
        alimentationList = new ArrayList<>();
        // The adapter gets the field list itself, not a copy, which is why notifyDataSetChanged
        // after in-place edits is enough.
        alimentationRowAdapter = new AlimentationRowAdapter(mActivity, alimentationList, font);
        recordList.setAdapter(alimentationRowAdapter);
        alimentationRowAdapter.setOnClickCallback(this);
        alimentationRowAdapter.setOnOptionListenerCallback(this);
        // This is the same manager set just above; the scroll listener reads item count and last
        // visible position from it.
        linearLayoutManager = (LinearLayoutManager) recordList.getLayoutManager();
        oldAlimentation.setOnClickListener(this);

        // Pages once a scroll comes to rest, when the adapter holds the whole window and the last
        // visible row is within 10 of the end. For example, with 50 rows and row 40 visible, 40 +
        // 10 = 50 <= 50, so the window grows to 0..100 and is fetched.
        recordList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);

                int totalItem = linearLayoutManager.getItemCount();
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // A window that came back short holds the last rows, so it never pages, nor does
                // one still loading. One gesture passes through several states, but pages once,
                // when it settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && totalItem >= endCount) {
                    int myPage = lastVisiblePosition + 10;

                    if (totalItem <= myPage) {
                        // Only the end moves, as getRecords replaces the list rather than
                        // appending: the list keeps the earlier rows and gains the next 50.
                        endCount += 50;
                        getRecords();
                    }

                }
            }
        });
        // Must run after the root view is inflated, and before onResume, whose getRecords reads
        // childViewPager.
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns to the first child. When the pager was on another page, onPageSelected also
        // resets the window and fetches. When it was already on page 0, the window keeps any size
        // it grew to.
        childViewPager.setCurrentItem(0);
        getRecords();
    }

    public void initView() {
        childViewPager = (ViewPager) view.findViewById(R.id.childPager);
        // The child list comes from shared preferences, and the pager's page index is used as an
        // index into this list everywhere else.
        childModels = mActivity.sharedPreference.getChildList();
        childPagerAdapter = new ChildPagerAdapter(mActivity, childModels);
        childViewPager.setAdapter(childPagerAdapter);
        // The limit is one more than the page count, so with 3 children the limit is 4 and every
        // child page stays alive offscreen.
        childViewPager.setOffscreenPageLimit(childModels.size() + 1);
        childViewPager.setPageMargin(getResources()
                .getDimensionPixelOffset(R.dimen.viewpager_margin));
        childViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A new child starts from the first window again. Clearing before the fetch
                // matters because getRecords keeps the old rows when the response is empty, which
                // would otherwise show the previous child's records.
                startCount = 0;
                endCount = 50;
                alimentationList.clear();
                getRecords();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    @Override
    public void onClick(View v) {
        // Opens the past-records screen for whichever child the pager shows now.
        if (v == oldAlimentation) {
            Bundle bundle=new Bundle();
            bundle.putString("childId",childModels.get(childViewPager.getCurrentItem()).getID());
            replaceFragment(new OldAlimentationFragment(), R.id.content_main, true,bundle);
        }
    }

    private void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the dialog builder attaches the view itself.
        final View dialogView = mActivity.getLayoutInflater().inflate(R.layout.get_alimentation_by_date_popup, null);
        builder.setView(dialogView)
                // Add action buttons
                .setPositiveButton(getStringResourceByName("application.button.ok.caption"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        EditText startDate = (EditText) dialogView.findViewById(R.id.startDate);
                        EditText endDate = (EditText) dialogView.findViewById(R.id.endDate);
                        startDate.setEnabled(false);
                        endDate.setEnabled(false);
                        // A blank or whitespace-only start date is rejected first, then the end
                        // date; a request goes out only when both fields hold text.
                        if (startDate.getText() == null || startDate.getText().toString().trim().isEmpty()) {
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mActivity,
                                            getStringResourceByName("cms.health.record.empty.startdate"), Toast.LENGTH_LONG).show();
                                    /** Shows alert dialog **/
                                    alert.show();
                                }
                            });
                        } else if (endDate.getText() == null || endDate.getText().toString().trim().isEmpty()) {
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mActivity,
                                            getStringResourceByName("cms.health.record.empty.enddate"), Toast.LENGTH_LONG).show();
                                    /** Shows alert dialog **/
                                    alert.show();
                                }
                            });
                        } else {
                            showDialog();
                            HashMap<Object, Object> hashMap = new HashMap<>();
                            // The command and token match getRecords, but this variant sends
                            // initialDate and endDate in place of the count window.
                            hashMap.put("command", ApiConstant.GET_ALIMENTATION);
                            hashMap.put("appToken", ApiConstant.APPTOKEN);
                            hashMap.put("version", ApiConstant.VERSION);
                            hashMap.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
                            hashMap.put("initialDate", startDate.getText().toString());
                            hashMap.put("endDate", endDate.getText().toString());
                            hashMap.put("childId",childModels.get(childViewPager.getCurrentItem()).getID());
                            // Stored before the request so the file name and the share text use
                            // the range that was actually requested.
                            sDate = startDate.getText().toString();
                            eDate = endDate.getText().toString();
                            apiInterface.getAddAlimentationWrapper(hashMap).enqueue(
                                    new RequestCallback<AlimentationWrapper>(mActivity, new RequestListener<AlimentationWrapper>() {
                                        @Override
                                        public void onSuccess(AlimentationWrapper response) {
                                            dismissDialog();
                                            try {
                                                createPdf(response.getAlimentations());
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (DocumentException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable error) {
                                            dismissDialog();
                                        }
                                    }, true));
                        }
                    }
                })

        ;
        alert = builder.create();
        // Setup runs in onShow because AlertDialog creates its buttons only when shown; getButton
        // returns null before that.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                EditText startDate = (EditText) dialogView.findViewById(R.id.startDate);
                EditText endDate = (EditText) dialogView.findViewById(R.id.endDate);
                // The layout's own close button dismisses the dialog without validation or a
                // request.
                Button btnClose = (Button) dialogView.findViewById(R.id.btn_exit);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                // Stores the picked date in the shared calendar and writes it as yyyy-MM-dd.
                // English locale keeps the digits Western whatever the device language is.
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                        startDate.setText(sdf.format(myCalendar.getTime()));


                    }

                };
                // A focusable EditText turns its first tap into focus rather than a click. The
                // focus listener covers that first tap, and the click listener covers taps once
                // the field already has focus.
                startDate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(mActivity, date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });

                startDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {

                            new DatePickerDialog(mActivity, date, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                        }

                    }
                });


                // Same as the start picker, but it writes into the end field; both share
                // myCalendar.
                DatePickerDialog.OnDateSetListener dateEnd = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                        endDate.setText(sdf.format(myCalendar.getTime()));


                    }

                };
                endDate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(mActivity, dateEnd, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });

                endDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {

                            new DatePickerDialog(mActivity, dateEnd, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                        }

                    }
                });


                // Stretches the positive button across the dialog and colours it; this only works
                // now that the button exists.
                b.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                b.setBackgroundColor(mActivity.getResources().getColor(R.color.colorPrimary));

                b.setTextColor(mActivity.getResources().getColor(R.color.white));


            }
        });

        // Showing the dialog triggers the onShow setup above every time, including when the
        // validation reshows it.
        alert.show();

    }




    /**
     * create pdf file with generated list data and provides sharing options using multiple external apps
     *
     * @param alimentationList
     * @throws FileNotFoundException
     * @throws DocumentException
     */
    private void createPdf(List<Alimentation> alimentationList) throws FileNotFoundException, DocumentException {
        // The folder is the external storage root plus a path taken from resources; the code
        // creates it when it is absent.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + mActivity.getResources().getString(R.string.pdf_filepath);
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        // The file is named from the two dates joined by an underscore plus a fixed suffix.
        // Exporting the same range again overwrites the earlier file.
        File pdfFile2 = new File(file, sDate + "_" + eDate + "ilk6yil.pdf");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(pdfFile2);
            // Identity-H encoding with embedding on lets the PDF show any glyph the bundled font
            // has, including Arabic script, without fonts on the reader's side.
            BaseFont bf = BaseFont.createFont("assets/fonts/NotoNaskhArabic-Regular.ttf", "Identity-H", true);
            Font font = new Font(bf, 16f, Font.NORMAL, BaseColor.WHITE);
            Font font2 = new Font(bf, 10f, Font.NORMAL, BaseColor.BLACK);
            Font font3 = new Font(bf, 20f, Font.BOLDITALIC, new BaseColor(0, 124, 146));
            // Recorded before anything is written; if writing fails below, previewPdf is never
            // reached.
            pdfFile = pdfFile2;
            // A4 with zero margins on every side, so the tables run to the page edges.
            Document document = new Document(PageSize.A4, 0f, 0f, 0f, 0f);

            // Binds the document to the file stream; document.open must follow before any content
            // is added.
            PdfWriter.getInstance(document, fOut);
            document.open();


            PdfPTable table = new PdfPTable(4); // 4 columns.

            // With six columns, the six headers fill the first row and the six child values below
            // fill exactly the second.
            PdfPTable mainTable = new PdfPTable(6);
            PdfPCell header1 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.name"), font));
            PdfPCell header2 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.surname"), font));
            PdfPCell header3 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.height"), font));
            PdfPCell header4 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.weight"), font));
            PdfPCell header5 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.date"), font));
            PdfPCell header6 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.gender"), font));
            // Right-to-left run direction makes the cells read from the right, which Arabic text
            // needs to lay out in order.
            mainTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            header1.setBackgroundColor(new BaseColor(0, 124, 146));
            header2.setBackgroundColor(new BaseColor(0, 124, 146));
            header3.setBackgroundColor(new BaseColor(0, 124, 146));
            header4.setBackgroundColor(new BaseColor(0, 124, 146));
            header5.setBackgroundColor(new BaseColor(0, 124, 146));
            header6.setBackgroundColor(new BaseColor(0, 124, 146));
            mainTable.addCell(header1);
            mainTable.addCell(header2);
            mainTable.addCell(header3);
            mainTable.addCell(header4);
            mainTable.addCell(header5);
            mainTable.addCell(header6);


            // The child is read from the pager at export time, so switching pages while the
            // request is in flight would label the PDF with a different child.
            ChildModel childModel=childModels.get(childViewPager.getCurrentItem());
            mainTable.addCell(new Paragraph(childModel.getNAME(), font2));
            mainTable.addCell(new Paragraph(childModel.getSURNAME(), font2));
            mainTable.addCell(new Paragraph(childModel.getLENGTH(), font2));
            mainTable.addCell(new Paragraph(childModel.getWEIGHT() , font2));
            mainTable.addCell(new Paragraph(childModel.getBIRTHDATE(), font2));
            // The match is exact and case-sensitive: only "male" gives the boy label, and any
            // other value gives the girl label.
            String gender = childModel.getGENDER().equals("male") ? getStringResourceByName("cms.health.pdf.boy") : getStringResourceByName("cms.health.pdf.girl");
            mainTable.addCell(new Paragraph(gender, font2));


            PdfPCell header11 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.alimentation.type"), font));
            PdfPCell header12 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.alimentation.date"), font));
            PdfPCell header13 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.alimentation.time.quantity"), font));
            PdfPCell header14 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.disease.note"), font));
            header11.setBackgroundColor(new BaseColor(0, 124, 146));
            header12.setBackgroundColor(new BaseColor(0, 124, 146));
            header13.setBackgroundColor(new BaseColor(0, 124, 146));
            header14.setBackgroundColor(new BaseColor(0, 124, 146));
            table.addCell(header11);
            table.addCell(header12);
            table.addCell(header13);
            table.addCell(header14);

            //type must be main or additional...
            for (int line = 0; line < alimentationList.size(); line++) {
                // The type starts as the additional-food label and is replaced only when TYPE
                // equals "main" ignoring case. Any other value is shown as additional and uses the
                // dosage branch.
                String type = getStringResourceByName("cms.health.pdf.additionalfood");
                String note = alimentationList.get(line).getNOTE();
                String timeOrQuantity = "";
                if (alimentationList.get(line).getTYPE().equalsIgnoreCase("main")) {
                    type = getStringResourceByName("cms.health.pdf.mainfood");
                    // TIMES must parse as an integer and is split into units of 60: "125" gives 2
                    // and 5. A non-numeric value throws NumberFormatException, which the outer
                    // catch logs, and no PDF is shared.
                    int hours = Integer.parseInt(alimentationList.get(line).getTIMES()) / 60; //since both are ints, you get an int
                    int minutes = Integer.parseInt(alimentationList.get(line).getTIMES()) % 60;
                    timeOrQuantity = hours + getStringResourceByName("cms.minute") + minutes + getStringResourceByName("cms.seconds");
                } else {
                    // Non-main rows show DOSAGE followed by the millilitre label.
                    timeOrQuantity = alimentationList.get(line).getDOSAGE() + getStringResourceByName("cms.milliliter");
                }
                // The row cells use font2, from bf like the child's row, so Arabic text renders.
                PdfPCell row1 = new PdfPCell(new Paragraph(type, font2));
                // Only the first 16 characters of DATETIME are printed. A shorter value throws
                // StringIndexOutOfBoundsException, which the catch below logs, and no PDF is
                // shared.
                PdfPCell row2 = new PdfPCell(new Paragraph(alimentationList.get(line).getDATETIME().substring(0, 16), font2));
                PdfPCell row3 = new PdfPCell(new Paragraph(timeOrQuantity, font2));
                PdfPCell row4 = new PdfPCell(new Paragraph(note, font2));

                table.addCell(row1);
                table.addCell(row2);
                table.addCell(row3);
                table.addCell(row4);
            }

            // Spacing leaves 20 points between the child table and the records table.
            mainTable.setSpacingAfter(20.0f); //Space after table


            //  Logo Image inside the PDF.
            Bitmap myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            myLogo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Bitmap bitmap = Bitmap.createScaledBitmap(myLogo, 120, 120, false);
            byte[] byteArray = stream.toByteArray();
            Image image = Image.getInstance(byteArray);
            image.setWidthPercentage(120);
            image.setBorder(PdfPCell.NO_BORDER);

            // This table has two columns, so the title and the logo sit side by side as a single
            // header row.
            PdfPTable pdfTable2 = new PdfPTable(2);
            PdfPCell title = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.alimentation.records"), font3));
            pdfTable2.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            title.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            title.setBorder(PdfPCell.NO_BORDER);

            pdfTable2.addCell(title);
            pdfTable2.addCell(image);
            pdfTable2.setSpacingAfter(30.0f);


            // Tables are added in reading order: the title and logo, then the child's details,
            // then one row per record.
            document.add(pdfTable2);
            document.add(mainTable);
            document.add(table);
            // Closing the document flushes the content and closes the file stream, so the file is
            // complete before it is shared.
            document.close();
            // Shared only once the whole file is written.
            previewPdf();
        } catch (Exception e) {

            // Any failure while writing is only logged, and the user sees no message and no share
            // sheet.
            Log.e("tag", "PDF not written", e);

        }
    }

    private void copyFile(InputStream in, OutputStream out) {
        byte[] buffer = new byte[1024];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void previewPdf() {

        // The share intent is built only after confirming that some app can view PDFs; without one
        // the user gets a toast instead.
        Intent share = new Intent();
        try {
            PackageManager pm = mActivity.getPackageManager();
            Intent intentt = new Intent(Intent.ACTION_VIEW);
            intentt.setType("application/pdf");
            List<ResolveInfo> list = pm.queryIntentActivities(intentt,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_SUBJECT, getStringResourceByName("cms.health.pdf.alimentation.report"));
                share.putExtra(Intent.EXTRA_TITLE, getStringResourceByName("cms.family.share.appname"));
                // The body text is the start date, a joining word, the end date and a report
                // label, all joined with no added spaces.
                share.putExtra(Intent.EXTRA_TEXT, sDate + getStringResourceByName("cms.and") + eDate + getStringResourceByName("cms.alimentation.report"));
                // The read grant lets the receiving app open the content URI attached below.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(share, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri pdfUri = FileProvider.getUriForFile(
                            mActivity.getBaseContext(),
                            mActivity.getApplicationContext()
                                    .getPackageName() + ".fileprovider", pdfFile);
                    share.setType("application/pdf");
                    share.putExtra(Intent.EXTRA_STREAM, pdfUri);

                } else {
                    share.setType("application/pdf");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));

                }

                // The share intent is started directly, so the system's app picker decides which
                // app receives it.
                startActivity(share);
            } else {

                Toast.makeText(mActivity, getStringResourceByName("cms.health.pdf.warning"), Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for rows startCount..endCount for the pager's current child. Paging widens endCount and
     * calls this again, and the response replaces the list.
     */
    private void getRecords() {
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("command", ApiConstant.GET_ALIMENTATION);
        hashMap.put("appToken", ApiConstant.APPTOKEN);
        hashMap.put("version", ApiConstant.VERSION);
        hashMap.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        hashMap.put("childId",childModels.get(childViewPager.getCurrentItem()).getID());
        // Both bounds travel as strings, so 0 and 50 are sent as "0" and "50".
        hashMap.put("initialCount", startCount + "");
        hashMap.put("endCount", endCount + "");
        // The progress dialog is paired with dismissDialog in both callbacks, so it closes on
        // success and on failure alike.
        showDialog();
        apiInterface.getAddAlimentationWrapper(hashMap).enqueue(
                new RequestCallback<AlimentationWrapper>(mActivity, new RequestListener<AlimentationWrapper>() {
                    @Override
                    public void onSuccess(AlimentationWrapper response) {
                        dismissDialog();
                        // The rows are replaced only when the status matches and the list is
                        // non-empty. An empty or failed response leaves the current rows in place.
                        if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                            if (response.getAlimentations().size() > 0) {
                                alimentationList.clear();
                                alimentationList.addAll(response.getAlimentations());
                            }
                        }
                        // The adapter is told to redraw even when nothing changed, which keeps it
                        // in step after onPageSelected cleared the list.
                        alimentationRowAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        dismissDialog();
                    }
                }, true));
    }

    @Override
    public void OnOptionListener(final int myPos) {
        // Built on each menu opening and capturing myPos, so the confirm dialog deletes the row
        // whose menu was opened.
        positiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showDialog();
                HashMap<Object, Object> hashMap = new HashMap<>();
                hashMap.put("command", ApiConstant.DELETE_ALIMENTATION);
                hashMap.put("appToken", ApiConstant.APPTOKEN);
                hashMap.put("version", ApiConstant.VERSION);
                hashMap.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
                // The record id is read when the user confirms, from the position captured when
                // the menu opened.
                hashMap.put("alimentationId",alimentationList.get(myPos).getID());


                apiInterface.getGenericWrapper(hashMap).enqueue(
                        new RequestCallback<GenericWrapper>(mActivity, new RequestListener<GenericWrapper>() {
                            @Override
                            public void onSuccess(GenericWrapper response) {
                                dismissDialog();
                                if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                                    // The row is removed locally only after the server reports
                                    // success, and by the same position used for the request.
                                    alimentationList.remove(myPos);
                                    alimentationRowAdapter.notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void onFailure(Throwable error) {
                                dismissDialog();
                            }
                        }, false));
            }

        };
        // Cancelling the confirmation only closes it; nothing else happens.
        negativeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        Log.d("pos", myPos + "");
        // The popup is anchored to the option icon inside the tapped row's view holder, looked up
        // by its layout position.
        PopupMenu popupMenu = new PopupMenu(mActivity, recordList.findViewHolderForLayoutPosition(myPos).itemView.findViewById(R.id.alimentationOptionMenu));
        popupMenu.inflate(R.layout.record_option_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.deleteRecord:
                        // Deleting goes through a confirmation dialog; its delete button posts to
                        // positiveHandler and its cancel button to negativeHandler.
                        AppAlertDialog.showMessage(mActivity, getStringResourceByName("cms.confirmation"),
                                getStringResourceByName("cms.allergy.delete.warning"), true,
                                mActivity.getStringResourceByName("cms.delete"),
                                mActivity.getStringResourceByName("application.button.cancel.caption"),
                                positiveHandler, negativeHandler);
                        break;
                    case R.id.editRecord:
                        // Editing reuses the past-records fragment, passing every field of the row
                        // plus type "edit" so it opens with the row's values.
                        Bundle bundle=new Bundle();
                        bundle.putString("alimentationId",alimentationList.get(myPos).getID());
                        bundle.putString("alimentationDateTime",alimentationList.get(myPos).getDATETIME());
                        bundle.putString("alimentationDosage",alimentationList.get(myPos).getDOSAGE());
                        bundle.putString("alimentationLeftOrRight",alimentationList.get(myPos).getLORR());
                        bundle.putString("alimentationNote",alimentationList.get(myPos).getNOTE());
                        bundle.putString("alimentationTimes",alimentationList.get(myPos).getTIMES());
                        bundle.putString("alimentationType",alimentationList.get(myPos).getTYPE());
                        bundle.putString("type","edit");
                        replaceFragment(new OldAlimentationFragment(),R.id.content_main,true,bundle);
                }
                // The menu click is reported as not consumed in both cases.
                return false;
            }
        });
        popupMenu.show();
    }



    /**
     * Opens the note dialog filled with the tapped row's current note.
     */
    public void initDialog(int position) {
        AddNoteDialogFragment.newInstance(mActivity, addNoteListener, alimentationList.get(position).getNOTE(), false).show(getFragmentManager(), "addNote");
    }

    @Override
    public void onClickListenerL(int position) {
        // A tap on a row opens its note dialog at the same adapter position.
        initDialog(position);
    }

}
