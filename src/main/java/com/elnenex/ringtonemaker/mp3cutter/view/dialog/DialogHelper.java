/*
 * Builds two dialogs from layouts: a two-button confirm dialog that reports the choice through
 * ConfirmListener, and a save-settings dialog whose file-name field and format, quality and
 * category spinners feed SetupCallback. The settings dialog calls back and closes only when the
 * name passes StorageUtils.isValidFileName. If the user keeps all the given defaults, it first
 * routes through the confirm dialog. Each call creates a fresh Dialog, and no state is kept
 * between calls.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogHelper {

    /**
     * With isSystemDialog set, the window becomes an overlay type, so it can be shown from a
     * non-activity context; showing such a window needs the app's overlay permission.
     */
    public static void showConfirmDialog(Context context, String message, String leftButton, String rightButton, final ConfirmListener listener, boolean isSystemDialog) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        // The width is set through the window attributes before show, so the dialog spans the
        // screen width.
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        if (isSystemDialog) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }

        TextView txt_msg_confirm = dialog.findViewById(R.id.messageConfirmDeleteIm);
        txt_msg_confirm.setText(message);

        Button btn_ok = dialog.findViewById(R.id.btnYesDeleteIm);
        btn_ok.setText(leftButton);
        Button btn_cancle = dialog.findViewById(R.id.btnNoDeleteIm);
        btn_cancle.setText(rightButton);

        // Both buttons dismiss the dialog before calling the listener, so listener must not be
        // null; the left button maps to onConfirm and the right to onDecline, while Back or an
        // outside touch closes the dialog with neither callback.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onDecline();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });


        dialog.show();
    }

    /**
     * tenBaiMerge is both the hint and the baseline for the "nothing changed" check; a null
     * defaultDinhDang skips that check and preselects fixed positions.
     */
    public static void showSetupMergeDialog(final Context context, final String tenBaiMerge, final SetupCallback callback, final String defaultDinhDang, final String defaultChatLuong) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_setup_merge_audio);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        // Outside touches do not close the dialog; only the back button, the back key, or OK with
        // a valid name close it.
        dialog.setCanceledOnTouchOutside(false);

        final EditText edtFileNameMerge = dialog.findViewById(R.id.edtFileNameMerge);

        final Spinner spnDinhDang = dialog.findViewById(R.id.spnDinhDang);
        final Spinner spnChatLuong = dialog.findViewById(R.id.spnChatLuongMerge);
        final Spinner spnPhanLoai = dialog.findViewById(R.id.spnPhanLoaiMerge);
        Button btnBack = dialog.findViewById(R.id.btnBackMerge);
        Button btnOk = dialog.findViewById(R.id.btnOkMerge);


        edtFileNameMerge.setHint(tenBaiMerge);

        String[] listDinhDang = context.getResources().getStringArray(R.array.dinh_dang);
        String[] listChatLuong = context.getResources().getStringArray(R.array.chat_luong);

        String[] listPhanLoai = context.getResources().getStringArray(R.array.phan_loai_vi_tri);
        ArrayAdapter<String> ArrayDinhDang;
        ArrayDinhDang = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, listDinhDang);
        ArrayAdapter<String> ArrayChatLuong;
        ArrayChatLuong = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, listChatLuong);
        ArrayAdapter<String> ArrayPhanLoai;
        ArrayPhanLoai = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, listPhanLoai);
        ArrayDinhDang
                .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        ArrayChatLuong
                .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        ArrayPhanLoai
                .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);


        spnDinhDang.setAdapter(ArrayDinhDang);
        spnChatLuong.setAdapter(ArrayChatLuong);
        spnPhanLoai.setAdapter(ArrayPhanLoai);


        // Without defaults, format starts at index 0 and quality at index 2; category always
        // starts at index 3, whatever defaults are given.
        if (defaultDinhDang != null) {
            int spinnerPosition = ArrayDinhDang.getPosition(defaultDinhDang);
            Log.d("àasfsa", "showDialogSetup: " + spinnerPosition);
            spnDinhDang.setSelection(spinnerPosition);

        } else spnDinhDang.setSelection(0);
        if (defaultChatLuong != null) {
            int spinnerPosition = ArrayChatLuong.getPosition(defaultChatLuong);
            Log.d("àasfsa", "showDialogSetup:sss " + spinnerPosition);
            spnChatLuong.setSelection(spinnerPosition);
        } else spnChatLuong.setSelection(2);
        spnPhanLoai.setSelection(3);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fn = edtFileNameMerge.getText().toString().trim();

                // An empty field falls back to the hint. For example, "song.mp3" loses its
                // extension and gains a six-digit year-month-day suffix, becoming "song" followed
                // by those digits.
                if (fn.isEmpty()) {
                    fn = edtFileNameMerge.getHint().toString();

                    // strip the extension from the suggested name
                    int index = fn.lastIndexOf(".");
                    // index > 0 leaves a name starting with its only dot, such as ".mp3",
                    // untouched here; the dot removal below then turns it into "mp3" plus the
                    // date.
                    if (index > 0) fn = fn.substring(0, index);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
                    Date now = new Date();
                    String s = formatter.format(now);
                    fn += s;
                }
                // Every dot is stripped, including from typed names, so "my.song" becomes
                // "mysong".
                final String fileName = fn.replace(".", "");


                if (!StorageUtils.isValidFileName(fileName)) {
                    Toast.makeText(context, context.getString(R.string.ky_tu_dac_biet), Toast.LENGTH_SHORT).show();
                } else {
                    if (defaultDinhDang != null) {

                        Log.d("àasfsa", "onClick: " + spnDinhDang.getSelectedItem().toString() + "_" + defaultDinhDang
                                + "\n" + spnChatLuong.getSelectedItem().toString() + "_" + defaultChatLuong + "\n" + fileName + "_" + tenBaiMerge);

                        // The baseline also has its dots removed, so with hint "song.mp3", typing
                        // "song.mp3" or "songmp3" counts as unchanged; an empty field never
                        // matches, because of the date suffix; the category spinner is not
                        // compared.
                        if (spnDinhDang.getSelectedItem().toString().equals(defaultDinhDang)
                                && spnChatLuong.getSelectedItem().toString().equals(defaultChatLuong) && fileName.equals(tenBaiMerge.replace(".", ""))) {
                            // Confirming proceeds exactly like the changed-settings branch;
                            // declining leaves the settings dialog open for edits.
                            showConfirmDialog(context, context.getString(R.string.cai_dat_chua_thay_doi), context.getString(R.string.btn_co), context.getString(R.string.btn_khong),
                                    new ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            callback.onSetupSelected(fileName, spnDinhDang.getSelectedItem().toString(),
                                                    spnChatLuong.getSelectedItem().toString(), spnPhanLoai.getSelectedItem().toString());
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDecline() {
                                        }
                                    }, false);
                        } else {
                            callback.onSetupSelected(fileName, spnDinhDang.getSelectedItem().toString(),
                                    spnChatLuong.getSelectedItem().toString(), spnPhanLoai.getSelectedItem().toString());
                            dialog.dismiss();
                        }
                    } else {
                        callback.onSetupSelected(fileName, spnDinhDang.getSelectedItem().toString(),
                                spnChatLuong.getSelectedItem().toString(), spnPhanLoai.getSelectedItem().toString());
                        dialog.dismiss();
                    }
                }
            }
        });


        dialog.show();
    }

    public interface ConfirmListener {
        void onConfirm();

        void onDecline();
    }

    public interface SetupCallback {
        // fileName: tên file mới
        // format: định dạng mới lưu file
        // quality: chất lượng Bitrate
        // category: phân loại bài mới
        void onSetupSelected(String fileName, String format, String quality, String category);
    }

}
