package norsafen.ls.kp;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the screen tests. */
class Screens {

    /** The form's text fields, each with a value that passes validation. */
    static final Object[][] VALID = {
            {R.id.etFullName, "Asha Rao"}, {R.id.etTime, "9:5 AM"}, {R.id.etDob, "05-03-1990"},
            {R.id.etCaste, "Brahmin"}, {R.id.etGotra, "Kashyap"}, {R.id.etHeight, "5.4"},
            {R.id.etGender, "Female"}, {R.id.etMaritalStatus, "Unmarried"}, {R.id.etComplextion, "Fair"},
            {R.id.etPhone, "9876543210"}, {R.id.etParentPhone, "9123456780"}, {R.id.etEmail, "asha@mail.example"},
            {R.id.etEducation, "MBA"}, {R.id.etOccupation, "Banker"}, {R.id.etPreference, "Doctor"},
            {R.id.etFatherName, "Ravi"}, {R.id.etMotherName, "Uma"}, {R.id.etBrother, "1 brother"},
            {R.id.etSister, "2 Sisters"}, {R.id.etCity, "Pune"}, {R.id.etPermanentAddress, "1 Lake Road"},
            {R.id.etCommunicationAddress, "2 Hill Road"}};

    static void fill(Activity activity) {
        for (Object[] field : VALID) {
            text(activity, (Integer) field[0]).setText((String) field[1]);
        }
    }

    static EditText text(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /** A record with every field empty but those given as name, value pairs. */
    static MatchesData record(String... pairs) throws Exception {
        MatchesData data = new MatchesData();
        for (Field field : MatchesData.class.getDeclaredFields()) {
            field.setAccessible(true);
            field.set(data, "");
        }
        for (int i = 0; i < pairs.length; i += 2) {
            Field field = MatchesData.class.getDeclaredField(pairs[i]);
            field.setAccessible(true);
            field.set(data, pairs[i + 1]);
        }
        return data;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds, for background work to come back. */
    static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
