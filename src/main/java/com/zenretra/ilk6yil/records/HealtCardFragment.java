/*
 * Displays a child's health card, vaccine list and disease list in a three-page pager beneath a
 * pager of the user's children, lets the user add entries through dialogs, and exports everything
 * as a right-to-left PDF offered to other apps. Data flows from getHealtCardData, which refills
 * three shared lists in place and rebuilds HealthCardAdapter, to the add dialogs and adapter
 * callbacks. Those edit the same lists and hand them to updateHealtCard, and a successful update
 * reloads through getHealtCardData with the page to return to. Sharing goes from the toolbar
 * handler through a storage permission check to createPdf on a worker thread, then to previewPdf,
 * which sends the file directly or, when no PDF viewer is found, asks first and sends from
 * positiveHandler. Every request, adapter and export targets the child at childViewPager's current
 * position.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.adapter.ChildPagerAdapter;
import com.zenretra.ilk6yil.adapter.HealthCardAdapter;
import com.zenretra.ilk6yil.adapter.IlacRowAdapter;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.models.AlimentationWrapper;
import com.zenretra.ilk6yil.core.models.AllergyModel;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.zenretra.ilk6yil.core.models.DiseaseModel;
import com.zenretra.ilk6yil.core.models.HealtCardWrapper;
import com.zenretra.ilk6yil.core.models.HealthCardModel;
import com.zenretra.ilk6yil.core.models.MedicineModel;
import com.zenretra.ilk6yil.core.models.VaccineModel;
import com.zenretra.ilk6yil.utilities.MyNumberPicker;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shows the selected child's health card, vaccines and diseases, and shares them as a PDF.
 */
public class HealtCardFragment extends BaseFragment implements View.OnClickListener, HealthCardAdapter.AlerjenEkle, HealthCardAdapter.IlacEkle, HealthCardAdapter.KanGrubuClick, IlacRowAdapter.OnClickListener {

    ChildPagerAdapter childPagerAdapter;
    /**
     * childViewPager picks the child, and its current item indexes childModels for requests, the
     * adapter and the PDF; healtCardViewPager holds the card page (0), the vaccine page (1) and
     * the disease page (2).
     */
    ViewPager childViewPager,healtCardViewPager;
    /**
     * Inflated root, kept so later onCreateView calls can hand back the same view; showPopup also
     * uses it to find the menu anchor.
     */
    View view;
    /**
     * Add button, visible only on the vaccine and disease pages; its click opens the add dialog
     * for the page named in selectedTab.
     */
    ImageButton addItem;
    /**
     * Each tab has a clickable button and a colour strip; the strip of the selected tab gets
     * colorPrimary and the other two get white.
     */
    LinearLayout karneTabBtn, asilarTabBtn,hastaliklarTabBtn,karneTabColor,asilarTabColor,hastaliklarTabColor;
    ApiInterface apiInterface;
    /**
     * Children read from shared preferences in initView; everything that needs the current child
     * indexes this list with childViewPager's current item.
     */
    List<ChildModel> childModels;
    HealthCardAdapter healthCardAdapter;
    /**
     * These three lists are created once and are only cleared, refilled or appended to, never
     * reassigned, so the same objects go to every HealthCardAdapter and are edited by the dialogs;
     * the card dialogs read and write only its element at index 0.
     */
    List<HealthCardModel>healthCardModel=new ArrayList<>();
    List<VaccineModel>vaccineModel=new ArrayList<>();
    List<DiseaseModel>diseaseModel=new ArrayList<>();
    /**
     * Active tab name: "healtCard", "vaccine" or "diseases". The starting value matches none of
     * them, so a click on addItem does nothing until a tab has been chosen.
     */
    String selectedTab="selectedTab";
    /**
     * Blood group labels built in onCreateView; the index into this array is the kanGrubu picker
     * value, from 0 to 3.
     */
    String  kangrubuArr[];
    /**
     * Rh signs: picker value 0 maps to "+" and 1 to "-", and a stored blood group ends with one of
     * them.
     */
    String[] kandegerArr={"+","-"};

