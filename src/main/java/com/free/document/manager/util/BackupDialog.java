/*
 * Shows a modal dialog whose status line callers update while a backup runs; touching outside or
 * pressing back cannot dismiss it.
 */
package com.free.document.manager.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.free.document.manager.R;

public class BackupDialog extends DialogFragment {

    TextView txt_status;
    View view;
    String msg;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so recreating the view returns the same instance
        // with its last message.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_backup_dialog, container, false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            txt_status = view.findViewById(R.id.txt_status);
        }
        return view;
    }


    public void updateMsg(String msg){
        // Messages sent before the view is created are dropped, because txt_status is still null.
        if(txt_status!=null){
            txt_status.setText(msg);
        }
    }
}
