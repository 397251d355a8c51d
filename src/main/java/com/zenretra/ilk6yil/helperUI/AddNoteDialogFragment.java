/*
 * Shows a note in a dialog, editable or read-only, and hands the entered text to an
 * AddNoteListener when OK passes validation. newInstance stores the text and mode in the arguments
 * bundle and links a listener that is a fragment as the target fragment. onCreate reads them back,
 * so a dialog rebuilt by the system recovers them. onCreateView fills the note field and enables
 * it according to the mode; OK runs addNote, and cancel dismisses.
 */
package com.zenretra.ilk6yil.helperUI;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;

/**
 * Dialog for entering or viewing a note.
 */
public class AddNoteDialogFragment extends DialogFragment implements
        Button.OnClickListener {

    public interface AddNoteListener {
        void addNote(String note);
    }

    /**
     * Taken from getActivity() in onCreate, replacing the value passed to newInstance.
     */
    BaseActivity mActivity;
    Button okBtn, cancelBtn;
    boolean editable;
    TextInputLayout textInputLayoutNoteL;
    EditText edt_note;
    /**
     * Shared between addNote and the error-setting runnable, and reset to true on each OK press.
     */
    boolean isSuccess = true;
    String text;
    AddNoteListener mListener;

    /**
     * With editable false the note is view-only. Any non-null text is prefilled. The text, the
     * mode and a listener that is a fragment outlive the dialog's recreation by the system.
     */
    public static AddNoteDialogFragment newInstance(BaseActivity mActivity,AddNoteListener addNoteListener,String text,boolean editable) {
        AddNoteDialogFragment f = new AddNoteDialogFragment();
            f.mActivity = mActivity;
        f.mListener = addNoteListener;
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putBoolean("editable", editable);
        f.setArguments(args);
        if (addNoteListener instanceof Fragment)
            f.setTargetFragment((Fragment) addNoteListener, 0);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
        // Takes the listener back from the target fragment; a listener of any other kind keeps
        // only the value set in newInstance.
        if (getTargetFragment() instanceof AddNoteListener)
            mListener = (AddNoteListener) getTargetFragment();
        text = getArguments().getString("text");
        editable = getArguments().getBoolean("editable");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.add_alimentation_note, container, false);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeKeyboard();
            }
        });

        textInputLayoutNoteL = (TextInputLayout) v.findViewById(R.id.textInputLayoutNoteL);
        okBtn = (Button) v.findViewById(R.id.okBtn);
        cancelBtn = (Button) v.findViewById(R.id.cancelbtn);
        edt_note = (EditText) v.findViewById(R.id.edt_note);
        okBtn.setOnClickListener(AddNoteDialogFragment.this);
        cancelBtn.setOnClickListener(AddNoteDialogFragment.this);

        // A disabled field is read-only, but OK still runs addNote and passes the shown text on.
        edt_note.setEnabled(editable);

        if (text != null)
            edt_note.setText(text);
        return v;
    }

    private void addNote() {
         isSuccess = true;
        // Null or whitespace-only text counts as empty.
        if (edt_note.getText() == null || edt_note.getText().toString().trim().isEmpty())
        {
        // OK clicks arrive on the UI thread, where runOnUiThread runs its action at once, so
        // isSuccess is already false when it is checked below.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        textInputLayoutNoteL.setError(getString(R.string.cms_alimentation_empty_note));
                    }
                });

                isSuccess = false;
            }
        });
    }
        if (!isSuccess)
            return;
        // A recreated dialog has no listener that isn't a fragment; those only view the note.
        if (mListener != null)
            mListener.addNote(edt_note.getText().toString());
        dismiss();
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Sets the activity window's soft input mode to always hidden, not hiding the keyboard from
     * one given window.
     */
    public void closeKeyboard() {
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * No default case, so clicks from other views are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelbtn:
                dismiss();
                break;
            case R.id.okBtn:
                addNote();
                break;
        }
    }

    }
