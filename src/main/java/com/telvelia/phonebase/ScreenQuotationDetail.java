/*
 * Shows one quotation, loaded by the document number in the Intent and fetched again on each
 * resume. The header callback fills the text views and stores itemSingle, which both floating
 * buttons need. The line-item callback fills the list the adapter shows. The PDF button asks
 * Quotation to render the document and then opens the file URL in FragmentPDF. The email button
 * builds an HTML letter from the header and lines, shows it in a full-screen dialog with To and Cc
 * pickers, and sends the letter and chosen addresses through Quotation.sendEmail.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.QuotationDetailAdapter;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Quotation;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own callback for the header fetch, the line-item fetch and row clicks, so every
 * result is handled on this activity's fields.
 */
public class ScreenQuotationDetail extends AppCompatActivity implements Quotation.onGetQuotationDetailListener, Quotation.onGetQuotationListener, QuotationDetailAdapter.onClickListener {
    private static final String TAG = ScreenQuotationDetail.class.getSimpleName();
    /**
     * The same list instance is handed to the adapter in onCreate, so it must be changed in place
     * and never reassigned.
     */
    private List<Quotation.detail> itemList = new ArrayList<>();
    /**
     * Mirrors, in fetched order, the contacts last shown in the To picker, so a picker index maps
     * straight to an entry here.
     */
    private List<Quotation.contact> contactList = new ArrayList<>();
    /**
     * Addresses chosen for To, matched by Email. The Send check and the request body both read
     * this list.
     */
    private List<Quotation.contact> contactListSelected = new ArrayList<>();
    /**
     * Cc counterpart of contactList, rebuilt on each Cc fetch in the same order as the dialog
     * rows.
     */
    private List<Quotation.contact> contactListcc = new ArrayList<>();
    private List<Quotation.contact> contactListSelectedcc = new ArrayList<>();
    /**
     * Header of the quotation, set only when the header fetch returns at least one row. Both
     * buttons return early while it is null.
     */
    private Quotation.Item itemSingle;
    public TextView mNomor;
    public TextView mTgl;
    public TextView mCust;
    public TextView mSales;
    private RecyclerView recyclerView;
    private FloatingActionButton mFabEmail;
    private FloatingActionButton mFabPDF;
    private QuotationDetailAdapter mAdapter;

    /**
     * The "docNo" extra key must match the one read in onCreate and onResume.
     */
    public static void startActivity(Context c, String docNo) {
        c.startActivity(new Intent(c, ScreenQuotationDetail.class)
                .putExtra("docNo", docNo)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_quotation_detail);
        // The layout must be set before the views are looked up. The action bar is assumed
        // present, as getSupportActionBar is used without a null check.
        Helper.detectAndLockOrentation(this);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Quotation");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        mNomor = (TextView) findViewById(R.id.nomor);
        mTgl = (TextView) findViewById(R.id.tanggal);
        mCust = (TextView) findViewById(R.id.customer);
        mSales = (TextView) findViewById(R.id.sales);
        mFabPDF = (FloatingActionButton) findViewById(R.id.show);
        mFabEmail = (FloatingActionButton) findViewById(R.id.email);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Passing this as the listener routes row taps to onItemClicked.
        mAdapter = new QuotationDetailAdapter(this, itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        // A missing extra yields null, which getDetail ignores, leaving the screen empty.
        getDetail(getIntent().getStringExtra("docNo"));

        mFabPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSingle == null)
                    return;

                // The trimmed No_SC is used both for rendering and for the file name in the URL
                // below, so the two stay consistent.
                Quotation.renderQuotation(ScreenQuotationDetail.this,
                        itemSingle.No_SC.trim(),
                        new Quotation.onRenderQuotationListener() {
                            @Override
                            public void onQuotationRendered(int code, Exception e) {
                                // A null exception means rendering succeeded. The PDF is then
                                // opened by URL, for example urlImg plus /private/pdf/quotation/
                                // plus No_SC plus .pdf.
                                if (e == null) {
                                    String url = Global.urlImg + "/private/pdf/quotation/" + itemSingle.No_SC.trim() + ".pdf";
                                    Log.d(TAG, url);
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentPDF.newInstance(url).show(fragmentManager, "");
                                } else {
                                    Toast.makeText(ScreenQuotationDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });

        mFabEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSingle == null)
                    return;

                // Sending needs at least one line item, because the letter lists the item names.
                if (itemList == null || itemList.size() == 0)
                    return;

                viewFormatEmail();
            }
        });

