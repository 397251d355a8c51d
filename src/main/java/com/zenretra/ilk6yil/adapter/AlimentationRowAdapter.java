/*
 * Shows feeding records as rows. Records of type main select solMeme or sagMeme by the LORR field
 * and show a duration; every other type selects ekGida and shows a dosage with the milliliter
 * label. Each row also shows the date and time and a note button that is enabled only when the
 * note has text. The note button and the option area report the row position through callbacks set
 * with setOnClickCallback and setOnOptionListenerCallback. Label texts come from the activity's
 * string resources looked up by name.
 */
package com.zenretra.ilk6yil.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.models.Alimentation;
import com.zenretra.ilk6yil.utilities.Utils;

import java.util.List;

public class AlimentationRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity mActivity;
    private List<Alimentation> alimentations;
    OnClickListenerL onClickListener;
    OnOptionListener onOptionListener;
    /**
     * The typeface is static, so each new adapter replaces it for the holders that any instance
     * creates afterwards.
     */
    private static Typeface font;

    public AlimentationRowAdapter(BaseActivity mActivity, List<Alimentation> alimentations,Typeface font) {
        this.mActivity = mActivity;
        this.alimentations = alimentations;
        AlimentationRowAdapter.font = font;

    }

    @Override
    public AllInfoRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.record_list_row, null);

        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new AllInfoRowHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AllInfoRowHolder rowHolder = (AllInfoRowHolder) holder;
        Alimentation alimentation = alimentations.get(position);

        // Holders are reused, so every selection state is cleared before this record's states are
        // set.
        rowHolder.ekGida.setSelected(false);
        rowHolder.solMeme.setSelected(false);
        rowHolder.sagMeme.setSelected(false);
        rowHolder.alimentationDescription.setSelected(false);

        if (alimentation.getTYPE().equalsIgnoreCase("main")){
            // Any LORR value other than left, ignoring case, selects sagMeme.
            if (alimentation.getLORR().equalsIgnoreCase("left")){
                rowHolder.solMeme.setSelected(true);
            }else {
                rowHolder.sagMeme.setSelected(true);
            }

            // Whole minutes, or seconds when under a minute
            String period = "";
            // TIMES holds a count of seconds as text. For example, 45 gives 45/60 = 0, so the
            // label shows 45 with the seconds text. 150 gives 2 with the minute text, and the 30
            // leftover seconds are dropped. A non-numeric value throws NumberFormatException.
            if(Integer.parseInt(alimentation.getTIMES())/60 == 0){
                period = Integer.parseInt(alimentation.getTIMES())%60 + mActivity.getStringResourceByName("cms.seconds");
            }else {
                period = Integer.parseInt(alimentation.getTIMES())/60 + mActivity.getStringResourceByName("cms.minute");
            }
            rowHolder.alimentationPeriod.setText(mActivity.getStringResourceByName("cms.time") + "\n" + period);
        }else {
            rowHolder.ekGida.setSelected(true);
            rowHolder.alimentationPeriod.setText(mActivity.getStringResourceByName("cms.quantity") + "\n" + alimentation.getDOSAGE() + mActivity.getStringResourceByName("cms.milliliter"));

        }

        // Disabled first so that a reused holder whose previous record had a note is not left
        // clickable. The old listener stays attached, but a disabled view does not fire it.
        rowHolder.alimentationDescription.setEnabled(false);
        // A note made only of whitespace counts as empty.
        if (alimentation.getNOTE().trim().length() > 0){
            rowHolder.alimentationDescription.setEnabled(true);
            rowHolder.alimentationDescription.setSelected(true);
            rowHolder.alimentationDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClickListenerL(position);
                }
            });
        }

        // Characters 0 to 9 of DATETIME are rewritten from yyyy-MM-dd to dd-MM-yyyy, and
        // characters 11 to 15 are shown below them unchanged. The string must therefore be at
        // least 16 characters long.
        rowHolder.alimentationDate.setText(Utils.dateFormat(alimentation.getDATETIME().substring(0,10),"yyyy-MM-dd","dd-MM-yyyy") + "\n" + alimentation.getDATETIME().substring(11,16));
        rowHolder.alimentationOptionMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the option callback without a null check, so it must be set before the
                // option area is tapped.
                onOptionListener.OnOptionListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return alimentations.size();
    }

    public class AllInfoRowHolder extends RecyclerView.ViewHolder {

        TextView alimentationDate;
        TextView alimentationPeriod;
        LinearLayout alimentationOptionMenuLayout;
        ImageButton sagMeme;
        ImageButton solMeme;
        ImageButton ekGida;
        ImageButton alimentationOptionMenu;
        ImageButton alimentationDescription;

        public AllInfoRowHolder(View itemView) {
            super(itemView);

            alimentationDate = itemView.findViewById(R.id.alimentationDate);
            alimentationPeriod = itemView.findViewById(R.id.alimentationPeriod);
            alimentationOptionMenuLayout = itemView.findViewById(R.id.alimentationOptionMenuLayout);
            sagMeme = itemView.findViewById(R.id.sagMeme);
            solMeme = itemView.findViewById(R.id.solMeme);
            ekGida = itemView.findViewById(R.id.ekGida);
            alimentationOptionMenu = itemView.findViewById(R.id.alimentationOptionMenu);
            alimentationDescription = itemView.findViewById(R.id.alimentationDescription);

            alimentationDate.setTypeface(font);
            alimentationPeriod.setTypeface(font);

        }
    }

    public void setOnClickCallback(OnClickListenerL onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnOptionListenerCallback(OnOptionListener onOptionListener) {
        this.onOptionListener = onOptionListener;
    }

    /**
     * Implementers must also supply onClick(View), which the adapter never calls itself.
     */
    public interface OnClickListenerL extends View.OnClickListener{
        public void onClickListenerL(int position);
    }

    /**
     * Like the note callback, this carries only the row position; the record must be read from the
     * caller's own list.
     */
    public interface OnOptionListener extends View.OnClickListener {
        public void OnOptionListener(int position);
    }
}
