/*
 * Serves a fixed three-page ViewPager for a child's health card. Page 0 shows gender, birth date,
 * blood group and the allergy and medicine lists with add buttons; page 1 lists vaccines and page
 * 2 lists diseases. Each instantiateItem call inflates all three layouts, builds new disease and
 * vaccine row adapters over the shared lists and rewires the view fields, so those fields refer to
 * the views of the latest call. Only the first HealthCardModel feeds page 0, and the allergy and
 * medicine lists are set up only when that model has entries. Taps on the blood group, allergen
 * and medicine buttons go to callbacks set through setOnClickKanGrubu, setOnClickAlerjenEkle and
 * setOnClickIlacEkle.
 */
package com.zenretra.ilk6yil.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.models.DiseaseModel;
import com.zenretra.ilk6yil.core.models.HealthCardModel;
import com.zenretra.ilk6yil.core.models.VaccineModel;
import com.zenretra.ilk6yil.utilities.Utils;

import java.util.List;

public class HealthCardAdapter extends PagerAdapter {
    private Context mContext;
    List<HealthCardModel> cardModels;
    List<VaccineModel> vaccineModels;
    List<DiseaseModel> diseaseModels;
    String birthDate;
    String gender;
    String childId;
    /**
     * Reassigned by every instantiateItem call; after two pages are built they point at views from
     * the later call.
     */
    TextView childGender,childBirthDate,ilacEkleBtn,AlerjenEkleBtn,kanGrubuTextView;
    TextView allergyTextView;
    TextView medicinesTextView;
    LinearLayout kangrubuBtn;
    RecyclerView hastalikRecyclerView,asiRecyclerView,alerjiRecyclerView,ilacRecyclerView;
    /**
     * Row adapters are rebuilt on each page build; refresh() reaches only the latest ones.
     */
    VaccinesRowAdapter vaccinesRowAdapter;
    DiseaseRowAdapter diseaseRowAdapter;
    AlerjiRowAdapter alerjiRowAdapter;
    IlacRowAdapter ilacRowAdapter;
    LayoutInflater inflater;
    public BaseActivity mActivity;
    KanGrubuClick kanGrubuClick;
    IlacEkle ilacEkle;
    AlerjenEkle alerjenEkle;

