/*
 * Shows one matched biodata record in read-only fields and lets the user open it for editing or
 * delete it on the server. onCreate reads the Serializable "DATA" extra into matchedData and fills
 * the views. onClick sends Edit to EditBioDataActivity with the same record and sends Delete to a
 * confirmation dialog. When the user confirms, DeleteBioData posts the record id as a multipart
 * form, reads the JSON reply and shows its description, closing the screen on "success". The
 * static isUpdated flag is cleared in onCreate and checked in every onResume, so this screen
 * closes once other code sets it.
 */
package norsafen.ls.kp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import norsafen.ls.kp.Utility.MyCustomeToast;
import norsafen.ls.kp.Utility.Utils;
import norsafen.ls.kp.networkcall.IResult;
import norsafen.ls.kp.networkcall.VolleyService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchedDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etFullName, etTime,etDob, etCaste, etGotra, etHeight, etComplextion, etFatherName, etGender, etMaritalStatus;
    private CheckBox cbManglik;
    private EditText etPreference, etParentPhone, etOccupation, etEducation, etMotherName, etBrother, etSister, etPermanentAddress, etCommunicationAddress, etPhone, etEmail;
    private boolean isUploaded;
    private Button btnEdit, btnDelete;
    private TextView tvUpload;
    private String fullName = "", time = "", caste = "", gotra = "", height = "", complexion = "", education = "", occupation = "", preference = "", gender = "", fatherName = "", motherName = "", brother = "", sister = "", permanentAddress = "", communicationAddress = "";
    private String phone = "", parentsNumber = "", email = "";
    ImageView ivUser;
    ProgressBar pb;
    /**
     * Static, so one flag is shared by every instance of this screen. The fields here are filled
     * only from the intent extra and never reloaded, so a true value tells onResume to close the
     * screen.
     */
    public static boolean isUpdated;
    IResult mResultCallback = null;
    VolleyService mVolleyService;
    private String bioDataID = "";
    MatchesData matchedData;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, but the flag was just cleared there, so closing
        // happens only on a later return to this screen.
        if (isUpdated) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matched_detail);
        // Clears a value left true by an earlier instance, which would otherwise close this new
        // screen on its first onResume.
        isUpdated = false;
        btnEdit = findViewById(R.id.btnEdit);
        btnDelete = findViewById(R.id.btnDelete);
        tvUpload = findViewById(R.id.tvUpload);
        pb = findViewById(R.id.pb);
        ivUser = findViewById(R.id.ivUser);
        etFullName = findViewById(R.id.etFullName);
        etTime = findViewById(R.id.etTime);
        etCaste = findViewById(R.id.etCaste);
        etGotra = findViewById(R.id.etGotra);
        etHeight = findViewById(R.id.etHeight);
        etComplextion = findViewById(R.id.etComplextion);
        etFatherName = findViewById(R.id.etFatherName);
        etGender = findViewById(R.id.etGender);
        etDob = findViewById(R.id.etDob);
        etMaritalStatus = findViewById(R.id.etMaritalStatus);
        cbManglik = findViewById(R.id.cbManlik);
        etPreference = findViewById(R.id.etPreference);
        etParentPhone = findViewById(R.id.etParentPhone);
        etOccupation = findViewById(R.id.etOccupation);
        etEducation = findViewById(R.id.etEducation);
        etMotherName = findViewById(R.id.etMotherName);
        etBrother = findViewById(R.id.etBrother);
        etSister = findViewById(R.id.etSister);
        etPermanentAddress = findViewById(R.id.etPermanentAddress);
        etCommunicationAddress = findViewById(R.id.etCommunicationAddress);
        etPhone = findViewById(R.id.etPhone);
        etEmail = findViewById(R.id.etEmail);
        btnDelete.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Any failure is caught and printed, such as a missing extras bundle or a null field.
        // Views filled before the failure keep their text, and the rest keep their layout
        // defaults.
        try {
            matchedData = (MatchesData) getIntent().getExtras().getSerializable("DATA");
            // Kept for the delete request, which sends it as the "id" part.
            bioDataID = matchedData.getId();
            etFullName.setText(matchedData.getName());
            etTime.setText(matchedData.getTime());
            etDob.setText(matchedData.getDate_of_birth());
            etCaste.setText(matchedData.getCaste());
            etGotra.setText(matchedData.getGotra());
            etHeight.setText(matchedData.getHeight());
            etComplextion.setText(matchedData.getComplexion());
            etFatherName.setText(matchedData.getFather());
            etGender.setText(matchedData.getFamily_details());
            etPreference.setText(matchedData.getPreference());
            etParentPhone.setText(matchedData.getParent_number());
            etOccupation.setText(matchedData.getOccupation());
            etEducation.setText(matchedData.getEducation());
            etMotherName.setText(matchedData.getMother());
            etBrother.setText(matchedData.getBrother());
            etSister.setText(matchedData.getSister());
            etPermanentAddress.setText(matchedData.getPermanent_address());
            etCommunicationAddress.setText(matchedData.getAddress_for_communication());
            etPhone.setText(matchedData.getPhone());
            etEmail.setText(matchedData.getEmail_address());
            // An empty image name shows the "No Image" label. Otherwise the name is appended to
            // IMAGE_URL, so "a.jpg" loads IMAGE_URL + "a.jpg". A null name throws here, and the
            // catch then skips the marital status and the checkbox below.
            if(matchedData.getImage().equals("")){
                tvUpload.setVisibility(View.VISIBLE);
                tvUpload.setText("No Image");
            }else{
                Picasso.with(MatchedDetailActivity.this).load(URLs.IMAGE_URL + matchedData.getImage()).into(ivUser);
                tvUpload.setVisibility(View.GONE);
            }
            etMaritalStatus.setText(matchedData.getMeritalstatus());
            // The checkbox is checked whenever the other field holds any non-empty text, whatever
            // that text says.
            if(matchedData.getOther().equals("")){
                cbManglik.setChecked(false);
            }else{
                cbManglik.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the Edit and Delete buttons are registered with this listener; the back arrow has
        // its own listener that just finishes.
        switch (view.getId()) {
            case R.id.btnDelete:
                deleteOption();
                break;
            case R.id.btnEdit:
                Intent intent = new Intent(MatchedDetailActivity.this, EditBioDataActivity.class);
                // The whole MatchesData object is serialized into the intent under the same "DATA"
                // key this screen reads.
                intent.putExtra("DATA", matchedData);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks for confirmation first: "Yes" starts the delete, and "No" only closes the dialog.
     */
    private void deleteOption(){
        new AlertDialog.Builder(this)
                .setTitle("Delete Biodata")
                .setMessage("Do you want to delete?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The task runs on its own once started, so dismissing the dialog right
                        // after does not stop it.
                        new DeleteBioData().execute();
                        dialog.dismiss();
                    }}).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }}).create().show();
    }

    public void showToast(String msg) {
        new MyCustomeToast().showToast(MatchedDetailActivity.this, msg);
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread. doInBackground sends the POST and
     * returns the reply body. onPostExecute runs back on the UI thread to hide the dialog, parse
     * the reply and react to it.
     */
    private class DeleteBioData extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        JSONObject jsonObject, status;
        String json1 = "";
        InputStream is = null;
        JSONObject json = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = Utils.progressDialog(MatchedDetailActivity.this);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postRequest = new HttpPost(URLs.DELETE);
                // BROWSER_COMPATIBLE builds the form the way a browser form upload would.
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                try {
                    multipartEntity.addPart("api_key", new StringBody("YOUR_API_KEY"));
                    multipartEntity.addPart("id", new StringBody(bioDataID));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                postRequest.setEntity(multipartEntity);
                try {
                    HttpResponse httpResponse = httpClient.execute(postRequest);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                } catch (ClientProtocolException cpe) {
                    cpe.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                try {
                    // Reads the body line by line with a small 8-character buffer and appends "\n"
                    // after each line, so the text ends with a newline.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    is.close();
                    json1 = stringBuilder.toString();
                    Log.e("JSON", json1);
                } catch (Exception e) {
                    Log.e("Buffer Error", "Error converting result " + e.toString());
                }
                // The client is created fresh for each call, so shutting down its connection
                // manager releases its connections once the body has been read.
                httpClient.getConnectionManager().shutdown();
                try {
                    json = new JSONObject(json1);
                } catch (JSONException e) {
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }
                return json1;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog != null) {
                pDialog.dismiss();
            }
            try {
                // Text that is empty or not valid JSON leaves jsonObject null, which leads to the
                // server-down message below.
                jsonObject = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                try {
                    // "success" is matched case-insensitively. Both branches show the server's
                    // description, but only success closes the screen. A reply missing either key
                    // throws, so no message appears and the screen stays open.
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        showToast(jsonObject.getString("description"));
                        finish();
                    } else {
                        showToast(jsonObject.getString("description"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(getResources().getString(R.string.error_ServerDown));
            }
        }
    }
}
