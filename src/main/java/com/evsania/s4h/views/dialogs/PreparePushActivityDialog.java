/*
 * A non-cancelable dialog that loads a push activity by id and shows its title and formatted start
 * time, then runs a caller's action when the user accepts. The entity is read in the constructor
 * before the view is built, because initialize fills the texts from it.
 */
package com.evsania.s4h.views.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evsania.s4h.R;
import com.evsania.s4h.data.db.dao.PushActivityDaoSingleton;
import com.evsania.s4h.data.db.dao.PushActivityEntity;

import java.text.SimpleDateFormat;

public class PreparePushActivityDialog extends AlertDialog {

    private PushActivityEntity mPushActivity;
    private TextView _PushActivityTitle;
    private TextView _scheduleTv;
    private TextView _confirmButtonTv;
    private TextView _dialogTitle;

    public PreparePushActivityDialog(Context context, String id, Runnable runnable) {
        super(context);
        // The lookup runs on the caller's thread, and initialize dereferences the result, so the
        // id must match a stored activity.
        mPushActivity = PushActivityDaoSingleton.INSTANCE.getInstance().getById(id);
        initialize(runnable);
    }

    private void initialize(Runnable runnable) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_prepare_push_activity_dialog, null);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        _PushActivityTitle = contentView.findViewById(R.id.push_activity_title_tv);
        _dialogTitle = contentView.findViewById(R.id.dialog_title);
        _scheduleTv = contentView.findViewById(R.id.activity_schedule_tv);
        _confirmButtonTv = contentView.findViewById(R.id.accepted_dialog_button);
        _PushActivityTitle.setText(mPushActivity.getTitle());
        // The date pattern comes from a string resource, and the formatted date fills the
        // placeholder in the start-time title resource.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getContext().getString(R.string.prepare_push_activity_dialog_start_date_format));
        String formattedStartDate = dateFormat.format(mPushActivity.getStartDate());
        String pushActivityTitle = String.format(getContext().getString(R.string.push_activity_start_at_title), formattedStartDate);
        _scheduleTv.setText(pushActivityTitle);
        _confirmButtonTv.setOnClickListener(v -> {
            // The action runs before the dialog dismisses itself.
            runnable.run();
            dismiss();
        });
        setCancelable(false);
        setView(contentView);
    }

    @Override
    public void setTitle(CharSequence title) {
        _dialogTitle.setText(title);
    }

}
