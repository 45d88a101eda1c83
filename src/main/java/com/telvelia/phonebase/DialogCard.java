/*
 * Dialog fragment showing the signed-in user's profile card, filled from values stored through
 * Helper. The change-password button swaps the same Dialog's content to a form, and cancel or a
 * successful update swaps the card back. The form checks its fields locally before calling
 * Users.updatepassword. The listener for that call then either restores the card or shows the
 * error on the field matching the returned code.
 */
package com.telvelia.phonebase;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.library.CircleTransform;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Users;

import java.util.List;

public class DialogCard extends DialogFragment {
    String TAG = "DialogCard";
    ProgressDialog pd;
    /**
     * Kept in a field so the nested click and callback listeners can swap its content view between
     * the card and the form.
     */
    Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated once and captured as final. Cancel and a successful update put this same
        // instance back, with its filled-in values intact.
        final View view = View.inflate(getActivity(), R.layout.card_view, null);
        dialog = new Dialog(getActivity(), R.style.DialogFragment);
        Helper.lockOrientation(getActivity(), 1);


        pd = Helper.progressDialog(getActivity());

        // Strings default to empty when not stored. The level defaults to 99, which matches no
        // branch below, so the level text stays empty.
        final String USERD = Helper.readString("SHARED_USER_ID", "");

        final String dept = Helper.readString("SHARED_USER_DEPT", "");
        final String nama = Helper.readString("SHARED_USER_FULLNAME", "");
        final int lvl = Helper.readInt("SHARED_USER_LEVEL", 99);
        final String gr = Helper.readString("WH_POSITION", "");
        final String url = Helper.readString("URL_API_ADDRESS", "");

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        // Loads the bundled logo drawable and crops it to a circle with CircleTransform.
        Picasso.with(getContext())
                .load(R.drawable.ic_logo_new)
                .transform(new CircleTransform())
                .into(imageView);

        TextView userid = (TextView) view.findViewById(R.id.userid);
        final Button changePassword = (Button) view.findViewById(R.id.changePassword);
        userid.setText(USERD);
        TextView tv = (TextView) view.findViewById(R.id.nama);
        tv.setText(nama);
        tv = (TextView) view.findViewById(R.id.dept);
        tv.setText(dept);

        // Maps levels 1 to 7 to role names; for example, lvl 4 gives "SUPERVISOR". Any other
        // value, including the default 99, shows an empty string.
        String lvlStr = "";
        if (lvl == 7) {
            lvlStr = "OPERATOR";
        } else if (lvl == 6) {
            lvlStr = "STAF";
        } else if (lvl == 5) {
            lvlStr = "GROUP_LEADER";
        } else if (lvl == 4) {
            lvlStr = "SUPERVISOR";
        } else if (lvl == 3) {
            lvlStr = "MANAGER";
        } else if (lvl == 2) {
            lvlStr = "GENERAL_MANAGER";
        } else if (lvl == 1) {
            lvlStr = "DIREKTUR";
        }

        tv = (TextView) view.findViewById(R.id.level);
        tv.setText(lvlStr);
        tv = (TextView) view.findViewById(R.id.gudang);
        tv.setText(gr);
        tv = (TextView) view.findViewById(R.id.url);
        tv.setText(url);
        tv = (TextView) view.findViewById(R.id.group);
        // When no list is stored, the group field keeps its layout text.
        List<String> groupList = Helper.readStringArray("notif_group");
        if (groupList != null) {
            // For example, ["A", "B"] builds "A, B, ", and cutting 2 chars leaves "A, B". The
            // length check skips the cut for an empty list, where setLength(-2) would throw.
            StringBuilder stringBuilder = new StringBuilder();
            for (String g : groupList) {
                stringBuilder.append(g);
                stringBuilder.append(", ");
            }
            // drop the trailing ", "
            if (stringBuilder.length() > 0)
                stringBuilder.setLength(stringBuilder.length() - 2);

            tv.setText(stringBuilder.toString());
        }

