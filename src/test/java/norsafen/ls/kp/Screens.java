package norsafen.ls.kp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the screen tests. */
class Screens {

    /** The port of the API server's root that the tests point URLs at. */
    static final int PORT = URI.create(URLs.ROOT).getPort();

    /** A server on the API's port that gives every request the same answer. */
    static HttpServer answering(final int status, String body) throws IOException {
        final byte[] bytes = body.getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The form's text fields, each with its part name and a value that passes validation. */
    static final Object[][] VALID = {
            {R.id.etFullName, "name", "Asha Rao"}, {R.id.etTime, "time", "9:5 AM"},
            {R.id.etDob, "date_of_birth", "05-03-1990"}, {R.id.etCaste, "caste", "ब्राह्मण"},
            {R.id.etGotra, "gotra", "Kashyap"}, {R.id.etHeight, "height", "5.4"},
            {R.id.etGender, "family_details", "Female"}, {R.id.etMaritalStatus, "meritalstatus", "Unmarried"},
            {R.id.etComplextion, "complexion", "Fair"}, {R.id.etPhone, "phone", "9876543210"},
            {R.id.etParentPhone, "parent_number", "9123456780"}, {R.id.etEmail, "email_address", "asha@mail.example"},
            {R.id.etEducation, "education", "MBA"}, {R.id.etOccupation, "occupation", "Banker"},
            {R.id.etPreference, "preference", "Doctor"}, {R.id.etFatherName, "father", "Ravi"},
            {R.id.etMotherName, "mother", "Uma"}, {R.id.etBrother, "brother", "1 brother"},
            {R.id.etSister, "sister", "2 Sisters"}, {R.id.etCity, "city", "Pune"},
            {R.id.etPermanentAddress, "permanent_address", "1 Lake Road"},
            {R.id.etCommunicationAddress, "address_for_communication", "2 Hill Road"}};

    static void fill(Activity activity) {
        for (Object[] field : VALID) {
            text(activity, (Integer) field[0]).setText((String) field[2]);
        }
    }

    /** The valid fields as the server keeps them, under the given id, without photo or Manglik. */
    static Map<String, String> stored(String id) {
        Map<String, String> record = new HashMap<>();
        for (Object[] field : VALID) {
            record.put((String) field[1], (String) field[2]);
        }
        record.put("id", id);
        record.put("other", "");
        record.put("image", "");
        return record;
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen on the given record, as the list and the detail screen hand it on. */
    static Activity show(Class<?> screen, MatchesData data) {
        Intent intent = new Intent().putExtra("DATA", data);
        return (Activity) Robolectric.buildActivity((Class) screen, intent).setup().get();
    }

    static EditText text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** A record with every field empty but those given as name, value pairs. */
    static MatchesData record(String... pairs) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return record(values);
    }

    static MatchesData record(Map<String, String> values) throws Exception {
        MatchesData data = new MatchesData();
        for (Field field : MatchesData.class.getDeclaredFields()) {
            field.setAccessible(true);
            field.set(data, values.containsKey(field.getName()) ? values.get(field.getName()) : "");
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