    /**
     * The dialog created most recently; the add dialogs' OK handlers dismiss it, and the blood
     * group dialog reads its positive button in onShow.
     */
    AlertDialog alert;
    /**
     * Shared by the vaccine and disease date pickers. A picked date stays here, so the next picker
     * in either dialog opens at that date and not at the date shown in the field.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * File written by the last createPdf run; previewPdf and positiveHandler attach it to the
     * share intent.
     */
    File pdfFile;
    /**
     * Inflates the health card layout once and reuses it on later calls.
     * @param inflater inflates the layout resource
     * @param container parent of the inflated view
     * @param savedInstanceState not used
     * @return the fragment's view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view != null) {
            return view;
        }
        view=inflater.inflate(R.layout.healt_card, container, false);
        // The order of these four keys decides which label each kanGrubu index 0 to 3 maps to,
        // both when saving a blood group and when preselecting one.
        kangrubuArr=new String[]{getStringResourceByName("cms.blood.0"), getStringResourceByName("cms.blood.a"), getStringResourceByName("cms.blood.b"), getStringResourceByName("cms.blood.ab")};

        // One service instance is used both for loading the card in getHealtCardData and for
        // saving it in updateHealtCard.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        karneTabBtn=view.findViewById(R.id.karneTabBtn);
        karneTabColor=view.findViewById(R.id.karneTabColor);
        asilarTabBtn=view.findViewById(R.id.asilarTabBtn);
        asilarTabColor=view.findViewById(R.id.asilarTabColor);
        hastaliklarTabBtn=view.findViewById(R.id.hastaliklarTabBtn);
        hastaliklarTabColor=view.findViewById(R.id.hastaliklarTabColor);

        addItem=view.findViewById(R.id.addItem);

        // The toolbar's right action carries the share label and posts to rightHandler, which
        // starts the PDF export.
        mActivity.setToolbar(view, true, getString(R.string.share), rightHandler);
        karneTabBtn.setOnClickListener(this);
        asilarTabBtn.setOnClickListener(this);
        hastaliklarTabBtn.setOnClickListener(this);
        addItem.setOnClickListener(this);
        // initView runs last because it needs addItem and the tab strips found above: it hides
        // addItem, and its page listener recolours the strips.
        initView();
        return view;
    }
    /**
     * Runs when the toolbar share action fires. On API 23 and later, without storage write
     * permission, it only requests the permission (request code 4) and returns, so no export
     * starts until the user taps share again after granting. Otherwise the PDF is built on a new
     * thread so that file writing stays off the main thread.
     */
    Handler rightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<String> listPermissionsNeeded = new ArrayList<>();
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ActivityCompat.requestPermissions(mActivity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
                return;
            }
            // dismissDialog sits in finally so the progress dialog goes away whether createPdf
            // returns or throws; createPdf catches most failures itself and still goes on to
            // previewPdf.
            new Thread() {
                @Override
                public void run() {
                    try {
                        createPdf();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    } finally {
                        dismissDialog();
                    }
                }
            }.start();
        }
    };

    /**
     * Sets up the child pager and the health card pager, then loads the card data
     * of the current child with getHealtCardData.
     */
    public void initView() {
        // Hidden because the card pager starts on the health card page, where additions come
        // through the adapter's callbacks instead of this button.
        addItem.setVisibility(View.GONE);
        childViewPager = (ViewPager) view.findViewById(R.id.childPager);
        childModels = mActivity.sharedPreference.getChildList();
        childPagerAdapter = new ChildPagerAdapter(mActivity, childModels);
        childViewPager.setAdapter(childPagerAdapter);
        // The limit is above the number of children, so every child page stays in memory and
        // swiping back does not recreate any of them.
        childViewPager.setOffscreenPageLimit(childModels.size() + 1);
        childViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));

        childViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Loads the data of the newly shown child and moves the card pager back to its
                // first page; getHealtCardData reads the new position itself and drops a late
                // reply for the previous child.
                getHealtCardData(0);
                healtCardViewPager.setCurrentItem(0);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This first adapter gets the still-empty lists. getHealtCardData replaces it after each
        // successful load, because the child's birth date, gender and ID reach the adapter only
        // through its constructor.
        healthCardAdapter = new HealthCardAdapter(mActivity, healthCardModel, vaccineModel,diseaseModel,childModels.get(childViewPager.getCurrentItem()).getBIRTHDATE(),childModels.get(childViewPager.getCurrentItem()).getGENDER(),childModels.get(childViewPager.getCurrentItem()).getID());
        healtCardViewPager=view.findViewById(R.id.healtCardViewPager);
        healtCardViewPager.setAdapter(healthCardAdapter);
        // A limit of three keeps all three pages (card, vaccines, diseases) alive while the user
        // moves between them.
        healtCardViewPager.setOffscreenPageLimit(3);
        healtCardViewPager.setPageMargin(10);
        healtCardViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Repeats what onClick does for the tabs, so the strip colours, selectedTab and
                // addItem stay in step whether the page changes by swipe or by tab tap.
                if (position == 0) {
                    hastaliklarTabColor.setBackgroundColor(getResources().getColor(R.color.white));
                    asilarTabColor.setBackgroundColor(getResources().getColor(R.color.white));
                    karneTabColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    selectedTab = "healtCard";
                    addItem.setVisibility(View.GONE);

                } else if (position == 1) {
                    hastaliklarTabColor.setBackgroundColor(getResources().getColor(R.color.white));
                    asilarTabColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    karneTabColor.setBackgroundColor(getResources().getColor(R.color.white));
                    selectedTab = "vaccine";
                    addItem.setVisibility(View.VISIBLE);
                }
                else if (position == 2) {
                    hastaliklarTabColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    asilarTabColor.setBackgroundColor(getResources().getColor(R.color.white));
                    karneTabColor.setBackgroundColor(getResources().getColor(R.color.white));
                    selectedTab = "diseases";
                    addItem.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 means the load does not move the pager afterwards.
        getHealtCardData(0);

    }

    @Override
    public void onClick(View view) {

        // A tab click recolours the strips, records the tab name and moves the card pager; when
        // the page actually changes, setCurrentItem also fires the page listener above, which sets
        // the same state again.
        if(view ==karneTabBtn){
            hastaliklarTabColor.setBackgroundColor(getResources().getColor(R.color.white));
            asilarTabColor.setBackgroundColor(getResources().getColor(R.color.white));
            karneTabColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            selectedTab="healtCard";
            addItem.setVisibility(View.GONE);
            healtCardViewPager.setCurrentItem(0);
        }
        else if(view ==asilarTabBtn){
            hastaliklarTabColor.setBackgroundColor(getResources().getColor(R.color.white));
            asilarTabColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            karneTabColor.setBackgroundColor(getResources().getColor(R.color.white));
            selectedTab="vaccine";
            healtCardViewPager.setCurrentItem(1);
            addItem.setVisibility(View.VISIBLE);
        }
        else if(view ==hastaliklarTabBtn){
            hastaliklarTabColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            asilarTabColor.setBackgroundColor(getResources().getColor(R.color.white));
            karneTabColor.setBackgroundColor(getResources().getColor(R.color.white));
            selectedTab="diseases";
            healtCardViewPager.setCurrentItem(2);
            addItem.setVisibility(View.VISIBLE);

        }


        else if(view==addItem){
            // Only the vaccine and disease tabs have an add dialog; on the health card tab addItem
            // is hidden.
            if(selectedTab=="vaccine"){
                asiEkle();

            }
            else if (selectedTab=="diseases"){
                hastalikEkle();
            }
        }
    }

    /**
     * Opens the add-disease dialog. Its views are wired in onShow. The OK handler checks name and
     * date, appends a DiseaseModel to the diseaseModel field and saves the whole list with page 2,
     * so the reload comes back to the diseases page. The dialog stays open while any field fails
     * the check.
     */
    private void hastalikEkle() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.hastalik_ekle_popup, null);
        dialogBuilder.setView(dialogView);
        alert = dialogBuilder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                final EditText hastalikDate=dialogView.findViewById(R.id.hastalikDate);
                Button okBtn=dialogView.findViewById(R.id.okBtn);

                // Prefills today's date as dd-MM-yyyy in English locale, the same pattern the
                // picker callback writes, so every stored disease date has one format.
                SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                hastalikDate.setText(date.format(Calendar.getInstance().getTime()));

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        firebaseLogEvent(ScreenConstant.AddDisease);
                        EditText hastalikDate= dialogView.findViewById(R.id.hastalikDate);
                        EditText hastalikAdi= dialogView.findViewById(R.id.hastalikAdi);
                        TextInputLayout hastaliDateLayout= dialogView.findViewById(R.id.hastalikDateL);
                        TextInputLayout hastaliNameLayout= dialogView.findViewById(R.id.hastalikAdiL);
                        EditText not = dialogView.findViewById(R.id.not);
                        boolean validateControl = true;
                        // A true result from Utils.editTextIsNotEmpty is handled as a missing
                        // value: the layout shows the error and validateControl turns false. Both
                        // fields are checked before anything stops, so both errors can appear at
                        // once, and a field that passes has its earlier error cleared.
                        if (Utils.editTextIsNotEmpty(hastalikAdi)) {
                            hastaliNameLayout.setError(getStringResourceByName("cms.health.empty.name"));
                            validateControl = false;
                        }
                        else{
                            hastaliNameLayout.setError(null);
                        }
                        if (Utils.editTextIsNotEmpty(hastalikDate)) {
                            hastaliDateLayout.setError(getStringResourceByName("cms.health.empty.date"));
                            validateControl = false;
                        }
                        else{
                            hastaliDateLayout.setError(null);
                        }

                        if (validateControl) {
                            DiseaseModel diseaseModelObj=new DiseaseModel();
                            diseaseModelObj.setDate(hastalikDate.getText().toString());
                            diseaseModelObj.setName(hastalikAdi.getText().toString());
                            diseaseModelObj.setNote(not.getText().toString());

                            // Both branches put the new disease at the end of the field list. The
                            // full list is sent, not just the new entry, and null is passed for
                            // card and vaccines so those sections are left out of the request.
                            if (diseaseModel==null || diseaseModel.isEmpty() || diseaseModel.get(0)==null){
                                List<DiseaseModel> data = new ArrayList<>();
                                data.add(diseaseModelObj);
                                diseaseModel.addAll(data);
                            }
                            else {
                                diseaseModel.add(diseaseModelObj);
                            }
                            // The dialog closes as soon as the request is queued; the list already
                            // holds the new entry, and a successful save reloads and refills it
                            // from the response.
                            updateHealtCard(null,null,diseaseModel,2);
                            alert.dismiss();
                        }


                    }
                });

                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
                // unchanged and the MM pattern prints it one higher; for example monthOfYear 2
                // with day 5 is shown as 05-03 followed by the four-digit year.
                final DatePickerDialog.OnDateSetListener tarih = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        hastalikDate.setText(date.format(myCalendar.getTime()));
                    }

                };
                // The field opens the picker on a click and, in the listener below, when it gains
                // focus, because a tap that only moves focus into an EditText does not deliver a
                // click.
                hastalikDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new DatePickerDialog(mActivity, tarih, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
                hastalikDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {

                        if(hasFocus) {
                            new DatePickerDialog(mActivity, tarih, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    }
                });
            }
        });
        alert.show();
    }

    /**
     * Opens the add-vaccine dialog, built like hastalikEkle but with only a name and a date and no
     * note. On OK it appends a VaccineModel to vaccineModel and sends that list with page 1, so
     * the reload returns to the vaccines page.
     */
    private void asiEkle() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.asi_ekle_popup, null);
        dialogBuilder.setView(dialogView);
        alert = dialogBuilder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                EditText asiDate=dialogView.findViewById(R.id.asiDate);
                Button okBtn=dialogView.findViewById(R.id.okBtn);

                SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                asiDate.setText(date.format(Calendar.getInstance().getTime()));

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        firebaseLogEvent(ScreenConstant.AddVaccine);
                        EditText asiName= dialogView.findViewById(R.id.asiAdi);
                        EditText asiDate= dialogView.findViewById(R.id.asiDate);
                        TextInputLayout dateLayout= dialogView.findViewById(R.id.asiDateL);
                        TextInputLayout nameLayout= dialogView.findViewById(R.id.asiAdiL);

                        boolean validateControl = true;
                        // Same rule as the disease dialog: a true helper result marks the field as
                        // missing, and both fields are checked so both errors can show together.
                        if (Utils.editTextIsNotEmpty(asiName)) {
                            nameLayout.setError(getStringResourceByName("cms.health.empty.vaccine.name"));
                            validateControl = false;
                        }
                        else{
                            nameLayout.setError(null);
                        }
                        if (Utils.editTextIsNotEmpty(asiDate)) {
                            dateLayout.setError(getStringResourceByName("cms.health.empty.vaccine.date"));
                            validateControl = false;
                        }
                        else{
                            dateLayout.setError(null);
                        }

                        if (validateControl) {
                            VaccineModel vaccineModelObj=new VaccineModel();
                            vaccineModelObj.setName(asiName.getText().toString());
                            vaccineModelObj.setDate(asiDate.getText().toString());
                            // Either branch leaves the new vaccine last in vaccineModel; only the
                            // vaccine section goes into the update.
                            if (vaccineModel.isEmpty() || vaccineModel.get(0)==null){
                                List<VaccineModel> data = new ArrayList<>();
                                data.add(vaccineModelObj);
                                vaccineModel.addAll(data);
                            }
                            else {
                                vaccineModel.add(vaccineModelObj);
                            }
                            updateHealtCard(null,vaccineModel,null,1);
                            alert.dismiss();
                        }

                    }
                });

                final DatePickerDialog.OnDateSetListener tarih = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        asiDate.setText(date.format(myCalendar.getTime()));
                    }

                };
                // There is no focus listener here, unlike the disease dialog, so the picker opens
                // only on a click.
                asiDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new DatePickerDialog(mActivity, tarih, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
            }
        });
        alert.show();
    }

    /**
     * Loads the card, vaccines and diseases of the current child. changPage is the card-pager page
     * to show after a successful load; 0 keeps the first page of the new adapter.
     */
    private void getHealtCardData(final int changPage) {
        // Both callbacks dismiss the progress dialog, including the one that drops a reply for a
        // child no longer shown.
        showDialog();

        HashMap<Object, Object> params = new HashMap<>();
        params.put("command", ApiConstant.GET_HEALTH_CARD);
        params.put("appToken", ApiConstant.APPTOKEN);
        params.put("version", ApiConstant.VERSION);
        params.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());

        // The child is read from the pager when the request is built. A response for a child no
        // longer shown is dropped, as the shown child's own load follows it.
        final int child = childViewPager.getCurrentItem();
        params.put("childId", childModels.get(child).getID());

        apiInterface.getHealtCard(params).enqueue(new RequestCallback<>(mActivity, new RequestListener<HealtCardWrapper>() {
            @Override
            public void onSuccess(HealtCardWrapper healtCardWrapper) {
                dismissDialog();
                if (child != childViewPager.getCurrentItem())
                    return;
                // The lists are cleared and refilled instead of reassigned because the dialogs,
                // updateHealtCard callers and createPdf all read these fields; a section that
                // comes back empty leaves its list empty.
                healthCardModel.clear();
                vaccineModel.clear();
                diseaseModel.clear();
                if (!healtCardWrapper.getCard().isEmpty()) {
                    healthCardModel.addAll(healtCardWrapper.getCard());
                }
                if (!healtCardWrapper.getVaccines().isEmpty()) {
                    vaccineModel.addAll(healtCardWrapper.getVaccines());
                }
                if (!healtCardWrapper.getDiseases().isEmpty()) {
                    diseaseModel.addAll(healtCardWrapper.getDiseases());
                }
                // A new adapter is built because the birth date, gender and ID are fixed at
                // construction; it indexes with the current item, which equals child after the
                // check above.
                healthCardAdapter = new HealthCardAdapter(mActivity, healthCardModel, vaccineModel,diseaseModel,childModels.get(childViewPager.getCurrentItem()).getBIRTHDATE(),childModels.get(childViewPager.getCurrentItem()).getGENDER(),childModels.get(childViewPager.getCurrentItem()).getID());
                healtCardViewPager.setAdapter(healthCardAdapter);
                // The listeners belong to the adapter instance, so they are set again on every new
                // adapter; without this the card's allergen, medicine and blood group actions
                // would not reach this fragment.
                setOnclick();
                // After setAdapter the pager shows its first page, so only a non-zero page needs a
                // move; updateHealtCard passes 1 or 2 to come back to the edited tab.
                if(changPage!=0){
                    healtCardViewPager.setCurrentItem(changPage);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, false));
    }

    /**
     * Registers this fragment as the adapter's listener for adding allergens,
     * medicines and choosing the blood group.
     */
    public void setOnclick() {
        healthCardAdapter.setOnClickAlerjenEkle(this);
        healthCardAdapter.setOnClickIlacEkle(this);
        healthCardAdapter.setOnClickKanGrubu(this);

    }

    /**
     * Opens the blood group dialog with a group picker and an Rh picker. The pickers are set up
     * and preselected in onShow; the OK button builds the label, writes it to the card and saves
     * the card list with page 0.
     */
    @Override
    public void onClickListenerKanGrubu(final int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = mActivity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.kan_grubu_popup, null);
        dialogBuilder.setView(dialogView).setPositiveButton(getStringResourceByName("application.button.ok.caption"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Picker values index kangrubuArr and kandegerArr directly. The stored text is the
                // group label, a space, the Rh label, a space and the sign; values 1 and 0 give
                // the A label, then the Rh label, then "+".
                MyNumberPicker kanGrubu=dialogView.findViewById(R.id.kanGrubu);
                MyNumberPicker kanDeger=dialogView.findViewById(R.id.kanDeger);

                // The label goes to the first card entry, or to a new card when the list is empty;
                // either way the whole card list is saved.
                if(!healthCardModel.isEmpty()){
                    healthCardModel.get(0).setBloodGroup(kangrubuArr[kanGrubu.getValue()]+" "+ getStringResourceByName("cms.blood.rh") + " " + kandegerArr[kanDeger.getValue()]);
                }
                else{
                    HealthCardModel healthCardModelObj=new HealthCardModel();
                    healthCardModelObj.setBloodGroup(kangrubuArr[kanGrubu.getValue()]+" "+ getStringResourceByName("cms.blood.rh") + " " + kandegerArr[kanDeger.getValue()]);
                    healthCardModel.add(healthCardModelObj);
                }
                updateHealtCard(healthCardModel,null,null,0);
            }
        });
        alert = dialogBuilder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button okbtnColor = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                final NumberPicker kanGrubu=dialogView.findViewById(R.id.kanGrubu);
                final NumberPicker kanDeger=dialogView.findViewById(R.id.kanDeger);
                // Ranges match the arrays, 0 to 1 for two signs and 0 to 3 for four groups, since
                // setDisplayedValues needs at least as many labels as values in the range.
                kanDeger.setMaxValue((1));
                kanDeger.setMinValue(0);
                kanDeger.setDisplayedValues(kandegerArr);

                kanGrubu.setMinValue(0);
                kanGrubu.setMaxValue(3);
                kanGrubu.setDisplayedValues(kangrubuArr);
                if(!healthCardModel.isEmpty()) {
                    String blodValue = healthCardModel.get(0).getBloodGroup();
                    // preselect the stored blood group and the Rh sign from its last character
                    if (blodValue != null && blodValue.length() > 0) {
                        char chRh = blodValue.charAt(blodValue.length()-1);
                        String strRh = String.valueOf(chRh);

                        // The loop does not stop at its first match, so when more than one label
                        // is a prefix of the stored text the highest index wins; text that starts
                        // with none of them leaves the picker at 0.
                        for (int i = 0; i < kangrubuArr.length; i++) {
                            if (blodValue.startsWith(kangrubuArr[i])){
                                kanGrubu.setValue(i);

                            }
                        }
                        // The last character is compared with each sign: text ending in "+"
                        // selects 0 and text ending in "-" selects 1; any other ending leaves the
                        // picker at 0.
                        for (int j = 0; j < kandegerArr.length; j++) {
                            if (kandegerArr[j].equalsIgnoreCase(strRh)){
                                kanDeger.setValue(j);
                            }
                        }
                    }
                }
                // AlertDialog creates its positive button only once the dialog is shown, which is
                // why the width and colours are set in onShow.
                ViewGroup.LayoutParams lp = okbtnColor.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                okbtnColor.setBackgroundColor(mActivity.getResources().getColor(R.color.colorPrimary));
                okbtnColor.setTextColor(mActivity.getResources().getColor(R.color.white));

            }
        });
        alert.show();
    }

    @Override
    public void onClickIlac(int position) {

    }

    /**
     * Adds a medicine from the adapter's callback to the first card entry. A true result from
     * Utils.editTextIsNotEmpty shows the error and returns, keeping the dialog open; the position
     * argument is not read.
     */
    @Override
    public void OnOptionListenerIlacEkle(final int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = mActivity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.ilac_ekle_popup, null);
        dialogBuilder.setView(dialogView);

        alert = dialogBuilder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button okBtn= dialogView.findViewById(R.id.okBtn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        firebaseLogEvent(ScreenConstant.AddMedicine);
                        EditText editText= dialogView.findViewById(R.id.addMedicine);
                        TextInputLayout editTextLayout= dialogView.findViewById(R.id.addMedicineL);
                        if (Utils.editTextIsNotEmpty(editText)) {
                            editTextLayout.setError(getStringResourceByName("cms.health.empty.medicine.name"));
                            return;
                        }
                        else{
                            editTextLayout.setError(null);
                        }
                        MedicineModel medicineModelObj=new MedicineModel();
                        medicineModelObj.setName(editText.getText().toString());
                        // Three cases: the first card already has a medicine list (append), it has
                        // none (start a one-item list), or there is no card (create a card holding
                        // only this medicine). The whole card list is then saved with page 0.
                        if (!healthCardModel.isEmpty() && healthCardModel.get(0)!=null){
                            if (healthCardModel.get(0).getMedicine()!=null){
                                healthCardModel.get(0).getMedicine().add(medicineModelObj);
                            }
                            else {
                                List<MedicineModel> modelList = new ArrayList<>();
                                modelList.add(medicineModelObj);
                                healthCardModel.get(0).setMedicine(modelList);
                            }
                        }
                        else{
                            HealthCardModel healthCardModelObj=new HealthCardModel();
                            List<MedicineModel> modelList = new ArrayList<>();
                            modelList.add(medicineModelObj);
                            healthCardModelObj.setMedicine(modelList);
                            healthCardModel.add(healthCardModelObj);
                        }

                        updateHealtCard(healthCardModel,null,null,0);
                        alert.dismiss();

                    }
                });
            }
        });
        alert.show();
    }
    /**
     * Adds an allergen the way medicines are added, but to the allergen list of the first card
     * entry.
     */
    @Override
    public void OnOptionListenerAlerjenEkle(final int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = mActivity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.alerjen_ekle_popup, null);
        dialogBuilder.setView(dialogView);
        alert = dialogBuilder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button okBtn=dialogView.findViewById(R.id.okBtn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        firebaseLogEvent(ScreenConstant.AddAllergen);
                        EditText editText= dialogView.findViewById(R.id.addAllergy);
                        TextInputLayout editTextLayout= dialogView.findViewById(R.id.addAllergyL);
                        // The error is set and the handler returns, so the dialog stays open; the
                        // error is not cleared on a later valid save, but that save closes the
                        // dialog.
                        if (Utils.editTextIsNotEmpty(editText)) {
                            editTextLayout.setError(getStringResourceByName("cms.health.empty.allergen.name"));
                            return;
                        }
                        AllergyModel allergyModelObj=new AllergyModel();
                        allergyModelObj.setName(editText.getText().toString());
                        if (!healthCardModel.isEmpty() && healthCardModel.get(0)!=null){

                            // A non-empty list gets the new allergen appended; a null or empty one
                            // is replaced by a one-item list, which gives the same contents for an
                            // empty list.
                            if (healthCardModel.get(0).getAllergy()!=null && !healthCardModel.get(0).getAllergy().isEmpty()){
                                healthCardModel.get(0).getAllergy().add(allergyModelObj);
                            }
                            else {
                                List<AllergyModel> modelList = new ArrayList<>();
                                modelList.add(allergyModelObj);
                                healthCardModel.get(0).setAllergy(modelList);
                            }
                        }
                        else{
                            HealthCardModel healthCardModelObj=new HealthCardModel();
                            List<AllergyModel> modelList = new ArrayList<>();
                            modelList.add(allergyModelObj);
                            healthCardModelObj.setAllergy(modelList);
                            healthCardModel.add(healthCardModelObj);
                        }

                        updateHealtCard(healthCardModel,null,null,0);
                        alert.dismiss();
                    }
                });
            }
        });
        alert.show();
    }

    /**
     * Saves the current child's record with only the sections that are not null. Each call in this
     * class passes one list: the card with page 0, vaccines with 1 or diseases with 2. The
     * diseaseModel parameter hides the field of that name. On success it reloads through
     * getHealtCardData with pageChance; on failure the local lists still hold the unsaved entry
     * until the next load.
     */
    public void updateHealtCard(List<HealthCardModel> healthCard, List<VaccineModel> vaccine,List<DiseaseModel> diseaseModel,final int pageChance ) {
        showDialog();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("command", ApiConstant.UPDATE_HEALTH_CARD);
        params.put("appToken", ApiConstant.APPTOKEN);
        params.put("version", ApiConstant.VERSION);
        params.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        if (healthCard!=null){
            params.put("card",healthCard );
        }
        if (vaccine!=null)
           params.put("vaccines", vaccine);
        if (diseaseModel!=null)
           params.put("diseases", diseaseModel);

        // The child ID is taken when the request is built, so the save goes to the child shown at
        // that moment.
        params.put("childId", childModels.get(childViewPager.getCurrentItem()).getID());

        // The update is sent through getAddAlimentationWrapper and parsed as AlimentationWrapper;
        // the body is not read, and only the success callback starts the reload.
        apiInterface.getAddAlimentationWrapper(params).enqueue(new RequestCallback<>(mActivity, new RequestListener<AlimentationWrapper>() {
            @Override
            public void onSuccess(AlimentationWrapper alimentationWrapper) {
                getHealtCardData(pageChance);
                dismissDialog();
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));
    }
    /**
     * Builds a popup anchored at rightMenuOptionBtn and retitles its first item with the share
     * label; choosing recordShared runs the same permission check and background createPdf as
     * rightHandler.
     */
    private void showPopup() {
        List<String> listPermissionsNeeded = new ArrayList<>();

        final PopupMenu popup = new PopupMenu(mActivity, view.findViewById(R.id.rightMenuOptionBtn));
        popup.inflate(R.layout.record_menu_right_option_menu);
        popup.getMenu().getItem(0).setTitle(getStringResourceByName("cms.health.share"));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.recordShared) {
                    // As in rightHandler, a missing permission only triggers the request, and no
                    // export starts until share is chosen again.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        ActivityCompat.requestPermissions(mActivity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
                        return false;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                createPdf();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            } finally {
                                dismissDialog();
                            }
                        }
                    }.start();
                }
                return false;
            }
        });
        popup.show();
    }
    /**
     * Function to create pdf and write data to that.
     *
     * @throws FileNotFoundException
     * @throws DocumentException
     */
    private void createPdf() throws FileNotFoundException, DocumentException {

        // The folder is the external storage root plus the pdf_filepath string, and mkdirs creates
        // any missing parents. The file name is the child's name followed by saglik_karti.pdf, so
        // a new export for the same child overwrites the previous file.
        String dest = Environment.getExternalStorageDirectory().getAbsolutePath() + mActivity.getResources().getString(R.string.pdf_filepath);
        File myDir = new File(dest);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(myDir, childModels.get(childViewPager.getCurrentItem()).getNAME() + "saglik_karti.pdf");
        try {
            // pdfFile is assigned only after the stream opens; if opening fails, the catch below
            // logs it, pdfFile keeps its earlier value and previewPdf still runs.
            FileOutputStream fOut = new FileOutputStream(file);
            pdfFile = file;

            // A4 page with all four margins set to zero.
            Document document = new Document(PageSize.A4, 0, 0, 0, 0);
            // The font loaded is the bundled NotoNaskhArabic-Regular.ttf, embedded with IDENTITY_H
            // encoding so characters beyond a single-byte encoding can be drawn; all three fonts
            // are built from it at sizes 16, 10 and 20.
            BaseFont helvetica = BaseFont.createFont("assets/fonts/NotoNaskhArabic-Regular.ttf", BaseFont.IDENTITY_H, true);
            Font cellFont = new Font(helvetica, 16, Font.NORMAL, BaseColor.WHITE);
            Font contentFont = new Font(helvetica, 10, Font.NORMAL, BaseColor.BLACK);
            Font titleFont = new Font(helvetica, 20, Font.BOLDITALIC, new BaseColor(0, 124, 146));

            // The writer must be attached before document.open, and every add below must happen
            // before document.close, which finishes the file.
            PdfWriter.getInstance(document, fOut);
            document.open();

            PdfPTable personalInfoTable = new PdfPTable(6);
            PdfPTable asiDataTable = new PdfPTable(2);
            PdfPTable alergiDataTable = new PdfPTable(1);
            PdfPTable ilacDataTable = new PdfPTable(1);
            PdfPTable hastalikDataTable = new PdfPTable(3);
            // With right-to-left run direction, iText places the first cell of each row at the
            // right edge and fills leftward.
            personalInfoTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            asiDataTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            alergiDataTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            ilacDataTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            hastalikDataTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

            // Table personal info
            PdfPCell table = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.name"), cellFont));
            PdfPCell table2 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.date"), cellFont));
            PdfPCell table3 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.height"), cellFont));
            PdfPCell table4 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.weight"), cellFont));
            PdfPCell table5 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.bloodgroup"), cellFont));
            PdfPCell table6 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.gender"), cellFont));
            // Every header cell in this method uses the same teal background, the colour also used
            // by the title font.
            table.setBackgroundColor(new BaseColor(0, 124, 146));
            table2.setBackgroundColor(new BaseColor(0, 124, 146));
            table3.setBackgroundColor(new BaseColor(0, 124, 146));
            table4.setBackgroundColor(new BaseColor(0, 124, 146));
            table5.setBackgroundColor(new BaseColor(0, 124, 146));
            table6.setBackgroundColor(new BaseColor(0, 124, 146));
            // The six headers fill the first row of the six-column table; the six values below
            // fill the second row in the same order: name, birth date, height, weight, blood
            // group, gender.
            personalInfoTable.addCell(table);
            personalInfoTable.addCell(table2);
            personalInfoTable.addCell(table3);
            personalInfoTable.addCell(table4);
            personalInfoTable.addCell(table5);
            personalInfoTable.addCell(table6);
            ChildModel childModel = childModels.get(childViewPager.getCurrentItem());
            personalInfoTable.addCell(new Paragraph(childModel.getNAME(), contentFont));
            personalInfoTable.addCell(new Paragraph(childModel.getBIRTHDATE(), contentFont));
            personalInfoTable.addCell(new Paragraph(childModel.getLENGTH(), contentFont));
            personalInfoTable.addCell(new Paragraph(childModel.getWEIGHT(), contentFont));
            // An empty cell is added when there is no blood group, so the row still has six cells
            // and the gender value stays under its header.
            if (healthCardModel != null && !healthCardModel.isEmpty() && healthCardModel.get(0).getBloodGroup()!=null) {
                personalInfoTable.addCell(new Paragraph(healthCardModel.get(0).getBloodGroup(), contentFont));
            } else {
                personalInfoTable.addCell(new Paragraph("", contentFont));
            }
            String gender;
            // Only the exact string "male" gets the boy label; any other gender value gets the
            // girl label.
            if (childModel.getGENDER().equals("male")) {
                gender = getStringResourceByName("cms.health.pdf.boy");
            } else {
                gender = getStringResourceByName("cms.health.pdf.girl");
            }
            personalInfoTable.addCell(new Paragraph(gender, contentFont));

            // ilac data table
            PdfPCell ilacDataLabel = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.medicine.name"), cellFont));
            ilacDataLabel.setBackgroundColor(new BaseColor(0, 124, 146));
            // One-column table: a header row, then one row per medicine name of the first card
            // entry; a missing or empty list leaves only the header.
            ilacDataTable.addCell(ilacDataLabel);
            if (!healthCardModel.isEmpty() && healthCardModel.get(0).getMedicine()!=null && !healthCardModel.get(0).getMedicine().isEmpty()) {
                for (int i = 0; i < healthCardModel.get(0).getMedicine().size(); i++) {
                    ilacDataTable.addCell(new Paragraph(healthCardModel.get(0).getMedicine().get(i).getName(), contentFont));
                }
            }
            // alerji data table
            PdfPCell alergiDataLabel = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.allergen.name"), cellFont));
            alergiDataLabel.setBackgroundColor(new BaseColor(0, 124, 146));
            // Same layout as the medicine table, one row per allergen name.
            alergiDataTable.addCell(alergiDataLabel);
            if (!healthCardModel.isEmpty() && healthCardModel.get(0).getAllergy()!=null && !healthCardModel.get(0).getAllergy().isEmpty()) {
                for (int i = 0; i < healthCardModel.get(0).getAllergy().size(); i++) {
                    alergiDataTable.addCell(new Paragraph(healthCardModel.get(0).getAllergy().get(i).getName(), contentFont));
                }
            }
            // asiKarnesi data table
            PdfPCell asiDataLabel1 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.vaccine.name"), cellFont));
            PdfPCell asiDataLabel2 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.vaccine.date"), cellFont));
            asiDataLabel1.setBackgroundColor(new BaseColor(0, 124, 146));
            asiDataLabel2.setBackgroundColor(new BaseColor(0, 124, 146));
            asiDataTable.addCell(asiDataLabel1);
            asiDataTable.addCell(asiDataLabel2);
            // Two cells per vaccine, name then date, so each vaccine fills exactly one row of the
            // two-column table.
            if (!vaccineModel.isEmpty()) {
                for (int i = 0; i < vaccineModel.size(); i++) {
                    asiDataTable.addCell(new Paragraph(vaccineModel.get(i).getName(), contentFont));
                    asiDataTable.addCell(new Paragraph(vaccineModel.get(i).getDate(), contentFont));

                }
            }

            // hastalik data table
            PdfPCell hastalikDataLabel1 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.disease.name"), cellFont));
            PdfPCell hastalikDataLabel2 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.disease.date"), cellFont));
            PdfPCell hastalikDataLabel3 = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.disease.note"), cellFont));

            hastalikDataLabel1.setBackgroundColor(new BaseColor(0, 124, 146));
            hastalikDataLabel2.setBackgroundColor(new BaseColor(0, 124, 146));
            hastalikDataLabel3.setBackgroundColor(new BaseColor(0, 124, 146));

            hastalikDataTable.addCell(hastalikDataLabel1);
            hastalikDataTable.addCell(hastalikDataLabel2);
            hastalikDataTable.addCell(hastalikDataLabel3);
            // Three cells per disease, name, date and note, so each disease fills exactly one row
            // of the three-column table.
            if (!diseaseModel.isEmpty()) {
                for (int i = 0; i < diseaseModel.size(); i++) {
                    hastalikDataTable.addCell(new Paragraph(diseaseModel.get(i).getName(), contentFont));
                    hastalikDataTable.addCell(new Paragraph(diseaseModel.get(i).getDate(), contentFont));
                    hastalikDataTable.addCell(new Paragraph(diseaseModel.get(i).getNote(), contentFont));
                }
            }


            // 20 points of space after each table keep the sections apart.
            personalInfoTable.setSpacingAfter(20);
            ilacDataTable.setSpacingAfter(20);
            alergiDataTable.setSpacingAfter(20);
            asiDataTable.setSpacingAfter(20);
            hastalikDataTable.setSpacingAfter(20);

            // The logo drawable is encoded to PNG bytes because Image.getInstance takes the image
            // data as a byte array.
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageInByte = stream.toByteArray();

            Bitmap.createScaledBitmap(bitmap, 120, 120, false);
            Image image = Image.getInstance(imageInByte);
            image.setWidthPercentage(120);
            image.setBorder(Image.NO_BORDER);

            // Title row with two cells: the borderless title text, then the logo; with
            // right-to-left direction the title sits on the right and the logo on the left.
            PdfPTable title = new PdfPTable(2);
            PdfPCell titleLabel = new PdfPCell(new Paragraph(getStringResourceByName("cms.health.pdf.disease.health.card"), titleFont));
            title.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            titleLabel.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            titleLabel.setBorder(Rectangle.NO_BORDER);
            title.addCell(titleLabel);
            title.addCell(image);
            title.setSpacingAfter(30);

            // and adding table into the document
            document.add(title);
            // Sections appear in this order: title, personal info, medicines, allergies, vaccines,
            // diseases.
            document.add(personalInfoTable);
            document.add(ilacDataTable);
            document.add(alergiDataTable);
            document.add(asiDataTable);
            document.add(hastalikDataTable);

            document.close();

        } catch (Exception e) {
            // Any failure while building the PDF is only logged here; previewPdf below runs in
            // every case.
            Log.e("tag", e.getMessage());
        }
        previewPdf();
    }

    /**
     * Offers the exported file to other apps. It first asks the package manager for activities
     * that can view application/pdf. If there are any, it sends an ACTION_SEND intent with a
     * subject, a title, the child's name plus a label as text, and the file as EXTRA_STREAM. If
     * there are none, it shows a continue/cancel message and leaves the sending to
     * positiveHandler.
     */
    private void previewPdf() {
        Intent target = new Intent();
        try {
            PackageManager pm = mActivity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("application/pdf");
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                target.setAction(Intent.ACTION_SEND);
                target.putExtra(Intent.EXTRA_SUBJECT, getStringResourceByName("cms.health.pdf.disease.health.card"));
                target.putExtra(Intent.EXTRA_TITLE, getStringResourceByName("cms.family.share.appname"));
                target.putExtra(Intent.EXTRA_TEXT, childModels.get(childViewPager.getCurrentItem()).getNAME() + getStringResourceByName("cms.health.pdf.disease.user.healt.card"));
                // Read permission lets the receiving app open the content URI it is given.
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mActivity.getPackageManager().queryIntentActivities(target, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(mActivity.getBaseContext(), mActivity.getApplicationContext().getPackageName() + ".fileprovider", pdfFile);
                    target.setType("application/pdf");
                    target.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    target.setType("application/pdf");
                    target.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                }
                startActivity(target);
            } else {
                AppAlertDialog.showMessage(mActivity, getString(R.string.app_name), getStringResourceByName("cms.health.pdf.warning"), true, getString(R.string.btn_continue), getString(R.string.dialog_cancel), positiveHandler, null);
            }
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
        }
        dismissDialog();
    }
    /**
     * Runs when the user picks continue in the no-viewer message. It builds and starts the same
     * send intent as previewPdf, without the viewer check, for the file in pdfFile.
     */
    Handler positiveHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Intent target = new Intent();
            target.setAction(Intent.ACTION_SEND);
            target.putExtra(Intent.EXTRA_SUBJECT, getStringResourceByName("cms.health.pdf.disease.health.card"));
            target.putExtra(Intent.EXTRA_TITLE, getStringResourceByName("cms.family.share.appname"));
            target.putExtra(Intent.EXTRA_TEXT, childModels.get(childViewPager.getCurrentItem()).getNAME() + getStringResourceByName("cms.health.pdf.disease.user.healt.card"));
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mActivity.getPackageManager().queryIntentActivities(target, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(mActivity.getBaseContext(), mActivity.getApplicationContext().getPackageName() + ".fileprovider", pdfFile);
                target.setType("application/pdf");
                target.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                target.setType("application/pdf");
                target.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
            }
            startActivity(target);


        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, a screen view for the health card screen is reported.
        firebaseTrackScreen(ScreenConstant.HealthCardScreen);
    }
}