        // The card is shown first; the listener below replaces it with the form.
        dialog.setContentView(view);
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is inflated anew on each click, so earlier entries and error messages
                // are discarded.
                final View view2 = View.inflate(getActivity(), R.layout.change_pass, null);

                final TextInputLayout pass = (TextInputLayout) view2.findViewById(R.id.passwordWrapper);
                final TextInputLayout newpass = (TextInputLayout) view2.findViewById(R.id.newpasswordWrapper);
                final TextInputLayout newpass2 = (TextInputLayout) view2.findViewById(R.id.confirmpasswordWrapper);

                final EditText current_password = (EditText) view2.findViewById(R.id.oldpassword);
                final EditText newPassword = (EditText) view2.findViewById(R.id.newPassword);
                final EditText confirmnewPassword = (EditText) view2.findViewById(R.id.confirmnewPassword);
                final Button btnconfirmPassword = (Button) view2.findViewById(R.id.btnconfirmPassword);
                // Each field's error is cleared once the field loses focus, so a message lasts
                // only until the user moves on.
                current_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            pass.setError(null);
                            pass.setErrorEnabled(false);
                        }
                    }
                });

                newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            newpass.setError(null);
                            newpass.setErrorEnabled(false);
                        }
                    }
                });

                confirmnewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            newpass2.setError(null);
                            newpass2.setErrorEnabled(false);
                        }
                    }
                });

                // Checks run in order and stop at the first failure: current, new, confirm, then
                // whether new and confirm match. Only one error is shown per press.
                btnconfirmPassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimmed, so whitespace-only input counts as empty, and surrounding
                        // spaces are never sent.
                        String current = current_password.getText().toString().trim();
                        String newP = newPassword.getText().toString().trim();
                        String confirmP = confirmnewPassword.getText().toString().trim();

                        if (current.equals("")) {
                            pass.setErrorEnabled(true);
                            pass.setError("Kata sandi saat ini harus diisi");
                            current_password.requestFocus();
                            return;
                        } else if (newP.equals("")) {
                            newpass.setErrorEnabled(true);
                            newpass.setError("Kata sandi baru harus diisi");
                            newPassword.requestFocus();
                            return;
                        } else if (confirmP.equals("")) {
                            newpass2.setErrorEnabled(true);
                            newpass2.setError("Konfirmasi kata sandi harus diisi");
                            confirmnewPassword.requestFocus();
                            return;
                        } else if (!newP.equals(confirmP)) {
                            newpass2.setErrorEnabled(true);
                            newpass2.setError("Konfirmasi kata sandi tidak cocok!");
                            confirmnewPassword.requestFocus();
                            return;
                        }


                        // Sends confirmP, which equals newP at this point because of the match
                        // check above.
                        Users.updatepassword(current, confirmP, getContext(), new Users.updatePasswordListener() {
                            @Override
                            public void onUpdatePassword(String response, int code, Exception e) {
                                // getContext() is null once the fragment is detached, so a late
                                // response changes nothing.
                                if (getContext() == null)
                                    return;
                                if (e == null) {
                                    Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
                                    // On success the form is replaced by the original card view.
                                    dialog.setContentView(view);
                                } else {
                                    // Code 101 marks the new-password field and 102 the
                                    // current-password field. Every other code shows the message
                                    // as a toast.
                                    switch (code) {
                                        case 101:
                                            newpass.setError(e.getMessage());
                                            newPassword.requestFocus();
                                            break;
                                        case 102:
                                            pass.setError(e.getMessage());
                                            current_password.requestFocus();
                                            break;
                                        default:
                                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                            break;

                                    }
                                }
                            }
                        });
                    }
                });
                // Returns to the card without sending any request.
                view2.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View cancelButton) {
                        dialog.setContentView(view);
                    }
                });

                // Shows the form in the same Dialog in place of the card.
                dialog.setContentView(view2);
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // The window exists only after the dialog has been created, so sizing happens here rather
        // than in onCreateDialog. It spans the full width and wraps its content in height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
