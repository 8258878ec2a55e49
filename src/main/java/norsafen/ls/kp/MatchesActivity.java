/*
 * Lists the server's records by name and opens either the detail screen for a tapped row or the
 * add form. onCreate wires both click handlers and builds the callback before the VolleyService,
 * because the service keeps whatever callback it is handed at construction. onResume then sends a
 * GET for URLs.LIST. The callback parses the answer into the matches array, which both the adapter
 * and the row-click handler read, so a tap at position n hands on matches[n].
 */
package norsafen.ls.kp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import norsafen.ls.kp.Utility.MyCustomeToast;
import norsafen.ls.kp.networkcall.IResult;
import norsafen.ls.kp.networkcall.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start screen. It lists the server's records by name, opens a tapped one in
 * MatchedDetailActivity and the add form from its add control. The list reloads in onResume, so
 * an add, an edit or a delete shows on return.
 */
public class MatchesActivity extends AppCompatActivity {

    ListView lvMatches;
    /**
     * Null until the first listing succeeds; the rows are built from it in the same order, so list
     * positions index it directly.
     */
    MatchesData[] matches;
    IResult mResultCallback = null;
    VolleyService mVolleyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matches);
        lvMatches = findViewById(R.id.lvMatches);
        lvMatches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MatchesActivity.this, MatchedDetailActivity.class);
                // The whole record travels as a Serializable extra under "DATA", the key the
                // detail and edit screens read it from.
                intent.putExtra("DATA", matches[position]);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MatchesActivity.this, AddBioDataActivity.class));
            }
        });
        // This must run first: the field starts as null, and a service built with null would throw
        // on the first answer when it calls notifySuccess.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "GETCALL" only comes back to the callback, which logs it.
        mVolleyService.getDataVolley("GETCALL", URLs.LIST);
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d("Volley", " Success " + requestType);
                try {
                    JSONObject mJ = new JSONObject(response);
                    // A missing "message" key or a body that is not JSON throws JSONException,
                    // which lands in the server-down toast below; any other message value shows
                    // the server's "description".
                    if (mJ.getString("message").equalsIgnoreCase("success")) {
                        // Gson fills each MatchesData by field name from the "data" array; an
                        // empty array gives a list with no rows.
                        matches = new Gson().fromJson(mJ.getJSONArray("data").toString(), MatchesData[].class);
                        List<String> names = new ArrayList<String>();
                        for (MatchesData data : matches) {
                            names.add(data.getName());
                        }
                        // A fresh adapter per answer replaces the old rows.
                        lvMatches.setAdapter(new ArrayAdapter<String>(MatchesActivity.this,
                                android.R.layout.simple_list_item_1, names));
                    } else {
                        showToast(mJ.getString("description"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getResources().getString(R.string.error_ServerDown));
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Log.d("Volley", " Error " + requestType);
                // Every Volley failure, whether no connection or a non-2xx status, shows the same
                // text as an unparseable answer.
                showToast(getResources().getString(R.string.error_ServerDown));
            }
        };
    }

    public void showToast(String msg) {
        new MyCustomeToast().showToast(MatchesActivity.this, msg);
    }
}
