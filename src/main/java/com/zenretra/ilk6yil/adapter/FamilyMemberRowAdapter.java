/*
 * Binds a list of FamilyMemberModel entries into RecyclerView rows, each with a relation label, a
 * picture, an on/off switch and an option area. For each row, the switch state comes from the
 * member's role and the label comes from the relativeNames map, keyed by the relation's
 * RELATIVEID. The picture is loaded from the server when the user has a PROFILEPICTURE, and
 * otherwise a drawable is chosen by that id. Option taps, switch touches and switch changes go to
 * the three callbacks set through setOnClickCallback, setOnTouchListenerCallBack and
 * setOnCheckedChangeListener, so the host must set these before rows are bound and used. The row
 * whose user ID matches the logged-in user is shown with a disabled switch and option area and a
 * colorPrimary label.
 */
package com.zenretra.ilk6yil.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.PicassoTrustAll;
import com.zenretra.ilk6yil.core.loginmodel.UserModel;
import com.zenretra.ilk6yil.core.models.FamilyMemberModel;
import com.zenretra.ilk6yil.core.models.RelationModel;
import com.zenretra.ilk6yil.core.models.RoleModel;
import com.zenretra.ilk6yil.view.AppAlertDialog;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.HashMap;
import java.util.List;

public class FamilyMemberRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FamilyMemberModel> familyMemberModelList;
    private BaseActivity mContext;
    /**
     * Maps a RELATIVEID to the label text; the looked-up value is lowercased at once, so every id
     * that can be bound needs a key here.
     */
    HashMap<String,String> relativeNames;
    OnCheckedChangeListener onCheckedChangeListener;
    /**
     * edit and admin are overwritten on each bind with the row's role flags, or "0" when the role
     * is null, so they hold the last bound row's values and are not kept per row.
     */
    String edit = "";
    String admin = "";
    FamilyMemberRowAdapter.OnClickListener onClickListener;
    FamilyMemberRowAdapter.OnTouchListener onTouchListener;
    UserModel user;
    ApiInterface apiInterface;
    static AppAlertDialog appAlertDialog = new AppAlertDialog();
    boolean istouch = false;

    public FamilyMemberRowAdapter(BaseActivity mContext, List<FamilyMemberModel> familyMemberModelList, HashMap<String,String> relativeNames,UserModel user,ApiInterface apiInterface) {
        this.mContext = mContext;
        this.familyMemberModelList = familyMemberModelList;
        this.relativeNames = relativeNames;
        this.user = user;
        this.apiInterface = apiInterface;
    }

    @Override
    public FamilyMemberRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout params are not applied; the next line
        // sets match-parent width and wrap-content height instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_row, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // The row root gets whatever onClickListener holds when the holder is created, so the
        // callback must be set before the first rows are made.
        view.setOnClickListener(onClickListener);
        return new FamilyMemberRowHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FamilyMemberRowHolder viewHolder = (FamilyMemberRowHolder) holder;
        final FamilyMemberModel model = familyMemberModelList.get(position);
        final RoleModel role = model.getRole();
        RelationModel relation = model.getRelation();
        if (role != null){
            edit = role.getISEDIT();
            admin = role.getISADMIN();
        }else {
            edit = "0";
            admin = "0";
        }
        // Detaches the previous listener before setChecked, so restoring the state of a recycled
        // row does not fire OnChecked for the position it was last bound to.
        viewHolder.onOffSwicth.setOnCheckedChangeListener(null);
        // The switch is on only with a role whose ISADMIN equals "1" ignoring case; "0" or a
        // missing role leaves it off.
        viewHolder.onOffSwicth.setChecked(role != null && role.getISADMIN().equalsIgnoreCase("1"));
        final String relationText = relativeNames.get(relation.getRELATIVEID()).toLowerCase();
        // Capitalises only the first letter, e.g. a stored "SISTER" is lowercased to "sister" and
        // shown as "Sister"; an empty label would make substring(0, 1) throw.
        final String relationTextUpperCase = relationText.substring(0, 1).toUpperCase() + relationText.substring(1);
        viewHolder.memberRelationTextView.setText(relationTextUpperCase);
        // A non-null, non-empty picture id is fetched from ApiClient.BASE_URL +
        // "getBinary.html?id=" + that id; otherwise a local drawable is chosen by RELATIVEID
        // below.
        if(familyMemberModelList.get(position).getUser().getPROFILEPICTURE() != null && !familyMemberModelList.get(position).getUser().getPROFILEPICTURE().isEmpty()){
            PicassoTrustAll
                    .getInstance(mContext)
                    .load(ApiClient.BASE_URL + "getBinary.html?id=" + familyMemberModelList.get(position).getUser().getPROFILEPICTURE())
                    .into(viewHolder.drawMemberImage);
        }else {
            // Ids "1", "3", "5" and "6" get one drawable, "2", "4", "7" and "8" another, and any
            // other id the third, e.g. RELATIVEID "4" shows baba_register_unselect_btn.
            if (relation.getRELATIVEID().equals("1") || relation.getRELATIVEID().equals("3") || relation.getRELATIVEID().equals("5") || relation.getRELATIVEID().equals("6") || relation.getRELATIVEID().equals("6")) {
                viewHolder.drawMemberImage.setImageResource(R.drawable.anne_register_unselect_btn);
            } else if (relation.getRELATIVEID().equals("2") || relation.getRELATIVEID().equals("4") || relation.getRELATIVEID().equals("7") || relation.getRELATIVEID().equals("8")){
                viewHolder.drawMemberImage.setImageResource(R.drawable.baba_register_unselect_btn);
            } else{
                viewHolder.drawMemberImage.setImageResource(R.drawable.diger_register_unselect_btn);
            }
        }

        // position is captured when the row is bound, so the callback receives the index from the
        // last bind of this holder.
        viewHolder.optionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(position);
            }
        });

        try {
            // Returning false leaves the event unconsumed, so the switch still toggles as usual;
            // OnTouch is called for every motion event (down, move, up), not once per tap.
            viewHolder.onOffSwicth.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    onTouchListener.OnTouch();
                    return false;
                }
            });

            // Only the position and the switch view are passed on, so the host reads the new state
            // from the switch itself; the checked flag is not forwarded.
            viewHolder.onOffSwicth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    onCheckedChangeListener.OnChecked(position,viewHolder.onOffSwicth);
                }
            });

        }catch (Exception e){
        }

        // Enabled state and black text are reset on each bind because holders are recycled; a
        // holder last used for the user's own row would otherwise stay disabled and coloured.
        viewHolder.optionBtn.setEnabled(true);
        viewHolder.onOffSwicth.setEnabled(true);
        viewHolder.memberOptionBtn.setEnabled(true);
        viewHolder.memberRelationTextView.setTextColor(mContext.getResources().getColor(R.color.black));

        if (user.getID().equalsIgnoreCase(model.getUser().getID())) {
            viewHolder.onOffSwicth.setEnabled(false);
            viewHolder.optionBtn.setEnabled(false);
            viewHolder.memberRelationTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        // Replaces the listener set on the root at creation, so once bound a tap on the row body
        // does nothing and only optionBtn reports clicks.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return familyMemberModelList.size();
    }

    public void setOnClickCallback(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnTouchListenerCallBack(OnTouchListener onTouchListener){
        this.onTouchListener = onTouchListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener){
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Extends View.OnClickListener, so implementers also provide onClick(View), which the row root
     * receives at creation, next to onClick(int) used by optionBtn.
     */
    public interface OnClickListener extends View.OnClickListener {
        void onClick(int position);
    }

    /**
     * Implementers also carry onCheckedChanged from the parent interface, but this adapter calls
     * only OnChecked.
     */
    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
        void OnChecked(int position, View view);
    }

    /**
     * OnTouch gets no arguments, so the host cannot tell from it which row was touched.
     */
    public interface OnTouchListener extends View.OnTouchListener {
        void OnTouch();
    }

    /**
     * Looks up the five child views once per inflated row so binding does not search the layout
     * again.
     */
    public class FamilyMemberRowHolder extends RecyclerView.ViewHolder {
        TextView memberRelationTextView;
        CircularImageView drawMemberImage;
        ImageView memberOptionBtn;
        SwitchCompat onOffSwicth;
        LinearLayout optionBtn;
        public FamilyMemberRowHolder(View itemView) {
            super(itemView);
            memberRelationTextView = (TextView) itemView.findViewById(R.id.memberRelationTextView);
            drawMemberImage = (CircularImageView) itemView.findViewById(R.id.drawMemberImage);
            memberOptionBtn = (ImageView) itemView.findViewById(R.id.memberOptionBtn);
            onOffSwicth = (SwitchCompat) itemView.findViewById(R.id.onOffSwicth);
            optionBtn = (LinearLayout) itemView.findViewById(R.id.optionBtn);
        }
    }
}