        // Both buttons are shown here. onGetQuotation later hides the email button unless the
        // header Status is 1.
        mFabPDF.show();
        mFabEmail.show();
    }

    /**
     * Builds the letter as an HTML string in the language chosen by itemSingle.versi: 1 gives the
     * Indonesian text, any other value the English one. It then opens a full-screen dialog with a
     * WebView preview, To and Cc pickers and a Send button.
     */
    private void viewFormatEmail() {
        // All four recipient lists are cleared, so each opening of the letter starts with no
        // recipients selected.
        contactList.clear();
        contactListSelected.clear();
        contactListcc.clear();
        contactListSelectedcc.clear();
        StringBuilder text = new StringBuilder();
        Date now = new Date();
        // The greeting is picked from the device clock's local hour.
        int hour = now.getHours();

        String waktu = "";
        if (itemSingle.versi == 1) waktu = "Siang";
        else waktu = "Afternoon";
        // Every hour from 0 to 23 falls into one of these branches, so the default set above is
        // always replaced. For example, hour 16 gives "Sore" or "Evening", and hour 12 gives
        // "Siang" or "Afternoon".
        if (hour < 12) {
            if (itemSingle.versi == 1) waktu = "Pagi";
            else waktu = "Morning";
        } else if (hour >= 12 && hour < 15) {
            if (itemSingle.versi == 1) waktu = "Siang";
            else waktu = "Afternoon";
        } else if (hour >= 15 && hour < 18) {
            if (itemSingle.versi == 1) waktu = "Sore";
            else waktu = "Evening";
        } else if (hour >= 18) {
            if (itemSingle.versi == 1) waktu = "Malam";
            else waktu = "Night";
        }

        if (itemSingle.versi == 1) {
            text.append("<div>Yth ");
            // Customer and creator names are HTML-encoded, so characters such as < or & show as
            // text in the preview and the sent letter.
            text.append(escapeHtml(itemSingle.NmLang));
            text.append("</div><br/><br/>");
            text.append("<div>Selamat ");
            text.append(waktu);
            text.append(",</div><br/>");
            text.append("<div>Berikut pada attachment kami kirim quotation ");
        } else {
            text.append("<div>Dear ");
            text.append(escapeHtml(itemSingle.NmLang));
            text.append("</div><br/><br/>");
            text.append("<div>Good ");
            text.append(waktu);
            text.append(",</div><br/>");
            text.append("<div>Following on the attachment we send quotation ");
        }

        String listItems = "";
        // With one line the item name goes in a plain div. With several, each becomes a list
        // entry, e.g. two items A and B give <li>A</li><li>B</li> wrapped in ul tags below.
        if (itemList.size() == 1) {
            listItems += escapeHtml(itemList.get(0).NmBar);
        } else for (int i = 0; i < itemList.size(); i++) {
            String temp = "<li>";
            temp += escapeHtml(itemList.get(i).NmBar);
            temp += "</li>";
            listItems += temp;
        }

        String tags = "";
        if (itemList.size() == 1) tags += "<div>";
        else tags += "<ul>";
        tags += listItems;
        if (itemList.size() == 1) tags += "</div><br/>";
        else tags += "</ul>";

        String r = "";
        // A revision suffix is added only when kode_revisi is positive. For example, kode_revisi 2
        // gives " revisi ke 2" when versi is 1, or "2nd revision" from getRevision otherwise.
        if (itemSingle.kode_revisi > 0) {
            if (itemSingle.versi == 1) r = " revisi ke " + itemSingle.kode_revisi;
            else
                r = getRevision(itemSingle.kode_revisi);
        }
        text.append(r + ": ");
        // Closes the opening sentence's div. The extra break is added only in the single-item
        // layout, matching the div form chosen for tags.
        text.append("</div>" + (itemList.size() == 1 ? "<br/>" : ""));

        if (itemSingle.versi == 1) {
            text.append(tags);
            text.append("<div>Mohon periksa kembali, kami tunggu kabar baik selanjutnya dari Bapak/Ibu atas quotation terlampir.</div><br/>");
            text.append("<div>Demikian quotation ini kami sampaikan, atas perhatian dan kerjasama yang diberikan kami ucapkan terimakasih.</div><br/>");
            text.append("<div><i>*Note : Harga berlaku selama 1 hari terhitung dari tanggal quotation.</i></div><br/>");
            text.append("<div>Best Regards</div>");
            text.append("<div>");
            text.append(escapeHtml(itemSingle.CrtBy));
            text.append(" / Marketing Staff</div>");
        } else {
            text.append(tags);
            text.append("<div>Please check again, we are waiting for further good news from you for the attached quotation.</div><br/>");
            text.append("<div>Thus we convey this quote, for the attention and cooperation given, we say thank you.</div><br/>");
            text.append("<div><i>*Note: Prices are valid for 1 day from the date of quotation.</i></div><br/>");
            text.append("<div>Best Regards</div>");
            text.append("<div>");
            text.append(escapeHtml(itemSingle.CrtBy));
            text.append(" / Marketing Staff</div>");
        }

        // A fullscreen dialog theme is used, and its window is then resized to sit below the
        // action bar.
        final Dialog builder = new Dialog(ScreenQuotationDetail.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);   //this removes the title bar at the top, replacing the alert to just one pane.
        //This area below is used to allow the alert to fill the screen.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int actionBarHeight = 0;
        final TypedValue tv = new TypedValue();
        // If the theme has no actionBarSize attribute the height stays 0 and the dialog covers the
        // whole screen height.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(builder.getWindow().getAttributes());
        wmlp.width = size.x;
        // Height is the screen height minus the action bar. For example, 1920 minus 168 gives 1752
        // pixels, and bottom gravity anchors it to the lower edge.
        wmlp.height = size.y - actionBarHeight;
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.windowAnimations = R.style.DialogAnimation;
        builder.getWindow().setAttributes(wmlp);

        View view = getLayoutInflater().inflate(R.layout.webview, null);
        WebView wv = (WebView) view.findViewById(R.id.webview);
        // The preview shows exactly the string that Send later posts as text_email.
        wv.loadData(text.toString(), "text/html", "UTF-8");
        final TextView mTo = (TextView) view.findViewById(R.id.to_email);
        View mChooseTo = view.findViewById(R.id.to);
        mChooseTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contacts are fetched again on every tap, using the customer code of the header.
                Quotation.getContactCustomer(itemSingle.KdLang, ScreenQuotationDetail.this, new Quotation.onGetContactListener() {
                    @Override
                    public void onGetContact(List<Quotation.contact> items, Exception e) {
                        if (e == null) {
                            // contactList is rebuilt in the same order as the dialog rows, so the
                            // row index passed to the choice listener picks the matching contact.
                            contactList.clear();
                            String[] list = new String[items.size()];
                            boolean[] value = new boolean[items.size()];
                            for (int i = 0; i < items.size(); i++) {
                                Quotation.contact item = items.get(i);
                                list[i] = item.ContactName + "\n" + item.Email;
                                value[i] = false;

                                // A row starts checked when its Email equals one already selected,
                                // so earlier picks survive reopening the picker.
                                for (int k = 0; k < contactListSelected.size(); k++) {
                                    if (contactListSelected.get(k).Email.equals(item.Email)) {
                                        value[i] = true;
                                        break;
                                    }
                                }

                                contactList.add(item);
                            }

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ScreenQuotationDetail.this);
                            dialogBuilder.setMultiChoiceItems(list, value, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    // Each toggle updates contactListSelected at once: entries
                                    // with the same Email are removed, then the contact is added
                                    // back only if now checked. Cancel therefore leaves these
                                    // changes in place and only skips refreshing mTo.
                                    Quotation.contact item = contactList.get(which);
                                    for (int i = 0; i < contactListSelected.size(); i++) {
                                        if (item.Email.equals(contactListSelected.get(i).Email)) {
                                            contactListSelected.remove(i);
                                        }
                                    }
                                    if (isChecked) contactListSelected.add(item);
                                }
                            });
                            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    StringBuilder out = new StringBuilder();
                                    // Joins the chosen addresses one per line. For example, two
                                    // picks give "a@x\nb@y" in the To field.
                                    for (int i = 0; i < contactListSelected.size(); i++) {
                                        out.append(contactListSelected.get(i).Email);
                                        if (i + 1 < contactListSelected.size()) out.append("\n");
                                    }
                                    mTo.setText(out.toString());
                                }
                            });
                            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialogBuilder.show();
                        } else {
                            Helper.alert(ScreenQuotationDetail.this, "Ge tContact", e.getMessage());
                        }
                    }
                });
            }
        });

        final TextView mCc = (TextView) view.findViewById(R.id.cc_email);
        View mChooseCc = view.findViewById(R.id.cc);
        mChooseCc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Cc picker repeats the To picker's flow but uses contactListcc and
                // contactListSelectedcc, so the two selections stay independent.
                Quotation.getContactCustomer(itemSingle.KdLang, ScreenQuotationDetail.this, new Quotation.onGetContactListener() {
                    @Override
                    public void onGetContact(List<Quotation.contact> items, Exception e) {
                        if (e == null) {
                            contactListcc.clear();
                            String[] list = new String[items.size()];
                            boolean[] value = new boolean[items.size()];
                            for (int i = 0; i < items.size(); i++) {
                                Quotation.contact item = items.get(i);
                                list[i] = item.ContactName + "\n" + item.Email;
                                value[i] = false;

                                for (int k = 0; k < contactListSelectedcc.size(); k++) {
                                    if (contactListSelectedcc.get(k).Email.equals(item.Email)) {
                                        value[i] = true;
                                        break;
                                    }
                                }

                                contactListcc.add(item);
                            }

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ScreenQuotationDetail.this);
                            dialogBuilder.setMultiChoiceItems(list, value, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    // Toggles take effect immediately, as in the To picker.
                                    Quotation.contact item = contactListcc.get(which);
                                    for (int i = 0; i < contactListSelectedcc.size(); i++) {
                                        if (item.Email.equals(contactListSelectedcc.get(i).Email)) {
                                            contactListSelectedcc.remove(i);
                                        }
                                    }
                                    if (isChecked) contactListSelectedcc.add(item);
                                }
                            });
                            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    StringBuilder out = new StringBuilder();
                                    for (int i = 0; i < contactListSelectedcc.size(); i++) {
                                        out.append(contactListSelectedcc.get(i).Email);
                                        if (i + 1 < contactListSelectedcc.size()) out.append("\n");
                                    }
                                    mCc.setText(out.toString());
                                }
                            });
                            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialogBuilder.show();
                        } else {
                            Helper.alert(ScreenQuotationDetail.this, "Ge tContact", e.getMessage());
                        }
                    }
                });
            }
        });

        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sending requires at least one To and at least one Cc address. Either empty
                    // list stops here with a toast.
                    if (contactListSelected.size() == 0) {
                        Toast.makeText(ScreenQuotationDetail.this, "Please select email To", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (contactListSelectedcc.size() == 0) {
                        Toast.makeText(ScreenQuotationDetail.this, "Please select email Cc", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Request body fields: DocNo is the trimmed quotation number, text_email is
                    // the letter HTML, and to and cc are arrays of Email strings in selection
                    // order.
                    JSONObject body = new JSONObject();
                    body.put("DocNo", itemSingle.No_SC.trim());
                    body.put("text_email", text.toString());

                    JSONArray array = new JSONArray();
                    for (Quotation.contact c : contactListSelected) {
                        array.put(c.Email);
                    }
                    body.put("to", array);

                    JSONArray arrayCc = new JSONArray();
                    for (Quotation.contact c : contactListSelectedcc) {
                        arrayCc.put(c.Email);
                    }
                    body.put("cc", arrayCc);

                    // The result comes back through onEmailSend. A null exception shows the sent
                    // toast, and anything else is shown in an alert. The letter dialog stays open
                    // in both cases.
                    Quotation.sendEmail(ScreenQuotationDetail.this, body, new Quotation.onEmailSendingListener() {
                        @Override
                        public void onEmailSend(Exception e) {
                            if (e == null) {
                                Toast.makeText(ScreenQuotationDetail.this, "Email terkirim", Toast.LENGTH_SHORT).show();
                            } else {
                                Helper.alert(ScreenQuotationDetail.this, "Send Email", e.getMessage());
                            }
                        }
                    });
                } catch (JSONException e) {
                    // JSON building errors are only printed, and nothing is sent.
                    e.printStackTrace();
                }
            }
        });

        builder.setContentView(view);
        // Touching outside or pressing back dismisses the letter. The recipient lists keep their
        // values until the next opening clears them.
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * String.valueOf turns a null into the text "null" before encoding, so a missing name produces
     * that word rather than an exception.
     */
    private static String escapeHtml(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Ordinal English suffix for the English letter. 1, 2 and 3 give st, nd and rd, and any other
     * number gets th, e.g. 4 gives "4th revision".
     */
    private String getRevision(int versi) {
        if (versi == 1) return "1st revision";
        if (versi == 2) return "2nd revision";
        if (versi == 3) return "3rd revision";
        return versi + "th revision";
    }

    /**
     * Starts two requests for the same document number: the header, handled by onGetQuotation, and
     * the lines, handled by onGetQuotationDetail.
     */
    private void getDetail(String id) {
        if (id == null) return;

        Quotation.getQuotationById(id, this, this);
        Quotation.getQuotationDetail(id, this, this);
    }

    @Override
    protected void onResume() {
        // Fetches the data again each time the activity returns to the foreground, so the header,
        // Status and lines reflect any changes made on other screens.
        getDetail(getIntent().getStringExtra("docNo"));
        super.onResume();
    }

    @Override
    public void onGetQuotationDetail(List<Quotation.detail> items, Exception e) {
        if (e == null) {
            // Replaces the contents in place, because the adapter holds this same list. The notify
            // call then redraws all rows.
            itemList.clear();
            itemList.addAll(items);
            mAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetQuotation(List<Quotation.Item> items, Exception e) {
        if (e == null) {
            // Only the first header row is used. An empty result means the document was not found,
            // so the screen closes.
            if (items.size() > 0) {
                itemSingle = items.get(0);
                mNomor.setText(itemSingle.No_SC);
                mTgl.setText(itemSingle.Tgl_SC);
                mCust.setText(itemSingle.NmLang);
                mSales.setText(itemSingle.NmSales);

                // The email button is visible only for Status 1. The PDF button is not affected.
                if (itemSingle.Status == 1) mFabEmail.show();
                else mFabEmail.hide();
            } else {
                Toast.makeText(this, "Header Quotation tidak ditemukan", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(Quotation.detail item, int position) {
        // Opens the detail screen for the tapped line, passing the line object.
        ScreenQuotationMC.startActivity(this, item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen. Every item reports as handled because true is returned
        // for all ids.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
