/*
 * Builds modal progress dialogs from layout resources and sets the message text on them. One
 * variant also wires a cancel button to a caller-supplied listener. Both return an unshown
 * AlertDialog, so the caller decides when to show it and must dismiss it itself.
 */
package convert.to.mp3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import convert.mkv.mp4.mpeg.R;

public class DialogUtil {

    public static AlertDialog createProgressDialog(Context context, String message) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If no inflater is returned, the dialog is still built but has no custom view, so the
        // message is silently dropped.
        if (inflater != null) {
            View promptView = inflater.inflate(R.layout.progress_dialog_layout, null);
            alertDialogBuilder.setView(promptView);

            TextView progressDialogText = promptView.findViewById(R.id.progressDialogText);
            if (progressDialogText != null) {
                progressDialogText.setText(message);
            }
        }

        // Back and outside taps cannot close the dialog, so it stays up until code dismisses it.
        alertDialogBuilder.setCancelable(false);
        return alertDialogBuilder.create();
    }

    public static AlertDialog createCancellableProgressDialog(Context context, String message, View.OnClickListener onClickListener) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View promptView = inflater.inflate(R.layout.cancellable_progress_dialog_layout, null);
            alertDialogBuilder.setView(promptView);

            TextView progressDialogText = promptView.findViewById(R.id.progressDialogText);
            if (progressDialogText != null) {
                progressDialogText.setText(message);
            }

            // The only way to close this variant is the button, and the listener receives only the
            // clicked View. It does not get the dialog, so it must hold its own reference to
            // dismiss it.
            Button cancelButton = promptView.findViewById(R.id.cancelButton);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(onClickListener);
            }
        }

        alertDialogBuilder.setCancelable(false);
        return alertDialogBuilder.create();
    }

}
