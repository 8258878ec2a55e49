/*
 * Lets the user edit an existing biodata record. onCreate binds the form, fills it from the
 * MatchesData passed in the "DATA" extra, and routes taps to onClick, which opens picker dialogs
 * for the time, date, gender, sibling and marital inputs. A photo taken or picked is shrunk,
 * JPEG-encoded and kept in buffer. Save runs validation, which copies every input into the String
 * fields and, only when every check passes, starts UploadBioData. That task posts the strings, the
 * record id, the checkbox flag and any new image as a multipart request to URLs.EDIT off the main
 * thread, and on success toasts the server's description, sets MatchedDetailActivity.isUpdated and
 * closes the screen.
 */
package norsafen.ls.kp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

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
 * Implementing View.OnClickListener lets the single onClick method below handle the submit button,
 * the profile image area and every dialog-driven input registered in onCreate.
 */
public class EditBioDataActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Form inputs. The time, date, gender, brother, sister and marital status inputs get their
     * values from dialogs opened in onClick.
     */
    private EditText etFullName, etTime, etCaste, etGotra, etHeight, etComplextion, etFatherName, etGender, etPreference, etParentPhone,etDob,etCity,etOccupation,
            etEducation,etMotherName,etBrother,etSister,etPermanentAddress,etCommunicationAddress,etPhone,etEmail,etMaritalStatus;
    private Button btnSubmit;
    private CheckBox cbManlik;

    /**
     * Trimmed copies of the inputs, written by validation() and read by
     * UploadBioData.doInBackground. They start empty and hold current values only after Save has
     * been pressed.
     */
    private String fullName = "", time = "", caste = "", gotra = "", height = "",
            complexion = "", education = "",occupation ="",preference ="",gender="",fatherName ="",
            motherName ="",brother ="",sister ="",city ="",meritalStatus ="",permanentAddress ="",communicationAddress ="",
            phone ="",parentsNumber ="",email ="",dob ="";


    /**
     * Rebuilt, together with calendar, on every tap of the time input, so the picker opens at the
     * current hour and minute.
     */
    TimePickerDialog timepickerdialog;

    Calendar calendar;

    /**
     * Indexes of the last choice in the gender, brother, sister and marital dialogs, where -1
     * means nothing is preselected. showDATA fills the text but leaves these at -1, so a loaded
     * value is not highlighted until the user picks again.
     */
    private int CalendarHour,genderPosition=-1,
    brotherPosition=-1,
            sisterPosition = -1,maritalPosition=-1;
    private int CalendarMinute;
    /**
     * AM or PM suffix, set by the time listener just before it writes etTime.
     */
    String format;

    VolleyService mVolleyService;
    IResult mResultCallback = null;

    RelativeLayout rlProfile;
    ImageView ivUser;
    /**
     * Set true once a captured or picked image has been encoded into buffer.
     */
    private boolean isUploaded;
    private TextView tvUpload;
    /**
     * bitmap is the resized image shown in ivUser. buffer holds its JPEG bytes at quality 80 and
     * stays null until an image is processed in this session, in which case the upload sends no
     * image part. stream is a temporary used only while encoding.
     */
    private Bitmap bitmap;
    private ByteArrayOutputStream stream;
    private byte[] buffer;
    ProgressBar pb;
    /**
     * Formats the birth date with a two-digit day and month, and Locale.US keeps the digits
     * independent of the device language.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;

    /**
     * The record being edited, taken from the "DATA" extra. bioDataID is sent as the upload's id
     * part and stays empty if showDATA fails before reading it.
     */
    MatchesData matchedData;
    private String bioDataID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);


        cbManlik = findViewById(R.id.cbManlik);
        tvUpload = findViewById(R.id.tvUpload);
        pb = findViewById(R.id.pb);
        ivUser = findViewById(R.id.ivUser);

        etFullName =findViewById(R.id.etFullName);

        etTime =findViewById(R.id.etTime);

        etCaste =findViewById(R.id.etCaste);

        etGotra =findViewById(R.id.etGotra);
        etHeight =findViewById(R.id.etHeight);
        etComplextion =findViewById(R.id.etComplextion);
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

        btnSubmit =findViewById(R.id.btnSubmit);
        rlProfile =findViewById(R.id.rlPRofile);
        // Each view registered here is routed by its id in onClick, so a view added to that switch
        // must also be registered here.
        btnSubmit.setOnClickListener(this);
        etTime.setOnClickListener(this);
        etGender.setOnClickListener(this);
        etBrother.setOnClickListener(this);
        etSister.setOnClickListener(this);
        etDob.setOnClickListener(this);
        rlProfile.setOnClickListener(this);
        etMaritalStatus.setOnClickListener(this);

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        btnSubmit.setText("Save");

        // The back arrow closes the screen without saving, so unsaved edits are discarded.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The date dialog must exist before any tap on etDob, because onClick only calls show() on
        // it. showDATA then fills the form so the user starts from the stored values.
        setDateTimeField();
        showDATA();

    }


    /**
     * Copies each value of the passed MatchesData into its input. Any exception is caught and
     * printed, such as missing extras making getExtras() null or a getter returning null before
     * equals. Inputs after the failing step then keep their previous text, and bioDataID stays
     * empty if the failure comes first.
     */
    private void showDATA() {
        try{
            matchedData = (MatchesData) getIntent().getExtras().getSerializable("DATA");
            bioDataID = matchedData.getId();

            etFullName.setText(matchedData.getName());
            etTime.setText(matchedData.getTime());
            etDob.setText(matchedData.getDate_of_birth());
            etCaste.setText(matchedData.getCaste());
            etGotra.setText(matchedData.getGotra());
            etHeight.setText(matchedData.getHeight());
            etComplextion.setText(matchedData.getComplexion());
            etFatherName.setText(matchedData.getFather());
            // The family_details value is shown in etGender, and the upload sends etGender back
            // under family_details, so the two stay paired.
            etGender.setText(matchedData.getFamily_details());

            etPreference.setText(matchedData.getPreference());
            etCity.setText(matchedData.getCity());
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
            // An empty image name shows the No Image label. Otherwise Picasso loads URLs.IMAGE_URL
            // followed by the name into ivUser asynchronously and the label is hidden.
            if (matchedData.getImage().equals("")) {
                tvUpload.setVisibility(View.VISIBLE);
                tvUpload.setText("No Image");
            } else {

                Picasso.with(this).load(URLs.IMAGE_URL + matchedData.getImage()).into(ivUser);
                tvUpload.setVisibility(View.GONE);
            }

            etMaritalStatus.setText(matchedData.getMeritalstatus());

            // The checkbox is ticked when the stored other value is non-empty. The upload sends
            // "Manglik" when it is ticked and an empty string when not, so a saved tick comes back
            // ticked.
            if (matchedData.getOther().equals("")) {
                cbManlik.setChecked(false);
            } else cbManlik.setChecked(true);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Request code 1 is the camera and 2 is the gallery, and onActivityResult branches on the same
     * numbers. The camera is told to write its photo to temp.jpg at the external storage root,
     * which is the path the result handler decodes.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    pb.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Choose from Gallery")) {
                    pb.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if (options[item].equals("Cancel")) {
                    // Cancel hides the progress bar again, since no result will arrive to hide it.
                    pb.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Decodes the returned image, resizes it, encodes it into buffer and shows it in ivUser.
     * Camera results read temp.jpg, and gallery results resolve the picked item to a file path
     * first.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bar is hidden first so a cancelled or failed pick leaves it hidden. It is shown
        // again only for RESULT_OK while the image is processed.
        pb.setVisibility(View.GONE);
        if (resultCode == RESULT_OK) {
            pb.setVisibility(View.VISIBLE);
            if (requestCode == 1) {

                File file1 = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : file1.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                        break;
                    }
                }
                try {
                    BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                    // A photo whose sides both exceed 1000 is decoded at a power-of-two fraction that
                    // keeps both over 500, so that it and its rotated copy fit in memory.
                    btmapOptions.inJustDecodeBounds = true;
                    // This first pass only fills outWidth and outHeight and allocates no pixels.
                    BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temp.jpg", btmapOptions);
                    int side = Math.min(btmapOptions.outWidth, btmapOptions.outHeight);
                    // With a 4000-pixel shorter side the loop sets 2 (2000), then 4 (1000), and
                    // stops at 8 because 500 is not over 500, so the photo decodes at 1000. A
                    // 1000-pixel side never enters the loop and decodes at full size.
                    for (int sample = 2; side / sample > 500; sample *= 2) {
                        btmapOptions.inSampleSize = sample;
                    }
                    btmapOptions.inJustDecodeBounds = false;
                    // The second pass decodes pixels at the chosen inSampleSize. A null result
                    // means the file was missing or could not be decoded.
                    bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temp.jpg", btmapOptions);
                    if (bitmap == null) {
                        pb.setVisibility(View.GONE);
                        showToast("Image path is not available.");
                        return;
                    }

                    // Landscape captures are turned 90 degrees to portrait before scaling, e.g.
                    // 1000x750 becomes 750x1000.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        Matrix mat = new Matrix();
                        mat.postRotate(90);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    }

                    // Only when both sides exceed 500 is the bitmap forced to exactly 500x500, and
                    // the aspect ratio is not kept. For example, 750x1000 becomes 500x500 while
                    // 400x600 is left as it is.
                    if (bitmap.getHeight() > 500 && bitmap.getWidth() > 500) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
                    }

                    // These bytes are what UploadBioData sends as profile_img.jpg. The same bitmap
                    // is shown in ivUser, so the preview matches the upload.
                    stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    buffer = stream.toByteArray();
                    stream.close();
                    stream = null;
                    pb.setVisibility(View.GONE);
                    tvUpload.setVisibility(View.GONE);
                    ivUser.setImageBitmap(bitmap);
                    isUploaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                try {
                    // The picked URI's path is first looked up as a file in MediaStore through
                    // getImageContentUri. If that gives null, the picked URI itself is queried for
                    // its DATA column.
                    Uri selectedImage = data.getData();
                    File file = new File(selectedImage.getPath());
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Uri uri = getImageContentUri(this, file);
                    Cursor c;
                    if (uri != null) {
                        c = getContentResolver().query(uri, filePath, null, null, null);
                    } else {
                        c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    }
                    // Only the first row is read, and its DATA column is the file path that
                    // BitmapFactory decodes directly.
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String capturedImageFilePath;
                    try {
                        capturedImageFilePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }
                    bitmap = BitmapFactory.decodeFile(capturedImageFilePath);
                    if (bitmap == null) {
                        pb.setVisibility(View.GONE);
                        showToast("Image path is not available.");
                        return;
                    }

                    Log.w("path of image ", "" + capturedImageFilePath);
                    // Gallery images use a 1000 limit and get no subsampling or rotation. For
                    // example, 1200x1600 becomes 1000x1000 while 800x1600 is left as it is.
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

    /**
     * Maps a file to a MediaStore image URI. If a row with that DATA path exists, its _ID is
     * appended to EXTERNAL_CONTENT_URI. Otherwise an existing file is inserted as a new row and
     * the insert's URI is returned, and a missing file gives null. The cursor is closed on both
     * paths.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Inserting registers the file with MediaStore as a side effect of the lookup.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Builds the birth-date dialog once, starting at today's date rather than at the loaded date
     * of birth. onClick reuses this one instance on every tap.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar.MONTH, so year 1995, month 2, day 7 is
                // formatted as 07-03-1995.
                newDate.set(year, monthOfYear, dayOfMonth);
                etDob.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Dispatches on the tapped view's id. Ids without a case reach default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.etTime:
                // The picker opens at the current time, not at the time already in etTime. The
                // false argument selects the 12-hour layout.
                calendar = Calendar.getInstance();
                CalendarHour = calendar.get(Calendar.HOUR_OF_DAY);
                CalendarMinute = calendar.get(Calendar.MINUTE);

                timepickerdialog = new TimePickerDialog(EditBioDataActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // convert 24-hour time to 12-hour with AM/PM

                                if(hourOfDay == 0){

                                    hourOfDay += 12;

                                    format = "AM";
                                }
                                else if (hourOfDay == 12){

                                    format = "PM";

                                }
                                else if (hourOfDay > 12){

                                    hourOfDay -= 12;

                                    format = "PM";

                                }
                                else {

                                    format = "AM";
                                }
                                // Minutes under 10 get a leading zero and hours never do, so 9:05
                                // is written as 9:05 AM.
                                etTime.setText(hourOfDay + ":" + (minute < 10 ? "0" : "") + minute+" "+format);
                            }
                        }, CalendarHour, CalendarMinute, false);
                timepickerdialog.show();

                break;
            case R.id.btnSubmit:
                validation();
                break;
            case R.id.etGender:
                selectGender();
                break;
            case R.id.rlPRofile:
                selectImage();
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
            case R.id.etDob:
                fromDatePickerDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Reads all inputs, then checks them in a fixed order and toasts only the first failure; later
     * checks run only after that one is corrected. Preference is never checked. Only when every
     * check passes does it start UploadBioData, which reads the String fields set here.
     */
    private void validation() {
        removeError();
        fullName = etFullName.getText().toString().trim();
        time = etTime.getText().toString().trim();
        caste = etCaste.getText().toString().trim();
        gotra = etGotra.getText().toString().trim();
        dob = etDob.getText().toString().trim();
        height = etHeight.getText().toString().trim();
        complexion = etComplextion.getText().toString().trim();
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

        if (fullName.isEmpty()) {
            showToast("Full Name!!");
        }else if (time.isEmpty()) {
            showToast("Time !!");
        } else if (dob.isEmpty()) {
            showToast("Date of birth !!");
        }
        else if (caste.isEmpty()) {
            showToast("Caste!!");
        } else if (gotra.isEmpty()) {
            showToast("Gotra Name!!");
        }else if (height.isEmpty()) {
            showToast("Height!!");
        }  else if (gender.isEmpty()) {
            showToast("Gender!!");
        }else if (meritalStatus.isEmpty()) {
            showToast("Merital status!!");
        }
        else if (complexion.isEmpty()) {
            showToast("Complexion!!");
        }
        else if (phone.isEmpty()) {
            showToast("Phone!!");
        }
        else if (phone.length() < 10) {
            showToast(getResources().getString(R.string.errorcontact));
        }
        else if (parentsNumber.isEmpty()) {
            showToast("Parent's Phone!!");
        }
        else if (parentsNumber.length() < 10) {
            showToast(getResources().getString(R.string.errorcontact));
        }
        else if (email.isEmpty()) {
            showToast("Email Address!!");
        }
        else if (!Utils.isValidEmail(email)) {
            showToast(getResources().getString(R.string.errorInvalidEmail));
        }
        else if (education.isEmpty()) {
            showToast("Education!!");
        }
        else if (occupation.isEmpty()) {
            showToast("Occupation!!");
        } else if (fatherName.isEmpty()) {
            showToast("Father Name!!");
        }
        else if (motherName.isEmpty()) {
            showToast("Mother Name!!");
        }
        else if (brother.isEmpty()) {
            showToast("No of Brother!!");
        }
        else if (sister.isEmpty()) {
            showToast("No. of Sister!!");
        }
        else if (city.isEmpty()) {
            showToast("City!!");
        }
        else if (permanentAddress.isEmpty()) {
            showToast("Parmanent Address!!");
        }
        else if (communicationAddress.isEmpty()) {
            showToast("Communication Address!!");
        }


        else {
            // An AsyncTask instance can execute only once, so each Save creates a new one.
            try {
                new UploadBioData().execute();
            } catch (Exception e) {
                showToast(""+e);
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a plain map of mostly the same keys as the multipart upload, but without id,
     * meritalstatus, other and image.
     */
    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<String, String>();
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

    /**
     * Sets mResultCallback to a handler for JSON replies. A message equal to success, ignoring
     * case, toasts the description and closes the screen. Any other message toasts the
     * description. Unparseable replies and Volley errors are toasted as text.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d("Volley", " Success " + requestType);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("message").equalsIgnoreCase("success")) {
                        try {
                            showToast(obj.getString("description"));
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else
                        showToast(obj.getString("description"));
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

    /**
     * Validation prompts and server descriptions all go through MyCustomeToast, with this activity
     * as context.
     */
    public void showToast(String msg) {
        new MyCustomeToast().showToast(EditBioDataActivity.this, msg);
    }

    /**
     * Resets the hint colour of 18 inputs to hintcolor. The date, city, parent phone and marital
     * status inputs are not touched.
     */
    public void removeError() {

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

    /**
     * Shows a single-choice dialog with genderPosition preselected. A tap stores the index, writes
     * the label into etGender and closes the dialog at once, with no confirm button.
     */
    public void selectGender() {
        final CharSequence[] options = {"Male", "Female","Other"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Gender");
        builder.setSingleChoiceItems(options, genderPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                genderPosition = item;
                etGender.setText(options[item]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The chosen label text itself, such as "2 Brothers", is what validation later sends as
     * brother, not a bare number.
     */
    public void selectBrother() {
        final CharSequence[] options = {"0 brother", "1 brother", "2 Brothers","3 Brothers","4 Brothers","5 Brothers","6 Brothers","7 Brothers"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Brother");
        builder.setSingleChoiceItems(options, brotherPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                brotherPosition = item;
                etBrother.setText(options[item]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Follows the same pattern as selectBrother but keeps its own sisterPosition, and offers only
     * the labels from 0 to 7 sisters.
     */
    public void selectSister() {
        final CharSequence[] options = {"0 Sister", "1 Sister", "2 Sisters","3 Sisters","4 Sisters","5 Sisters","6 Sisters","7 Sisters"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Sister");
        builder.setSingleChoiceItems(options, sisterPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                sisterPosition = item;
                etSister.setText(options[item]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Offers four statuses. The chosen label goes into etMaritalStatus and is sent as
     * meritalstatus.
     */
    public void selectMaritalStatus() {
        final CharSequence[] options = {"Unmarried", "Divorced", "Widow","Separated"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Marital Status");
        builder.setSingleChoiceItems(options, maritalPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                maritalPosition = item;
                etMaritalStatus.setText(options[item]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * The response text returned by doInBackground is what onPostExecute parses to decide between
     * success and an error toast.
     */
    private class UploadBioData extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;
        String json1 = "";
        JSONObject jsonObject;
        JSONObject status;
        InputStream is = null;
        JSONObject json = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog from Utils blocks the form while the request runs and is
            // dismissed in onPostExecute.
            pDialog = Utils.progressDialog(EditBioDataActivity.this);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Builds a multipart POST to URLs.EDIT with Apache HttpClient. BROWSER_COMPATIBLE
                // mode writes each part's headers the way an HTML form post does.
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(URLs.EDIT);
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                try {
                    entity.addPart("api_key", new StringBody("YOUR_API_KEY"));
                    // id ties the request to the record loaded in showDATA. api_key and id get no
                    // explicit charset, while every text field is encoded as UTF-8 so non-ASCII
                    // input is kept.
                    entity.addPart("id", new StringBody(bioDataID));

                    entity.addPart("name", new StringBody(fullName, Consts.UTF_8));
                    entity.addPart("time", new StringBody(time, Consts.UTF_8));
                    entity.addPart("caste", new StringBody(caste, Consts.UTF_8));
                    entity.addPart("gotra", new StringBody(gotra, Consts.UTF_8));
                    entity.addPart("height", new StringBody(height, Consts.UTF_8));
                    entity.addPart("complexion", new StringBody(complexion, Consts.UTF_8));
                    entity.addPart("education", new StringBody(education, Consts.UTF_8));
                    entity.addPart("occupation", new StringBody(occupation, Consts.UTF_8));
                    entity.addPart("preference", new StringBody(preference, Consts.UTF_8));
                    entity.addPart("family_details", new StringBody(gender, Consts.UTF_8));
                    entity.addPart("father", new StringBody(fatherName, Consts.UTF_8));
                    entity.addPart("mother", new StringBody(motherName, Consts.UTF_8));
                    entity.addPart("meritalstatus", new StringBody(meritalStatus, Consts.UTF_8));
                    // A ticked checkbox sends the literal "Manglik", and an unticked one sends an
                    // empty string.
                    if (cbManlik.isChecked()) {
                        entity.addPart("other", new StringBody("Manglik"));
                    }else {
                        entity.addPart("other", new StringBody(""));
                    }
                    entity.addPart("brother", new StringBody(brother, Consts.UTF_8));
                    entity.addPart("sister", new StringBody(sister, Consts.UTF_8));
                    entity.addPart("city", new StringBody(city, Consts.UTF_8));
                    entity.addPart("permanent_address", new StringBody(permanentAddress, Consts.UTF_8));
                    entity.addPart("address_for_communication", new StringBody(communicationAddress, Consts.UTF_8));
                    entity.addPart("phone", new StringBody(phone, Consts.UTF_8));
                    entity.addPart("date_of_birth", new StringBody(dob, Consts.UTF_8));
                    entity.addPart("parent_number", new StringBody(parentsNumber, Consts.UTF_8));
                    entity.addPart("email_address", new StringBody(email, Consts.UTF_8));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The image part is added only when a new image was processed in this session.
                // Otherwise the request carries no image part at all.
                if (buffer != null)
                    entity.addPart("image", new ByteArrayBody(buffer, "profile_img.jpg"));
                httpPost.setEntity(entity);

                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();

                } catch (ClientProtocolException e) {
                    // writing exception to log
                    e.printStackTrace();

                } catch (IOException e) {
                    // writing exception to log
                    e.printStackTrace();

                }

                // Reads the body line by line into json1, adding a newline after each line. If the
                // request failed, is is still null, so the read throws, the catch logs it, and
                // json1 stays empty.
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    json1 = sb.toString();
                    Log.e("JSON", json1);
                } catch (Exception e) {
                    Log.e("Buffer Error", "Error converting result " + e.toString());
                }
                // Releases the client's connections only after the body is read, because the
                // stream comes from those connections.
                httpClient.getConnectionManager().shutdown();

                // try parse the string to a JSON object
                try {
                    json = new JSONObject(json1);


                } catch (JSONException e) {
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }

                // The raw text is returned rather than json, and onPostExecute parses it again.
                return json1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * An empty or non-JSON reply leaves jsonObject null and shows the server-down message. A
         * message equal to success, ignoring case, toasts the description, sets
         * MatchedDetailActivity.isUpdated and finishes. Any other message only toasts the
         * description and leaves the form open. A reply missing message or description only prints
         * the exception.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog != null)
                pDialog.dismiss();
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                try {
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        showToast(jsonObject.getString("description"));
                        MatchedDetailActivity.isUpdated = true;
                        finish();
                    } else showToast(jsonObject.getString("description"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else showToast(getResources().getString(R.string.error_ServerDown));

        }
    }
}
