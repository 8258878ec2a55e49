/*
 * Collects a personal and family details form, an optional profile photo and a checkbox, and posts
 * them as one multipart request to URLs.INSERT. onCreate binds the views and sends taps to
 * onClick, which opens pickers for date, time, gender, sibling counts and marital status, or asks
 * for camera and storage permission before the photo dialog. A photo result is decoded, resized
 * and JPEG-compressed into the shared buffer field. Submit runs validation(), which copies the
 * trimmed field text into the string fields and starts UploadBioData once every required check
 * passes. That task reads those fields and buffer in the background, then shows the server's
 * description and closes the screen on "success".
 */
package norsafen.ls.kp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import norsafen.ls.kp.Utility.MyCustomeToast;
import norsafen.ls.kp.Utility.Utils;
import norsafen.ls.kp.networkcall.IResult;
import norsafen.ls.kp.networkcall.VolleyService;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for submit, the picker fields and the photo area; onClick tells them
 * apart by view id.
 */
public class AddBioDataActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Hour and minute at the moment the time field was tapped; the time dialog opens preset to
     * them.
     */
    private int CalendarHour;
    private int CalendarMinute;
    private Bitmap bitmap;
    private Button btnSubmit;
    /**
     * JPEG bytes of the processed photo at quality 80; stays null until a photo is decoded, and
     * UploadBioData adds an image part only when it is non-null.
     */
    private byte[] buffer;
    Calendar calendar;
    private CheckBox cbManlik;
    /**
     * Pattern dd-MM-yyyy with a fixed US locale, so the birth date text does not depend on the
     * device language.
     */
    private SimpleDateFormat dateFormatter;
    private EditText etBrother;
    private EditText etCaste;
    private EditText etCity;
    private EditText etCommunicationAddress;
    private EditText etComplextion;
    private EditText etDob;
    private EditText etEducation;
    private EditText etEmail;
    private EditText etFatherName;
    private EditText etFullName;
    private EditText etGender;
    private EditText etGotra;
    private EditText etHeight;
    private EditText etMaritalStatus;
    private EditText etMotherName;
    private EditText etOccupation;
    private EditText etParentPhone;
    private EditText etPermanentAddress;
    private EditText etPhone;
    private EditText etPreference;
    private EditText etSister;
    private EditText etTime;
    /**
     * AM or PM suffix chosen by the time listener for the text it writes into etTime.
     */
    String format;
    private DatePickerDialog fromDatePickerDialog;
    private boolean isUploaded;
    ImageView ivUser;
    VolleyService mVolleyService;
    ProgressBar pb;
    RelativeLayout rlProfile;
    private ByteArrayOutputStream stream;
    TimePickerDialog timepickerdialog;
    private TextView tvUpload;
    /**
     * Trimmed copies of the form, empty until validation() fills them on the UI thread;
     * UploadBioData reads them in the background, so they must be set before the task starts.
     */
    private String fullName = "";
    private String time = "";
    private String caste = "";
    private String gotra = "";
    private String height = "";
    private String complexion = "";
    private String education = "";
    private String occupation = "";
    private String preference = "";
    private String gender = "";
    private String fatherName = "";
    private String motherName = "";
    private String brother = "";
    private String sister = "";
    private String city = "";
    private String meritalStatus = "";
    private String permanentAddress = "";
    private String communicationAddress = "";
    private String phone = "";
    private String parentsNumber = "";
    private String email = "";
    private String dob = "";
    /**
     * Index pre-checked when a choice dialog reopens; -1 means no item is checked, and each pick
     * stores the chosen index here.
     */
    private int genderPosition = -1;
    private int brotherPosition = -1;
    private int sisterPosition = -1;
    private int maritalPosition = -1;
    /**
     * Volley result handler; stays null until initVolleyCallback() builds it.
     */
    IResult mResultCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        // Each view used later is looked up once here; onClick, validation() and the upload task
        // rely on these fields being set.
        cbManlik = findViewById(R.id.cbManlik);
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
        etPreference = findViewById(R.id.etPreference);
        etParentPhone = findViewById(R.id.etParentPhone);
        etDob = findViewById(R.id.etDob);
        etCity = findViewById(R.id.etCity);
        etOccupation = findViewById(R.id.etOccupation);
        etMaritalStatus = findViewById(R.id.etMaritalStatus);
        etEducation = findViewById(R.id.etEducation);
        etMotherName = findViewById(R.id.etMotherName);
        etBrother = findViewById(R.id.etBrother);
        etSister = findViewById(R.id.etSister);
        etPermanentAddress = findViewById(R.id.etPermanentAddress);
        etCommunicationAddress = findViewById(R.id.etCommunicationAddress);
        etPhone = findViewById(R.id.etPhone);
        etEmail = findViewById(R.id.etEmail);
        btnSubmit = findViewById(R.id.btnSubmit);
        rlProfile = findViewById(R.id.rlPRofile);

        // Only these fields and the photo area react to taps, all through onClick; the other
        // fields are typed in directly.
        btnSubmit.setOnClickListener(this);
        etTime.setOnClickListener(this);
        etGender.setOnClickListener(this);
        etBrother.setOnClickListener(this);
        etSister.setOnClickListener(this);
        etDob.setOnClickListener(this);
        rlProfile.setOnClickListener(this);
        etMaritalStatus.setOnClickListener(this);
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // The back arrow closes the screen without sending anything.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Builds the date dialog now because onClick shows fromDatePickerDialog directly and would
        // hit a null field otherwise.
        setDateTimeField();
    }

    /**
     * Offers camera, gallery or cancel. Camera and gallery show the progress bar and start another
     * activity with request code 1 or 2, which onActivityResult uses to pick its branch; the
     * camera is told to write to temp.jpg in the external storage root, the same path the camera
     * branch decodes.
     */
    private void selectImage() {
        final CharSequence[] options ={"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(AddBioDataActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    pb.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    File f = new File(android.os.Environment
                            .getExternalStorageDirectory(), "temp.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Choose from Gallery")) {
                    pb.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if (options[item].equals("Cancel")) {
                    pb.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the spinner first, so a cancelled camera or gallery pick clears the one
        // selectImage showed; it is shown again only for a successful result.
        pb.setVisibility(View.GONE);
        if (resultCode == RESULT_OK) {
            pb.setVisibility(View.VISIBLE);
            if (requestCode == 1) {
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = new File(android.os.Environment
                                .getExternalStorageDirectory(), "temp.jpg");
                        break;
                    }
                }
                try {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // A photo whose sides both exceed 1000 is decoded at a power-of-two fraction that
                    // keeps both over 500, so that it and its rotated copy fit in memory.
                    bitmapOptions.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
                    // returns no pixels.
                    BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + "temp.jpg", bitmapOptions);
                    int side = Math.min(bitmapOptions.outWidth, bitmapOptions.outHeight);
                    // Doubles the sample while the shorter side divided by it stays over 500. A
                    // 4000x3000 photo gives side 3000: the loop sets 2 (1500), then 4 (750), and
                    // stops at 8 (375), so it decodes at about 1000x750. If the first step already
                    // fails, inSampleSize keeps its default and the full size is decoded.
                    for (int sample = 2; side / sample > 500; sample *= 2) {
                        bitmapOptions.inSampleSize = sample;
                    }
                    bitmapOptions.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + "temp.jpg", bitmapOptions);
                    // Decoding gives null when temp.jpg is missing or unreadable; the method then
                    // stops without touching buffer or the preview.
                    if (bitmap == null) {
                        pb.setVisibility(View.GONE);
                        showToast("Image path is not available.");
                        return;
                    }
                    // Landscape images are turned 90 degrees to portrait. For example, 1000x750
                    // becomes 750x1000.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    // Only when both sides exceed 500 is the image forced to exactly 500x500,
                    // without keeping its proportions: 750x1000 becomes 500x500, while 480x640 is
                    // kept as is.
                    if(bitmap.getHeight() > 500 && bitmap.getWidth() > 500){
                        bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
                    }

                    // Compresses at JPEG quality 80 into buffer, which is what UploadBioData
                    // sends; the stream is dropped once its bytes are copied.
                    stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    buffer = stream.toByteArray();
                    stream.close();
                    stream = null;
                    // The preview replaces the upload prompt only after buffer is ready.
                    pb.setVisibility(View.GONE);
                    tvUpload.setVisibility(View.GONE);
                    ivUser.setImageBitmap(bitmap);
                    isUploaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                try {
                    // The gallery returns a Uri. Its path is tried as a file so getImageContentUri
                    // can find or add a MediaStore row; the query then asks that row for the DATA
                    // column, or asks the original Uri when no content Uri comes back.
                    Uri selectedImage = data.getData();
                    final File file = new File(selectedImage.getPath());//create path from uri

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Uri contentUri = getImageContentUri(this, file);

                    Cursor cursor;
                    if(contentUri != null) {
                        cursor = getContentResolver().query(contentUri, filePathColumn, null, null, null);
                    }else {
                        cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    }
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath;
                    try {
                        filePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }

                    // The file is decoded at full size, with none of the sampling or rotation used
                    // in the camera branch.
                    bitmap = BitmapFactory.decodeFile(filePath);
                    if (bitmap == null) {
                        pb.setVisibility(View.GONE);
                        showToast("Image path is not available.");
                        return;
                    }
                    Log.w("path of image ", "" + filePath);

                    // Only images with both sides over 1000 are squeezed to exactly 1000x1000;
                    // 1200x900 keeps its size.
                    if (bitmap.getHeight() > 1000 && bitmap.getWidth() > 1000) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 1000, 1000, false);
                    }
                    stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    buffer = stream.toByteArray();
                    stream.close();
                    stream = null;
                    pb.setVisibility(View.GONE);
                    tvUpload.setVisibility(View.GONE);
                    ivUser.setImageBitmap(bitmap);
                    isUploaded = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    pb.setVisibility(View.GONE);
                    showToast("Image path is not available.");
                }
            }
        }
    }

    // Convert File to Content Uri
    public static Uri getImageContentUri(Context context, File imageFile) {
        // Looks up the MediaStore image row whose DATA column equals the file's absolute path and
        // returns a content Uri built from its _ID, so id 42 gives EXTERNAL_CONTENT_URI/42. With
        // no match, an existing file is inserted as a new row and the insert's Uri is returned; a
        // missing file gives null. The cursor is closed on each of these paths.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private void setDateTimeField() {
        // The dialog opens on today's date. onDateSet gets a zero-based month, which Calendar.set
        // also expects, so year 1995, month 2, day 7 is written as 07-03-1995.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(AddBioDataActivity.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etDob.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Asks for storage read and camera together under request code 1; the photo dialog opens only
     * from onRequestPermissionsResult, not straight from the tap.
     */
    public void Permission() {
        // ask permissions here using below code
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                1);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // This request code 1 belongs to the permission callback and is separate from activity
        // request code 1. Results come in the order asked, so index 0 is storage and index 1 is
        // the camera; both must be granted before selectImage runs, otherwise a toast is shown.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage and Camera", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
    @Override
    public void onClick(View view) {
       // Dispatches by view id: submit validates, the date field shows the prebuilt dialog, the
       // photo area starts the permission step, and the choice fields open their dialogs.
       switch (view.getId()){

           case R.id.btnSubmit:
               validation();
               break;

           case R.id.etDob:
               fromDatePickerDialog.show();
               break;

           case R.id.rlPRofile:
               Permission();
               break;

           case R.id.etGender:
               selectGender();
               break;

           case R.id.etBrother:
               selectBrother();
               break;

           case R.id.etSister:
               selectSister();
               break;

           case R.id.etMaritalStatus:
               selectMaritalStatus();
               break;

           case R.id.etTime:
               // The time dialog is rebuilt on each tap, preset to the current hour and minute,
               // and uses 12-hour mode because its last argument is false.
               calendar = Calendar.getInstance();
               CalendarHour = calendar.get(Calendar.HOUR_OF_DAY);
               CalendarMinute = calendar.get(Calendar.MINUTE);
               timepickerdialog = new TimePickerDialog(AddBioDataActivity.this,
                       new TimePickerDialog.OnTimeSetListener() {
                           @Override
                           public void onTimeSet(TimePicker timePicker,
                                                 int hourOfDay, int minute) {

                               // Converts 24-hour time to 12-hour time: 0 becomes 12 AM, 12 stays
                               // 12 PM, and 13 to 23 become 1 to 11 PM. The minute is
                               // zero-padded, so 09:05 is shown as "9:05 AM".
                               if (hourOfDay == 0) {
                                   hourOfDay += 12;
                                   format = "AM";
                               } else if (hourOfDay == 12) {
                                   format = "PM";
                               } else if (hourOfDay > 12) {
                                   hourOfDay -= 12;
                                   format = "PM";
                               } else {
                                   format = "AM";
                               }
                               // For example, 15:30 is written as 3:30 PM and 0:07 as 12:07 AM.
                               etTime.setText(hourOfDay + ":" + (minute < 10 ? "0" : "") + minute + " " + format);
                           }
                       }, CalendarHour, CalendarMinute, false);
               timepickerdialog.show();
               break;
       }
    }

    private void validation() {
        // Resets the hint colours, then snapshots each field trimmed, so leading or trailing
        // spaces are neither checked nor sent.
        removeError();
        fullName = etFullName.getText().toString().trim();
        time = etTime.getText().toString().trim();
        caste = etCaste.getText().toString().trim();
        gotra = etGotra.getText().toString().trim();
        dob = etDob.getText().toString().trim();
        height = etHeight.getText().toString().trim();
        complexion= etComplextion.getText().toString().trim();
        education = etEducation.getText().toString().trim();
        occupation = etOccupation.getText().toString().trim();
        preference = etPreference.getText().toString().trim();
        gender = etGender.getText().toString().trim();
        fatherName = etFatherName.getText().toString().trim();
        motherName = etMotherName.getText().toString().trim();
        brother = etBrother.getText().toString().trim();
        sister = etSister.getText().toString().trim();
        permanentAddress = etPermanentAddress.getText().toString().trim();
        city = etCity.getText().toString().trim();
        meritalStatus = etMaritalStatus.getText().toString().trim();
        communicationAddress = etCommunicationAddress.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        parentsNumber = etParentPhone.getText().toString().trim();
        email = etEmail.getText().toString().trim();

        // Checks run in this order and stop at the first failure, so each tap shows at most one
        // toast. A phone number only needs 10 or more characters after trimming: "98765" fails,
        // while any 10 characters pass. Preference, the checkbox and the photo are not required.
        if (fullName.isEmpty()){
            showToast("Full Name!!");
        }else if(time.isEmpty()){
            showToast("Time !!");
        }else if(dob.isEmpty()){
            showToast("Date of birth !!");
        }else if(caste.isEmpty()){
            showToast("Caste!!");
        }else if(gotra.isEmpty()){
            showToast("Gotra Name!!");
        }else if(height.isEmpty()){
            showToast("Height!!");
        }else if(gender.isEmpty()){
            showToast("Gender!!");
        }else if(meritalStatus.isEmpty()){
            showToast("Merital status!!");
        }else if(complexion.isEmpty()){
            showToast("Complexion!!");
        } else if(phone.isEmpty()){
            showToast("Phone!!");
        } else if(phone.length() < 10){
            showToast(getResources().getString(R.string.errorcontact));
        }else if(parentsNumber.isEmpty()){
            showToast("Parent's Phone!!");
        }else if(parentsNumber.length() < 10){
            showToast(getResources().getString(R.string.errorcontact));
        }else if(email.isEmpty()){
            showToast("Email Address!!");
        }else if(!Utils.isValidEmail(email)){
            showToast(getResources().getString(R.string.errorInvalidEmail));
        }else if(education.isEmpty()){
            showToast("Education!!");
        }else if(occupation.isEmpty()){
            showToast("Occupation!!");
        }else if(fatherName.isEmpty()){
            showToast("Father Name!!");
        }else if(motherName.isEmpty()){
            showToast("Mother Name!!");
        }else if(brother.isEmpty()){
            showToast("No of Brother!!");
        }else if(sister.isEmpty()){
            showToast("No. of Sister!!");
        }else if(city.isEmpty()){
            showToast("City!!");
        }else if(permanentAddress.isEmpty()){
            showToast("Parmanent Address!!");
        }else if(communicationAddress.isEmpty()){
            showToast("Communication Address!!");
        }else {
            // The upload reads the fields set above; if the task fails to start, the exception
            // text is shown as a toast.
            try{
               new UploadBioData().execute();
            }catch (Exception e){
                showToast(""+e);
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the same name-value pairs as the multipart request, including the gender text under
     * "family_details", but without "meritalstatus", "other" or the image; values are whatever
     * validation() last stored.
     */
    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<String,String>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("name", fullName);
        params.put("time", time);
        params.put("caste", caste);
        params.put("gotra", gotra);
        params.put("height", height);
        params.put("complexion", complexion);
        params.put("education", education);
        params.put("occupation", occupation);
        params.put("preference", preference);
        params.put("family_details", gender);
        params.put("father", fatherName);
        params.put("mother", motherName);
        params.put("brother", brother);
        params.put("sister", sister);
        params.put("city", city);
        params.put("permanent_address", permanentAddress);
        params.put("address_for_communication", communicationAddress);
        params.put("phone", phone);
        params.put("date_of_birth", dob);
        params.put("parent_number", parentsNumber);
        params.put("email_address", email);
        return params;
    }
    void initVolleyCallback(){
        // A success response is parsed as JSON. A "message" of "success" in any case shows
        // "description" and closes the screen; any other message only shows "description"; a parse
        // failure or transport error shows its text. This matches how UploadBioData.onPostExecute
        // treats its reply.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d("Volley", " Success " + requestType);
                try {
                    JSONObject mJ = new JSONObject(response);
                    if (mJ.getString("message").equalsIgnoreCase("success")){
                        try {
                            showToast(mJ.getString("description"));
                            finish();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else{
                        showToast(mJ.getString("description"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(e.toString());
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Log.d("Volley", " Error " + requestType);
                showToast(error.toString());
            }
        };
    }

    public void showToast(String msg){
        // Shows msg through MyCustomeToast with this activity as the context.
        new MyCustomeToast().showToast(AddBioDataActivity.this, msg);
    }

    public void removeError(){
        // Sets the hint colour of the listed fields back to hintcolor; validation() calls this
        // before reading the form.
        etFullName.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etTime.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etCaste.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etGotra.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etHeight.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etComplextion.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etEducation.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etOccupation.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etPreference.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etGender.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etFatherName.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etMotherName.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etBrother.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etSister.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etPermanentAddress.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etCommunicationAddress.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etPhone.setHintTextColor(getResources().getColor(R.color.hintcolor));
        etEmail.setHintTextColor(getResources().getColor(R.color.hintcolor));
    }

    public void selectGender() {
        // The dialog opens pre-checked at genderPosition; a pick stores its index, writes the
        // label into etGender and closes the dialog. The label text, such as "Female", is what
        // validation() reads and sends.
        final CharSequence[] options ={"Male","Female", "Other"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AddBioDataActivity.this);
        builder.setTitle("Gender");

        builder.setSingleChoiceItems(options, genderPosition, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                genderPosition = item;
                etGender.setText(options[item]);
                dialog.dismiss();
            }

        });
        builder.show();
    }
    public void selectBrother() {
        // The label is what gets sent, so picking index 2 sends "2 Brothers" rather than a number;
        // the choices run from 0 to 7.
        final CharSequence[] options ={"0 brother","1 brother","2 Brothers","3 Brothers","4 Brothers","5 Brothers","6 Brothers","7 Brothers"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AddBioDataActivity.this);
        builder.setTitle("Brother");

        builder.setSingleChoiceItems(options, brotherPosition, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                brotherPosition = item;
                etBrother.setText(options[item]);
                dialog.dismiss();
            }

        });
        builder.show();
    }

    public void selectSister() {
        // Works like selectBrother, with sister labels and sisterPosition.
        final CharSequence[] options ={"0 Sister","1 Sister","2 Sisters","3 Sisters","4 Sisters","5 Sisters","6 Sisters","7 Sisters"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AddBioDataActivity.this);
        builder.setTitle("Sister");

        builder.setSingleChoiceItems(options, sisterPosition, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                sisterPosition = item;
                etSister.setText(options[item]);
                dialog.dismiss();
            }

        });
        builder.show();
    }

    public void selectMaritalStatus() {
        // Four status labels; the chosen text goes out under "meritalstatus" in the multipart
        // request.
        final CharSequence[] options ={"Unmarried","Divorced","Widow","Separated"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AddBioDataActivity.this);
        builder.setTitle("Merital Status");

        builder.setSingleChoiceItems(options, maritalPosition, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                maritalPosition = item;
                etMaritalStatus.setText(options[item]);
                dialog.dismiss();
            }

        });
        builder.show();
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground sends the multipart
     * POST and returns the raw reply text, and onPostExecute parses that text on the UI thread to
     * decide between closing the screen and showing the server's description.
     */
    private class UploadBioData extends AsyncTask<String, String, String> {

        String responseText = "";
        InputStream inputStream = null;
        JSONObject json = null;
        JSONObject jsonObject, status;
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show dialog
            pDialog = Utils.progressDialog(AddBioDataActivity.this);
            pDialog.show();

        }
        @Override
        protected String doInBackground(String... args) {
            try {
                // A new client is made for each upload; its connections are shut down after the
                // reply is read.
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(URLs.INSERT);
                // Each form value becomes a UTF-8 text part under the server's field name; the
                // api_key and "other" parts use StringBody without a charset.
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                try {
                    reqEntity.addPart("api_key", new StringBody("YOUR_API_KEY"));
                    reqEntity.addPart("name", new StringBody(fullName, Consts.UTF_8));
                    reqEntity.addPart("time", new StringBody(time, Consts.UTF_8));
                    reqEntity.addPart("caste", new StringBody(caste, Consts.UTF_8));
                    reqEntity.addPart("gotra", new StringBody(gotra, Consts.UTF_8));
                    reqEntity.addPart("height", new StringBody(height, Consts.UTF_8));
                    reqEntity.addPart("complexion", new StringBody(complexion, Consts.UTF_8));
                    reqEntity.addPart("education", new StringBody(education, Consts.UTF_8));
                    reqEntity.addPart("occupation", new StringBody(occupation, Consts.UTF_8));
                    reqEntity.addPart("preference", new StringBody(preference, Consts.UTF_8));
                    reqEntity.addPart("family_details", new StringBody(gender, Consts.UTF_8));
                    reqEntity.addPart("father", new StringBody(fatherName, Consts.UTF_8));
                    reqEntity.addPart("mother", new StringBody(motherName, Consts.UTF_8));
                    reqEntity.addPart("meritalstatus", new StringBody(meritalStatus, Consts.UTF_8));

                    // "other" carries "Manglik" when the checkbox is ticked and an empty value
                    // otherwise, so the part is always present.
                    if (cbManlik.isChecked()){
                        reqEntity.addPart("other", new StringBody("Manglik"));
                    }else{
                        reqEntity.addPart("other", new StringBody(""));
                    }
                    reqEntity.addPart("brother", new StringBody(brother, Consts.UTF_8));
                    reqEntity.addPart("sister", new StringBody(sister, Consts.UTF_8));
                    reqEntity.addPart("city", new StringBody(city, Consts.UTF_8));
                    reqEntity.addPart("permanent_address", new StringBody(permanentAddress, Consts.UTF_8));
                    reqEntity.addPart("address_for_communication", new StringBody(communicationAddress, Consts.UTF_8));
                    reqEntity.addPart("phone", new StringBody(phone, Consts.UTF_8));
                    reqEntity.addPart("date_of_birth", new StringBody(dob, Consts.UTF_8));
                    reqEntity.addPart("parent_number", new StringBody(parentsNumber, Consts.UTF_8));
                    reqEntity.addPart("email_address", new StringBody(email, Consts.UTF_8));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The photo is optional: with no decoded image, no "image" part is added; with
                // one, the JPEG bytes are sent as profile_img.jpg.
                if (buffer != null){
                    reqEntity.addPart("image", new ByteArrayBody(buffer,"profile_img.jpg"));
                }
                httpPost.setEntity(reqEntity);
                // A transport failure is only logged and leaves inputStream null; building the
                // reader below then throws, that is logged too, and responseText stays empty.
                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    inputStream = httpEntity.getContent();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Reads the reply line by line and appends a newline to each, so a reply with
                    // lines a and b becomes "a\nb\n".
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    inputStream.close();
                    responseText = sb.toString();
                    Log.e("JSON", responseText);
                } catch (Exception e) {
                    Log.e("Buffer Error", "Error converting result " + e.toString());
                }
                httpClient.getConnectionManager().shutdown();
                // try parse the string to a JSON object
                try {
                    // A parse failure here is only logged; onPostExecute builds its own JSON from
                    // the returned text.
                    json = new JSONObject(responseText);
                } catch (JSONException e) {
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }
                // Returns the text even when it is empty; null comes back only if an exception
                // escapes the inner blocks.
                return responseText;
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // dismiss dialog
            if (pDialog != null) {
                // The dialog is dismissed first, before any result handling.
                pDialog.dismiss();
            }
            try {
                // An empty or non-JSON reply throws here and leaves jsonObject null, which leads
                // to the server-down message; a failed connection, for example, returns "" and
                // ends there.
                jsonObject= new JSONObject(result);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (jsonObject != null) {
                try {
                    // "success" in any case shows "description" and closes the form; any other
                    // message shows "description" and keeps the form for another try. A reply
                    // missing either key is only logged.
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        showToast(jsonObject.getString("description"));
                        finish();
                    }else {
                        showToast(jsonObject.getString("description"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                showToast(getResources().getString(R.string.error_ServerDown));
            }}
    }
}
