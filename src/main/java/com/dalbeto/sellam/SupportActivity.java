/*
 * Lets the signed-in member send a support request made of a title and a message, and opens the
 * ticket list from a second button. A submit click checks that both fields have text and that the
 * device is online, then starts addFeedback. That task posts the member id and the trimmed fields,
 * reads a status object from the JSON reply, and on code 200 closes this screen and opens
 * SupportListActivity. The shared fb_title, fb_message, code and message fields carry values
 * between the click handler and the task. Whatever message the server returns is shown as a toast.
 */
package com.dalbeto.sellam;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends BaseActivity implements View.OnClickListener, AppConstant {

    /**
     * Set from preferences in onCreate and sent by addFeedback as user_id, so onCreate must run
     * before any submit.
     */
    public static int memId;

    private ProgressBar progressBar;

    private EditText Feedback_Title_et;
    private EditText Feedback_Message_et;

    private String fb_title;
    private String fb_message;

    JSONParser jsonParser = new JSONParser();
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";

    private static final String TAG_USER_ID = "user_id";

    public int code;
    public String message;

    Toolbar toolbar;

    private Button mSubmit;

    private Button mFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        // Turns on StrictMode's default thread and VM checks, which log violations such as disk or
        // network access on the main thread.
        StrictMode.enableDefaults();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        memId = getPreferencesMemId();

        progressBar = findViewById(R.id.loading_bar);
        // Stays hidden until a submit starts the task; onPostExecute hides it again.
        progressBar.setVisibility(View.GONE);

        Feedback_Title_et = findViewById(R.id.Feedback_Title);
        Feedback_Message_et = findViewById(R.id.Feedback_Message);

        mSubmit = findViewById(R.id.SubmitButton);
        mFeedback = findViewById(R.id.ViewFeedbackButton);

        mFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SupportActivity.this, SupportListActivity.class);
                startActivity(i);

            }
        });
        // The activity's own onClick handles submit, while the view-feedback button has its own
        // listener above.
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        fb_title = Feedback_Title_et.getText().toString();
        fb_message = Feedback_Message_et.getText().toString();

        // The check uses the text before trimming, so a field of only spaces passes here and is
        // sent as an empty string after the trim in doInBackground.
        if (!fb_title.isEmpty() && !fb_message.isEmpty()) {

            if (isOnline()) {
                // Each valid click starts a new task; a second click before the first one ends
                // sends a second request.
                new addFeedback().execute();
            } else {
                Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Your Title or Message is Empty\nPlease Try Again!", Toast.LENGTH_LONG).show();
        }

    }

    private class addFeedback extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // The fields are read again, now trimmed, so the posted values may differ from the
            // ones checked in onClick.
            fb_title = Feedback_Title_et.getText().toString().trim();
            fb_message = Feedback_Message_et.getText().toString().trim();

            try {

                List<NameValuePair> param = new ArrayList<>(3);
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));
                param.add(new BasicNameValuePair("support_title", fb_title));
                param.add(new BasicNameValuePair("support_message", fb_message));

                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-host.example/tracker/admin/support/addsupport.php",
                        "POST", param);

                // A reply without a status object, code or message throws JSONException, which is
                // caught below and leads to a null result.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);


                // Only code 200 closes this screen and opens the list. Any other code still
                // returns the server message, so the user sees the reason in a toast.
                if (code == 200) {
                    Intent i = new Intent(SupportActivity.this, SupportListActivity.class);
                    finish();
                    startActivity(i);
                    return message;
                }
                return message;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Null is returned only after a JSON parse failure, and onPostExecute treats it as a
            // network problem.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                Toast.makeText(SupportActivity.this, file_url, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(SupportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
