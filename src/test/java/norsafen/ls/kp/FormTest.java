/*
 * Exercises the parts of the Add and Edit forms that need no server. These are the choice dialogs,
 * the date and time pickers, the order of validation messages, and how the detail and edit screens
 * show a record. Most checks loop over both forms, relying on their sharing the same view ids.
 * Each step taps a view, lets the main looper run, then reads the field text, the latest toast or
 * the latest dialog.
 */
package norsafen.ls.kp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static norsafen.ls.kp.Screens.fill;
import static norsafen.ls.kp.Screens.record;
import static norsafen.ls.kp.Screens.show;
import static norsafen.ls.kp.Screens.tap;
import static norsafen.ls.kp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

    private static final Class<?>[] FORMS = {AddBioDataActivity.class, EditBioDataActivity.class};

    private Activity open(Class<?> form) {
        // The raw Class cast is needed because buildActivity wants a Class of an Activity subtype,
        // not Class<?>.
        return (Activity) Robolectric.buildActivity((Class) form).setup().get();
    }

    private void pick(Activity activity, int field, int item, String label) {
        tap(activity, field);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        // Idling lets the click's dismissal and text update run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label, text(activity, field).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void choiceDialogsWriteThePickedLabel() {
        for (Class<?> form : FORMS) {
            Activity activity = open(form);
            // Items are zero-based: item 1 of the gender list is "Female", item 2 of brothers is
            // "2 Brothers".
            pick(activity, R.id.etGender, 1, "Female");
            pick(activity, R.id.etBrother, 2, "2 Brothers");
            pick(activity, R.id.etSister, 3, "3 Sisters");
            pick(activity, R.id.etMaritalStatus, 1, "Divorced");
        }
    }

    @Test
    public void datePickerWritesDayMonthYear() {
        for (Class<?> form : FORMS) {
            Activity activity = open(form);
            tap(activity, R.id.etDob);
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Months are zero-based here, so (1990, 2, 5) is 5 March and shows as "05-03-1990",
            // day and month zero-padded.
            dialog.updateDate(1990, 2, 5);
            tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals("05-03-1990", text(activity, R.id.etDob).getText().toString());
        }
    }

    @Test
    public void timePickerWritesTwelveHourTime() {
        // The four times cover hour 0, a morning hour, noon and an evening hour: 0:05 shows as
        // 12:05 AM, 12:00 as 12:00 PM and 21:45 as 9:45 PM, with the hour unpadded and the minutes
        // padded.
        int[][] times = {{0, 5}, {9, 30}, {12, 0}, {21, 45}};
        String[] shown = {"12:05 AM", "9:30 AM", "12:00 PM", "9:45 PM"};
        for (Class<?> form : FORMS) {
            Activity activity = open(form);
            for (int i = 0; i < times.length; i++) {
                tap(activity, R.id.etTime);
                TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
                dialog.updateTime(times[i][0], times[i][1]);
                tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                assertEquals(shown[i], text(activity, R.id.etTime).getText().toString());
            }
        }
    }

    @Test
    public void validationStopsAtTheFirstBadField() {
        for (Class<?> form : FORMS) {
            Activity activity = open(form);
            // On an empty form the name is checked first.
            tap(activity, R.id.btnSubmit);
            assertEquals("Full Name!!", ShadowToast.getTextOfLatestToast());

            fill(activity);
            // A nine-digit phone fails the contact check. Education is also blanked, so seeing the
            // contact error shows that phone is checked before education.
            text(activity, R.id.etPhone).setText("987654321");
            text(activity, R.id.etEducation).setText("");
            tap(activity, R.id.btnSubmit);
            assertEquals(activity.getString(R.string.errorcontact), ShadowToast.getTextOfLatestToast());

            fill(activity);
            // The same arrangement shows that the email check comes before education.
            text(activity, R.id.etEmail).setText("asha@");
            text(activity, R.id.etEducation).setText("");
            tap(activity, R.id.btnSubmit);
            assertEquals(activity.getString(R.string.errorInvalidEmail), ShadowToast.getTextOfLatestToast());

            fill(activity);
            text(activity, R.id.etEducation).setText("");
            tap(activity, R.id.btnSubmit);
            assertEquals("Education!!", ShadowToast.getTextOfLatestToast());
            // No dialog at all means no upload was started, since uploads show a progress dialog.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void detailAndEditShowTheRecord() throws Exception {
        // The gender travels in family_details and the Manglik tick in other, as the server stores
        // them.
        MatchesData data = record("id", "7", "name", "Asha Rao", "preference", "Doctor", "city", "Pune",
                "family_details", "Female", "meritalstatus", "Widow", "other", "Manglik");
        for (Class<?> screen : new Class<?>[]{MatchedDetailActivity.class, EditBioDataActivity.class}) {
            Activity activity = show(screen, data);
            assertEquals("Asha Rao", text(activity, R.id.etFullName).getText().toString());
            assertEquals("Doctor", text(activity, R.id.etPreference).getText().toString());
            assertEquals("Female", text(activity, R.id.etGender).getText().toString());
            assertEquals("Widow", text(activity, R.id.etMaritalStatus).getText().toString());
            TextView upload = activity.findViewById(R.id.tvUpload);
            // An empty image field leaves the "No Image" placeholder in view.
            assertEquals(View.VISIBLE, upload.getVisibility());
            assertEquals("No Image", upload.getText().toString());
            assertTrue(((CheckBox) activity.findViewById(R.id.cbManlik)).isChecked());
        }
        Activity detail = show(MatchedDetailActivity.class, data);
        // The detail screen shows the record read-only, while the edit form takes the same fields
        // editable.
        assertFalse(text(detail, R.id.etFullName).isEnabled());
        tap(detail, R.id.btnEdit);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditBioDataActivity.class.getName(), edit.getComponent().getClassName());
        // The edit form receives the same record under the same "DATA" key.
        assertEquals("7", ((MatchesData) edit.getSerializableExtra("DATA")).getId());

        Activity form = show(EditBioDataActivity.class, record("id", "7", "city", "Pune"));
        assertEquals("Pune", text(form, R.id.etCity).getText().toString());
        assertEquals("Save", ((Button) form.findViewById(R.id.btnSubmit)).getText().toString());
        // Any other value than "Manglik", here the empty one, leaves the box unticked.
        assertFalse(((CheckBox) form.findViewById(R.id.cbManlik)).isChecked());
    }
}
