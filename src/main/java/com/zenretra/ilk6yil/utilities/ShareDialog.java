/*
 * Callers set the resolved apps and the share intent before the dialog is shown. onCreateDialog
 * builds an AlertDialog over an ArrayAdapter that draws each app's label and icon. A click copies
 * the share intent, points the copy at the chosen activity, starts it and dismisses the dialog.
 * Both fields live only in this instance and are not written to saved state.
 */
package com.zenretra.ilk6yil.utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenretra.ilk6yil.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own share chooser: lists the apps that accept the share intent (icon and name) and
 * sends the intent to the one picked.
 */
public class ShareDialog extends DialogFragment {

    private List<ResolveInfo> resolveInfos = new ArrayList<>();
    private Intent shareIntent;

    public void setResolveInfos(List<ResolveInfo> resolveInfos) {
        this.resolveInfos = resolveInfos;
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final PackageManager packageManager = getActivity().getPackageManager();
        // The icon size is 40dp in pixels; at density 3 that is 120px, with a 30px gap between
        // icon and label.
        final int iconSize = (int) (40 * getResources().getDisplayMetrics().density);
        ArrayAdapter<ResolveInfo> adapter = new ArrayAdapter<ResolveInfo>(getActivity(),
                android.R.layout.select_dialog_item, android.R.id.text1, resolveInfos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter inflates or reuses select_dialog_item and returns its text1
                // TextView, which then shows the app's label instead of ResolveInfo.toString().
                TextView textView = (TextView) super.getView(position, convertView, parent);
                ResolveInfo info = getItem(position);
                textView.setText(info.loadLabel(packageManager));
                Drawable icon = info.loadIcon(packageManager);
                // setCompoundDrawables uses the drawable's own bounds, so without setBounds the
                // icon would be drawn at zero size.
                icon.setBounds(0, 0, iconSize, iconSize);
                textView.setCompoundDrawables(icon, null, null, null);
                textView.setCompoundDrawablePadding(iconSize / 4);
                return textView;
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.share)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the adapter position, and the adapter was built on this same
                        // resolveInfos list, so it selects the app that was clicked.
                        ActivityInfo activityInfo = resolveInfos.get(which).activityInfo;
                        // The copy is the one that gets changed, so the caller's shareIntent keeps
                        // no component and can be reused.
                        Intent intent = new Intent(shareIntent);
                        intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                        startActivity(intent);
                        dismiss();
                    }
                })
                .create();
    }
}