    /**
     * context is cast to BaseActivity, so passing any other Context throws ClassCastException
     * here.
     */
    public HealthCardAdapter(Context context, List<HealthCardModel> cardModelList, List<VaccineModel> vaccineModelList, List<DiseaseModel> disaseModelList, String birthDate, String gender, String childId){
        this.mContext = context;
        this.cardModels = cardModelList;
        this.vaccineModels = vaccineModelList;
        this.diseaseModels = disaseModelList;
        this.birthDate = birthDate;
        this.childId = childId;
        this.gender = gender;
        mActivity = (BaseActivity) context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = LayoutInflater.from(mContext);

        // Inflated with no root; a view joins the pager only through the addView call at the end.
        View healthCardView = inflater.inflate(((mContext.getResources()).getLayout(R.layout.health_card_row)), null);
        View vaccinesView = inflater.inflate(((mContext.getResources()).getLayout(R.layout.vaccines_fragment)), null);
        View diseaseView = inflater.inflate(((mContext.getResources()).getLayout(R.layout.disease_fragment)), null);

        childGender = (TextView) healthCardView.findViewById(R.id.childGender);
        childBirthDate = (TextView) healthCardView.findViewById(R.id.childBirthDate);
        ilacEkleBtn = (TextView) healthCardView.findViewById(R.id.ilacEkleBtn);
        AlerjenEkleBtn = (TextView) healthCardView.findViewById(R.id.AlerjenEkleBtn);
        kanGrubuTextView = (TextView) healthCardView.findViewById(R.id.kanGrubuTextView);
        kangrubuBtn = (LinearLayout) healthCardView.findViewById(R.id.kangrubuBtn);

        hastalikRecyclerView = (RecyclerView) diseaseView.findViewById(R.id.hastalikRecyclerView);
        // The disease adapter gets the same diseaseModels list the caller holds, so changes to
        // that list followed by refresh() show up in the rows.
        diseaseRowAdapter = new DiseaseRowAdapter(mContext, diseaseModels,childId);
        hastalikRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        hastalikRecyclerView.setAdapter(diseaseRowAdapter);

        asiRecyclerView = (RecyclerView) vaccinesView.findViewById(R.id.asiRecyclerView);
        vaccinesRowAdapter = new VaccinesRowAdapter(mContext,vaccineModels,childId);
        asiRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        asiRecyclerView.setAdapter(vaccinesRowAdapter);

        childBirthDate.setText(Utils.dateFormat(birthDate,"yyyy-MM-dd", "dd-MM-yyyy"));

        // gender keeps the child's value, as this runs again for each page.
        if(gender.equalsIgnoreCase("male")){
            childGender.setText(mActivity.getStringResourceByName("cms.health.pdf.boy"));
        }else{
            // Any gender other than "male", ignoring case, gets the girl string.
            childGender.setText(mActivity.getStringResourceByName("cms.health.pdf.girl"));
        }

        // When cardModels is empty, a newly constructed model is checked instead, so the sections
        // below depend on what its getters return.
        HealthCardModel healthCardModel = new HealthCardModel();
        if(!cardModels.isEmpty()){
            healthCardModel = cardModels.get(0);
        }

        if (healthCardModel.getAllergy() != null && !healthCardModel.getAllergy().isEmpty()) {
            alerjiRecyclerView = (RecyclerView) healthCardView.findViewById(R.id.alerjiRecyclerView);
            // The allergy adapter is given the whole cardModels list, not only the first model.
            alerjiRowAdapter = new AlerjiRowAdapter(mContext, cardModels,childId);
            alerjiRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            alerjiRecyclerView.setAdapter(alerjiRowAdapter);
        }

        if(healthCardModel.getMedicine() != null && healthCardModel.getMedicine().size() > 0) {
            ilacRecyclerView = (RecyclerView) healthCardView.findViewById(R.id.ilacRecyclerView);
            // IlacRowAdapter itself reads medicines from cardModels.get(0), the same model checked
            // above.
            ilacRowAdapter = new IlacRowAdapter(mContext, cardModels, childId);
            ilacRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            ilacRecyclerView.setAdapter(ilacRowAdapter);
        }

        // With no blood group the text view keeps whatever the layout gave it.
        if(healthCardModel.getBloodGroup() != null && !healthCardModel.getBloodGroup().isEmpty()){
            kanGrubuTextView.setText(healthCardModel.getBloodGroup());
        }

        kangrubuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blood group callback is called inside try, so any exception it throws,
                // including when none was set, is dropped.
                try {
                    kanGrubuClick.onClickListenerKanGrubu(0);
                }catch (Exception e){

                }
            }
        });

        AlerjenEkleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called directly, unlike the blood group tap, so setOnClickAlerjenEkle must have
                // been called before the button is tapped; the position passed is always 0.
                alerjenEkle.OnOptionListenerAlerjenEkle(0);
            }
        });

        ilacEkleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Same as the allergen button: setOnClickIlacEkle must come first, and 0 is always
              // passed.
              ilacEkle.OnOptionListenerIlacEkle(0);
            }
        });

        // Only the asked page goes into the pager; each call inflates all three.
        ViewPager viewPager = (ViewPager) container;
        // Any position other than 0 or 1 gets the disease page; with getCount at 3, that is only
        // position 2.
        if (position == 0) {
            viewPager.addView(healthCardView, 0);
            return healthCardView;
        } else if (position == 1) {
            viewPager.addView(vaccinesView, 0);
            return vaccinesView;
        } else {
            viewPager.addView(diseaseView, 0);
            return diseaseView;
        }
    }

    /**
     * Notifies only the adapters from the latest instantiateItem; both are null until a page has
     * been built.
     */
    public void refresh(){
        diseaseRowAdapter.notifyDataSetChanged();
        vaccinesRowAdapter.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object, so identity is the match.
        return view == object;
    }

    public void setOnClickKanGrubu (KanGrubuClick kang) {
        kanGrubuClick = kang;
    }
    /**
     * Each callback interface extends View.OnClickListener, so implementers also supply
     * onClick(View), which this adapter does not call.
     */
    public interface KanGrubuClick extends View.OnClickListener {
        void onClickListenerKanGrubu(int position);
    }

    public void setOnClickIlacEkle (IlacEkle ilac) {
        ilacEkle = ilac;
    }
    public interface IlacEkle extends View.OnClickListener {
        void OnOptionListenerIlacEkle(int position);
    }

    public void setOnClickAlerjenEkle (AlerjenEkle alerjen) {
        alerjenEkle = alerjen;
    }
    public interface AlerjenEkle extends View.OnClickListener {
        void OnOptionListenerAlerjenEkle(int position);
    }
}
